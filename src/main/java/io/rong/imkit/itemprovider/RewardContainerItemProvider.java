/*
 * Renders reward messages from the payload's to-me text, which holds up to four '#'-separated
 * fields: top tip, amount line, type label and bottom tip. newView inflates the item layout and
 * caches its text views in a tag holder that bindView reads back. A bare number is expanded into
 * default texts before the fields are assigned.
 */
package io.rong.imkit.itemprovider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbedex.base.config.BaseConfig;
import com.galbedex.comment.util.ScreenUtils;

import io.rong.imkit.R;
import io.rong.imkit.itemprovider.message.SmRewardMessage;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

@ProviderTag(
        messageContent = SmRewardMessage.class)
public class RewardContainerItemProvider extends IContainerItemProvider.MessageProvider<SmRewardMessage> {


    /**
     * Holds the row's views, looked up once in newView and stored as the view tag so bindView can
     * reach them without searching again.
     */
    class ViewHolder {
        TextView message;
        LinearLayout bgLayout;
        TextView tipsTv;
        TextView tipTopTv;
        TextView typeTv;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(group.getContext()).inflate(R.layout.item_reward, group, false);
        ViewHolder holder = new ViewHolder();
        holder.message = (TextView) view.findViewById(R.id.item_reward_tv);
        holder.bgLayout = (LinearLayout) view.findViewById(R.id.item_reward_bg);
        holder.tipsTv = (TextView) view.findViewById(R.id.item_reward_tip);
        holder.tipTopTv = (TextView) view.findViewById(R.id.item_tv_top);
        holder.typeTv = (TextView) view.findViewById(R.id.item_tv_type);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, SmRewardMessage content, UIMessage data) {
        ViewHolder holder = (ViewHolder) v.getTag();
        String contentToMe = content.getContentToMe();
        // Null or empty text only puts an enlarged error label in the amount view; the other
        // fields, the background and the broadcast are left untouched.
        if (TextUtils.isEmpty(contentToMe)) {
            SpannableString spannableString = new SpannableString("消息错误");
            spannableString.setSpan(new AbsoluteSizeSpan(ScreenUtils.dp2px(v.getContext(),
                    18f)), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder.message.setText(spannableString);
        } else {
            // For example "Thanks#100金币#Reward#Arrived" yields four fields, while "100" yields one
            // field and is expanded below.
            String[] split = contentToMe.split("#");
            if (split.length == 1 && TextUtils.isDigitsOnly(split[0])) {
                // only the coin amount was sent: fill in the default texts
                String coins = split[0];
                split = new String[4];
                split[0] = "大师辛苦了,犒劳一下";
                split[1] = coins + "金币";
                split[2] = "知命金币打赏";
                split[3] = "金币打赏已到帐，请至账户查看";
            }
            // The field index picks the target view; fields past the fourth are ignored, and with
            // fewer than four the remaining views keep the text they already had.
            for (int i = 0; i < split.length; i++) {
                if (i == 0) {
                    holder.tipTopTv.setText(split[i]);
                } else if (i == 1) {
                    SpannableString spannableString = new SpannableString(split[i]);
                    // Only the first "金币" is enlarged to 18dp, e.g. characters 3 to 5 of "100金币";
                    // without it the whole line is enlarged.
                    if (split[i].contains("金币")) {
                        int start = split[i].indexOf("金币");
                        spannableString.setSpan(new AbsoluteSizeSpan(ScreenUtils.dp2px(v.getContext(),
                                18f)), start, start + "金币".length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    } else {
                        spannableString.setSpan(new AbsoluteSizeSpan(ScreenUtils.dp2px(v.getContext(),
                                18f)), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                    holder.message.setText(spannableString);
                } else if (i == 2) {
                    holder.typeTv.setText(split[i]);
                } else if (i == 3) {
                    holder.tipsTv.setText(split[i]);
                }
            }
            // Sent rewards use bg_sm_reward and hide the bottom tip; received ones use
            // bg_sm_reward_left and show it, so visibility is reset on every bind.
            if (data.getMessageDirection() == Message.MessageDirection.SEND) {
                holder.bgLayout.setBackgroundResource(R.drawable.bg_sm_reward);
                holder.tipsTv.setVisibility(View.GONE);
            } else {
                holder.bgLayout.setBackgroundResource(R.drawable.bg_sm_reward_left);
                holder.tipsTv.setVisibility(View.VISIBLE);
            }
            // Fires on every successful bind, including when an existing row is bound again, not
            // only when a message first arrives.
            BaseConfig.sendUserValueChangeBroadcast(v.getContext());
        }
    }

    /**
     * Taps and long presses on reward items do nothing.
     */
    @Override
    public void onItemClick(View view, int position, SmRewardMessage content, UIMessage data) {

    }

    @Override
    public void onItemLongClick(View view, int position, SmRewardMessage content, UIMessage data) {

    }


    @Override
    public Spannable getContentSummary(SmRewardMessage data) {
        // The summary ignores the payload and is always this same label.
        String text = "打赏消息";
        return new SpannableString(text);
    }

}
