/*
 * Shows one user's profile header (avatar, name, level, counts, signature) above a four-tab pager
 * of that user's question and reply lists. The user arrives either as the "data" argument, read in
 * initViewsAndEvents, or later through onDataChanged. Both paths end in bindData, which fills the
 * header and builds the pager adapter the first time; on later calls it only makes the existing
 * pages rebuild. Inside UserInfoActivity, the fragment gives its AppBarLayout to the activity and
 * matches its toolbar height to the activity's toolbar layout. Every child page gets the same
 * AppBarLayout.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galbedex.base.util.GetPhotoUtil;
import com.galbedex.base.util.HttpStringUtil;
import com.galbedex.base.views.base.BaseFragment;
import com.galbedex.net.loader.ImageLoader;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.module.quesnews.ques.UserAcceptedQuesFragment;
import com.galbedex.sm.module.quesnews.ques.UserUnAcceptQuesFragment;

public class NormalUserInfoFragment2 extends BaseFragment {

	ImageView itemMasterHeadIv;
	FrameLayout headerLayout;
	TextView itemMasterUsernameTv;
	TextView itemMasterSign;
	RatingBar masterRatingbar;
	TextView matserHaopingCount;
	TextView itemMasterRewordCountTv;
	TextView itemMasterAcceptCountTv;
	TextView itemMasterDealCountTv;
	LinearLayout itemMasterLayout;
	LinearLayout normalContentLayout;

	TextView levelTv;

	TabLayout tablayout;

	AppBarLayout.LayoutParams lp;

	AppBarLayout mAppLayout;
	CollapsingToolbarLayout mToolbarLayout;
	ViewPager viewPager;
	Toolbar mToolbar;

	@Override
	protected void initViewsAndEvents(View rootView) {
		// findView has to come first, because bindData and the activity callback below use the
		// fields it assigns (mAppLayout, viewPager, tablayout, itemMasterHeadIv).
		findView(rootView);
		Bundle  data = getArguments();
		if(data!=null){
			// If a bundle is present but has no "data" entry, getSerializable returns null and
			// masterUser is set to null, replacing any user stored earlier by onDataChanged.
			this.masterUser = (UserSystem) data.getSerializable("data");
		}
        if(getActivity() instanceof UserInfoActivity){
            ((UserInfoActivity) getActivity()).onFragmentViewCreate(mAppLayout);
        }
		// If no user is known yet, the header stays empty until onDataChanged supplies one.
		if(masterUser!=null)
			bindData(masterUser);
	}

	@SuppressLint("ClickableViewAccessibility")
	private void findView(View view) {
		mAppLayout = (AppBarLayout) view.findViewById(R.id.main_rank_toolbar_app_layout);
        mToolbar = (Toolbar) view.findViewById(R.id.normal_user_toolbar);
        // The height copy is posted so it runs on a later UI-thread pass, when the activity's
        // toolbar layout has had a chance to be measured. Read right away, getMeasuredHeight could
        // still return 0.
        mToolbar.post(new Runnable() {
            @Override
            public void run() {
                if(getActivity() instanceof UserInfoActivity){
                    int h = ((UserInfoActivity) getActivity()).getToolbarLayout().getMeasuredHeight();
                    ViewGroup.LayoutParams params = mToolbar.getLayoutParams();
                    params.height = h;
                    mToolbar.setLayoutParams(params);
                }
            }
        });
		itemMasterHeadIv = (ImageView) view.findViewById(R.id.item_master_head_iv);
		headerLayout = (FrameLayout) view.findViewById(R.id.header_layout);
		itemMasterUsernameTv = (TextView) view.findViewById(R.id.item_master_username_tv);
		itemMasterSign = (TextView) view.findViewById(R.id.item_master_sign);
		masterRatingbar = (RatingBar) view.findViewById(R.id.master_ratingbar);
		matserHaopingCount = (TextView) view.findViewById(R.id.matser_haoping_count);
		itemMasterRewordCountTv = (TextView) view.findViewById(R.id.item_master_reword_count_tv);
		itemMasterAcceptCountTv = (TextView) view.findViewById(R.id.item_master_accept_count_tv);
		itemMasterDealCountTv = (TextView) view.findViewById(R.id.item_master_deal_count_tv);
		itemMasterLayout = (LinearLayout) view.findViewById(R.id.item_master_layout);
		normalContentLayout = (LinearLayout) view.findViewById(R.id.normal_content_layout);
		levelTv = (TextView) view.findViewById(R.id.item_master_level_tv);
        tablayout = (TabLayout) view.findViewById(R.id.master_info_normal_tab_layout);
        mToolbarLayout = (CollapsingToolbarLayout) view.findViewById(R.id.main_rank_toolbar_toolbar_layout);
        lp = (AppBarLayout.LayoutParams) mToolbarLayout.getLayoutParams();


        viewPager = (ViewPager) view.findViewById(R.id.master_info_normal_view_pager);



	}

	@Override
	public int getLayoutID() {
		return R.layout.fragment_info_normal_2;
	}
	
	/**
	 * Stays null until the "data" argument or onDataChanged provides a user. bindData is only
	 * called with a non-null value.
	 */
	private UserSystem masterUser;

	/**
	 * If the view does not exist yet, the user is only stored and initViewsAndEvents binds it
	 * later. However, any argument bundle present at that point overwrites it first.
	 */
	public void onDataChanged(UserSystem data){
		this.masterUser = data;
		if(getRootView()!=null)
			bindData(masterUser);
	}
	
	/**
	 * The counts and the signature are looked up again from the root view instead of through the
	 * fields. The follow count's view (item_master_follow_tv) is only reachable this way.
	 */
	private void bindData(final UserSystem data) {
		
		TextView follow = (TextView) getRootView().findViewById(R.id.item_master_follow_tv);
		TextView reword = (TextView) getRootView().findViewById(R.id.item_master_reword_count_tv);
		TextView accept = (TextView) getRootView().findViewById(R.id.item_master_accept_count_tv);
		TextView deal = (TextView) getRootView().findViewById(R.id.item_master_deal_count_tv);
		TextView mind = (TextView) getRootView().findViewById(R.id.item_master_sign);
		FrameLayout headLayout = (FrameLayout) getRootView().findViewById(R.id.header_layout);
		
		headLayout.setBackgroundResource(R.drawable.bg_info_normal);
		//加载图片
		ImageLoader.getInstance().loadCircleHead(this,
                HttpStringUtil.getImageRealUrl(data.getUserHeadUrl()), itemMasterHeadIv,android.R.color.white,3);
		itemMasterHeadIv.setOnClickListener(new View.OnClickListener() {
			// 头像点击事件，查看大图
			@Override
			public void onClick(View v) {
				// A one-element array, so index 0 opens the full-size viewer on the avatar itself.
				String[] imagePath = {HttpStringUtil.getImageRealUrl(data.getUserHeadUrl())};
				GetPhotoUtil.openImagesShower(NormalUserInfoFragment2.this, imagePath, 0);
			}
		});
		//加载用户名
		itemMasterUsernameTv.setText(data.getUserName());
		//加载等级

		levelTv.setText("Lv"+data.getUserLevel());
		//加载被关注数
		follow.setText(""+data.getFssl());
		//加载采纳数
		reword.setText(""+data.getAcceptCount());
		//加载提问数
		accept.setText(""+data.getAskCount());
		//加载回复数
		deal.setText(""+data.getReplyCount());
		//设置签名
		mind.setText((TextUtils.isEmpty(data.getFrameOfMind())?"[用户未设置签名]":data.getFrameOfMind()));
		// Hidden on every bind, so repeated binds leave it gone.
		getRootView().findViewById(R.id.line1).setVisibility(View.GONE);
		
		// From the second bind on, the adapter already exists. Its notifyDataSetChanged override
		// makes every held page report POSITION_NONE, so the ViewPager tears those pages down and
		// instantiates them again.
		if(viewPager.getAdapter()!=null){
			viewPager.getAdapter().notifyDataSetChanged();
		}else{
			UserInfoFragmentAdapter adapter =  new UserInfoFragmentAdapter(getChildFragmentManager(), data);
			viewPager.setAdapter(adapter);

			// A limit of 3 on each side with 4 pages keeps all pages alive. For example, from page
			// 0, pages 1 to 3 are all within 3.
			viewPager.setOffscreenPageLimit(3);
			// This must follow setAdapter, because the tabs are built from the adapter's
			// getPageTitle values.
			tablayout.setupWithViewPager(viewPager);	
		}
	}
	
	private class UserInfoFragmentAdapter extends FragmentPagerAdapter{

		/**
		 * Number of upcoming getItemPosition calls that must still answer POSITION_NONE. It is 0
		 * except right after notifyDataSetChanged.
		 */
		private int mChildCount = 0;
		private UserSystem user ;
		UserInfoFragmentAdapter(FragmentManager fm,UserSystem user) {
			super(fm);
			this.user = user;
		}

		@Override
		public Fragment getItem(int pos) {
			Fragment ft;
			if(pos == 0){
				 // Positions 0 to 2 map to the three fragments in order, and any other position,
				 // which here is only 3, gets the information-reply list. Every page gets the
				 // user's id, the flag true and this fragment's AppBarLayout.
				 ft = MyAskReplyFragment.newInstance(user.getUserId(),true);
				((MyAskReplyFragment)ft).setAppbarLayout(mAppLayout);
			}else if (pos == 1){
				ft = UserUnAcceptQuesFragment.newInstance(user.getUserId(),true);
				((UserUnAcceptQuesFragment)ft).setAppbarLayout(mAppLayout);
			}else if (pos == 2){
				ft = UserAcceptedQuesFragment.newInstance(user.getUserId(),true);
				((UserAcceptedQuesFragment)ft).setAppbarLayout(mAppLayout);
			}else{
				ft = MyInfomationReplyFragment.newInstance(user.getUserId(),true);
				((MyInfomationReplyFragment)ft).setAppbarLayout(mAppLayout);
			}
			return ft;
		}

		@Override
		public int getCount() {
			return 4;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			// Positions outside 0 to 3 fall back to PagerAdapter's default title, which is null.
			return position==0?"提问回复":position==1?"未采纳":position==2?"已采纳":position==3?"资讯回复":super.getPageTitle(position);
		}
		
		@Override
		public void notifyDataSetChanged() {
			// Arms getItemPosition to return POSITION_NONE for the next getCount() calls, one per page.
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}

		@Override
		public int getItemPosition(Object object) {
			// Each call uses up one of the armed counts; once they run out, getItemPosition returns
			// the normal value again.
			if (mChildCount > 0) {
				// Example: all four pages are held, so the four calls after a notify step the
				// counter 4, 3, 2, 1, 0. If fewer pages are queried, the leftover counts also
				// apply to later calls.
				mChildCount--;
				return POSITION_NONE;
			}
			// PagerAdapter's default is POSITION_UNCHANGED, which keeps the page as it is.
			return super.getItemPosition(object);
		}
		
	}

}
