/*
 * Defines the chat network operations: loading a conversation's history as IM messages, uploading
 * a sent message to the server, and reporting a room's close, join or exit, and entry. The room
 * calls report through a ResultUICallback of ReturnJson, while history results go to an
 * IHistoryDataResultCallback.
 */
package io.rong.imkit.net;

import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.sm.db.entity.ReturnJson;

import io.rong.imkit.fragment.IHistoryDataResultCallback;
import io.rong.imlib.model.Message;

import java.util.List;

public interface IMKitNetImpl {

	void getRongIMChatHistory(String mid, int fid, String tid, IHistoryDataResultCallback<List<Message>> result);

	void sendMessageToServer(int kind, String content, String simg, String imgurl, String fid, String tid, int voiceLength, String voiceData, int msgId, int lid);

	void closeLiveRoom(int id, int lid, ResultUICallback<ReturnJson> callback);

	void joinOrExitChatroom(int lid, int id, int kind, ResultUICallback<ReturnJson> callback);

	/**
	 * 记录进入聊天室
	 */
	void recordEnterCharRoom(int id, int lid, ResultUICallback<ReturnJson> callback);
}
