// Stand-in for the Rong Cloud IMKit 2.x (io.rong.imkit.widget.adapter.ConversationListAdapter): the rows of the conversation list.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class ConversationListAdapter extends BaseAdapter {
    private final Context context;
    private final List<Conversation> items = new ArrayList<>();

    public ConversationListAdapter(Context context) {
        this.context = context;
    }

    public void setConversations(List<Conversation> conversations) {
        items.clear();
        items.addAll(conversations);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Conversation getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A type with a registered template is drawn by it.
        IContainerItemProvider.ConversationProvider provider = RongIM.getConversationTemplate(items.get(position).getConversationType());
        if (provider != null) {
            View row = provider.newView(context, parent);
            provider.bindView(row, position, items.get(position));
            return row;
        }
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        Conversation c = items.get(position);
        String title = c.getConversationTitle();
        if (title == null) {
            UserInfo info = RongUserInfoManager.getInstance().getUserInfo(c.getTargetId());
            title = info != null ? info.getName() : c.getTargetId();
        }
        view.setText(c.getUnreadMessageCount() > 0 ? title + " (" + c.getUnreadMessageCount() + ")" : title);
        return view;
    }
}
