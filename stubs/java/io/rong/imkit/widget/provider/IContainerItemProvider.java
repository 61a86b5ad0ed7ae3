// Stand-in for the Rong Cloud IMKit 2.x (io.rong.imkit.widget.provider.IContainerItemProvider): draws one list row.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

public interface IContainerItemProvider<T> {
    View newView(Context context, ViewGroup group);

    void bindView(View v, int position, T data);

    /** Draws a message of type T; registered with RongIM.registerMessageTemplate. */
    abstract class MessageProvider<T extends MessageContent> implements IContainerItemProvider<UIMessage> {
        @Override
        @SuppressWarnings("unchecked")
        public final void bindView(View v, int position, UIMessage data) {
            bindView(v, position, (T) data.getContent(), data);
        }

        public abstract void bindView(View v, int position, T content, UIMessage message);

        public abstract Spannable getContentSummary(T data);

        public abstract void onItemClick(View view, int position, T content, UIMessage message);

        public void onItemLongClick(View view, int position, T content, UIMessage message) {
        }
    }

    /** Draws a row of the conversation list; registered with RongIM.registerConversationTemplate. */
    interface ConversationProvider extends IContainerItemProvider<Conversation> {
    }
}
