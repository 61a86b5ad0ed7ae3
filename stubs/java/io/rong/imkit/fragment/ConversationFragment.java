// Stand-in for the Rong Cloud IMKit 2.x (io.rong.imkit.fragment.ConversationFragment): one conversation, named by its
// Uri (rong://<pkg>/conversation/<type>?targetId=...): the kept messages, oldest first, and the input panel.
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.List;
import java.util.Locale;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class ConversationFragment extends UriFragment {
    private LinearLayout root;
    private MessageListAdapter adapter;
    private RongExtension extension;
    private Conversation.ConversationType conversationType;
    private String targetId;

    public MessageListAdapter onResolveAdapter(Context context) {
        return new MessageListAdapter(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(getContext());
        adapter = onResolveAdapter(getContext());
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    protected void initFragment(Uri uri) {
        conversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        targetId = uri.getQueryParameter("targetId");
        RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId, null);
        if (extension == null && root != null) {
            extension = new RongExtension(getContext(), this, conversationType, targetId);
            root.addView(extension);
            if (RongContext.getInstance() != null) RongContext.getInstance().getEventBus().register(this);
        }
        refreshMessages();
    }

    /** Shows the conversation's kept messages again. */
    public void refreshMessages() {
        if (adapter == null || targetId == null) return;
        RongIMClient.getInstance().getHistoryMessages(conversationType, targetId, -1, 100,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        adapter.clear();
                        for (int i = messages.size() - 1; i >= 0; i--) adapter.add(UIMessage.obtain(messages.get(i)));
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
    }

    public void onEventMainThread(Message message) {
        if (message.getConversationType() == conversationType && message.getTargetId() != null
                && message.getTargetId().equals(targetId)) {
            refreshMessages();
        }
    }

    public RongExtension getRongExtension() {
        return extension;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (extension != null) extension.onActivityPluginResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        if (RongContext.getInstance() != null) RongContext.getInstance().getEventBus().unregister(this);
        super.onDestroy();
    }
}
