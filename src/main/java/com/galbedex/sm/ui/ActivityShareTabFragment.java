/*
 * A share tab fragment with a header of two text tabs, a ViewPager and two header buttons. The
 * header button shown depends on the selected page. The tabs and page selection keep each other in
 * sync through currIndex. The user's head image is loaded when the activity is created and
 * reloaded whenever the login-info observer fires. The observer is registered in onCreate and
 * removed in onDestroy. The host activity must be a MainFragmentActivity, which is used for the
 * sliding menu and touch mode.
 */
package com.galbedex.sm.ui;

import com.galbedex.base.views.impl.MyFragmentPagerAdapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.listeners.LoginUserInfoChangeService;
import com.galbedex.sm.ui.util.BaseFragment;
import com.galbedex.sm.util.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

/**
 * 首页 分享
 */
public class ActivityShareTabFragment extends BaseFragment implements
		ViewPager.OnPageChangeListener, View.OnClickListener, LoginUserInfoChangeService.LUIChangeServiceObserver {

	private TextView actionTxt, userShareTxt;
	private Button shareBtn;
	private ImageButton actionBtn;
	private MyFragmentPagerAdapter adapter;
	private int currIndex = 0;
	private ArrayList<Fragment> fragmentsList;
	private ViewPager mPager;
	private UserSystem userSystem;
	private RoundImageView rivUserHead;
	private DisplayImageOptions userHeadOption;
	private MainFragmentActivity mainFragmentActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException when the host is any other activity.
		mainFragmentActivity = (MainFragmentActivity) activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userSystem = FactoryManager.getUserManager().getLoginUserInfo();
		// The default red head shows while loading, for an empty URL and on failure. Images are
		// cached in memory and on disk and decoded as RGB_565.
		userHeadOption = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_user_red_head)
				.showImageForEmptyUri(R.drawable.default_user_red_head)
				.showImageOnFail(R.drawable.default_user_red_head)
				.cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(100)).build();
		
		// Registered for the whole fragment lifetime and removed in onDestroy, so luiChanged can
		// arrive while the view is absent.
		LoginUserInfoChangeService.registerObserver(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_share, container, false);
		userShareTxt = (TextView) v.findViewById(R.id.usershare_txt);
		actionTxt = (TextView) v.findViewById(R.id.news_action_txt);
		shareBtn = (Button) v.findViewById(R.id.come_share_btn);
		actionBtn = (ImageButton) v.findViewById(R.id.action_search_btn);
		mPager = (ViewPager) v.findViewById(R.id.vPager);
		mPager.setOnPageChangeListener(this);
		// currIndex lives on the fragment, so a recreated view reopens the last selected page.
		mPager.setCurrentItem(currIndex);
		rivUserHead = (RoundImageView) v.findViewById(R.id.riv_user_head);
		rivUserHead.setOnClickListener(this);
		// The text tabs jump to pages 0 and 1.
		userShareTxt.setOnClickListener(new ViewOnClick(0));
		actionTxt.setOnClickListener(new ViewOnClick(1));
		shareBtn.setOnClickListener(this);
		actionBtn.setOnClickListener(this);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setUserHeadImage();
		// Only one fragment is added, at index 0.
		fragmentsList = new ArrayList<Fragment>();
		fragmentsList.add(new UserShareFragment());
		adapter = new MyFragmentPagerAdapter(getChildFragmentManager(),
				fragmentsList);
		// The adapter is attached here because onActivityCreated runs after onCreateView has found
		// mPager.
		if (mPager != null) {
			mPager.setAdapter(adapter);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * Positions 0 and 1 restyle the selected tab, swap which header button is visible and pass 1
	 * or 2 to setTouchModeAbove. Any other position only updates currIndex.
	 */
	@Override
	public void onPageSelected(int postion) {

		if (postion == 0) {
			userShareTxt.setTextColor(getResources().getColor(
					R.color.public_title_bj));
			userShareTxt.setBackgroundResource(R.drawable.collect_left_select_corner);
			actionTxt.setTextColor(getResources().getColor(R.color.White));
			actionTxt.setBackgroundResource(0);
			shareBtn.setVisibility(View.VISIBLE);
			actionBtn.setVisibility(View.GONE);
			mainFragmentActivity.setTouchModeAbove(1);
		} else if (postion == 1) {
			userShareTxt.setTextColor(getResources()
					.getColor(R.color.White));
			userShareTxt.setBackgroundResource(0);
			actionTxt.setTextColor(getResources().getColor(
					R.color.public_title_bj));
			actionTxt.setBackgroundResource(R.drawable.collect_right_select_corner);
			shareBtn.setVisibility(View.GONE);
			actionBtn.setVisibility(View.VISIBLE);
			mainFragmentActivity.setTouchModeAbove(2);
		}
		currIndex = postion;
		mPager.setCurrentItem(currIndex);
	}

	/**
	 * Binds a fixed page index to a tab view.
	 */
	private class ViewOnClick implements View.OnClickListener {
		private int pos;

		public ViewOnClick(int postion) {
			pos = postion;
		}

		@Override
		public void onClick(View arg0) {
			mPager.setCurrentItem(pos);
		}
	}

	/**
	 * Both broadcasts use the same action, and receivers tell them apart by the extra key,
	 * fragment_tag or fragment_close_tag.
	 */
	private void sendState() {
		Intent intent = new Intent("com.refresh.fragment1");
		intent.putExtra("fragment_tag", 1);
		getActivity().sendBroadcast(intent);
	}

	private void sendCloseState() {
		Intent intent = new Intent("com.refresh.fragment1");
		intent.putExtra("fragment_close_tag", 1);
		getActivity().sendBroadcast(intent);
	}

	/**
	 * The head image toggles the sliding menu, the share button opens IShareActivity, and the
	 * search button opens InformationSearchActivity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.riv_user_head:
			mainFragmentActivity.toggleSlidingMenu();
			break;
		case R.id.come_share_btn:
			Intent intent = new Intent(getActivity(), IShareActivity.class);
			startActivity(intent);
			break;
		case R.id.action_search_btn :
			Intent search = new Intent(getActivity(),InformationSearchActivity.class);
			startActivity(search);
			break  ;
		}
	}
	

	/**
	 * Rereads the logged-in user and reloads the head. Any exception is logged and does not
	 * propagate.
	 */
	@Override
	public void luiChanged() {
		try {
			userSystem = FactoryManager.getUserManager().getLoginUserInfo();
			setUserHeadImage();
		} catch (Exception e) {
			Log.e("", "onCreate ", e);
		}
	}

	/**
	 * Does nothing for a null user or an empty URL. A URL without an http: or https: prefix is
	 * treated as relative and gets the media base path added in front.
	 */
	private void setUserHeadImage() {
		if (userSystem != null) {
			String headurl = userSystem.getUserHeadUrl();
			if(!TextUtils.isEmpty(headurl)){
				if(!headurl.startsWith("http:") && !headurl.startsWith("https:")){
					headurl = "http://api.app.example/sm/media/"+headurl;
				}
				ImageLoader.getInstance().displayImage(headurl, rivUserHead,
						userHeadOption);
			}
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		LoginUserInfoChangeService.unregisterObserver(this);
	}

}
