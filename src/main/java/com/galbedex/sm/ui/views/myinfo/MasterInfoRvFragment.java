/*
 * Shows a master's profile page as one vertical RecyclerView built from stacked section adapters:
 * a header with a photo banner or round avatar, a stats block, the introduction, an optional
 * service list, up to five reviews and a bottom spacer. The user shown comes from the fragment
 * arguments or from onDataChanged, and every bind rebuilds the section list through
 * initRecyclerViewOrListView with adapterListener, reusing the adapter instances. Pull-to-refresh
 * on the first page and the "com.myinfo.fragment" broadcast both hand reloading back to
 * UserInfoActivity. When the viewer owns the profile, they can pick or shoot a cropped photo.
 * onGetPhoto uploads it, and startToSendAll writes it into the login user and saves that user to
 * the server.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.jph.takephoto.model.CropOptions;
import com.galbedex.base.SmApplication;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.SmHttpClient;
import com.galbedex.base.model.net.callback.OkHttpUICallBack;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.model.net.callback.SimpleSubscriber;
import com.galbedex.base.util.Formater;
import com.galbedex.base.util.GetPhotoUtil;
import com.galbedex.base.util.HttpStringUtil;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.base.BaseListFragment;
import com.galbedex.base.views.impl.OnCreateListAdapterListener;
import com.galbedex.base.views.impl.SimpleOnCreateListAdapterListener;
import com.galbedex.base.views.widget.dialog.SmProgressDialog;
import com.galbedex.base.views.widget.rv.BaseVLayoutAdapter;
import com.galbedex.base.views.widget.rv.RecyclerViewVLayoutAdapter;
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.comment.util.ScreenUtils;
import com.galbedex.comment.view.SmToast;
import com.galbedex.net.loader.ImageLoader;
import com.galbedex.qince.Qince;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.MasterAppraisedJson;
import com.galbedex.sm.db.entity.ReturnJson;
import com.galbedex.sm.db.entity.SmMasterType;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.ui.views.info.InitIntrodictionActivity;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;

import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

public class MasterInfoRvFragment extends BaseListFragment {

    private RecyclerView rv;
    private UserSystem masterUser;
    /**
     * The section adapters are kept in fields so later binds reuse them; each bind clears their
     * data and refills it.
     */
    private HeaderAdapter headerAdapter;
    private UserInfoAdapter userInfoAdapter;
    private MasterIntroductionAdapter introductionAdapter;
    private MasterServiceAdapter serviceAdapter;
    private EvalutionAdatper evalutionAdatper;
    private EmptyAdapter emptyAdapter;
    /**
     * Id of the profile's owner, read from the "id" argument. It is compared with the login user's
     * id to decide whether owner-only controls (photo button, introduction edit) are shown.
     */
    private int otherUid;
    /**
     * Registered on the activity in initViewsAndEvents and unregistered in onDestroy.
     */
    private MyReceiver receiver;
    private PtrFrameLayout refreshLayout;
    /**
     * Shared by the upload callback and the save callbacks in startToSendAll, so whichever path
     * ends the flow can dismiss the same dialog.
     */
    private SmProgressDialog loadingDialog;

    @Override
    public RecyclerView getRecyclerView() {
        return rv;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_master_info_main;
    }

    @Override
    protected void initViewsAndEvents(View rootView) {
        // The receiver listens on the activity, not the fragment, so it stays live until onDestroy
        // removes it.
        receiver = new MyReceiver();
        IntentFilter f = new IntentFilter();
        f.addAction("com.myinfo.fragment");
        getActivity().registerReceiver(receiver, f);

        rv = (RecyclerView) rootView.findViewById(R.id.user_info_rv);
        refreshLayout = (PtrFrameLayout) rootView.findViewById(R.id.user_refresh);
        setPtrFrameLayout(refreshLayout);

        Bundle b = getArguments();
        if (b != null) {
            // Bundle.getInt returns 0 when "id" is absent, so otherUid is then 0 and the owner
            // checks compare against 0.
            otherUid = b.getInt("id");
            // Both values come from the arguments, the user unless onDataChanged brought a newer
            // one before the view existed. The page is bound here only when there is a user;
            // otherwise it waits for onDataChanged.
            if (masterUser == null) masterUser = (UserSystem) b.getSerializable("data");
        }

        // Tells the host activity which RecyclerView this page uses, before any data is bound.
        if (getActivity() instanceof UserInfoActivity) {
            ((UserInfoActivity) getActivity()).onFragmentViewCreate(rv);
        }

        if (masterUser != null) {
            bindData();
        }
    }

    /**
     * Stores the new user and rebinds only once the view exists; the view binds it when it comes.
     * Loading is marked complete only where the view exists, so the refresh indicator stops.
     */
    public void onDataChanged(UserSystem masterUser) {
        this.masterUser = masterUser;
        if (getRootView() != null) {
            bindData();
            onLoadDataCompleted(true);
        }
    }

    /**
     * Requires masterUser to be non-null, because adapterListener reads its service and review
     * lists directly.
     */
    private void bindData() {
        initRecyclerViewOrListView(adapterListener);
    }

    /**
     * Sets the section order for every bind: header, stats, introduction, then a "服务项目" heading
     * with the services and a "用户评价" heading with the reviews (each pair only when its list is
     * non-empty), and the spacer last. Reused adapters are cleared before refilling so a rebind
     * never doubles their rows. The heading adapters are created fresh on each bind.
     */
    private OnCreateListAdapterListener adapterListener = new SimpleOnCreateListAdapterListener() {
        public void onBindVLayoutAdapter(RecyclerViewVLayoutAdapter adapter,
                List<BaseVLayoutAdapter> adapters) {
            // The same user object is put into header, stats and introduction. Each of those
            // adapters reads only item 0.
            if (headerAdapter == null) {
                headerAdapter = new HeaderAdapter();
            }
            headerAdapter.clearData();
            headerAdapter.addData(masterUser);
            adapters.add(headerAdapter);

            if (userInfoAdapter == null) {
                userInfoAdapter = new UserInfoAdapter();
            }
            userInfoAdapter.clearData();
            userInfoAdapter.addData(masterUser);
            adapters.add(userInfoAdapter);

            if (introductionAdapter == null) {
                introductionAdapter = new MasterIntroductionAdapter();
            }
            introductionAdapter.clearData();
            introductionAdapter.addData(masterUser);
            adapters.add(introductionAdapter);

            List<SmMasterType> typeList = masterUser.getSmMasterTypeList();
            if (typeList != null && !typeList.isEmpty()) {// 没有绑定数据 就不用显示
                adapters.add(new MasterTipAdapter("服务项目"));

                // The click listener is attached only when the adapter is first created. It reads
                // the masterUser field at click time, so it follows users set later through
                // onDataChanged.
                if (serviceAdapter == null) {
                    serviceAdapter = new MasterServiceAdapter();
                    serviceAdapter.setItemClickListener(new BaseVLayoutAdapter.OnRvItemClickListener() {
                        @Override
                        public void onClick(RecyclerView.ViewHolder holder, int pos) {
                            // Checks run in order: a logged-in master (appraiseType 1) is refused
                            // first; then an unfinished order with this master (ischat 1); then
                            // master offline (online 2). Only if all pass does the chat open. A
                            // logged-out viewer skips the first check.
                            if (getLoginUser() != null && getLoginUser().getAppraiseType() == 1) {
                                Toast.makeText(getContext(), "您是大师，不能与大师约聊", Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                if (masterUser.getIschat() == 1) {
                                    Toast.makeText(getContext(),
                                            "您当前跟 " + masterUser.getUserName() + " 大师有未完成的订单",
                                            Toast.LENGTH_SHORT).show();
                                } else if (masterUser.getOnline() == 2) {
                                    SmToast.showToast(getContext(), "大师目前离线，无法下单亲算。");
                                } else {// 打开与大师的约聊
                                    // Opens the chat with the master and the tapped service item
                                    // taken from the service adapter's own data.
                                    Qince.openMasterChatActivity(getContext(), masterUser,
                                            serviceAdapter.getData().get(pos));
                                }
                            }
                        }
                    });
                }
                serviceAdapter.clearData();
                serviceAdapter.addDataList(typeList);
                adapters.add(serviceAdapter);
            }

            // 评价
            if (masterUser.getMasterappraiseList() != null
                    && !masterUser.getMasterappraiseList().isEmpty()) {
                // Unlike the service adapter, the review adapter has no click listener, so
                // creating it once only saves allocation.
                adapters.add(new MasterTipAdapter("用户评价"));

                if (evalutionAdatper == null) {
                    evalutionAdatper = new EvalutionAdatper();
                }

                evalutionAdatper.clearData();
                evalutionAdatper.addDataList(masterUser.getMasterappraiseList());
                adapters.add(evalutionAdatper);
            }
            // The spacer carries no data, so it is created once and appended at the end of every
            // bind without clearing.
            if (emptyAdapter == null) {
                emptyAdapter = new EmptyAdapter();
            }
            adapters.add(emptyAdapter);
            // All content arrives in one user object, so the list has no further pages and the
            // load-more footer is hidden.
            adapter.unShowFooterView();
        }
    };

    @Override
    protected void loadData(int pageNum) {
        // Only the starting page triggers a real reload, through the activity, which later pushes
        // the result back via onDataChanged.
        if (pageNum == getStartingPageNum()) {
            if (getActivity() instanceof UserInfoActivity) {
                ((UserInfoActivity) getActivity()).loadData();
            }
        } else {
            // Any later page has nothing to fetch, so loading is marked complete at once and the
            // paging indicator stops.
            onLoadDataCompleted(true);
        }
    }

    @Override
    protected void onGetPhoto(List resultList) {
        // Only the first picked image is uploaded. The dialog is shown only for a non-empty URL.
        if (!resultList.isEmpty()) {
            // The list is raw, so the first entry is cast to String and treated as the local image
            // path.
            String url = (String) resultList.get(0);
            if (!TextUtils.isEmpty(url)) {
                loadingDialog = new SmProgressDialog.Builder(getContext()).show();

                // The server file name is "cli_a_", a short time stamp, a random number from 0 to
                // 999 and ".jpg". For a draw of 42 it ends in "42.jpg". The random part separates
                // uploads made within the same time stamp.
                SmHttpClient.uploadFileToServerOriginal(url,
                        "cli_a_" + Formater.formatAsTimeShort(new Date())
                                + new Random().nextInt(1000) + ".jpg", getLoginUser(),
                        new OkHttpUICallBack<String>(this) {
                            @Override
                            public void _onResponse(Call call, String response)
                                    throws IOException {
                                // On success the uploaded image's HD URL replaces the login user's
                                // whole photos field, so the header banner then shows just that
                                // one image.
                                UserSystem loginUser = getLoginUser();
                                // startToSendAll rebinds the page with the login user. Only the
                                // owner reaches this path, because the photo button is visible
                                // only when the login user's id equals otherUid.
                                loginUser.setPhotos(HttpStringUtil.getHDImageRealUrl(response));
                                startToSendAll(loginUser);
                            }

                            @Override
                            public void _onFailure(Call call, Throwable throwable) {
                                // On upload failure the flow ends here. On success the dialog
                                // stays up until the save in startToSendAll finishes.
                                super._onFailure(call, throwable);
                                Toast.makeText(getContext(), "图片上传失败", Toast.LENGTH_SHORT).show();
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                            }
                        });
            }
        }
    }

    @Override
    public void onDestroy() {
        // receiver is null if the views were never set up, and the activity may already be gone,
        // so both are checked before unregistering.
        if (receiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * Turns "com.myinfo.fragment" broadcasts into a call to UserInfoActivity.refreshUserInfo,
     * dropping repeats that come too close together.
     */
    private class MyReceiver extends BroadcastReceiver {

        /**
         * elapsedRealtime of the last accepted broadcast. 0 means none has been accepted yet, so
         * the first broadcast always passes.
         */
        private long lastRefreshTime;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "com.myinfo.fragment".equals(intent.getAction())) {
                long now = SystemClock.elapsedRealtime();
                // Only accepted broadcasts move the mark. With broadcasts at 1000, 1300 and 1600
                // ms, the one at 1300 is dropped (300 < 500), and the one at 1600 passes (600 ms
                // after 1000).
                if (lastRefreshTime != 0 && now - lastRefreshTime < 500) {
                    return;
                }
                lastRefreshTime = now;
                // Each broadcast builds a new one-item stream, so throttleFirst lets that item
                // through. The time check above does the debouncing, and this chain delivers the
                // refresh on the main thread.
                Observable
                        .just(false)
                        .throttleFirst(500, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleSubscriber<Boolean>() {
                            public void onNext(Boolean t) {// 开始更新
                                // The fragment may be detached by the time the item arrives, so a
                                // null activity skips the refresh.
                                FragmentActivity activity = getActivity();
                                if (activity != null && activity instanceof UserInfoActivity) {
                                    ((UserInfoActivity) activity).refreshUserInfo();
                                }
                            }
                        });
            }
        }
    }

    /**
     * Appends one full-width spacer row at the bottom of the list. It binds no data and draws only
     * its background color.
     */
    private class EmptyAdapter extends BaseVLayoutAdapter<UserSystem> {

        @Override
        public int getItemCount() {
            return 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = new View(parent.getContext());
            v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // The 50 dp minimum height is converted to pixels for the current screen density.
            v.setMinimumHeight(ScreenUtils.dip2px(parent.getContext(), 50));
            v.setBackgroundResource(R.color.line_f2);
            return new SparseArrayViewHolder(v);
        }

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return new SingleLayoutHelper();
        }
    };

    /**
     * Shows at most five reviews. The last row shown also carries a "more" link that opens the
     * full review screen for this master.
     */
    private class EvalutionAdatper extends BaseVLayoutAdapter<MasterAppraisedJson> {

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return new LinearLayoutHelper();
        }

        @Override
        protected int getItemLayoutIds(int position) {
            return R.layout.item_master_info_comment_item;
        }

        @Override
        public int getItemCount() {
            // With 8 reviews the count is 5. With 3 reviews it is the base class count, so only
            // existing rows are shown.
            return getData().size() <= 5 ? super.getItemCount() : 5;
        }

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            SparseArrayViewHolder sh = (SparseArrayViewHolder) holder;
            // Rows are recycled, so the link area is hidden first. Otherwise a holder once used
            // for the last row would keep it when rebound to another position.
            sh.getView(R.id.item_master_more_layout).setVisibility(View.GONE);

            // The link sits on the last visible row, whatever the count. With 3 reviews it appears
            // on row 2.
            if (position == getItemCount() - 1) {
                sh.getView(R.id.item_master_more_layout).setVisibility(View.VISIBLE);
                sh.getView(R.id.item_master_more_tv).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The action is built from SmApplication.ACTION_HEADER. The whole master
                        // user goes in under "user" inside the "sm_bundle" extra.
                        Intent i = new Intent(SmApplication.ACTION_HEADER + ".EvaluationActivity");
                        Bundle b = new Bundle();
                        b.putSerializable("user", masterUser);
                        i.putExtra("sm_bundle", b);
                        startActivity(i);
                    }
                });
            }

            MasterAppraisedJson item = getData().get(position);
            // createtime is parsed as epoch milliseconds. A non-numeric value makes Long.valueOf
            // throw NumberFormatException.
            Date d = new Date(Long.valueOf(item.getCreatetime()));
            // A new formatter is made for each bind, with a two-digit year and a 24-hour clock,
            // e.g. "17-05-03 14:08:00".
            SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
            sdf.applyPattern("yy-MM-dd HH:mm:ss");

            sh.setText(R.id.item_master_username_tv, item.getUsername())
                    .setText(R.id.item_master_type_tv, item.getStname() + "")
                    .setText(R.id.item_master_content_tv, item.getMaContent())
                    .setText(R.id.item_master_time_tv, sdf.format(d));
            RatingBar ratingBar = (RatingBar) sh.getView(R.id.ratingBar);
            // A review with no level shows 4 stars.
            if (item.getMaLevel() == null) {
                ratingBar.setRating(4);
            } else {
                ratingBar.setRating(item.getMaLevel());
            }

            ImageView head = (ImageView) sh.getView(R.id.item_master_head_iv);
            String url = HttpStringUtil.getImageRealUrl(item.getUserhead());
            ImageLoader.getInstance().loadCircle(getActivity(), url, head);
        }
    }

    /**
     * Lists the master's services in two row kinds. An item with stid -1 is shown as a single wide
     * image. Every other item gets the full row with title, price, text, count and icon.
     */
    private class MasterServiceAdapter extends BaseVLayoutAdapter<SmMasterType> {

        /**
         * These values serve only as view-type ids: 200 for the full row, 100 for the image-only
         * row.
         */
        private static final int TYPE_ONE_NORMAL = 200;
        private static final int TYPE_ONE_TIME = 100;

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return new LinearLayoutHelper();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v;
            // Any view type other than TYPE_ONE_NORMAL inflates the image-only layout.
            if (viewType == TYPE_ONE_NORMAL) {
                v = getLayoutInflater().inflate(R.layout.item_master_info_service_item, parent,
                        false);
            } else {
                v = getLayoutInflater().inflate(R.layout.item_master_info_service_item_image,
                        parent, false);
            }
            return new SparseArrayViewHolder(v);
        }

        @Override
        public int getItemViewType(int position) {
            SmMasterType smMasterType = getData().get(position);
            return smMasterType.getStid() == -1 ? TYPE_ONE_TIME : TYPE_ONE_NORMAL;
        }

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            SparseArrayViewHolder sh = (SparseArrayViewHolder) holder;
            SmMasterType smMasterType = getData().get(position);

            if (getItemViewType(position) == TYPE_ONE_NORMAL) {
                String serviceName = smMasterType.getTitle();
                String servicePrice = smMasterType.getPristr();
                String serviceIntroduce = smMasterType.getContent();
                // The tip line embeds the item's consultation count between two fixed Chinese
                // phrases.
                String serviceTips = "已有" + smMasterType.getCount() + "人咨询过";

                sh.setText(R.id.item_master_service_type_tv, serviceName)
                        .setText(R.id.item_master_service_price_tv, servicePrice)
                        .setText(R.id.item_master_service_introduce_tv, serviceIntroduce)
                        .setText(R.id.item_master_service_tips_tv, serviceTips);

                ImageView iconIV = (ImageView) sh.getView(R.id.item_master_service_icon_iv);
                String url = HttpStringUtil.getRealUrl(smMasterType.getImgurl());
                ImageLoader.getInstance().load(MasterInfoRvFragment.this, url, iconIV);
            } else {
                // The image-only row loads the item's big image and falls back to a horizontal
                // placeholder.
                ImageView iconIV = (ImageView) sh.getView(R.id.item_bg_layout);
                String url = HttpStringUtil.getRealUrl(smMasterType.getBigimg());

                ImageLoader.getInstance().load(MasterInfoRvFragment.this, url, iconIV,
                        R.drawable.icon_default_horizontal);
            }

            // Only some row layouts contain the divider, hence the null check. It is hidden under
            // the last row, so the list ends without a trailing line.
            if (sh.getView(R.id.item_master_line2) != null) {
                if (position == getItemCount() - 1) {
                    sh.getView(R.id.item_master_line2).setVisibility(View.GONE);
                } else {
                    sh.getView(R.id.item_master_line2).setVisibility(View.VISIBLE);
                }
            }

        }
    }

    /**
     * One heading row whose text is the title given at construction. adapterListener creates a new
     * one for each section on every bind.
     */
    private class MasterTipAdapter extends BaseVLayoutAdapter<UserSystem> {

        private String title;

        public MasterTipAdapter(String title) {
            this.title = title;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return new SingleLayoutHelper();
        }

        @Override
        public int getItemCount() {
            return 1;
        }

        @Override
        protected int getItemLayoutIds(int position) {
            return R.layout.fragment_master_info_service_tip;
        }

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            SparseArrayViewHolder sparseArrayViewHolder = (SparseArrayViewHolder) holder;
            ((TextView) sparseArrayViewHolder.getView(R.id.item_master_text)).setText(title);

        }
    }

    /**
     * Shows the master's introduction, folded when long. For the owner it also shows an edit
     * button that opens InitIntrodictionActivity.
     */
    private class MasterIntroductionAdapter extends BaseVLayoutAdapter<UserSystem> implements
            View.OnClickListener {

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return new SingleLayoutHelper();
        }

        @Override
        protected int getItemLayoutIds(int position) {
            return R.layout.fragment_master_info_introduction;
        }

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            SparseArrayViewHolder sparseArrayViewHolder = (SparseArrayViewHolder) holder;

            // Item 0 is the single user added in adapterListener. An empty or null note shows the
            // placeholder "暂无".
            String note = getData().get(0).getNote();
            if (TextUtils.isEmpty(note)) {
                note = "暂无";
            }

            setupIntroduction(
                    (TextView) sparseArrayViewHolder
                            .getView(R.id.item_master_introdution_tv), note);

            TextView btn = (TextView) ((SparseArrayViewHolder) holder)
                    .getView(R.id.item_master_text_edit);

            // A logged-out viewer never sees the edit button. Otherwise it shows only when the
            // viewer's id equals otherUid.
            if (getLoginUser() == null) {
                btn.setVisibility(View.GONE);
            } else {
                btn.setVisibility(getLoginUser().getUserId() == otherUid ? View.VISIBLE
                        : View.GONE);
                btn.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {

            if (getLoginUser() == null) {
                ActivityRouter.goToLoginActivity(getContext());
            } else {
                switch (v.getId()) {
                    case R.id.item_master_text_edit: {
                        Intent intent = new Intent(getContext(), InitIntrodictionActivity.class);
                        startActivity(intent);
                    }
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * Notes up to 70 characters are set as plain text. A longer note shows its first 70
         * characters, then "...  " and a clickable "显示全部". For a 100-character note, characters 0
         * to 69 are shown until the link is tapped.
         */
        private void setupIntroduction(final TextView introdutionTv, final String note) {

            if (note.length() > 70) {
                introdutionTv.setText(new SpannableString(note.substring(0, 70) + "...  "));
                SpannableString spanStr = new SpannableString("显示全部");

                spanStr.setSpan(new ClickableSpan() {
                    // State lives in the span, and a new span is made on each bind, so a rebound
                    // row always starts folded.
                    private boolean isAll;

                    public void onClick(View widget) {

                        if (!isAll) {
                            introdutionTv.setText(new SpannableString(note));
                            SpannableString s1 = new SpannableString("  收起");
                            // The same span object is reattached as the "  收起" link, so the isAll
                            // flag carries across each unfold and fold.
                            s1.setSpan(this, 0, s1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            introdutionTv.append(s1);
                            isAll = true;// 收起
                        } else {
                            introdutionTv.setText(new SpannableString(note.substring(0, 70)
                                    + "...  "));
                            SpannableString spanStr1 = new SpannableString("显示全部");
                            spanStr1.setSpan(this, 0, spanStr1.length(),
                                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            introdutionTv.append(spanStr1);
                            isAll = false;// 展开
                        }
                        // Asks for a new layout because the text height changes between the folded
                        // and full forms.
                        introdutionTv.requestLayout();
                    }

                    // Link text is drawn blue at 14 dp with no underline.
                    public void updateDrawState(TextPaint ds) {
                        ds.setTextSize(ScreenUtils.dp2px(getContext(), 14));
                        ds.setColor(Color.BLUE);
                        ds.setUnderlineText(false);
                    }

                }, 0, spanStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                introdutionTv.append(spanStr);
                // LinkMovementMethod is needed for the ClickableSpan to receive taps. Without it
                // the link would render but do nothing.
                introdutionTv.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                introdutionTv.setText(note);
            }
        }
    }

    /**
     * Shows the master's name, level, signature, follower, reward, acceptance and deal counts, and
     * the positive-rating star bar.
     */
    private class UserInfoAdapter extends BaseVLayoutAdapter<UserSystem> {

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return new SingleLayoutHelper();
        }

        @Override
        protected int getItemLayoutIds(int position) {
            return R.layout.fragment_master_info_item;
        }

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            SparseArrayViewHolder sparseArrayViewHolder = (SparseArrayViewHolder) holder;

            UserSystem user = getData().get(0);
            TextView sign = (TextView) sparseArrayViewHolder.getView(R.id.item_master_sign);
            sign.setText(user.getFrameOfMind());

            RatingBar ratingBar = (RatingBar) sparseArrayViewHolder
                    .getView(R.id.master_ratingbar);
            TextView goodPriseTv = (TextView) sparseArrayViewHolder
                    .getView(R.id.matser_haoping_count);
            setGoodPriseCount(user, goodPriseTv, ratingBar);

            sparseArrayViewHolder
                    .setText(R.id.item_master_username_tv,
                            user.getUserName()) // 用户昵称
                    .setText(R.id.item_master_level_tv, "Lv" + user.getUserLevel()) // 用户等级
                    .setText(R.id.item_master_follow_tv, user.getFssl() + "") // 被关注数量
                    .setText(R.id.item_master_reword_count_tv, user.getRewardcount() + "") // 打赏数量
                    .setText(R.id.item_master_accept_count_tv, user.getAcceptCount() + "") // 热心指数
                    .setText(R.id.item_master_deal_count_tv, user.getBuycount() + "") // 交易数量
                    .setText(R.id.item_master_sign, user.getFrameOfMind());// 个人签名
        }

        /**
         * Converts the positive-rating percentage text into a 0 to 5 star rating and the label
         * beside it. "80%" gives 80 / 100 * 5 = 4.0 stars and the label "80%". Empty text gives
         * "0%" and 0 stars.
         */
        private void setGoodPriseCount(UserSystem smUser, TextView goodPriseTv, RatingBar ratingbar) {
            String goodRateStr = smUser.getGoodOdds();
            if (TextUtils.isEmpty(goodRateStr)) {
                goodRateStr = "0%";
            } else {
                // "100.0%" is shortened to "100%" for the label. Any other value is shown as
                // received.
                goodRateStr = goodRateStr.equals("100.0%") ? "100%" : goodRateStr;
            }
            float goodRate = 0.0f;
            String str = goodRateStr.replace("%", "");
            try {
                // Text that does not parse leaves the rating at 0, while the label still shows the
                // original text.
                goodRate = Float.valueOf(str) / 100 * 5;
            } catch (NumberFormatException e) {
            }
            if (ratingbar != null) {
                ratingbar.setRating(goodRate);
            }
            if (goodPriseTv != null) {
                goodPriseTv.setText(goodRateStr);
            }
        }
    }

    /**
     * Shows the top of the profile. If the user has photos, they are split on "#" into an
     * auto-playing banner and the round avatar is hidden. Otherwise the avatar is shown, and
     * tapping it opens it full-screen. For the owner a button offers to add or change the photo.
     */
    private class HeaderAdapter extends BaseVLayoutAdapter<UserSystem> implements View.OnClickListener {

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return new SingleLayoutHelper();
        }

        @Override
        protected int getItemLayoutIds(int position) {
            return R.layout.fragment_master_info_header;
        }

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            SparseArrayViewHolder sh = (SparseArrayViewHolder) holder;
            UserSystem r = getData().get(0);
            ImageView head = (ImageView) sh.getView(R.id.item_master_head_iv);

            final UserSystem data = r;
            ImageButton btn = (ImageButton) ((SparseArrayViewHolder) holder)
                    .getView(R.id.item_master_head_large_btn);
            // The photo button shows only when a logged-in viewer's id equals otherUid, the
            // profile owner.
            btn.setVisibility(getLoginUser() != null && getLoginUser().getUserId() == otherUid
                    ? View.VISIBLE : View.GONE);
            btn.setOnClickListener(this);

            Banner banner = (Banner) sh.getView(R.id.banner);

            final String[] photos;
            String photoStr = data.getPhotos();
            if (!TextUtils.isEmpty(photoStr)) {
                // "a.jpg#b.jpg" gives two banner slides. String.split drops trailing empty pieces.
                photos = photoStr.split("#");
                head.setVisibility(View.GONE);
                setData2ADBanner(banner, photos, false);
            } else {
                head.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadCircleHead(MasterInfoRvFragment.this,
                        HttpStringUtil.getImageRealUrl(data.getUserHeadUrl()), head,
                        android.R.color.white, 3);
                // The viewer gets a one-element array with the avatar's full URL, opened at index
                // 0.
                head.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        GetPhotoUtil.openImagesShower(MasterInfoRvFragment.this,
                                new String[]{HttpStringUtil.getImageRealUrl(data.getUserHeadUrl())}, 0);
                    }
                });
            }
        }

        public void onClick(View v) {

            if (getLoginUser() == null) {
                ActivityRouter.goToLoginActivity(getContext());
            } else {
                switch (v.getId()) {
                    case R.id.item_master_head_large_btn:
                        createAlertDialog();
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * The title says "添加图片" when the login user has no photos and "修改图片" otherwise. The dialog
         * then offers picking a local image or taking a picture.
         */
        public void createAlertDialog() {
            String title = TextUtils.isEmpty(getLoginUser().getPhotos()) ? "添加图片" : "修改图片";

            new AlertDialog.Builder(getContext()).setTitle(title)
                    .setItems(new String[]{"选择本地照片", "拍照"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Both choices share the same crop settings: width to height 5:3,
                            // using the library's own cropper.
                            CropOptions cropOptions = new CropOptions.Builder().setAspectY(3)
                                    .setAspectX(5).setWithOwnCrop(true).create();
                            switch (which) {
                                // Item 0 is the local-photo entry and item 1 is the camera entry,
                                // following the order of the items array.
                                case 0:
                                    GetPhotoUtil.pickImageAndCrop(getActivity(), getTakePhoto(),
                                            cropOptions);
                                    break;
                                case 1:
                                    GetPhotoUtil.takePhotoAndCrop(getActivity(), getTakePhoto(),
                                            cropOptions);
                                    break;
                            }
                        }
                    }).show();
        }

        /**
         * Shows the banner for a non-empty URL array and hides it otherwise. Slides change every
         * 3000 ms with a centred circle indicator.
         */
        private void setData2ADBanner(Banner banner, String[] imgUrls, final boolean needBlur) {
            if (imgUrls != null && imgUrls.length != 0) {
                banner.setVisibility(View.VISIBLE);
                List<String> imgList = Arrays.asList(imgUrls);
                banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
                        .setImageLoader(
                                new com.youth.banner.loader.ImageLoader() {
                                    @Override
                                    public void displayImage(Context context, Object path,
                                            ImageView imageView) {
                                        // needBlur is captured when the loader is created. The
                                        // only caller here passes false, so images load unblurred.
                                        // The blur branch would use radius 10.
                                        if (needBlur) {
                                            ImageLoader.getInstance().loadBlur(
                                                    MasterInfoRvFragment.this,
                                                    HttpStringUtil.getImageRealUrl((String) path),
                                                    imageView, 10);
                                        } else {
                                            ImageLoader.getInstance().load(
                                                    MasterInfoRvFragment.this,
                                                    HttpStringUtil.getImageRealUrl((String) path),
                                                    imageView);
                                        }
                                    }
                                }).setImages(imgList)
                        .setBannerAnimation(Transformer.Default).isAutoPlay(true)
                        .setDelayTime(3000).setIndicatorGravity(BannerConfig.CENTER).start();
            } else {
                banner.setVisibility(View.GONE);
            }
        }

    }

    /**
     * First rebinds the page with the edited user, so the new photo shows before the server
     * answers. Then it prepares the same object for saving and posts it.
     */
    private void startToSendAll(UserSystem smUser) {
        onDataChanged(smUser);
        // perfectInfo is set to 0 and the password is cleared, so neither goes out with the save.
        // Neither is restored afterwards.
        smUser.setPerfectInfo(0);
        smUser.setPassword(null);
        // The phone number is held in a local and cleared for the request. It is put back once
        // postUserSaveToServer returns, so the in-memory user keeps it.
        String phone = smUser.getTelephone();
        smUser.setTelephone(null);
        HttpManager.getPostModelImpl().postUserSaveToServer(smUser,
                new ResultUICallback<ReturnJson>() {
                    @Override
                    public void onNext(ReturnJson obj) {
                        super.onNext(obj);
                        // Shows the server's message text, then has the activity reload so the
                        // page reflects the saved data.
                        Toast.makeText(getContext(), obj.getContent(), Toast.LENGTH_SHORT).show();
                        if (getActivity() instanceof UserInfoActivity) {
                            ((UserInfoActivity) getActivity()).loadData();
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        if (loadingDialog != null) {
                            // The loading dialog is dismissed here, after the save finishes, or in
                            // onError when the save fails; if the upload itself fails, the failure
                            // callback of the upload dismisses it instead.
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed save ends the flow too, so the dialog is dismissed here as in
                        // onComplete.
                        super.onError(e);
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                });
        smUser.setTelephone(phone);
    }

}
