package com.galbedex.sm.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Pages through the pictures picked for a post (extras "com.galbedex.sm.IMAGES", starting at
 * "com.galbedex.sm.IMAGE_POSITION") and lets the user remove some. Back answers result 34 with the
 * remaining list in extra "list", or 33 when none is left.
 */
public class ImagePageActivity extends Activity {

	public static final int RESULT_ALL_REMOVED = 33;
	public static final int RESULT_LIST_CHANGED = 34;

	private ArrayList<String> images;
	private boolean changed;
	private ViewPager pager;
	private TextView countText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<String> given = getIntent().getStringArrayListExtra("com.galbedex.sm.IMAGES");
		images = given != null ? new ArrayList<String>(given) : new ArrayList<String>();

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		countText = new TextView(this);
		Button delete = new Button(this);
		delete.setText("删除");
		pager = new ViewPager(this);
		root.addView(countText);
		root.addView(delete);
		root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		pager.setAdapter(new ImagesAdapter());
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showCount();
			}
		});
		pager.setCurrentItem(getIntent().getIntExtra("com.galbedex.sm.IMAGE_POSITION", 0));
		showCount();
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (images.isEmpty()) {
					return;
				}
				images.remove(pager.getCurrentItem());
				changed = true;
				if (images.isEmpty()) {
					onBackPressed();
					return;
				}
				pager.getAdapter().notifyDataSetChanged();
				showCount();
			}
		});
	}

	private void showCount() {
		countText.setText(images.isEmpty() ? "" : (pager.getCurrentItem() + 1) + "/" + images.size());
	}

	@Override
	public void onBackPressed() {
		if (changed) {
			if (images.isEmpty()) {
				setResult(RESULT_ALL_REMOVED, new Intent());
			} else {
				Intent data = new Intent();
				data.putStringArrayListExtra("list", images);
				setResult(RESULT_LIST_CHANGED, data);
			}
		}
		finish();
	}

	private class ImagesAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView view = new ImageView(ImagePageActivity.this);
			view.setScaleType(ImageView.ScaleType.FIT_CENTER);
			String image = images.get(position);
			if (image.contains("://") && ImageLoader.getInstance().isInited()) {
				ImageLoader.getInstance().displayImage(image, view);
			} else {
				view.setImageBitmap(BitmapFactory.decodeFile(image));
			}
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
