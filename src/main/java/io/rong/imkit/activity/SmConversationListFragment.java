/*
 * Shows the conversation list with its own loading step in place of the base one. It fetches
 * conversations of the requested types from RongIMClient and filters them before handing them to
 * the list's callback. Page start and end are reported to the analytics SDK on resume and pause.
 */
package io.rong.imkit.activity;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIMConfig;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.fragment.IHistoryDataResultCallback;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class SmConversationListFragment extends ConversationListFragment{
    /**
     * This keeps a reference to the adapter that the base fragment creates, unchanged.
     */
    ConversationListAdapter listAdapter ;
    @Override
    public ConversationListAdapter onResolveAdapter(Context context) {
        listAdapter = super.onResolveAdapter(context);
      return listAdapter;
    }

    /**
     * This replaces the base loading. For example, a list of a private chat with the service id, a
     * chatroom and an untitled customer-service chat becomes one entry titled "客服". The order of
     * the rest is kept.
     */
    @Override
    public void getConversationList(Conversation.ConversationType[] types, final IHistoryDataResultCallback<List<Conversation>> callback) {
        //修改： 过滤掉客服。并更新客服的名字
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                // A null list is reported through onError, the same as a client error. An empty
                // list is delivered as an empty result.
                if (conversations != null) {
                    List<Conversation> result = new ArrayList<>();
                    for (Conversation entity : conversations) {
                        // The customer-service account is matched by target id and only for
                        // PRIVATE conversations; its other conversations stay in the list.
                        if(TextUtils.equals(entity.getTargetId(), RongIMConfig.CustomerService_ID)
                                &&entity.getConversationType()== Conversation.ConversationType.PRIVATE){
                            continue;
                        }
                        // Chatroom conversations of any target are always dropped from the list.
                        if(entity.getConversationType() == Conversation.ConversationType.CHATROOM){
                            continue;
                        }
                        // Customer-service conversations keep their own title when they have one.
                        // Only an empty title is replaced with "客服", and this changes the
                        // Conversation object itself.
                        if(entity.getConversationType() == Conversation.ConversationType.CUSTOMER_SERVICE
                                &&TextUtils.isEmpty(entity.getConversationTitle())){
                            entity.setConversationTitle("客服");
                        }
                        result.add(entity);
                    }
                    if (callback != null) {
                        callback.onResult(result);
                    }


                } else {
                    if (callback != null) {
                        callback.onError();
                    }

                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError();
                }
            }
        }, types);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The page is identified by the runtime class name, so a subclass would report under its
        // own name.
        MobclickAgent.onPageStart(this.getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
    }


}
