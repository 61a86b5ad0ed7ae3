package io.rong.imkit.itemprovider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

/**
 * 单聊会话列表的一行：对方名字、最后一条消息的摘要和未读数
 */
public class PrivateConversationProvider implements IContainerItemProvider.ConversationProvider {

    class ViewHolder {
        TextView title;
        TextView content;
        TextView unread;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_private_conversation, group, false);
        ViewHolder holder = new ViewHolder();
        holder.title = (TextView) view.findViewById(R.id.rc_conversation_title);
        holder.content = (TextView) view.findViewById(R.id.rc_conversation_content);
        holder.unread = (TextView) view.findViewById(R.id.rc_unread_message);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, Conversation data) {
        ViewHolder holder = (ViewHolder) v.getTag();
        String title = data.getConversationTitle();
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(data.getTargetId());
        if (userInfo != null) {
            title = userInfo.getName();
        }
        holder.title.setText(title == null ? data.getTargetId() : title);
        holder.content.setText(getSummary(data.getLatestMessage()));
        if (data.getUnreadMessageCount() > 0) {
            holder.unread.setVisibility(View.VISIBLE);
            holder.unread.setText(data.getUnreadMessageCount() > 99 ? "99+" : String.valueOf(data.getUnreadMessageCount()));
        } else {
            holder.unread.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("unchecked")
    private CharSequence getSummary(MessageContent content) {
        if (content == null) {
            return "";
        } else if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        } else if (content instanceof ImageMessage) {
            return "[图片]";
        } else if (content instanceof VoiceMessage) {
            return "[语音]";
        }
        IContainerItemProvider.MessageProvider provider = RongIM.getMessageTemplate(content.getClass());
        return provider == null ? "" : provider.getContentSummary(content);
    }
}
