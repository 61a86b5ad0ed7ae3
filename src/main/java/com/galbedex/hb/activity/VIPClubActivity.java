/*
 * Runs a task and sign-in screen: a collapsible sign-in drawer with a four-column day grid, a
 * header with balances and the day's almanac, a task list, and a pulsing image that claims a red
 * packet. Startup binds views, builds the grid, wires clicks, then asks the presenter for sign-in
 * data. Each sign-in result refills the grid, builds the header and task adapters on first use,
 * refills them, and then requests the almanac, whose result goes to the header. The fields flag
 * and isHBHideByUser are shared by the clicks, animations and callbacks, and mSignInJson is read
 * by the header. Screens started with REQUEST_CODE trigger a reload when they return.
 */
package com.galbedex.hb.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.LayoutHelper;
import com.galbedex.base.config.ActivityRouterConfig;
import com.galbedex.base.util.Formater;
import com.galbedex.base.util.HttpStringUtil;
import com.galbedex.base.util.annotation.Presenter;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.base.BaseListActivity;
import com.galbedex.base.views.impl.OnCreateListAdapterListener;
import com.galbedex.base.views.impl.SimpleOnCreateListAdapterListener;
import com.galbedex.base.views.widget.dialog.SmDefaultDialog;
import com.galbedex.base.views.widget.rv.BaseVLayoutAdapter;
import com.galbedex.base.views.widget.rv.RecyclerViewVLayoutAdapter;
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.comment.view.SmToast;
import com.galbedex.hb.R;
import com.galbedex.hb.ResourceUtil;
import com.galbedex.hb.presenter.VipClubPresenter;
import com.galbedex.hb.presenter.view.VipClubView;
import com.galbedex.hb.sign.SignGridAdapter;
import com.galbedex.hb.sign.SignSpacingDecoration;
import com.galbedex.hb.sign.TaskVLayoutAdapter;
import com.galbedex.net.loader.ImageLoader;
import com.galbedex.sm.db.entity.HuangliJson;
import com.galbedex.sm.db.entity.SignInJson;
import com.galbedex.sm.db.entity.SmTaskJson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Presenter(VipClubPresenter.class)
public class VIPClubActivity extends BaseListActivity<VipClubPresenter> implements View.OnClickListener, VipClubView {

