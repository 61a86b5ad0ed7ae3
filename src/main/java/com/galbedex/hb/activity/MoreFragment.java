/*
 * Shows the signed-in user's invite code, lets them submit another user's invite code, opens red
 * packets while a count remains, and runs an endlessly looping feed of other users' invite and
 * cash-out records. The SignInJson passed in the arguments is the single source for the count and
 * total; server replies change that object in place and then initData redraws the views from it.
 * Setup must run in order: views are looked up first, then filled with data, then wired to click
 * handlers. The feed is requested on every redraw and replaces the list adapter each time a reply
 * arrives.
 */
package com.galbedex.hb.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultListUICallback;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.util.Formater;
import com.galbedex.base.util.HttpStringUtil;
import com.galbedex.base.views.base.BaseFragment;
import com.galbedex.base.views.widget.dialog.SmDefaultDialog;
import com.galbedex.base.views.widget.dialog.SocialShareDialog;
import com.galbedex.base.views.widget.rv.AutoScrollRecyclerView;
import com.galbedex.comment.util.ScreenUtils;
import com.galbedex.hb.R;
import com.galbedex.hb.dialog.AmountTipsDialog;
import com.galbedex.net.loader.ImageLoader;
import com.galbedex.sm.db.entity.ReturnJson;
import com.galbedex.sm.db.entity.SignInJson;
import com.galbedex.sm.db.entity.SmCashJson;

import java.util.List;

public class MoreFragment extends BaseFragment implements View.OnClickListener {

    private ImageView shareIv;
    private TextView myCodeTv, submitTv,
            redPacketCountTv, moneyTv;
    private EditText codeEt;

    private SignInJson mSignInJson;
    private SocialShareDialog shareDialog;
    private View openRedLayout;
    private ScrollView mScrollView;
    private AutoScrollRecyclerView lamapRv;
    private LamapAdapter dataAdapter;

    @Override
    protected void initViewsAndEvents(View view) {
        init(view);
    }

    @Override
    public int getLayoutID() {
        return R.layout.more_fragment_layout;
    }

    private void init(View view) {
        Bundle arguments = getArguments();
        // Arguments must be set before the view is built; the object read here is changed in place
        // by the submit and open-packet handlers below.
        mSignInJson = (SignInJson) arguments.getSerializable(QDActivity.EXTRA_NAME_DATA);
        shareDialog = new SocialShareDialog(getActivity());
        // The share dialog is built and loaded once at setup, so tapping the share icon later only
        // shows it.
        shareDialog.getShareInfoByShareKind(5, 5);
        // initView must come first because initData and initEvent use the fields it fills.
        initView(view);
        initData();
        initEvent();
    }

