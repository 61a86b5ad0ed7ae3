// Stand-in for the Rong Cloud IMKit 2.x (io.rong.imkit.widget.adapter.MessageListAdapter): the rows of a conversation,
// each drawn by the provider registered for its message type, which a tap on the row is handed to.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

public class MessageListAdapter extends BaseAdapter {
    private final Context context;
    private final List<UIMessage> items = new ArrayList<>();

    public class ViewHolder {
        public TextView nameView;
        public FrameLayout contentView;
    }

    public MessageListAdapter(Context context) {
        this.context = context;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void add(UIMessage message) {
        items.add(message);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public UIMessage getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            ViewHolder holder = new ViewHolder();
            holder.nameView = new TextView(context);
            holder.contentView = new FrameLayout(context);
            row.addView(holder.nameView);
            row.addView(holder.contentView);
            row.setTag(holder);
            v = row;
        }
        bindView(v, position, items.get(position));
        return v;
    }

    protected void bindView(View v, final int position, final UIMessage data) {
        ViewHolder holder = (ViewHolder) v.getTag();
        UserInfo info = RongUserInfoManager.getInstance().getUserInfo(data.getSenderUserId());
        holder.nameView.setText(info != null ? info.getName() : data.getSenderUserId());
        holder.contentView.removeAllViews();
        final MessageContent content = data.getContent();
        final IContainerItemProvider.MessageProvider provider = RongIM.getMessageTemplate(content.getClass());
        if (provider != null) {
            View child = provider.newView(context, holder.contentView);
            holder.contentView.addView(child);
            provider.bindView(child, position, data);
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    provider.onItemClick(view, position, content, data);
                }
            });
        } else {
            TextView text = new TextView(context);
            text.setText(content instanceof TextMessage ? ((TextMessage) content).getContent() : "");
            holder.contentView.addView(text);
        }
    }
}
