// Stand-in for the Rong Cloud IM SDK 2.x (io.rong.imlib.RongIMClient): a plain IM cloud inside this process.
// Connecting succeeds and the token is taken as the user id. Each user has his own conversations: a sent message
// is kept in the sender's conversation's history (a private one also in the receiver's conversation with the sender,
// received and unread), not handed to the sender's receive listener; a message another user sends to the connected
// user (receive) comes, encoded and decoded as on the wire, to the registered receive listener.
// Callbacks run at once on the calling thread.
package io.rong.imlib;

import android.content.Context;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.MessageHandler;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RongIMClient {
    public enum ErrorCode {
        UNKNOWN(-1, "unknown"), RC_NET_UNAVAILABLE(30002, "network unavailable"),
        RC_DISCONN_EXCEPTION(30011, "disconnected"), RC_MSG_SEND_FAIL(30003, "send failed"),
        NOT_IN_CHATROOM(23406, "not in chat room");

        private final int code;
        private final String msg;

        ErrorCode(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getValue() {
            return code;
        }

        public String getMessage() {
            return msg;
        }
    }

    public enum MediaType {
        IMAGE, AUDIO, VIDEO, FILE
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public static abstract class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class DownloadMediaCallback extends ResultCallback<String> {
        public abstract void onProgress(int progress);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE(-1), CONNECTED(0), CONNECTING(1), DISCONNECTED(2),
            KICKED_OFFLINE_BY_OTHER_CLIENT(3), TOKEN_INCORRECT(4), SERVER_INVALID(5);

            private final int value;

            ConnectionStatus(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }

        void onChanged(ConnectionStatus status);
    }

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Map<String, Class<? extends MessageContent>> messageTypes = new HashMap<>();

    private Context context;
    private String currentUserId;
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private ConnectionStatusListener statusListener;
    private OnReceiveMessageListener receiveListener;
    private final Map<String, List<Message>> store = new LinkedHashMap<>();
    private int nextMessageId = 1;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        INSTANCE.context = context.getApplicationContext();
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(type + " has no @MessageTag");
        }
        messageTypes.put(tag.value(), type);
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        INSTANCE.receiveListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        INSTANCE.statusListener = listener;
    }

    public void connect(String token, ConnectCallback callback) {
        if (token == null || token.length() == 0) {
            if (callback != null) callback.onTokenIncorrect();
            return;
        }
        currentUserId = token;
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        if (callback != null) callback.onSuccess(currentUserId);
    }

    public void logout() {
        currentUserId = null;
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus s) {
        status = s;
        if (statusListener != null) statusListener.onChanged(s);
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    /** Keeps the message in its conversation (and the receiver's); it does not come back to the sender's listener. */
    public Message sendMessage(Message message, IRongCallback.ISendMessageCallback callback) {
        Message sent = store(currentUserId, message, Message.MessageDirection.SEND, currentUserId);
        if (callback != null) callback.onAttached(sent);
        if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            sent.setSentStatus(Message.SentStatus.FAILED);
            if (callback != null) callback.onError(sent, ErrorCode.RC_DISCONN_EXCEPTION);
            return sent;
        }
        runHandler(sent, true);
        sent.setSentStatus(Message.SentStatus.SENT);
        if (sent.getConversationType() == Conversation.ConversationType.PRIVATE)
            store(sent.getTargetId(), Message.obtain(currentUserId, sent.getConversationType(), sent.getContent()), Message.MessageDirection.RECEIVE, currentUserId);
        if (callback != null) callback.onSuccess(sent);
        return sent;
    }

    /**
     * The cloud's part (a test calls it): a message another user sends to the connected user, kept
     * in their conversation and handed to the receive listener. Nothing arrives while not connected.
     */
    public void receive(String senderUserId, Conversation.ConversationType type, MessageContent content) {
        if (status == ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            deliver(store(currentUserId, Message.obtain(senderUserId, type, content), Message.MessageDirection.RECEIVE, senderUserId));
        }
    }

    private Message store(String userId, Message message, Message.MessageDirection direction, String senderId) {
        message.setMessageId(nextMessageId++);
        message.setMessageDirection(direction);
        message.setSenderUserId(senderId);
        if (message.getSentTime() == 0) message.setSentTime(System.currentTimeMillis());
        MessageTag tag = message.getContent() == null ? null : message.getContent().getClass().getAnnotation(MessageTag.class);
        if (tag != null) message.setObjectName(tag.value());
        if (direction == Message.MessageDirection.SEND) message.setSentStatus(Message.SentStatus.SENDING);
        else {
            message.setReceivedTime(System.currentTimeMillis());
            message.setSentStatus(Message.SentStatus.RECEIVED);
        }
        if (tag == null || (tag.flag() & MessageTag.ISPERSISTED) != 0) {
            List<Message> list = store.get(key(userId, message.getConversationType(), message.getTargetId()));
            if (list == null) {
                list = new ArrayList<>();
                store.put(key(userId, message.getConversationType(), message.getTargetId()), list);
            }
            list.add(message);
        }
        return message;
    }

    private void runHandler(Message message, boolean encode) {
        MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
        if (tag == null || tag.messageHandler() == MessageHandler.class || context == null) return;
        try {
            MessageHandler handler = tag.messageHandler().getConstructor(Context.class).newInstance(context);
            if (encode) handler.encodeMessage(message);
            else handler.decodeMessage(message, message.getContent());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The cloud's delivery: the content goes through encode() and the type's byte[] constructor. */
    private void deliver(Message sent) {
        if (receiveListener == null) return;
        Message in = Message.obtain(sent.getTargetId(), sent.getConversationType(), transport(sent.getContent()));
        in.setMessageId(sent.getMessageId());
        in.setSenderUserId(sent.getSenderUserId());
        in.setObjectName(sent.getObjectName());
        in.setSentTime(sent.getSentTime());
        in.setReceivedTime(System.currentTimeMillis());
        in.setMessageDirection(Message.MessageDirection.RECEIVE);
        if (in.getContent() != sent.getContent()) runHandler(in, false);
        receiveListener.onReceived(in, 0);
    }

    private MessageContent transport(MessageContent content) {
        try {
            Constructor<? extends MessageContent> c = content.getClass().getDeclaredConstructor(byte[].class);
            c.setAccessible(true);
            return c.newInstance((Object) content.encode());
        } catch (NoSuchMethodException e) {
            return content;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The connected user's conversation. */
    private String key(Conversation.ConversationType type, String targetId) {
        return key(currentUserId, type, targetId);
    }

    private static String key(String userId, Conversation.ConversationType type, String targetId) {
        return userId + "/" + type + "/" + targetId;
    }

    /** Newest first, older than oldestMessageId (-1 for the newest), at most count. */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count,
                                   ResultCallback<List<Message>> callback) {
        List<Message> list = store.get(key(type, targetId));
        List<Message> result = new ArrayList<>();
        if (list != null) {
            for (int i = list.size() - 1; i >= 0 && result.size() < count; i--) {
                Message m = list.get(i);
                if (oldestMessageId < 0 || m.getMessageId() < oldestMessageId) result.add(m);
            }
        }
        callback.onSuccess(result);
    }

    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                      Message.ReceivedStatus receivedStatus, MessageContent content, ResultCallback<Message> callback) {
        insertIncomingMessage(type, targetId, senderUserId, receivedStatus, content, System.currentTimeMillis(), callback);
    }

    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                      Message.ReceivedStatus receivedStatus, MessageContent content, long sentTime,
                                      ResultCallback<Message> callback) {
        Message m = Message.obtain(targetId, type, content);
        m.setSentTime(sentTime);
        m.setReceivedStatus(receivedStatus);
        store(currentUserId, m, Message.MessageDirection.RECEIVE, senderUserId);
        if (callback != null) callback.onSuccess(m);
    }

    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus,
                                      MessageContent content, long sentTime, ResultCallback<Message> callback) {
        Message m = Message.obtain(targetId, type, content);
        m.setSentTime(sentTime);
        store(currentUserId, m, Message.MessageDirection.SEND, currentUserId);
        m.setSentStatus(sentStatus);
        if (callback != null) callback.onSuccess(m);
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        List<Message> list = store.get(key(type, targetId));
        if (list != null) list.clear();
        if (callback != null) callback.onSuccess(true);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        boolean removed = store.remove(key(type, targetId)) != null;
        if (callback != null) callback.onSuccess(removed);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        List<Message> list = store.get(key(type, targetId));
        if (list != null) {
            for (Message m : list) m.getReceivedStatus().setRead();
        }
        if (callback != null) callback.onSuccess(true);
    }

    public void getTotalUnreadCount(ResultCallback<Integer> callback) {
        int count = 0;
        for (Map.Entry<String, List<Message>> e : store.entrySet()) {
            if (e.getKey().startsWith(currentUserId + "/")) count += unread(e.getValue());
        }
        callback.onSuccess(count);
    }

    private static int unread(List<Message> list) {
        int count = 0;
        for (Message m : list) {
            if (m.getMessageDirection() == Message.MessageDirection.RECEIVE && !m.getReceivedStatus().isRead()) count++;
        }
        return count;
    }

    public void getConversationList(ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        List<Conversation> result = new ArrayList<>();
        for (Map.Entry<String, List<Message>> e : store.entrySet()) {
            List<Message> list = e.getValue();
            if (list.isEmpty() || !e.getKey().startsWith(currentUserId + "/")) continue;
            Message last = list.get(list.size() - 1);
            if (types != null && types.length > 0 && !java.util.Arrays.asList(types).contains(last.getConversationType())) continue;
            Conversation c = new Conversation(last.getConversationType(), last.getTargetId());
            c.setSenderUserId(last.getSenderUserId());
            c.setLatestMessage(last.getContent());
            c.setSentTime(last.getSentTime());
            c.setUnreadMessageCount(unread(list));
            result.add(c);
        }
        Collections.reverse(result);
        callback.onSuccess(result);
    }

    public void setMessageSentStatus(int messageId, Message.SentStatus sentStatus, ResultCallback<Boolean> callback) {
        boolean found = false;
        for (List<Message> list : store.values()) {
            for (Message m : list) {
                if (m.getMessageId() == messageId) {
                    m.setSentStatus(sentStatus);
                    found = true;
                }
            }
        }
        if (callback != null) callback.onSuccess(found);
    }

    /** Any room can be joined while connected; its earlier messages are not fetched. */
    public void joinChatRoom(String chatRoomId, int defMessageCount, OperationCallback callback) {
        if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            if (callback != null) callback.onError(ErrorCode.RC_DISCONN_EXCEPTION);
            return;
        }
        if (callback != null) callback.onSuccess();
    }

    public void quitChatRoom(String chatRoomId, OperationCallback callback) {
        store.remove(key(Conversation.ConversationType.CHATROOM, chatRoomId));
        if (callback != null) callback.onSuccess();
    }

    public void sendTypingStatus(Conversation.ConversationType type, String targetId, String typingContentType) {
    }

    /** There is no media server: only local files can be had. */
    public void downloadMedia(Conversation.ConversationType type, String targetId, MediaType mediaType, String url,
                              DownloadMediaCallback callback) {
        if (url != null && url.startsWith("file://")) {
            callback.onProgress(100);
            callback.onSuccess(url.substring("file://".length()));
        } else {
            callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
        }
    }
}
