package com.galbedex.sm.ui.util.nativephoto;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galbedex.sm.ui.util.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks up to Constant.max pictures of the phone's gallery for a question or reply. "Done" puts the
 * chosen paths into the picked list (ImageUtil.imageList) and tells the screen through the
 * "com.galbedex.sm_sm" broadcast (extra is_refresh, bundle "list").
 */
public class BucketListActivity extends Activity {

	private final List<String> images = new ArrayList<String>();
	private final ArrayList<String> picked = new ArrayList<String>();
	private Button doneBtn;
	private BaseAdapter adapter;

	/** The list the picked pictures go to. */
	protected ArrayList<String> pickedList() {
		return ImageUtil.imageList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		picked.addAll(pickedList());
		loadImages();

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		doneBtn = new Button(this);
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		root.addView(doneBtn);
		root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		adapter = new PicturesAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String image = images.get(position);
				if (picked.contains(image)) {
					picked.remove(image);
				} else if (picked.size() < Constant.max) {
					picked.add(image);
				} else {
					Toast.makeText(BucketListActivity.this, "最多选择" + Constant.max + "张图片", Toast.LENGTH_SHORT).show();
				}
				adapter.notifyDataSetChanged();
				showCount();
			}
		});
		doneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				done();
			}
		});
		showCount();
	}

	private void loadImages() {
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] {MediaStore.Images.Media.DATA}, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				images.add(cursor.getString(0));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private void showCount() {
		doneBtn.setText("完成(" + picked.size() + "/" + Constant.max + ")");
	}

	private void done() {
		ArrayList<String> list = pickedList();
		list.clear();
		list.addAll(picked);
		Intent intent = new Intent("com.galbedex.sm_sm");
		intent.putExtra("is_refresh", true);
		Bundle bundle = new Bundle();
		bundle.putSerializable("list", new ArrayList<String>(picked));
		intent.putExtra("bundle", bundle);
		sendBroadcast(intent);
		setResult(RESULT_OK);
		finish();
	}

	private class PicturesAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public String getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView view = (ImageView) convertView;
			if (view == null) {
				view = new ImageView(BucketListActivity.this);
				int size = parent.getWidth() / 3;
				view.setLayoutParams(new AbsListView.LayoutParams(size, size));
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
				view.setPadding(4, 4, 4, 4);
			}
			String image = getItem(position);
			view.setBackgroundColor(picked.contains(image) ? Color.rgb(0xE0, 0x60, 0x20) : Color.TRANSPARENT);
			if (ImageLoader.getInstance().isInited()) {
				ImageLoader.getInstance().displayImage("file://" + image, view);
			} else {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 8;
				view.setImageBitmap(BitmapFactory.decodeFile(image, options));
			}
			return view;
		}
	}
}