    private void initEvent() {
        shareIv.setOnClickListener(this);
        submitTv.setOnClickListener(this);
        openRedLayout.setOnClickListener(this);
        codeEt.setOnClickListener(this);
        // The notice view is looked up from the fragment's root view instead of the view passed to
        // init.
        getRootView().findViewById(R.id.more_fragment_notice).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All click listeners point here, and the branch is chosen by the clicked view's id.
        int id = v.getId();
        if (id == R.id.more_fragment_share) {
            shareDialog.show();
        } else if (id == R.id.more_fragment_sub) {
            String code = codeEt.getText().toString();
            // Nothing is sent when the input is empty or no user is logged in.
            if (!TextUtils.isEmpty(code) && getLoginUser() != null) {
                HttpManager.getPostModelImpl().submitInvitedCode(getLoginUser().getUserId(), code, new ResultUICallback<ReturnJson>(this, true) {
                    @Override
                    public void onNext(ReturnJson json) {
                        super.onNext(json);
                        String content = json.getContent();
                        // The count is replaced only when the reply is all digits: a reply of "3"
                        // sets the count to 3, while any other reply leaves it unchanged. The
                        // empty check comes first because isDigitsOnly also accepts an empty
                        // string.
                        if (!TextUtils.isEmpty(content) && TextUtils.isDigitsOnly(content)) {
                            mSignInJson.setRedpacketnum(Integer.valueOf(content));
                            redPacketCountTv.setText("" + json.getContent());
                        }
                    }
                });
            }
        } else if (id == R.id.more_fragment_redpacket_layout) {
            // The check uses the local count, so no request is made once it reaches zero.
            if (mSignInJson.getRedpacketnum() > 0 && getLoginUser() != null) {
                HttpManager.getPostModelImpl().openRedPacket(getLoginUser().getUserId(), new ResultUICallback<ReturnJson>(this, true) {
                    @Override
                    public void onNext(ReturnJson json) {
                        super.onNext(json);
                        // The count drops by one on every reply. A non-empty reply is added to the
                        // total, so a total of 1.5 with a reply of "0.3" becomes 1.8.
                        mSignInJson.setRedpacketnum(mSignInJson.getRedpacketnum() - 1);
                        if (!TextUtils.isEmpty(json.getContent())) {
                            mSignInJson.setRedpacket(mSignInJson.getRedpacket() + Double.valueOf(json.getContent()));
                        }
                        //更新布局
                        initData();
                        // The dialog shows the raw reply text as the amount won.
                        AmountTipsDialog dialog = new AmountTipsDialog(getContext());
                        dialog.show();
                        dialog.setAmount(json.getContent());
                    }
                });
            }
        } else if (id == R.id.more_fragment_ed) {
            // The scroll is posted with a 200 ms delay rather than run at once, so it happens
            // after the current click is handled, and it moves the content down by 300 pixels.
            mScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScrollView.smoothScrollBy(0, 300);
                }
            }, 200);
        } else if (R.id.more_fragment_notice == id) {
            // The rules dialog has no positive button, and its negative button has no listener, so
            // that button only closes the dialog.
            new SmDefaultDialog.Builder(getActivity())
                    .setTitle("\"邀请好友，畅享红包\"活动规则")
                    .setMessage(getString(R.string.red_packet_notice))
                    .showPositiveButton(false)
                    .setNegativeButton("了解了", null)
                    .show();
        }

    }


    private void initView(View view) {
        shareIv = (ImageView) view.findViewById(R.id.more_fragment_share);
        myCodeTv = (TextView) view.findViewById(R.id.more_fragment_ma);
        codeEt = (EditText) view.findViewById(R.id.more_fragment_ed);
        submitTv = (TextView) view.findViewById(R.id.more_fragment_sub);
        redPacketCountTv = (TextView) view.findViewById(R.id.more_fragment_num);
        moneyTv = (TextView) view.findViewById(R.id.more_fragment_money);
        openRedLayout = view.findViewById(R.id.more_fragment_redpacket_layout);
        mScrollView = (ScrollView) view.findViewById(R.id.more_fragment_sv);
        lamapRv = (AutoScrollRecyclerView) view.findViewById(R.id.more_marqueeView);

    }

    /**
     * Runs at setup and again after each opened packet, and each run also starts a new feed
     * request.
     */
    private void initData() {
        if (mSignInJson != null) {
            if (mSignInJson.getInvited() == 1) {//已填写邀请码，隐藏邀请码布局
                getRootView().findViewById(R.id.more_fragment_rl).setVisibility(View.GONE);
            }
            // The total is shown as currency, and the count is shown as plain text.
            moneyTv.setText(Formater.formatCurrency2(mSignInJson.getRedpacket()));
            redPacketCountTv.setText("" + mSignInJson.getRedpacketnum());
        }
        if (getLoginUser() != null) {
            // The user's own id is shown as their invite code.
            myCodeTv.setText("" + getLoginUser().getUserId());
        }

        lamapData();
    }

    private void lamapData() {
        // Nothing is requested while no user is logged in, matching the null checks used elsewhere.
        if (getLoginUser() == null) return;
        // The request is made with the user id and 0, and the callback turns off the default
        // message display.
        HttpManager.getGetModeImpl().getHBLamapData(getLoginUser().getUserId(), 0, new ResultListUICallback<List<SmCashJson>>() {
            @Override
            public void onNext(List<SmCashJson> smCashJsons) {
                super.onNext(smCashJsons);
                // Replies can arrive after the view is gone; getContext returns null once the
                // fragment is detached.
                if (lamapRv == null || getContext() == null) return;
                // Every reply installs a fresh layout manager and adapter, replacing the previous
                // list.
                lamapRv.setLayoutManager(new LinearLayoutManager(getContext()));
                dataAdapter = new LamapAdapter(getContext(), smCashJsons);
                lamapRv.setAdapter(dataAdapter);
            }
        }.unShowDefaultMessage());
    }

    /**
     * The item count is the int maximum whenever there is data, and positions wrap around the
     * record list, so the feed can scroll without end.
     */
    class LamapAdapter extends RecyclerView.Adapter<LamapAdapter.DataHolder> {

        private List<SmCashJson> data;
        private ForegroundColorSpan whiteSpan;
        private ForegroundColorSpan yellowSpan;

        public LamapAdapter(Context context, List<SmCashJson> data) {
            this.data = data;
            this.whiteSpan = new ForegroundColorSpan(Color.WHITE);
            this.yellowSpan = new ForegroundColorSpan(ScreenUtils.getColorFromRes(context, R.color.color_ffdd4d));
        }

        @Override
        public DataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DataHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.more_lamap_item, parent, false));
        }

        @Override
        public void onBindViewHolder(DataHolder holder, int position) {
            // Positions wrap with modulo: with 3 records, position 7 maps to 7 % 3 = 1, the second
            // record.
            SmCashJson json = data.get(position % data.size());
            //加载头像
            ImageLoader.getInstance().loadCircle(MoreFragment.this, HttpStringUtil.getImageRealUrl(json.getUserhead()), holder.headerIv, R.drawable.icon_head_circle_default);
            // The span ranges below are found by searching this text for its fixed words, so the
            // count and price stay highlighted only while those words are present.
            String dataStr = json.getUsername() + "成功邀请" + json.getCount() + "个好友,提现" + json.getPrice() + "元";
            SpannableString dataSpan = new SpannableString(dataStr);
            // A span instance can hold only one range per Spannable, so the price range gets its
            // own yellow span and both the count and the price stay yellow.
            dataSpan.setSpan(whiteSpan, 0, dataStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            //邀请人数
            int countStartIndex = dataStr.indexOf("成功邀请") + "成功邀请".length();
            // The range length is the width of the count as text; a count of 12 gives a range of 2
            // characters.
            dataSpan.setSpan(yellowSpan, countStartIndex, countStartIndex + (json.getCount() + "").length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            //提现金额
            int priceStartIndex = dataStr.indexOf("提现") + "提现".length();
            dataSpan.setSpan(new ForegroundColorSpan(yellowSpan.getForegroundColor()), priceStartIndex, priceStartIndex + (json.getPrice() + "").length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder.contentView.setText(dataSpan);
        }

        @Override
        public int getItemCount() {
            // A null or empty list reports zero items, so onBindViewHolder never takes a modulo by
            // zero.
            return data == null || data.isEmpty() ? 0 : Integer.MAX_VALUE;
        }

        class DataHolder extends RecyclerView.ViewHolder {

            ImageView headerIv;
            TextView contentView;

            public DataHolder(View itemView) {
                super(itemView);
                headerIv = (ImageView) itemView.findViewById(R.id.more_lamap_header);
                contentView = (TextView) itemView.findViewById(R.id.more_lamap_text);
            }
        }
    }
}