    /**
     * onActivityResult checks this code before reloading, and every screen this class starts for a
     * result, directly or through ActivityRouter, is given it.
     */
    private static final int REQUEST_CODE = 12121;
    private ImageView comic;
    private LinearLayout hbStatusLayout;
    private RecyclerView rv;
    private RelativeLayout signInLayout;
    private LinearLayout drawerTtv;
    private TextView todayRedPocketTv;
    /**
     * True means the drawer is collapsed (moved up by its own height) and false means it is open;
     * it starts false, so the drawer starts open.
     */
    private boolean flag;
    private TextView tips;
    /**
     * Latest sign-in result; the header adapter and the QD intents read this field rather than the
     * item stored in the adapter.
     */
    private SignInJson mSignInJson;
    private ImageView drop;
    private SignGridAdapter mAdapter;
    private HeaderAdapter headerAdapter;
    private RelativeLayout hbLayout;
    private RecyclerView listRv;
    private TaskVLayoutAdapter mItemAdapter;
    /**
     * When true, hbLayout is hidden and hbStatusLayout shown; it is set to true on a comic click
     * or when the sign-in state is not "1", and nothing in this class sets it back to false.
     */
    private boolean isHBHideByUser;
    /**
     * Stays null until the runnable posted in initView runs; onDestroy cancels it because it
     * repeats forever.
     */
    ValueAnimator comicAnimator;

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip_club;
    }

    @Override
    protected void initViewsAndEvents() {
        // initView must come first, because initRecycle uses rv and initEvent uses drawerTtv and
        // comic, which are null until they are looked up.
        initView();
        initData();
        initEvent();
        loadData(getDefaultPageOne());
    }

    private void initData() {
        initRecycle();
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return listRv;
    }

    @Override
    protected void loadData(int page) {
        // Only the first page makes a request; any other page reports completion at once, since
        // the task list has no further pages.
        if (page == getDefaultPageOne()) {
            if (getLoginUser() != null) {
                getPresenter().getSignInData(getLoginUser().getUserId());
            } else {
                // With no logged-in user no request is sent and the loading view shows a failure
                // message.
                getLoadingViewManager().loading_failed("您的信息获取出错");
            }
        } else {
            onLoadDataCompleted(true);
        }
    }

    private void initRecycle() {
        mAdapter = new SignGridAdapter();
        GridLayoutManager manager = new GridLayoutManager(this, 4);

        // Four columns with position 6 taking two: positions 0 to 3 fill row one, and 4, 5 and the
        // double-width 6 fill row two, so seven items make two full rows.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 6 ? 2 : 1;
            }
        });
        rv.setLayoutManager(manager);
        rv.setItemAnimator(new DefaultItemAnimator());

        rv.setAdapter(mAdapter);
        //item 间距
        int gridSpacing = ResourceUtil.dp2px(10);
        int verticalSpacing = ResourceUtil.dp2px(15);
        // Two spacing sets go to the decoration under keys 0 and 1: 10dp horizontal with 15dp
        // vertical, and 0dp horizontal with 19dp vertical.
        SparseArray<SignSpacingDecoration.SpacingConfig> configs = new SparseArray<>();
        configs.put(0, new SignSpacingDecoration.SpacingConfig(gridSpacing, verticalSpacing, true, true));

        int sectionGridSpacing = ResourceUtil.dp2px(0);
        int sectionVerticalSpacing = ResourceUtil.dp2px(19);
        configs.put(1, new SignSpacingDecoration.SpacingConfig(sectionGridSpacing, sectionVerticalSpacing, true, true));
        rv.addItemDecoration(new SignSpacingDecoration(configs));
        mAdapter.setOnItemClickListener(new SignGridAdapter.SignGridItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });
    }

    private void initEvent() {
        drawerTtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the drawer: when it is collapsed the flag is cleared and it opens,
                // otherwise the flag is set and it collapses. The flag changes before the
                // animation so that the end listener shows the new state.
                if (flag) {
                    flag = false;
                    openAnimation(signInLayout);
                } else {
                    flag = true;
                    closeAnimation(signInLayout);
                }
            }
        });
        setToolBarTitle("有奖任务");
        comic.setOnClickListener(this);
    }

    private void initView() {
        listRv = (RecyclerView) findViewById(R.id.vip_club_rv);
        todayRedPocketTv = (TextView) findViewById(R.id.activity_club_today_red_packet);
        signInLayout = (RelativeLayout) findViewById(R.id.vipclub_title);
        comic = (ImageView) findViewById(R.id.activity_club_comic);
        // The animator is built in a posted runnable, so it is created and started from the view's
        // message queue after initView returns.
        comic.post(new Runnable() {
            @Override
            public void run() {
                // Scales the image from 1 to 0.9 and back, reversing every 500 ms with no end, to
                // give a pulse.
                comicAnimator = ValueAnimator.ofFloat(1, 0.9f);
                comicAnimator.setRepeatMode(ValueAnimator.REVERSE);
                comicAnimator.setRepeatCount(ValueAnimator.INFINITE);
                comicAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        comic.setScaleX(value);
                        comic.setScaleY(value);
                    }
                });
                comicAnimator.setDuration(500);
                comicAnimator.start();
            }
        });

        rv = (RecyclerView) findViewById(R.id.club_recycleview);
        hbLayout = (RelativeLayout) findViewById(R.id.activity_club_hb);
        hbStatusLayout = (LinearLayout) findViewById(R.id.activity_club_ll);
        drop = (ImageView) findViewById(R.id.club_iv_drop);

        tips = (TextView) findViewById(R.id.tv_tips);
        drawerTtv = (LinearLayout) findViewById(R.id.club_drawer);
        findViewById(R.id.club_invitation).setOnClickListener(this);
    }

    private void openAnimation(final View view) {
        // Starts from the current translation, so an open issued mid-close continues from where
        // the drawer is and ends at 0.
        ValueAnimator list_animator = creatAnimator(new View[]{view, drawerTtv}, view.getTranslationY(), 0);
        list_animator.start();
    }

    private void closeAnimation(View drawerView) {
        // The collapse distance is the drawer's measured height: for a 300px drawer the views move
        // from 0 to -300. It always starts from 0, so a collapse issued mid-open jumps back first.
        float closeY = drawerView.getHeight();
        // drawerTtv moves with the drawer so the toggle handle stays attached to its bottom edge.
        ValueAnimator listBottom_animator = creatAnimator(new View[]{drawerView, drawerTtv}, 0, -closeY);
        listBottom_animator.start();
    }

    /**
     * Shared by open and close: each frame applies the same translationY to every view given, and
     * the end listener syncs the hint text, the arrow and the red-packet views with the current
     * flags.
     */
    private ValueAnimator creatAnimator(final View[] views, float startFloat, float endFloat) {
        ValueAnimator va = ValueAnimator.ofFloat(startFloat, endFloat);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (views != null) {
                    for (View view : views) {
                        view.setTranslationY((Float) animation.getAnimatedValue());
                    }
                }
            }
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A collapsed drawer shows the expand hint and the down arrow, and an open one
                // shows the collapse hint and the up arrow.
                if (flag) {
                    tips.setText("点击展开");
                    drop.setImageResource(R.drawable.club_top_drop_down);
                } else {

                    tips.setText("点击收起");
                    drop.setImageResource(R.drawable.club_top_drop_up);
                }

                if (isHBHideByUser) {
                    hbLayout.setVisibility(View.GONE);
                    hbStatusLayout.setVisibility(View.VISIBLE);
                } else {
                    hbLayout.setVisibility(View.VISIBLE);
                    hbStatusLayout.setVisibility(View.GONE);
                }
            }
        });
        return va;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the red-packet visibility on return, since isHBHideByUser may have changed
        // while another screen was in front.
        if (isHBHideByUser) {
            hbLayout.setVisibility(View.GONE);
            hbStatusLayout.setVisibility(View.VISIBLE);
        } else {
            hbLayout.setVisibility(View.VISIBLE);
            hbStatusLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGetSignInDataResult(SignInJson mSignInJson, boolean openQd) {
        this.mSignInJson = mSignInJson;

        getLoadingViewManager().dismiss();
        // A non-null sign-in state other than "1" hides the red-packet header and shows the status
        // row instead; a null state skips this block.
        if (this.mSignInJson.getIsSignIn() != null && !this.mSignInJson.getIsSignIn().equals("1")) {

            //关闭头部
            isHBHideByUser = true;
            hbLayout.setVisibility(View.GONE);
            hbStatusLayout.setVisibility(View.VISIBLE);
            // Collapses the drawer after 1000 ms; the flag is checked again inside because the
            // user may already have collapsed it during the delay.
            drawerTtv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!flag) {
                        flag = true;
                        closeAnimation(signInLayout);
                    }
                }
            }, 1000);
        }
        // A null sign-in state is passed as 0; any other value is parsed with Integer.valueOf,
        // which throws NumberFormatException on non-numeric text.
        mAdapter.setSignState(this.mSignInJson.getSignInCount(), this.mSignInJson.getIsSignIn() == null ? 0 : Integer.valueOf(this.mSignInJson.getIsSignIn()));
        mAdapter.notifyDataSetChanged();
        todayRedPocketTv.setText(mSignInJson.getTodayred() + "");

        // The first result builds the list through adapterListener, which assigns headerAdapter
        // and mItemAdapter; the clear and fill calls below need both to be non-null.
        if (mItemAdapter == null) {
            initRecyclerViewOrListView(adapterListener);
        }
        headerAdapter.clearData();
        headerAdapter.addData(this.mSignInJson);

        mItemAdapter.clearData();
        mItemAdapter.addDataList(this.mSignInJson.getTasks());

        // When the presenter asks for it, QDActivity opens with the sign-in data in a bundle under
        // "sm_undle"; returning from it reloads through onActivityResult.
        if (openQd) {
            Intent intent = new Intent(this, QDActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", this.mSignInJson);
            intent.putExtra("sm_undle", bundle);
            startActivityForResult(intent, REQUEST_CODE);
        }
        // The almanac is fetched after every sign-in result, for the current time, so the header
        // is redrawn once its data arrives.
        getPresenter().getHuangli(getLoginUser().getUserId(), new Date(System.currentTimeMillis()));
    }

    @Override
    public void onGetHuangliResult(HuangliJson model, List<HuangliJson> jsons) {
        // Skips the update if the list has not been built, since the header adapter only exists
        // after the first sign-in result.
        if (headerAdapter != null) {
            headerAdapter.setHuanglis(jsons);
            headerAdapter.setTodayHuangli(model);
            headerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPickupSuccess(String data, int type) {
        SmToast.showToast(this, data);
        // Refetches sign-in data after a reward is picked up so that balances, the grid and task
        // states reflect it.
        getPresenter().getSignInData(getLoginUser().getUserId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (comicAnimator != null) {
            comicAnimator.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The invitation entry opens QDActivity on index 1 and collapses the drawer at the same
        // time.
        if (id == R.id.club_invitation) {
            Intent intent = new Intent(this, QDActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", mSignInJson);
            bundle.putInt("sm_index", 1);
            intent.putExtra("sm_undle", bundle);
            startActivityForResult(intent, REQUEST_CODE);
            flag = true;
            closeAnimation(signInLayout);
        } else if (id == R.id.activity_club_comic) {
            // Marks the red packet as hidden before the claim request; the views change on the
            // next drawer animation end, on onResume, or when the next sign-in result triggers the
            // hide block.
            isHBHideByUser = true;
            getPresenter().receiveRedPacket(getLoginUser().getUserId());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            // Reloads by calling loadData(0), so a request is sent only when the default first
            // page is 0.
            loadData(0);
        }
    }

    /**
     * Called when initRecyclerViewOrListView builds the list: it creates the header adapter and
     * then the task adapter, adding them in that order.
     */
    private OnCreateListAdapterListener adapterListener = new SimpleOnCreateListAdapterListener() {
        @Override
        public void onBindVLayoutAdapter(RecyclerViewVLayoutAdapter adapter, List<BaseVLayoutAdapter> adapters) {
            headerAdapter = new HeaderAdapter(VIPClubActivity.this);
            adapters.add(headerAdapter);
            mItemAdapter = new TaskVLayoutAdapter(VIPClubActivity.this);
            mItemAdapter.setItemClickListener(new BaseVLayoutAdapter.OnRvItemClickListener() {
                @Override
                public void onClick(RecyclerView.ViewHolder holder, int position) {
                    // The clicked position indexes the task adapter's own data. Status 0 routes by
                    // pagegoto, status 1 claims the reward through the presenter, and any other
                    // status does nothing.
                    SmTaskJson item = mItemAdapter.getData().get(position);
                    if (item != null) {
                        if (item.getStatus() == 0) {
                            // With no target page, the tip is shown in a dialog that has only a
                            // dismiss button, and only when a tip exists.
                            if (TextUtils.isEmpty(item.getPagegoto())) {
                                if (!TextUtils.isEmpty(item.getTip())) {
                                    new SmDefaultDialog.Builder(VIPClubActivity.this)
                                            .setMessage(item.getTip())
                                            .showPositiveButton(false)
                                            .setNegativeButton("知道了", null)
                                            .show();
                                }
                            } else {
                                // Matching is case-insensitive for "qd", so "QD" opens the drawer;
                                // any target containing "http" opens in the web view, and anything
                                // else is treated as a router path.
                                if (item.getPagegoto().toLowerCase().equals("qd")) {
                                    flag = false;
                                    openAnimation(signInLayout);
                                } else if (item.getPagegoto().contains("http")) {
                                    ActivityRouter.startWebViewActivity(VIPClubActivity.this, "", item.getPagegoto(), -1, REQUEST_CODE);
                                } else {
                                    ActivityRouter.startActivity(VIPClubActivity.this, item.getPagegoto(), REQUEST_CODE);
                                }
                            }
                        } else if (item.getStatus() == 1) {
                            getPresenter().pickupTaskReward(getLoginUser().getUserId(), item.getTid(), position);
                        }
                    }
                }
            });
            adapters.add(mItemAdapter);
        }
    };

    /**
     * Section adapter holding one header item. The bind reads the activity's mSignInJson instead
     * of its own data, and today's almanac plus the almanac list come in through the setters
     * below.
     */
    class HeaderAdapter extends BaseVLayoutAdapter<SignInJson> {
        private Activity activity;

        public HeaderAdapter(Activity hostActivity) {
            this.activity = hostActivity;
        }

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
            SparseArrayViewHolder viewHolder = (SparseArrayViewHolder) holder;
            // An empty string or "0" means no days this month; otherwise the days are
            // '#'-separated, so "1#2#5" counts as 3 days.
            String[] signInDays = new String[0];
            if (!TextUtils.isEmpty(mSignInJson.getSignInDays()) && !TextUtils.equals("0", mSignInJson.getSignInDays())) {
                signInDays = mSignInJson.getSignInDays().split("#");
            }
            // Shows the streak from getSignInCount and the monthly total from the split count.
            viewHolder.setText(R.id.activity_club_sign_note, "连续:" + mSignInJson.getSignInCount() + "天\t\t\t\t本月累计签到" + signInDays.length + "天");
            viewHolder.setText(R.id.vip_integral, mSignInJson.getPoint() + "积分");
            viewHolder.setText(R.id.vip_gold, mSignInJson.getGold() + "金币");
            viewHolder.setText(R.id.vip_unmention_money, Formater.formatCurrency2(mSignInJson.getRedpacket()) + "元 未提现");
            View.OnClickListener onClickListener = getViewOnClickListener(position);
            // The almanac row is made visible and clickable only after onGetHuangliResult has set
            // todayHuangli; until then it keeps its layout state.
            if (todayHuangli != null) {
                viewHolder.getView(R.id.activity_club_rl).setVisibility(View.VISIBLE);
                viewHolder.setText(R.id.activity_club_time, todayHuangli.getNongliriqi());
                viewHolder.setText(R.id.activity_club_nongli_content, todayHuangli.getNonglinianyueri() + " " + todayHuangli.getYi());
                viewHolder.getView(R.id.activity_club_rl).setOnClickListener(onClickListener);
            }
            // The avatar is loaded as a circle from the logged-in user's head URL, resolved
            // through HttpStringUtil, with the default circle icon as the placeholder.
            ImageLoader.getInstance().loadCircle(activity, HttpStringUtil.getImageRealUrl(getLoginUser().getUserHeadUrl()), (ImageView) viewHolder.getView(R.id.activity_club_touxiang), R.drawable.icon_head_circle_default);
            viewHolder.getView(R.id.vip_integral).setOnClickListener(onClickListener);
            viewHolder.getView(R.id.vip_unmention_money).setOnClickListener(onClickListener);
            viewHolder.getView(R.id.vip_gold).setOnClickListener(onClickListener);
        }

        /**
         * A single listener is created per bind and shared by all four header targets; it picks
         * its action by the clicked view's id.
         */
        private View.OnClickListener getViewOnClickListener(final int position) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if (id == R.id.activity_club_rl) {
                        // Opens the almanac screen through an implicit action built from the
                        // package name, passing the full list and the index of today's entry;
                        // indexOf returns -1 if today's entry is not in the list.
                        Intent intent = new Intent(getPackageName() + ".action.DailyAlmanacActivity");
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("huangli", (ArrayList) huanglis);
                        bundle.putInt("select", huanglis.indexOf(todayHuangli));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if (id == R.id.vip_integral) {
                        ActivityRouter.startActivity(VIPClubActivity.this, ActivityRouterConfig.ACTIVITY_INTEGRAL_HISTORY, REQUEST_CODE);
                    } else if (id == R.id.vip_unmention_money) {
                        // The balance entry opens QDActivity on index 0, while the invitation
                        // entry uses index 1.
                        Intent intent1 = new Intent(VIPClubActivity.this, QDActivity.class);
                        Bundle bundle2 = new Bundle();
                        bundle2.putSerializable("data", mSignInJson);
                        bundle2.putInt("sm_index", 0);
                        intent1.putExtra("sm_undle", bundle2);
                        startActivityForResult(intent1, REQUEST_CODE);
                    } else if (id == R.id.vip_gold) {
                        ActivityRouter.startActivity(VIPClubActivity.this, ActivityRouterConfig.ACTIVITY_MY_RUCK, REQUEST_CODE);
                    }
                }
            };
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            // A LinearLayoutHelper lays out the header as a single vertical column in the vlayout
            // list.
            return new LinearLayoutHelper();
        }

        @Override
        protected int getItemLayoutIds(int viewType) {
            return R.layout.activity_vip_club_header;
        }

        /**
         * Set by onGetHuangliResult before notifyDataSetChanged, so the next bind shows the
         * almanac row.
         */
        public void setTodayHuangli(HuangliJson todayHuangli) {
            this.todayHuangli = todayHuangli;
        }

        private HuangliJson todayHuangli;

        /**
         * Holds the list sent to the almanac screen; it must be an ArrayList for the cast in the
         * click handler to succeed.
         */
        public void setHuanglis(List<HuangliJson> huanglis) {
            this.huanglis = huanglis;
        }

        private List<HuangliJson> huanglis;
    }
}
