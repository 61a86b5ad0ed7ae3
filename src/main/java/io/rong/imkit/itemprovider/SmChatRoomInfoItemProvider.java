/*
 * Renders chat room info messages as a horizontally centred item with no portrait, no progress
 * indicator and no sender name in the summary, as set by its provider tag. newView inflates the
 * layout and keeps the title and tip views in a tag holder. bindView fills both views with
 * constant strings rather than anything taken from the message. The summary is the fixed label
 * "[直播主题]".
 */
package io.rong.imkit.itemprovider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.itemprovider.message.SmChatRoomInfoMessage;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(
        messageContent = SmChatRoomInfoMessage.class,
        showSummaryWithName = false,
        showProgress = false,
        centerInHorizontal = true,
        showPortrait = false)
public class SmChatRoomInfoItemProvider extends IContainerItemProvider.MessageProvider<SmChatRoomInfoMessage> {


    /**
     * Lookup cache for the title and tip views, attached as the view tag in newView and read back
     * in bindView.
     */
    protected class ViewHolder {
        TextView contentView;
        TextView tipView;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.sm_item_chat_room_info, group, false);
        ViewHolder holder = new ViewHolder();
        holder.contentView = (TextView) view.findViewById(R.id.big_chat_room_title);
        holder.tipView = (TextView) view.findViewById(R.id.big_chat_room_tip);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, SmChatRoomInfoMessage content, UIMessage data) {
        ViewHolder holder = (ViewHolder) v.getTag();
        holder.contentView.setText("过年回家了，如何面对相亲");
        holder.tipView.setText("本次直播于2017-12-21 15：00 开播");
    }

    /**
     * Tapping this item does nothing.
     */
    @Override
    public void onItemClick(View view, int position, SmChatRoomInfoMessage content, UIMessage data) {

    }

    @Override
    public Spannable getContentSummary(SmChatRoomInfoMessage data) {
        return new SpannableString("[直播主题]");
    }

}
