/*
 * Binds a ranked list of TotalRank entries into item_main_rank rows, one MasterRankViewHolder per
 * row. onCreateItemViewHolder inflates the row and caches its views in the holder.
 * onBindItemViewHolder then fills the avatar, name, counts, score, signature, rank number, online
 * state and trial badge from the entry at that position. The signature passes through toHalfWidth
 * and then normalizeBrackets before display, and the chat button goes through openChat using the
 * Activity given at construction.
 */
package com.galbedex.sm.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.base.util.HttpStringUtil;
import com.galbedex.base.views.utils.CommentUISetUtil;
import com.galbedex.base.views.widget.rv.BaseRVAdapter;
import com.galbedex.comment.util.ScreenUtils;
import com.galbedex.net.loader.ImageLoader;
import com.galbedex.qince.Qince;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.TotalRank;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class MasterRankAdapter extends BaseRVAdapter<TotalRank> {
    /**
     * Serves as the context for image loading, dp conversion, the online-status setup and the chat
     * check, and is held for the adapter's lifetime.
     */
    private Activity activity;

    public MasterRankAdapter(Activity activity) {
        this.activity = activity;

    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_rank, parent, false);
        return new MasterRankViewHolder(v);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, int type) {
        MasterRankViewHolder mHolder = (MasterRankViewHolder) holder;
        final TotalRank totalRank = getData().get(position);
        if (totalRank != null) {
            // The avatar URL is resolved through getImageRealUrl and drawn with 5dp rounded
            // corners, falling back to the default circle head drawable.
            ImageLoader.getInstance().loadRound(activity, HttpStringUtil.getImageRealUrl(totalRank.getUserHeadUrl()), mHolder.avatarView,
                    ScreenUtils.dp2px(activity,5), R.drawable.icon_head_circle_default);
            String name = totalRank.getFirstname();
            if (TextUtils.isEmpty(name)) {
                mHolder.nameView.setText(R.string.str_unnamed_name);
            }else {
                mHolder.nameView.setText(name);
            }

            //收入
            mHolder.incomeView.setText(totalRank.getFsnum()+"");
            //评分
            String goodOdds = totalRank.getGoodOdds();
            // A null or empty score shows "0%", and a score of exactly "100.0%" is shortened to
            // "100%". Any other value is shown as given, e.g. "98.5%".
            if (!TextUtils.isEmpty(goodOdds)) {
                mHolder.scoreView.setText(goodOdds);
                if(totalRank.getGoodOdds().equals("100.0%")){
                    mHolder.scoreView.setText("100%");
                }
            } else {
                mHolder.scoreView.setText("0%");
            }
            //完成数
            String answercount=totalRank.getAnswercount()+"";
            // Counts whose decimal text is longer than six characters are capped for display, e.g.
            // 1234567 becomes "999999+" while 999999 is shown as is.
            if(answercount.length()>6){
                answercount="999999+";
            }
            mHolder.answerCountView.setText(answercount);

            //交易数
            String cnts=totalRank.getCnts()+"";
            // Same six-character cap as the answer count.
            if(cnts.length()>6){
                cnts="999999+";
            }
            mHolder.orderCountView.setText(cnts);
            
            //个性签名
            String sign = totalRank.getFrameOfMind();
            // A signature made only of whitespace counts as empty and shows the placeholder string
            // instead.
            if (sign != null && !TextUtils.isEmpty(sign.trim())) {
                sign = toHalfWidth(sign);
                sign = normalizeBrackets(sign);
                mHolder.signView.setText(sign);
            } else {
                mHolder.signView.setText(R.string.master_unupdated_sign);
            }
            //排名
            mHolder.rankNoView.setText((position + 1) + "");

            // Chat is offered only when qc_price is nonzero.
            if (totalRank.getQc_price()!=0) {
                mHolder.chatButton.setVisibility(View.VISIBLE);
            } else {
                mHolder.chatButton.setVisibility(View.GONE);
            }
            // The listener is set again on every bind and captures this row's entry, so a recycled
            // holder opens chat for the entry it now shows.
            mHolder.chatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openChat(totalRank);
                }
            });
            //大神在线状态
            CommentUISetUtil.setupMasterOnlineStauts(activity,
                    mHolder.onlineView, totalRank.getOnline(), true);
            // The trial badge URL is resolved with getRealUrl, while the avatar uses
            // getImageRealUrl.
            if (totalRank.getTrial() == 1) {// 体验价开关标识
                mHolder.trialImageView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().load(activity,
                        HttpStringUtil.getRealUrl(totalRank.getTrialimg()), mHolder.trialImageView);
            } else {
                mHolder.trialImageView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Holds the row's views, looked up once in the constructor so that binding does not repeat
     * findViewById.
     */
    public class MasterRankViewHolder extends RecyclerView.ViewHolder {
        //头像
        private ImageView avatarView;
        //名字
        private TextView nameView;
        //排名
        private TextView rankNoView;
        //收入金额
        private TextView incomeView;
        //评分
        private TextView scoreView;
        //完成数
        private TextView answerCountView;
        // 个性签名
        private TextView signView;
        //交易数
        private TextView orderCountView;
        //聊天
        private Button chatButton;
        // 体验价标识
        private ImageView trialImageView;


        // 在线状态
        private TextView onlineView;

        public MasterRankViewHolder(View v) {
            super(v);
            avatarView = (ImageView) v.findViewById(R.id.sriv_avatar);
            nameView = (TextView) v.findViewById(R.id.tv_name);

            incomeView = (TextView) v.findViewById(R.id.tv_total_income);
            scoreView = (TextView) v.findViewById(R.id.item_rank_pingfen);
            signView = (TextView) v.findViewById(R.id.tv_sign);
            rankNoView = (TextView) v.findViewById(R.id.ttv_ranking_no);
            chatButton = (Button) v.findViewById(R.id.item_rank_chat);
            answerCountView = (TextView) v.findViewById(R.id.item_rank_answer);
            onlineView = (TextView) v.findViewById(R.id.item_rank_online);

            trialImageView = (ImageView) v.findViewById(R.id.item_rank_onetime);
            orderCountView = (TextView) v.findViewById(R.id.item_rank_order_count);
        }
    }


    /**
     * Passes the master's app user id and first name to Qince.checkCanChatOrOrder, which decides
     * what happens next.
     */
    private void openChat(TotalRank master) {
        Qince.checkCanChatOrOrder(activity, master.getAppuserId(), master.getFirstname());
    }

    /**
     * Maps full-width characters to ASCII. The ideographic space 12288 (U+3000) becomes a plain
     * space. Each char from 65281 to 65374 (U+FF01 to U+FF5E) is shifted down by 65248 into U+0021
     * to U+007E, e.g. '！' 65281 becomes '!' 33 and 'Ａ' 65313 becomes 'A' 65. All other chars are
     * copied unchanged.
     */
    public String toHalfWidth(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {// 全角空格为12288 半角为32
                c[i] = (char) 32;
            } else if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /**
     * Replaces 【 and 】 with [ and ] and the full-width ! with !, deletes 『 and 』, and then trims,
     * e.g. "【Hi】『x』 " becomes "[Hi]x". None of these chars is a regex metacharacter, so the
     * replaceAll patterns match them literally.
     */
    public String normalizeBrackets(String input) throws PatternSyntaxException {
        input = input.replaceAll("【", "[");
        input = input.replaceAll("】", "]");
        input = input.replaceAll("！", "!");

        Pattern p = Pattern.compile("[『』]");
        Matcher m = p.matcher(input);
        return m.replaceAll("").trim();
    }

}
