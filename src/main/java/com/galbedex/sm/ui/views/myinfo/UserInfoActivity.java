/*
 * Shows one user's profile, identified by an "otherUserId" int extra or, failing that, by the
 * injected "idstr" string. initViewsAndEvents resolves the id, asks the presenter for cached and
 * then fresh data, and the presenter answers through onGetUserInfoResult or onLoadDataFailed. The
 * first result picks and attaches a content fragment by appraise type; later results are only
 * forwarded to it. The follow, chat and reward buttons act on the last received UserSystem.
 * Content fragments hand their scrolling view to onFragmentViewCreate so the toolbar background
 * fades with scrolling, and a "com.myinfo.fragment" broadcast triggers a reload.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chenenyu.router.Router;
import com.chenenyu.router.annotation.InjectParam;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.util.annotation.Presenter;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.base.views.widget.dialog.RewardDialog;
import com.galbedex.comment.util.ScreenUtils;
import com.galbedex.comment.util.StringUtil;
import com.galbedex.comment.view.SmToast;
import com.galbedex.qince.Qince;
import com.galbedex.sm.R;
import com.galbedex.sm.presenter.UserInfoPresenter;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.db.exception.ReturnJsonCodeException;
import com.galbedex.sm.ui.contract.UserInfoResultView;

import io.rong.imkit.RongIMManager;

@Presenter(UserInfoPresenter.class)
public class UserInfoActivity extends BaseActivity<UserInfoPresenter> implements View.OnClickListener,UserInfoResultView {

	ImageButton masterBackIv ;
	TextView masterTitleTv ;
	FrameLayout masterToolbarLayout ;

	/**
	 * Id of the profile being shown; 0 means no usable id was found, which stops all loading.
	 */
	private int  otherUid;

	/**
	 * Filled by Router.injectParams and used only when the "otherUserId" extra is absent or 0.
	 */
	@InjectParam(key = "idstr")
	String uidStr ;

	/**
	 * Created at most once, on the first result that arrives while state is not saved; later
	 * results are passed to it through onDataChanged.
	 */
	private Fragment mFragment ;
    /**
     * Null until the first result, so every click handler checks it before acting.
     */
    private UserSystem masterUser;
    private Button followBtn;
    private RewardDialog mRewardDialog;
    FrameLayout buttomLayout;

    private MyReceiver myReceiver;
    /**
     * True between a state save and the next onResume; while it is set, no fragment transaction is
     * started.
     */
    private boolean isSaveInstanceState;

    ImageView statusIv;

    private View toolBarBgLayout;
    /**
     * One listener instance serves both AppBarLayout and RecyclerView content, created on the
     * first onFragmentViewCreate call.
     */
    private UserInfoPageScrollListener scrollListener;

    private ContentObserver mNavigationStatusObserver;

    @Override
    public int getLayoutId() {
        return R.layout.activity_normal_user_info;
    }

    @Override
    protected void initViewsAndEvents() {
        setAnalyze(false);
        setStatusBar(true,true);
        // Must run before uidStr is read below, otherwise the "idstr" fallback is always empty.
        Router.injectParams(this);
        masterBackIv =  findViewById(R.id.master_back_iv);
        masterToolbarLayout =  findViewById(R.id.master_toolbar_layout);
        buttomLayout =  findViewById(R.id.master_buttom_layout);
        statusIv =  findViewById(R.id.userinfo_status_iv);
        masterTitleTv =  findViewById(R.id.master_title_tv);
        toolBarBgLayout = findViewById(R.id.master_toolbar_bg);
        myReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.myinfo.fragment");
        // Paired with unregisterReceiver in onDestroy; the receiver lives for the whole activity.
        registerReceiver(myReceiver, intentFilter);
        masterBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        otherUid =  getIntent().getIntExtra("otherUserId", 0);
        if (otherUid == 0) {
            // Only an all-digit string is parsed: "123" gives 123, while "12a" or an empty string
            // leaves the id at 0.
            otherUid = !TextUtils.isEmpty(uidStr) && TextUtils.isDigitsOnly(uidStr) ? Integer.valueOf(uidStr) : 0;
        }

        // The bottom bar with follow, chat and reward is hidden when the profile is the logged-in
        // user's own.
        if (getLoginUser()!=null&&otherUid == getLoginUser().getUserId()) {
            findViewById(R.id.master_buttom_layout).setVisibility(View.GONE);
        }
        toolBarBgLayout.setAlpha(1f);
        getLoadingViewManager().setOnRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
        // With no id, nothing is requested and the click listeners below are never attached, so
        // only the failure view is shown.
        if (otherUid == 0) {
            if(getLoadingViewManager()!=null)
                getLoadingViewManager().loading_failed("获取资料失败了~");
        } else {
            findViewById(R.id.master_reward_btn).setOnClickListener(this);
            findViewById(R.id.master_chat_btn).setOnClickListener(this);
            followBtn= findViewById(R.id.master_follow_btn);
            getLoadingViewManager().setOnRefreshClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadData();
                }
            });
            if (null != getLoadingViewManager()) {
                getLoadingViewManager().setEmptyMessage("用户信息获取失败，或用户不存在", null);
            }
            // Cached info is requested before loadData, and the cached call does not check for a
            // logged-in user.
            getPresenter().loadCachedUserInfo(otherUid,getLoginUser());
            loadData();
        }
    }



    /**
     * Does nothing without a logged-in user, so the presenter is never asked and the loading view
     * stays as it is.
     */
    public void loadData() {
        if (null != getLoginUser()) {
            getPresenter().loadUserInfo(otherUid,getLoginUser());
        }
    }
    @Override
    public void onGetUserInfoResult(UserSystem result) {
        masterUser = result ;
        masterBackIv.setImageResource(R.drawable.icon_back_arrow_normal);
        // Each result resets the header to its unscrolled look: transparent toolbar background
        // with the title hidden but already holding the user name.
        toolBarBgLayout.setAlpha(0);
        masterTitleTv.setVisibility(View.GONE);
        masterTitleTv.setText(result.getUserName());
        // Reached with a null fragment but saved state, neither branch matches the instanceof
        // checks below, so the result is only stored in masterUser.
        if (mFragment == null&&!isSaveInstanceState) {
            Bundle bundle = new Bundle();
            bundle.putInt("id", otherUid);
            bundle.putSerializable("data", masterUser);
            // Appraise type 1 gets MasterInfoRvFragment and shows the bottom bar for other users;
            // any other value gets NormalUserInfoFragment2 with the bar hidden.
            if (result.getAppraiseType() == 1) {//大师页面
                mFragment = new MasterInfoRvFragment();
                if (getLoginUser() == null || otherUid != getLoginUser().getUserId()) {
                    buttomLayout.setVisibility(View.VISIBLE);
                }
            } else {
                mFragment = new NormalUserInfoFragment2();
                buttomLayout.setVisibility(View.GONE);
            }
            mFragment.setArguments(bundle);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.user_info_content, mFragment);
            // Allowing state loss keeps a late network result from throwing if it arrives after
            // the state was saved.
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            if (mFragment instanceof MasterInfoRvFragment) {
                ((MasterInfoRvFragment) mFragment).onDataChanged(masterUser);
            } else if (mFragment instanceof NormalUserInfoFragment2) {
                ((NormalUserInfoFragment2) mFragment).onDataChanged(masterUser);
            }
        }
        // The loading view is dismissed 200 ms later through a post on the title view rather than
        // immediately.
        masterTitleTv.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(null != getLoadingViewManager())
                    getLoadingViewManager().dismiss();
            }
        }, 200);

        // On one's own profile the button gets the "本人" label and no click listener. Otherwise
        // gxWme 1 shows "已关注", 3 shows "相互关注" and any other value "关注", matching the values the
        // follow handler tests.
        if(getLoginUser() != null && otherUid == getLoginUser().getUserId()){
            followBtn.setText("本人");
        }else {
            int gxWme = masterUser.getGxWme();
            if (gxWme == 1) {
                followBtn.setText("已关注");
            } else if (gxWme == 3) {
                followBtn.setText("相互关注");
            } else {
                followBtn.setText("关注");
            }
            followBtn.setOnClickListener(this);
        }
    }

    @Override
    public void onLoadDataFailed(Throwable e) {
        super.onLoadDataFailed(e);
        toolBarBgLayout.setAlpha(1);
        masterTitleTv.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // mNavigationStatusObserver is only unregistered if it was set; myReceiver is always set
        // once initViewsAndEvents has run.
        if (mNavigationStatusObserver != null) {
            getContentResolver().unregisterContentObserver(mNavigationStatusObserver);
        }
        if(myReceiver != null){
            unregisterReceiver(myReceiver);
        }
        super.onDestroy();
    }


    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        isSaveInstanceState = true;
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isSaveInstanceState = false;
    }

    /**
     * Lets the content fragments reach the toolbar container.
     */
    public View getToolbarLayout(){
	    return  masterToolbarLayout ;
    }

    /**
     * Called by a content fragment with its scrolling view; an AppBarLayout gets offset events, a
     * RecyclerView gets scroll events, and null or other view types are ignored.
     */
    public void onFragmentViewCreate(View contentView){
        if(scrollListener == null){
            scrollListener = new UserInfoPageScrollListener(masterToolbarLayout);
        }
        if(contentView != null && contentView instanceof android.support.design.widget.AppBarLayout){
            ((android.support.design.widget.AppBarLayout)contentView).addOnOffsetChangedListener(scrollListener);
        }else if(contentView != null && contentView instanceof RecyclerView){
            ((RecyclerView)contentView).addOnScrollListener(scrollListener);
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.master_chat_btn:
                if (null != masterUser) {
					// Ischat 1 opens a RongIM private chat keyed by the user id as a string;
					// otherwise getOnline 2 stops with a toast before Qince's master chat is
					// opened.
					if (masterUser.getIschat()==1) {
                        RongIMManager.getInstance().startPrivateConversation(this,String.valueOf(masterUser.getUserId()),masterUser.getUserName());
					}else{
					    if(masterUser.getOnline()==2) {
                            SmToast.showToast(this,"大师目前离线，无法下单亲算。");
                            return;
                        }
                        Qince.openMasterChatActivity(this,masterUser);
					}
                }
                break;
            case R.id.master_follow_btn:
                if (null != masterUser) {
                    int gxWme =masterUser.getGxWme();
                    // gxWme 1 or 3 sends delFriend, any other value sends makeFriend. The button
                    // stays unclickable until onComplete, so a second tap cannot send a duplicate
                    // request.
                    if (gxWme == 1||gxWme == 3) {
                        followBtn.setClickable(false);
                        HttpManager.getPostModelImpl().delFriend(getLoginUser().getUserId(),
                                masterUser.getUserId(), new ResultUICallback<String>(this) {
                                    @Override
                                    public void onNext(String result) {
									    super.onNext(result);
                                        // Only the exact reply "1" counts as success; it clears
                                        // gxWme, lowers Fssl by one and relabels the button, and
                                        // anything else is routed to onError.
                                        if(StringUtil.hasDatas(result) && "1".equals(result)){
                                            masterUser.setGxWme(0);
                                            int oFansSize = masterUser.getFssl();
                                            masterUser.setFssl(oFansSize - 1);
                                            followBtn.setText("关注");
                                        }else{
                                            onError(new ReturnJsonCodeException("操作失败"));
                                        }
                                    }

                                    @Override
                                    public void onComplete() {
                                        super.onComplete();
                                        followBtn.setClickable(true);
                                    }
                                });
                    } else {
                        v.setClickable(false);
                        HttpManager.getPostModelImpl().makeFriend(getLoginUser().getUserId(),
                                masterUser.getUserId(), new ResultUICallback<String>(this) {
                                    @Override
                                    public void onNext(String result) {
                                        super.onNext(result);
									    // Success sets gxWme to 1 and raises Fssl by one, so a
									    // later tap takes the delFriend branch above.
									    if(StringUtil.hasDatas(result) && "1".equals(result)){
                                            masterUser.setGxWme(1);
                                            int oFansSize = masterUser.getFssl();
                                            masterUser.setFssl(oFansSize + 1);
                                            followBtn.setText("已关注");
                                        }else{
                                            onError(new ReturnJsonCodeException("操作失败"));
                                        }
                                    }

                                    @Override
                                    public void onComplete() {
                                        super.onComplete();
                                        followBtn.setClickable(true);
                                    }
                                });
                    }
                }
                break;
            case R.id.master_reward_btn:
                if(masterUser != null) {
                    // Rewarding oneself is refused with a toast before any dialog appears.
                    if(masterUser.getUserId() ==getLoginUser().getUserId()){
                        Toast.makeText(mContext, "不能够打赏自己哟", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The dialog is built once and reused, with its target reset on every open.
                    if(mRewardDialog == null) {
                        mRewardDialog = new RewardDialog(this,R.style.dialog);
                    }
                    mRewardDialog.setBtnListener(masterUser.getUserId(), masterUser.getUserName(),null);
                    mRewardDialog.show();
                }
                break;
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to the reward dialog, which can start activities whose results come
		// back here.
		if(mRewardDialog!=null)
			mRewardDialog.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Public entry point for reloading; it behaves exactly like loadData.
	 */
	public void refreshUserInfo() {
        loadData();
    }

    /**
     * Reloads the profile whenever the "com.myinfo.fragment" action is broadcast.
     */
    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.myinfo.fragment".equals(action)) {
                loadData();
            }
        }
    }


    /**
     * Fades the toolbar background in and out as the content scrolls, from either RecyclerView
     * scroll deltas or AppBarLayout offset changes.
     */
    class UserInfoPageScrollListener extends RecyclerView.OnScrollListener
            implements android.support.design.widget.AppBarLayout.OnOffsetChangedListener{
        /** 垂直方向的偏移量 */
        private int verticalOffset = 0;
        /**
         * 100 dp in pixels; scrolling past it turns the toolbar fully opaque, and scrolling back
         * below it lets the alpha fall step by step.
         */
        private int mHeight;
        /**
         * Total scroll distance; recomputed from layout for a RecyclerView but summed from deltas
         * for an AppBarLayout.
         */
        private int hasScrollY = 0;
        private android.support.design.widget.AppBarLayout.OnOffsetChangedListener onOffsetChangedListener ;
        UserInfoPageScrollListener(View topView){
            // Assigns the activity's statusIv field, not a field of this listener.
            statusIv = (ImageView)topView.findViewById(R.id.userinfo_status_iv);
            mHeight = ScreenUtils.dp2px(topView.getContext(),100);
        }
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            onScrollChange(dy,recyclerView);
        }

        @Override
        public void onOffsetChanged(android.support.design.widget.AppBarLayout appBarLayout, int verticalOffset) {
            // AppBarLayout offsets are 0 when expanded and negative when collapsing, so a change
            // from -20 to -50 gives a delta of 30, treated like a RecyclerView dy of 30.
            int scrolledY = this.verticalOffset -verticalOffset;
            this.verticalOffset = verticalOffset;
            onScrollChange(scrolledY,appBarLayout);
        }

        public void onScrollChange(int scrolledY,View anchorView){
            float alpha = toolBarBgLayout.getAlpha();
            if(scrolledY == 0){
                findViewById(R.id.master_title_line).setVisibility(View.GONE);
            }
            if(anchorView instanceof RecyclerView){
                int scrollY = getScrollYDistance((LinearLayoutManager)((RecyclerView)anchorView).getLayoutManager());
                hasScrollY = scrollY;
            }else if(anchorView instanceof android.support.design.widget.AppBarLayout){
                hasScrollY += scrolledY;
                // On the first AppBarLayout event a second listener is added that snaps alpha to 0
                // at full expansion and to 1 when the offset equals the whole scroll range.
                if(onOffsetChangedListener == null){
                    onOffsetChangedListener = new android.support.design.widget.AppBarLayout.OnOffsetChangedListener() {
                        @Override
                        public void onOffsetChanged(android.support.design.widget.AppBarLayout appBarLayout, int verticalOffset) {
                            if(verticalOffset == 0){
                                toolBarBgLayout.setAlpha(0);
                                masterTitleTv.setVisibility(View.GONE);
                            }else if(-verticalOffset == appBarLayout.getTotalScrollRange()){
                                toolBarBgLayout.setAlpha(1);
                                masterTitleTv.setVisibility(View.VISIBLE);
                            }
                        }
                    };
                    ((android.support.design.widget.AppBarLayout)anchorView).addOnOffsetChangedListener(onOffsetChangedListener);
                }
            }
            // Each forward event raises alpha by 0.05, for example 0.90 to 0.95, once the distance
            // reaches the background's height; past mHeight it jumps to 1, switches the back icon
            // and title color, and shows the divider.
            if(scrolledY > 0){
                if(alpha < 1.0f && toolBarBgLayout != null && hasScrollY>= toolBarBgLayout.getMeasuredHeight()){
                    alpha+=0.05f;
                    toolBarBgLayout.setAlpha(alpha);
                }
                if(hasScrollY>mHeight||scrolledY >mHeight){
                    toolBarBgLayout.setAlpha(1f);
                    masterBackIv.setImageResource(R.drawable.icon_back_arrow_selector);
                    masterTitleTv.setTextColor(ContextCompat.getColor(masterBackIv.getContext(),R.color.text_33));
                    findViewById(R.id.master_title_line).setVisibility(View.VISIBLE);
                }
                if(toolBarBgLayout.getAlpha()>=1){
                    masterTitleTv.setVisibility(View.VISIBLE);
                }
            }else if(scrolledY < 0){
                // Backward events lower alpha by 0.05 while under mHeight. Within a third of the
                // background height it snaps to 0, so with a 150 px background that happens at 50
                // px or less.
                if(alpha > 0 && hasScrollY<mHeight){
                    alpha -=0.05f;
                    toolBarBgLayout.setAlpha(alpha);
                    findViewById(R.id.master_title_line).setVisibility(View.GONE);
                }
                if(toolBarBgLayout != null && hasScrollY<= toolBarBgLayout.getMeasuredHeight()/3){
                    toolBarBgLayout.setAlpha(0);
                    masterBackIv.setImageResource(R.drawable.icon_back_arrow_normal);
                }
                if(toolBarBgLayout.getAlpha()<=0){
                    masterTitleTv.setVisibility(View.GONE);
                }
            }
        }

        /**
         * 滚动的y距离
         */
        public int getScrollYDistance(LinearLayoutManager manager) {
            int position = manager.findFirstVisibleItemPosition() ;
            View firstVisiableChildView = manager.findViewByPosition(position) ;
            int itemHeight = firstVisiableChildView.getHeight() ;
            return  (position) * itemHeight -firstVisiableChildView.getTop();
        }
    }
	
}
