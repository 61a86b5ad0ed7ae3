/*
 * Shows tip messages as one centered TextView whose text is chosen by direction: outgoing messages
 * use contentToMe and incoming ones use contentToOther. Type 0 shows the chosen text as it is,
 * type 1 passes it through ExpressionUtil, and type 2 colors the first occurrence of extra red.
 * For types 0 and 2 an empty text hides the row instead of showing it. newView stores the
 * ViewHolder in the tag that bindView reads back.
 */
package io.rong.imkit.itemprovider;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbedex.base.util.ExpressionUtil;

import io.rong.imkit.R;
import io.rong.imkit.itemprovider.message.SmTipsMessage;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

@ProviderTag(messageContent = SmTipsMessage.class, showPortrait = false, centerInHorizontal = true
,showProgress = false,showSummaryWithName = false)
public class SmTipsContainerItemProvider extends IContainerItemProvider.MessageProvider<SmTipsMessage> {
    class ViewHolder {
        TextView message;

    }

    @Override
    public void bindView(View v, int position, SmTipsMessage content, UIMessage data) {

        ViewHolder holder = (ViewHolder) v.getTag();
        holder.message.setVisibility(View.VISIBLE);
        if (content.getType()==0){
            if (data.getMessageDirection() == Message.MessageDirection.SEND) {
                if (!TextUtils.isEmpty(content.getContentToMe())) {
                    holder.message.setText(content.getContentToMe());
                }else {
                    // An empty text hides the TextView. It is set back to VISIBLE at the start of
                    // bindView, so a recycled row shows later messages again.
                    holder.message.setVisibility(View.GONE);
                }
            }else{
                if (!TextUtils.isEmpty(content.getContentToOther())) {
                    holder.message.setText(content.getContentToOther());
                }else {
                    holder.message.setVisibility(View.GONE);
                }
            }
        }else if(content.getType()==1){
            // Type 1 picks its text by direction, as type 0 does, and sends it through
            // ExpressionUtil before display.
            if (data.getMessageDirection() == Message.MessageDirection.SEND) {
              holder.message.setText(ExpressionUtil.getExpressionString(v.getContext(),content.getContentToMe()));
            }else {
                holder.message.setText(ExpressionUtil.getExpressionString(v.getContext(),content.getContentToOther()));
            }
        }else if (content.getType()==2){
            SpannableString string;
            int start;
            if (data.getMessageDirection() == Message.MessageDirection.SEND) {
                if (TextUtils.isEmpty(content.getContentToMe())){
                    holder.message.setVisibility(View.GONE);
                    return;
                }
                string = new SpannableString(content.getContentToMe());
                // With no extra there is nothing to color, so the plain text is shown and the
                // method returns before indexOf runs.
                if (TextUtils.isEmpty(content.getExtra())){
                    holder.message.setText(string);
                    return;
                }
                // indexOf finds only the first occurrence of extra, and returns -1 when the text
                // does not contain it.
                start = content.getContentToMe().indexOf(content.getExtra());

            }else{
                if (TextUtils.isEmpty(content.getContentToOther())){
                    holder.message.setVisibility(View.GONE);
                    return;
                }
                string = new SpannableString(content.getContentToOther());
                if (TextUtils.isEmpty(content.getExtra())){
                    holder.message.setText(string);
                    return;
                }
                start = content.getContentToOther().indexOf(content.getExtra());

            }

            // For example, with the text 'You got 50 coins' and extra '50', start is 8 and end is
            // 10, so characters 8 and 9 turn red. When start is -1, end has no meaning and the
            // span below is skipped.
            int end =  start + content.getExtra().length();

            if (start >= 0) {
                string.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            holder.message.setText(string);
        }
    }

    /**
     * Labels by type: 0, 1 and 2 each have their own label, and any other type gets a generic one.
     */
    @Override
    public Spannable getContentSummary(SmTipsMessage smChatRoomTipMessage) {
        if (smChatRoomTipMessage.getType()==0){
            SpannableString string = new SpannableString("约聊消息");
            return string;
        }else if(smChatRoomTipMessage.getType()==1){
            SpannableString string = new SpannableString("[送花]");
            return string;
        }else if(smChatRoomTipMessage.getType()==2){
            SpannableString string = new SpannableString("[赞赏]");
            return string;
        }
        SpannableString string = new SpannableString("[消息]");
        return string;
    }

    @Override
    public void onItemClick(View view, int i, SmTipsMessage smChatRoomTipMessage, UIMessage uiMessage) {

    }

    @Override
    public void onItemLongClick(View view, int i, SmTipsMessage smChatRoomTipMessage, UIMessage uiMessage) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        ViewHolder holder;
        // The row is inflated against its parent without being attached, and the holder keeps the
        // TextView that bindView fills.
        View view = LayoutInflater.from(group.getContext()).inflate(R.layout.item_message_tip, group, false);
        holder = new ViewHolder();
        holder.message = (TextView) view.findViewById(R.id.item_message_tip);
        view.setTag(holder);
        return view;
    }
}
