/*
 * Shows the result of a free test, taken from the launching intent's "bundle" extra, either as an
 * HTML string rendered into a text view or as a result object listed in a RecyclerView.
 * initViewsAndEvents binds the views, reads the bundle, sets up the share dialog and then picks
 * one display path. With neither input it shows a toast and closes. The setup fills the shareTitle
 * and shareContent fields, and the share dialog's click callback reads them later. The buttons
 * close the screen, open the share dialog or open the question-type picker.
 */
package com.galbedex.sm.module.quesnews.test;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galbedex.base.config.BaseConfig;
import com.galbedex.base.util.SMTextUtils;
import com.galbedex.base.views.SharePreviewActivity;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.base.views.widget.dialog.SocialShareDialog;
import com.galbedex.sm.db.entity.SmPayTestResult;
import com.galbedex.sm.db.entity.SmPayTestValue;
import com.galbedex.sm.db.entity.SmShare;
import com.galbedex.sm.db.entity.SmTestType;
import com.galbedex.sm.module.quesnews.adapter.PayTestResultAdapter;
import com.galbedex.sm.module.quesnews.ques.QuesAskTypeSelectActivity;
import com.galbedex.sm.module.quesnews.ques.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 免费测试结果
 */
public class CommentFreeTestResultActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Keys for the incoming bundle. initViewsAndEvents reads the same strings as literals, so
     * changing a constant here does not change what is read.
     */
    public final static String DATA_LIST = "data_list";
    public final static String DATA_CONTENT = "data";
    public final static String TEST = "test";
    public final static String EXTRA_NAME_BUNDLE = "bundle";
    RecyclerView freeTestResultRv;
    ImageButton toolbarLeftIb;
    ImageButton freeTestResultAgain;
    ImageButton freeTestResultShare;
    ImageButton freeTestResultAsk;
    TextView tvTopbarTitle;
    ImageButton ibSearch;
    NestedScrollView freeTestResultSv;
    Button shareBtn;
    private PayTestResultAdapter mAdapter;
    private SocialShareDialog sharePopupWindow;
    private SmPayTestResult mData;
    private String content;
    private String shareTitle;
    private String shareContent;
    private String chooseAnswer;
    private SmTestType smPayTest;

    @Override
    public int getLayoutId() {
        return R.layout.activity_free_test_result;
    }


    @Override
    protected void initViewsAndEvents() {
        findView();
        // Without this bundle, smPayTest, content and mData all stay null, and the check further
        // down closes the screen.
        Bundle bundle = this.getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            smPayTest = bundle.getParcelable("test");
            content = bundle.getString("data");
            mData = (SmPayTestResult) bundle.getSerializable("data_list");
        }
        tvTopbarTitle.setText("测试结果");
        ibSearch.setVisibility(View.GONE);
        shareBtn.setText("分享享好运");
        shareBtn.setTextSize(11);
        // The share button and the share image button both stay hidden while
        // BaseConfig.IS_MAKEOVER is true.
        shareBtn.setVisibility(BaseConfig.IS_MAKEOVER ? View.GONE : View.VISIBLE);


        final TextView contentTv = findViewById(R.id.free_test_result_content);

        freeTestResultShare.setVisibility(BaseConfig.IS_MAKEOVER ? View.GONE : View.VISIBLE);

        sharePopupWindow = new SocialShareDialog(this);
        sharePopupWindow.getShareInfoByShareKind(3, 2);
        sharePopupWindow.setOnShareItemClickListener(new SocialShareDialog.OnShareItemClickListener() {
            @Override
            public void onClick(SmShare smShare, SHARE_MEDIA platform) {
                Intent intent = new Intent(CommentFreeTestResultActivity.this, SharePreviewActivity.class);
                smShare.setTitle(shareTitle);
                smShare.setContent(shareContent);
                smShare.setTips(chooseAnswer);
                Bundle bd = new Bundle();
                bd.putString("SHARE_M", platform.name());
                bd.putInt("type", 3);
                bd.putSerializable("smShare", smShare);
                intent.putExtra("sm_bundle", bd);
                startActivity(intent);
            }
        });

        // The activity closes only when both inputs are missing; either one alone is enough to
        // show a result.
        if (mData == null && TextUtils.isEmpty(content)) {
            Toast.makeText(mContext, "测试失败了", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            if (getLoadingViewManager() != null) {
                getLoadingViewManager().dismiss();
            }
            // The test name comes first as the share title. The list path below falls back to the
            // first entry's title only if this left it empty.
            if (smPayTest != null)
                shareTitle = smPayTest.getSelfTestingName();
            // When both HTML content and a result object are present, the HTML wins and the list
            // is hidden.
            if (!TextUtils.isEmpty(content)) {
                shareContent = content;
                //HTML 情况
                freeTestResultRv.setVisibility(View.GONE);

                SMTextUtils.loadHtml(contentTv, content);
            } else {
                // The first result entry supplies the share text only when the data list is not
                // empty; the list is shown either way.
                if (!mData.getData().isEmpty()) {
                    SmPayTestValue smPayTestValue = mData.getData().get(0);
                    shareContent = smPayTestValue.getContent();
                    // For example, with no test in the bundle, shareTitle is still empty here, so
                    // the first entry's title is used.
                    if (TextUtils.isEmpty(shareTitle))
                        shareTitle = smPayTestValue.getTitle();
                }
                //非 HTML 情况
                initRecyclerView();
            }

        }
    }


    /**
     * This must run before initViewsAndEvents touches any view field. It also makes this activity
     * the click handler for the five buttons that onClick dispatches on.
     */
    private void findView() {
        toolbarLeftIb = findViewById(R.id.toolbar_left_ib);
        tvTopbarTitle = findViewById(R.id.tv_topbar_title);
        ibSearch = findViewById(R.id.toolbar_right_ib);
        shareBtn = findViewById(R.id.btn_reply);
        freeTestResultRv = findViewById(R.id.free_test_result_rv);
        freeTestResultAgain = findViewById(R.id.free_test_result_again);
        freeTestResultShare = findViewById(R.id.free_test_result_share);
        freeTestResultAsk = findViewById(R.id.free_test_result_ask);
        freeTestResultSv = findViewById(R.id.free_test_result_sv);
        findViewById(R.id.toolbar_left_ib).setOnClickListener(this);
        findViewById(R.id.free_test_result_again).setOnClickListener(this);
        findViewById(R.id.free_test_result_share).setOnClickListener(this);
        findViewById(R.id.free_test_result_ask).setOnClickListener(this);
        findViewById(R.id.btn_reply).setOnClickListener(this);
    }


    /**
     * This runs only on the non-HTML path, after mData is known to be non-null. The list's own
     * nested scrolling is turned off.
     */
    private void initRecyclerView() {
        freeTestResultRv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new PayTestResultAdapter(this, mData);
        mAdapter.unShowFooterView();
        freeTestResultRv.setAdapter(mAdapter);
        freeTestResultRv.setNestedScrollingEnabled(false);

    }


    /**
     * Both the back arrow and the "again" button just close this screen. Both share controls open
     * the same dialog set up in initViewsAndEvents.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.toolbar_left_ib) {
            finish();
        } else if (i == R.id.free_test_result_again) {
            finish();
        } else if (i == R.id.btn_reply) {
            sharePopupWindow.show();
        } else if (i == R.id.free_test_result_share) {
            sharePopupWindow.show();
        } else if (i == R.id.free_test_result_ask) {
            Intent intent = new Intent(this, QuesAskTypeSelectActivity.class);
            startActivity(intent);
        }
    }

}
