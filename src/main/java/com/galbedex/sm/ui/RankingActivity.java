/*
 * Shows a ranking screen whose single fragment pages between a master ranking (page 0) and a user
 * ranking (page 1) in a ViewPager, with two header tabs styled to match the selected page. The tab
 * position lives in currIndex, which onPageSelected updates and onResume and onActivityCreated
 * read back. The user record loaded in onCreate decides whether the apply button is shown, and
 * later is compared with server-supplied reply and acceptance thresholds before the apply screen
 * opens. Ads are read from a local cache, then refreshed over HTTP, and the response is written
 * back to the same cache key.
 */
package com.galbedex.sm.ui;

import com.galbedex.base.views.impl.MyFragmentPagerAdapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.MemoryJson;
import com.galbedex.sm.dao.entity.TopAd;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.ui.util.BaseFragment;
import com.galbedex.sm.ui.util.adapter.AdViewFlowAdapter;
import com.galbedex.sm.ui.util.viewflow.ViewFlow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class RankingActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		FragmentManager fm = getSupportFragmentManager();
		// On recreation the fragment manager restores the existing fragment into the content
		// container, so a new one is added only when none is there; otherwise two ranking
		// fragments would stack.
		if (fm.findFragmentById(android.R.id.content) == null)
		{
			RankingFragment list = new RankingFragment();
			fm.beginTransaction().add(android.R.id.content, list).commit();
		}
	}

	/**
	 * Ranking page with one tab for the master ranking and one for the user
	 * ranking.
	 */
	public static class RankingFragment extends BaseFragment implements
			ViewPager.OnPageChangeListener, View.OnClickListener
	{

		private TextView master;
		private TextView user;
		private int padding;
		private LinearLayout linear;
		private ViewPager mPager;// 页卡内容
		private ArrayList<Fragment> fragments;// Tab页面列表
		private int currIndex = 0;// 当前页卡编号
		private PopupWindow popupWindow;
		private MainFragmentActivity mainFragmentActivity;
		AdViewFlowAdapter myAdapter;
		// 广告
		private DisplayImageOptions options2;
		ViewFlow viewFlow;
		Dao<MemoryJson, Integer> memoryDao;
		List<TopAd> topAdList;
		private UserSystem userSystem;

		@Override
		public void onAttach(Activity activity)
		{
			super.onAttach(activity);
			// Keeps the host only when it is a MainFragmentActivity; otherwise it stays null.
			if (activity instanceof MainFragmentActivity)
				mainFragmentActivity = (MainFragmentActivity) activity;
		}

		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			initImageLoader();
			try
			{
				// Any failure here is only printed and leaves userSystem null, which makes
				// onCreateView show the apply button and makes the apply response handler do
				// nothing.
				memoryDao = getHelper().getMemoryJsonDao();
				dao = getHelper().getUserSystemDao();
				userSystem = FactoryManager.getUserManager().getUserSystem(dao,
						getActivity());
			} catch (Exception e)
			{
				e.printStackTrace();
			}

		}

		/**
		 * All three placeholder states use the same ranking ad image; images are cached in memory
		 * and on disc, decoded as RGB_565 and faded in over 100 ms.
		 */
		protected void initImageLoader2() {
			options2 = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_ranking_ad)
					.showImageForEmptyUri(R.drawable.default_ranking_ad)
					.showImageOnFail(R.drawable.default_ranking_ad)
					.cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true)
					.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(100))
					.build();
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState)
		{
			View v = inflater.inflate(R.layout.ranking_fragment_layout,
					container, false);
			linear = (LinearLayout) v.findViewById(R.id.ranking_linear);
			v.findViewById(R.id.sqzz_btn).setOnClickListener(this);
			v.findViewById(R.id.rank_search_btn).setOnClickListener(this);
			master = (TextView) v.findViewById(R.id.master);
			user = (TextView) v.findViewById(R.id.user);
			master.setOnClickListener(new ClickListener(0));
			user.setOnClickListener(new ClickListener(1));
			mPager = (ViewPager) v.findViewById(R.id.vPager);
			mPager.setOnPageChangeListener(this);

			// Only a loaded user with appraise type 1 has the apply button hidden; a null user or
			// any other type sees it.
			if(userSystem != null && userSystem.getAppraiseType() == 1){
				v.findViewById(R.id.sqzz_btn).setVisibility(View.GONE);
			}else{
				v.findViewById(R.id.sqzz_btn).setVisibility(View.VISIBLE);
			}
			return v;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState)
		{
			super.onActivityCreated(savedInstanceState);
			// 初始化fragment
			RankingListFragment fragment1 = new RankingListFragment();
			UserRankingFragment fragment2 = new UserRankingFragment();
			new Bundle();
			Bundle args = new Bundle();
			args.putInt("ranking_type", 1);
			fragment2.setArguments(args);

			fragments = new ArrayList<Fragment>();
			fragments.add(fragment1);
			fragments.add(fragment2);
			// 给ViewPager添加适配器
			MyFragmentPagerAdapter myFragmentPagerAdapter = new MyFragmentPagerAdapter(
					getChildFragmentManager(), fragments);
			mPager.setAdapter(myFragmentPagerAdapter);
			// Restores the last selected page, since currIndex survives view recreation while the
			// fragment instance is kept.
			mPager.setCurrentItem(currIndex);
		}

		/**
		 * Cached ads under key "1" are filtered to type 2 only, e.g. cached types [1, 2, 2] give
		 * two ads and a side buffer of 2; the network request is sent whether or not the cache had
		 * anything.
		 */
		private void loadData() {
			List<TopAd> list=null;
			try {
				list = (ArrayList<TopAd>) FactoryManager.getMemoryJsonManager()
						.getListFromMemory(getActivity(), memoryDao, TopAd.class,
								"1");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (list != null && list.size() > 0) {
				topAdList = new ArrayList<TopAd>();
				for (int i = 0; i < list.size(); i++) {
					if (2 == list.get(i).getSmTopAdType()) {
						topAdList.add(list.get(i));
					}
				}
				if (topAdList.size() > 0) {
					viewFlow.setmSideBuffer(topAdList.size());
					myAdapter.setTopAdList(topAdList);
					myAdapter.notifyDataSetChanged();
				}
			}
			FactoryManager.getGetObject().getAds(getActivity(), 1, async);
		}

		/**
		 * Shared handler for the ad request started by loadData; a successful non-empty parse
		 * replaces topAdList and overwrites the cache entry that loadData reads next time.
		 */
		private AsyncHttpResponseHandler async = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String content = new String(responseBody);
				if(!TextUtils.isEmpty(content)){
					try {
						// The parsed list is used as returned, without the type 2 filter that
						// loadData applies to cached ads.
						topAdList = FactoryManager.getFromJson()
								.fromJson(content, "TopAd");
						if (topAdList != null && topAdList.size() > 0) {
							viewFlow.setmSideBuffer(topAdList.size());
							myAdapter.setTopAdList(topAdList);
							FactoryManager.getMemoryJsonManager().setStringToMemory(
									getActivity(), memoryDao, TopAd.class, content, "1");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}

			@Override
			public void onFinish() {
				myAdapter.notifyDataSetChanged();
			}
		};

		@Override
		public void onResume()
		{
			super.onResume();
			// The left padding is captured before backgrounds are swapped and then reapplied to
			// both tabs, because changing a view's background resource can replace its padding
			// with the drawable's.
			padding = master.getPaddingLeft();
			if (currIndex == 0)
			{
				master.setTextColor(getResources().getColor(
						R.color.public_title_bj));
				master.setBackgroundResource(R.drawable.collect_left_select_corner);
				user.setTextColor(getResources().getColor(R.color.White));
				user.setBackgroundResource(0);
				// The host receives 1 while the master tab is selected and 2 while the user tab is
				// selected; the same values are sent from onPageSelected.
				if (mainFragmentActivity != null)
					mainFragmentActivity.setTouchModeAbove(1);
			} else if (currIndex == 1)
			{
				master.setTextColor(getResources().getColor(R.color.White));
				master.setBackgroundResource(0);
				user.setTextColor(getResources().getColor(
						R.color.public_title_bj));
				user.setBackgroundResource(R.drawable.collect_right_select_corner);
				if (mainFragmentActivity != null)
					mainFragmentActivity.setTouchModeAbove(2);
			}
			user.setPadding(padding, 0, padding, 0);
			master.setPadding(padding, 0, padding, 0);

			// The auto-scroll timer is started here and stopped in onPause, so it only runs while
			// the fragment is in the foreground.
			if (viewFlow != null)
				viewFlow.startAutoFlowTimer();
		}

		@Override
		public void onPause()
		{
			super.onPause();
			if (viewFlow != null)
				viewFlow.stopAutoFlowTimer();
		}

		@Override
		public void onDestroy()
		{
			super.onDestroy();
		}

		/**
		 * 点击点金榜和用户榜的listener
		 * 
		 */
		private class ClickListener implements View.OnClickListener
		{

			/**
			 * Page index this tab selects; tapping only moves the pager, and the styling follows
			 * through onPageSelected.
			 */
			private int index = 0;

			public ClickListener(int i)
			{
				index = i;
			}

			@Override
			public void onClick(View v)
			{
				mPager.setCurrentItem(index);
			}

		}

		@Override
		public void onPageScrollStateChanged(int state)
		{

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
		}

		@Override
		public void onPageSelected(int position)
		{

			// Mirrors onResume's styling, but only a switch to page 1 also broadcasts
			// "com.refresh.ranking" with fragment_tag 1 so that list can reload.
			if (position == 0)
			{
				master.setTextColor(getResources().getColor(
						R.color.public_title_bj));
				master.setBackgroundResource(R.drawable.collect_left_select_corner);
				user.setTextColor(getResources().getColor(R.color.White));
				user.setBackgroundResource(0);
				if (mainFragmentActivity != null)
					mainFragmentActivity.setTouchModeAbove(1);
			} else if (position == 1)
			{
				master.setTextColor(getResources().getColor(R.color.White));
				master.setBackgroundResource(0);
				user.setTextColor(getResources().getColor(
						R.color.public_title_bj));
				user.setBackgroundResource(R.drawable.collect_right_select_corner);
				Intent refresh = new Intent(
						"com.refresh.ranking");
				refresh.putExtra("fragment_tag", 1);
				getActivity().sendBroadcast(refresh);
				if (mainFragmentActivity != null)
					mainFragmentActivity.setTouchModeAbove(2);
			}
			user.setPadding(padding, 0, padding, 0);
			master.setPadding(padding, 0, padding, 0);
			// currIndex is kept here so onResume can restyle the tabs for the same page later.
			currIndex = position;
			mPager.setCurrentItem(currIndex);
		}

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.sqzz_btn://申请资质
				// The "rzds" value answers with the required reply and acceptance counts, which
				// AsyncHttp checks against the current user.
				FactoryManager.getGetObject().getDefaultValue(getActivity(), "rzds", new AsyncHttp());
				break;
			case R.id.rank_search_btn://排行榜搜索
				Intent searchIntent = new Intent(getActivity(),RankSearchActivity.class);
				startActivity(searchIntent);
				break;
			}
		}
		
		/**
		 * Builds a full-screen popup anchored at the top-left of the ranking layout; a background
		 * plus outside-touchable and focusable settings let a touch outside or the back key close
		 * it.
		 */
		private void ShowMsgPopup(String msg) {
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.attestation_tips, null);
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setAnimationStyle(R.style.popwin_anim_style);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			TextView txt = (TextView) view.findViewById(R.id.attes_tips_txt);
			txt.setText(msg);
			popupWindow.showAtLocation(linear, Gravity.NO_GRAVITY, 0, 0);
		}
		
		// 申请认证所需的回复数和采纳数 ("回复数#采纳数")
		private class AsyncHttp extends AsyncHttpResponseHandler{

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The body is expected as "replies#accepts"; for example "20#5" gives hfsize 20
				// and cnsize 5.
				String content = new String(responseBody);
				if(content != null){
					 String[] contents = content.split("#");  
					 int hfsize = Integer.parseInt(contents[0]);
					 int cnsize = Integer.parseInt(contents[1]); 
					if(userSystem != null){
						// Both counts must be met: with thresholds 20 and 5, a user with 25
						// replies and 6 acceptances opens the apply screen, while one with 25
						// replies and 4 acceptances gets the popup instead.
						if(userSystem.getAcceptCount() >= cnsize && userSystem.getZts() >= hfsize){
							Intent intent = new Intent();
							intent.setClass(getActivity(), ApplyForForecasterActivity.class);
							intent.putExtra("hfsize", hfsize);
							intent.putExtra("cnsize", cnsize);
							// Both thresholds are passed along so the apply screen can use them
							// without asking again.
							startActivityForResult(intent, 0);
						}else{
							ShowMsgPopup("      亲，必须同时满足回复数"+hfsize+"，采纳数"+ cnsize+"个以上，才能申请为认证大师哦，赶快去多多回复吧!");
						}
					} 
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Shows the server's response text on failure, or an empty message when the body
				// is null.
				showErrorMsg(""+(responseBody != null ? new String(responseBody) : ""));
			}
			
		}
		
	}
}
