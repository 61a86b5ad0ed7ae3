/*
 * Pages through local images full-screen and lets the user tick them into the static
 * ImageUtil.shareImgeList, up to imgsize entries. The paths come either from every .jpg, .png or
 * .jpeg file in the directory named by the path extra (grid mode) or from a ready list extra. The
 * tick and the counter follow the current page. The done button broadcasts the selection, clears
 * the shared list and closes this screen and ChoiceImgActivity.choice, while Back returns result
 * code 2.
 */
package com.galbedex.sm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galbedex.sm.R;
import com.galbedex.sm.ui.util.ImageUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 循环展示图片
 */
public class ImageShowActivity extends BaseActivity implements View.OnClickListener {

	private ViewPager showVp;
	private ArrayList<String> mViewList;
	private ImagePagerAdapter adapter;
	private ImageButton backBtn;
	private TextView countText;
	private TextView choiceBtn;
	private LinearLayout choiceLinear;
	private ImageView choiceImg;

	/**
	 * Current page index; updated on every page change and used by the selection toggle.
	 */
	private int position = 0;
	/**
	 * The most photos that may be selected; 0 when the extra is missing.
	 */
	private int imgsize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_image);
		boolean isFromGrid = getIntent().getBooleanExtra("isFromGrid", false);
		imgsize = getIntent().getIntExtra("imgsize", 0);
		if (isFromGrid) {
			position = getIntent().getIntExtra("com.galbedex.sm.IMAGE_POSITION", 0);
			String path = getIntent().getStringExtra("path");
			File file = new File(path);
			// The extension match is case-sensitive, so e.g. A.JPG is skipped.
			String[] names = file.list(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					if (filename.endsWith(".jpg")
							|| filename.endsWith(".png")
							|| filename.endsWith(".jpeg")) {
						return true;
					}
					return false;
				}
			});
			// File.list returns null when the path is not a readable directory, which leaves the
			// pager empty.
			List<String> lists = names != null ? Arrays.asList(names) : new ArrayList<String>();
			mViewList = new ArrayList<String>();
			if (lists != null && lists.size() > 0) {
				for (int i = 0; i < lists.size(); i++) {
					// Names are joined to the directory to form full paths.
					mViewList.add(path + "/" + lists.get(i));
				}
			}
		} else {
			mViewList = getIntent().getStringArrayListExtra(
					"com.galbedex.sm.IMAGES");
		}
		init();
		setListener();
	}

	private void init() {
		showVp = (ViewPager) findViewById(R.id.show_image_pager);
		adapter = new ImagePagerAdapter(mViewList);
		showVp.setAdapter(adapter);
		// Opens on the tapped image; defaults to the first.
		showVp.setCurrentItem(position);
		
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		countText = (TextView) findViewById(R.id.show_count_txt);
		// The counter is 1-based, e.g. page 0 of 5 shows 1/5.
		countText.setText((position + 1) + "/" + mViewList.size());
		choiceBtn = (TextView) findViewById(R.id.complete_choice_btn);
		choiceBtn.setText("完成"+"("+ImageUtil.shareImgeList.size()+"/"+imgsize+")");
		choiceLinear = (LinearLayout)findViewById(R.id.click_choice_linear);
		choiceImg = (ImageView)findViewById(R.id.is_choice_img);
		// This guard keeps an empty or short list from throwing; a null path is then simply not
		// found in the selection.
		String local = position < mViewList.size() ? mViewList.get(position) : null;
		if(ImageUtil.shareImgeList.contains(local)){
			choiceImg.setImageResource(R.drawable.pictures_selected);
		}else{
			choiceImg.setImageResource(R.drawable.picture_unselected);
		}
	}

	private void setListener() {
		backBtn.setOnClickListener(this);
		choiceBtn.setOnClickListener(this);
		choiceLinear.setOnClickListener(this);
		showVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				ImageShowActivity.this.position = position;
				countText.setText((position + 1) + "/" + mViewList.size());
				String local = mViewList.get(position);
				if(ImageUtil.shareImgeList.contains(local)){
					choiceImg.setImageResource(R.drawable.pictures_selected);
				}else{
					choiceImg.setImageResource(R.drawable.picture_unselected);
				}
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private class ImagePagerAdapter extends PagerAdapter {
		private ArrayList<String> mViewList;
		private LayoutInflater inflater;

		ImagePagerAdapter(ArrayList<String> mViewList) {
			this.mViewList = mViewList;
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return mViewList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = inflater.inflate(R.layout.new_item_pager_image, view, false);
			ImageView imageView = (ImageView) imageLayout.findViewById(R.id.new_image);
			String uri = mViewList.get(position);
			if (uri != null) {
				if (!uri.startsWith("file")) {
					uri = "file://" + uri;
				}
				imageLoader.displayImage(uri, imageView, options);
				imageLoader.resume();
			}
			((ViewPager) view).addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild every page whenever the data set is notified.
			return POSITION_NONE;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			Intent intent = new Intent();
			setResult(2, intent);
			finish();
			break;
		case R.id.complete_choice_btn:
			// The selection is broadcast before the shared list is cleared, so receivers get the
			// chosen paths.
			sendStateBroadcast();
			ImageUtil.shareImgeList.clear();
			// Also closes the picker screen behind this one, if it is still open.
			if(ChoiceImgActivity.choice != null){
				ChoiceImgActivity.choice.finish();
			}
			finish();
			break;
		case R.id.click_choice_linear:
			String local = mViewList.get(position);
			// A full selection plus an unticked image only warns; the add below is skipped too,
			// e.g. imgsize 9 with 9 chosen shows the toast and adds nothing.
			if(ImageUtil.shareImgeList.size() == imgsize && !ImageUtil.shareImgeList.contains(local)){
				Toast.makeText(this, "已经选够"+imgsize+"张图片！", Toast.LENGTH_SHORT).show();
			}
			// Tapping toggles: a ticked image is removed, an unticked one is added while room
			// remains.
			if(ImageUtil.shareImgeList.contains(local)){
				ImageUtil.shareImgeList.remove(local);
				choiceImg.setImageResource(R.drawable.picture_unselected);
				choiceBtn.setText("完成"+"("+ImageUtil.shareImgeList.size()+"/"+imgsize+")");
			}else{
				if(ImageUtil.shareImgeList.size() < imgsize){
					ImageUtil.shareImgeList.add(local);
					choiceImg.setImageResource(R.drawable.pictures_selected);
					choiceBtn.setText("完成"+"("+ImageUtil.shareImgeList.size()+"/"+imgsize+")");
				}
			}
			break;
		}
	}
	
	private void sendStateBroadcast(){
		// The selection list travels under is_refresh inside a bundle.
		Intent intent = new Intent("com.quwan.ysds_sm");
		intent.putExtra("is_refresh",true);
		Bundle bundle = new Bundle();
		bundle.putSerializable("list", ImageUtil.shareImgeList);
		intent.putExtra("bundle", bundle);
		sendBroadcast(intent);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns result code 2, the same as the back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			setResult(2, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
