/*
 * Shows a piece of comment text passed in the Intent, together with a profile card for the user
 * named by the "mid" extra. A nonzero mid calls MasterDataPresenter.loadMasterData, and the result
 * arrives in onGetSingleData. That method fills the card, caps long counts, cleans the sign text
 * by running ToDBC and then StringFilter, and wires up the chat button and the card tap. A missing
 * or zero mid shows the loading-failed state instead, and no request is made.
 */
package com.galbedex.sm.ui.views.home;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbedex.base.util.HttpStringUtil;
import com.galbedex.base.util.annotation.Presenter;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.base.views.utils.CommentUISetUtil;
import com.galbedex.comment.util.ScreenUtils;
import com.galbedex.net.loader.ImageLoader;
import com.galbedex.qince.Qince;
import com.galbedex.sm.R;
import com.galbedex.sm.presenter.MasterDataPresenter;
import com.galbedex.sm.db.entity.TotalRank;
import com.galbedex.sm.ui.contract.SingleRankView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

@Presenter(value = MasterDataPresenter.class)
public class CommentDetailsActivity extends BaseActivity<MasterDataPresenter> implements SingleRankView {
    private String mContent, name;
    private int mid;
    private TextView tvContent, mName, mSign, mAnswer, mPingfen, mOrder_count, mIncome, mLeft;
    private ImageView mHead, onetime;
    private Button rank_chat;
    private RelativeLayout rl;

    @Override
    public int getLayoutId() {
        return R.layout.activity_comment_details;
    }

    @Override
    protected void initViewsAndEvents() {
        mContent = getIntent().getStringExtra("content");
        name = getIntent().getStringExtra("name");
        // 0 is the default when the extra is absent, and the check below treats it as having no
        // user to load.
        mid = getIntent().getIntExtra("mid", 0);
        setToolBarTitle(name);
        tvContent = (TextView) findViewById(R.id.activity_comment_content);
        mName = (TextView) findViewById(R.id.tv_name);
        mSign = (TextView) findViewById(R.id.tv_sign);
        mAnswer = (TextView) findViewById(R.id.item_rank_answer);
        mPingfen = (TextView) findViewById(R.id.item_rank_pingfen);
        mOrder_count = (TextView) findViewById(R.id.item_rank_order_count);
        mIncome = (TextView) findViewById(R.id.tv_total_income);
        mLeft = (TextView) findViewById(R.id.item_rank_online);
        onetime = (ImageView) findViewById(R.id.item_rank_onetime);
        rank_chat = (Button) findViewById(R.id.item_rank_chat);
        mHead = (ImageView) findViewById(R.id.sriv_avatar);
        rl = (RelativeLayout) findViewById(R.id.activity_comment_rl);
        tvContent.setText(mContent);

        if (mid == 0) {
            // The loading view manager may be null, so the failure state is shown only when it
            // exists.
            if (getLoadingViewManager() != null)
                getLoadingViewManager().loading_failed("获取资料失败了~");
        } else {
            loadData(mid);
        }
    }

    public void loadData(int appuserId) {
        getPresenter().loadMasterData(appuserId);
    }

    @Override
    public void onGetSingleData(final TotalRank totalRank) {
        ImageLoader.getInstance().loadRound(this, HttpStringUtil.getImageRealUrl(totalRank.getUserHeadUrl()), mHead, ScreenUtils.dp2px(this, 5.0f), R.drawable.icon_head_circle_default);
        String name = totalRank.getFirstname();
        if (TextUtils.isEmpty(name)) {
            mName.setText(R.string.str_unnamed_name);
        } else {
            mName.setText(name);
        }

        mIncome.setText(totalRank.getFsnum() + "");
        String pingfei = totalRank.getGoodOdds();
        if (!TextUtils.isEmpty(pingfei)) {
            mPingfen.setText(pingfei);
            // The server value is shown as it is, except for exactly "100.0%", which is shortened;
            // "99.5%" is left unchanged.
            if (totalRank.getGoodOdds().equals("100.0%")) {
                mPingfen.setText("100%");
            }
        } else {
            mPingfen.setText("0%");
        }
        String ansCountStr = totalRank.getAnswercount() + "";
        final String ansCount;
        // A count whose decimal string is longer than six characters is capped: 1234567 becomes
        // "999999+", while 999999 is shown as it is.
        if (ansCountStr.length() > 6) {
            ansCount = "999999+";
        } else {
            ansCount = ansCountStr;
        }
        mAnswer.setText(ansCount);

        String odcstr = totalRank.getCnts() + "";
        final String Ordercount;
        // The same six-character cap applies to the order count.
        if (odcstr.length() > 6) {
            Ordercount = "999999+";
        } else {
            Ordercount = odcstr;
        }
        mOrder_count.setText(Ordercount);
        String sign = totalRank.getFrameOfMind();
        // A null sign or one made only of whitespace falls back to the default sign text.
        if (sign != null && !TextUtils.isEmpty(sign.trim())) {
            mSign.setText(StringFilter(ToDBC(sign)));
        } else {
            mSign.setText(R.string.master_unupdated_sign);
        }
        // The chat button shows only when the price is nonzero.
        if (totalRank.getQc_price() != 0) {
            rank_chat.setVisibility(View.VISIBLE);
        } else {
            rank_chat.setVisibility(View.GONE);
        }
        // The listener captures this totalRank, so a tap uses the id and name from the load that
        // set it.
        rank_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Qince.checkCanChatOrOrder(CommentDetailsActivity.this, totalRank.getAppuserId(), totalRank.getFirstname());

            }
        });
        CommentUISetUtil.setupMasterOnlineStauts(this, mLeft, totalRank.getOnline(), true);
        // A trial flag of 1 shows and loads the trial image; any other value hides it.
        if (totalRank.getTrial() == 1) {
            onetime.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().load(CommentDetailsActivity.this, HttpStringUtil.getRealUrl(totalRank.getTrialimg()), onetime);
        } else {
            onetime.setVisibility(View.GONE);
        }
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty url opens the web profile page; an empty or null url opens the user
                // info page.
                if (!TextUtils.isEmpty(totalRank.getUrl())) {
                    ActivityRouter.startMasterWebActivity(CommentDetailsActivity.this, totalRank.getUrl(), totalRank.getAppuserId());
                } else {
                    ActivityRouter.startUserInfoActivity(CommentDetailsActivity.this, totalRank.getAppuserId());
                }
            }
        });
    }

    /**
     * Maps full-width characters to ASCII in a copy of the input. Code 12288 becomes a space, and
     * codes 65281 to 65374 are shifted down by 65248, so '！' (65281) becomes '!' (33). All other
     * characters pass through unchanged.
     */
    public String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
            } else if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /**
     * Replaces the Chinese bracket pair and exclamation mark with ASCII ones, deletes the
     * characters 『 and 』, and trims the result. For example, "【说明】" becomes "[说明]".
     */
    public String StringFilter(String str) throws PatternSyntaxException {
        str = str.replaceAll("【", "[").replaceAll("】", "]")
                .replaceAll("！", "!");//替换中文标号
        String regEx = "[『』]"; // 清除掉特殊字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }
}
