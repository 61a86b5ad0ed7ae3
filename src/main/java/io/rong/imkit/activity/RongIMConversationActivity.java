/*
 * Hosts one IM conversation whose target, title, extra ids and type all come from the launching
 * intent's data uri. After the base setup, it tunes the toolbar for the conversation type. It then
 * makes sure an IM connection exists, either reconnecting with the stored token or connecting
 * directly. Once connected, it attaches a private-chat or chatroom fragment, reusing it on later
 * calls. The fragment can call back into notifyGetInfoBack and showSyncHistoryNotice. On destroy
 * it leaves a chatroom, or else broadcasts an unread-message update.
 */
package io.rong.imkit.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galbedex.base.SmApplication;
import com.galbedex.base.config.BaseConfig;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.comment.util.AppUtil;
import com.galbedex.sm.db.entity.UserSystem;

import io.rong.imkit.R;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMConfig;
import io.rong.imkit.RongIMManager;
import io.rong.imkit.fragment.UriFragment;
import io.rong.imlib.model.Conversation;

import java.util.Locale;

public class RongIMConversationActivity extends BaseActivity {
    private String title;
    /**
     * All four strings are raw query values from the data uri, so any of them may be null.
     * enterFragment copies them into the uri it hands to a private-chat fragment.
     */
    private String targetId,mid;
    private String openInputManagerLayer;
    private TextView loadingTipTv;
    /**
     * Only one fragment is created per activity. Later enterFragment calls reuse it and only give
     * it a new uri.
     */
    UriFragment fragment;

    private Conversation.ConversationType mConversationType;
    @Override
    public int getLayoutId(){
        return R.layout.rc_rongim_activity;
    }
    @Override
    protected void onCreate(Bundle arg0) {
        Uri uri = getIntent().getData();
        // Without a data uri there is no target, so the screen closes right after the base
        // onCreate runs.
        if (uri == null) {
            //没有targetID 无意义直接跳转掉
            super.onCreate(arg0);
            finish();
            return;
        } else {
            // The query values are read before super.onCreate, so they are already set for any
            // setup that the base call triggers.
            targetId = uri.getQueryParameter("targetId");
            title = uri.getQueryParameter("title");
            this.mid = uri.getQueryParameter("mid");
            this.openInputManagerLayer = uri.getQueryParameter("isAssess");
            // The last path segment picks the type by its upper-cased name, for example
            // ".../conversation/private" gives PRIVATE. An unknown name makes valueOf throw
            // IllegalArgumentException.
            mConversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.ENGLISH));
            super.onCreate(arg0);
        }

    }
    @Override
    protected void initViewsAndEvents() {

        setAnalyze(false);
        loadingTipTv = (TextView) findViewById(R.id.conversation_loading_tip);
        setToolBarTitle(title);

        // This runs before isReconnect, so the toolbar and loading tip are set up before any
        // fragment is attached.
        setupActivityByConversationType(mConversationType);

        isReconnect(getIntent());
    }

    /**
     * 如果是单聊
     */
    private void setupActivityByConversationType(Conversation.ConversationType type) {
        if (type == Conversation.ConversationType.PRIVATE) {
            // The right toolbar action only does something once a MyConversationFragment is
            // attached. Before that, a tap is ignored.
            setToolBarRight("同步记录",Integer.valueOf(11), true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fragment != null && fragment instanceof MyConversationFragment) {
                        ((MyConversationFragment) fragment).onSyncHistory();
                    }
                }
            });
            //获取此单聊的聊天人。targetId 并显示他的名字。设置在toolbar旁边
            if(TextUtils.isEmpty(title)||"null".equals(title)){
                // The name is looked up only for a logged-in user and an all-digit target id
                // shorter than 10 characters. This keeps Integer.parseInt within int range, since
                // the largest value allowed is 999999999.
                if(getLoginUser()!=null&&TextUtils.isDigitsOnly(targetId)&&targetId.length()<10){
                    HttpManager.getGetModeImpl().getOtherUserById(Integer.parseInt(targetId), getLoginUser().getUserId(), new ResultUICallback<UserSystem>(){
                        @Override
                        public void onNext(UserSystem entity) {
                            super.onNext(entity);
                            setTitle(entity.getUserName());
                        }
                    });
                }
            }
        } else if (type == Conversation.ConversationType.CHATROOM) {
            loadingTipTv.setVisibility(View.GONE);
            setToolBarTitle("直播");
        }
    }

    private void isReconnect(Intent intent) {
        // The token is read up front, from preference file "rongIM" under key "token", even when
        // no reconnect follows.
        String token = (String) AppUtil.getFromSharePreferences(SmApplication.getInstance(),RongIMConfig.SHEREREFRECE_RONGIM,RongIMConfig.SHEREREFRECE_NAME_TOKEN,RongIMConfig.SHEREREFRECE_NAME_UID).get(RongIMConfig.SHEREREFRECE_NAME_TOKEN);
        // Only "rong" scheme uris go on. "push=true" always forces a reconnect. Otherwise the
        // activity reconnects only when RongIM has no instance, and if it has one the fragment is
        // attached at once.
        if (intent != null && intent.getData() != null && intent.getData().getScheme().equals("rong")) {
            if (intent.getData().getQueryParameter("push") != null
                    && intent.getData().getQueryParameter("push").equals("true")) {
                reconnect(token);
            } else {
                if (RongIM.getInstance() == null) {
                    reconnect(token);
                } else {
                    //加载界面
                    enterFragment(mConversationType, targetId);
                }
            }
        }
        //避免用户没有走融云的初始化逻辑，手动再调用一次连接融云
        if(!RongIMManager.getInstance().isConnected()){
            // This check runs regardless of the branch above. A uri with another scheme can still
            // lead to a connection here, but no fragment is attached on this path.
            RongIMManager.getInstance().rongConnect(this);
        }

    }

    /**
     * 重连
     *
     * @param token 用户身份令牌（Token）。
     */
    private void reconnect(String token) {
        // The reconnect happens only in the main process, where the package name equals the
        // current process name. In any other process nothing connects and no fragment is attached.
        if (getApplicationInfo().packageName.equals(SmApplication.getCurProcessName(getApplicationContext()))) {
            RongIMManager.getInstance().connect(token, new RongIMManager.SimpleConnectCallback() {
                @Override
                public void onSuccess(String userId) {
                    super.onSuccess(userId);
                    // The fragment is attached only after a successful connect. A failed connect
                    // leaves the screen with just the loading tip.
                    enterFragment(mConversationType, targetId);
                }
            });
        }
    }

    /**
     * This can run more than once, for example from the retry in notifyGetInfoBack. The fragment
     * is added only on the first call, but every call sets its uri again.
     */
    private void enterFragment(Conversation.ConversationType mConversationType, String mTargetId) {
        if (mConversationType == Conversation.ConversationType.PRIVATE) {
            if (fragment == null) {
                fragment = new MyConversationFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.conversation_layout, fragment, "conversation");
                transaction.commit();
            }
            Uri privateUri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                    .appendPath("conversation").appendPath(mConversationType.getName().toLowerCase())
                    .appendQueryParameter("targetId", mTargetId).appendQueryParameter("title", title)
                    .appendQueryParameter("mid", this.mid)
                    .appendQueryParameter("isAssess", this.openInputManagerLayer).build();

            // The raw "isAssess" value is also passed to setChatOver, so the fragment receives it
            // both in the uri and directly.
            fragment.setUri(privateUri);
            ((MyConversationFragment)fragment).setChatOver(this.openInputManagerLayer);
        } else if (mConversationType == Conversation.ConversationType.CHATROOM) {
            if (fragment == null) {
                fragment = new LiveChatRoomFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.conversation_layout, fragment, "conversation");
                transaction.commit();
            }

            // A chatroom fragment gets the activity's own launch uri. It falls back to
            // RongIMManager's big-chatroom uri only when the intent has no data.
            Uri uri = getIntent().getData();
            if (uri == null) {
                uri = RongIMManager.getInstance().getBigChatRoomUri(this, mTargetId, "");
            }
            fragment.setUri(uri);
        }


    }

    public String getToolBarTitle() {
        return title;
    }
    /**
     * This overload takes a String and ignores null. The async user lookup calls it to replace the
     * toolbar title with the fetched user name.
     */
    public void setTitle(String tt){
        if(tt!=null){
            setToolBarTitle(tt);
        }
    }

    /**
     * 获取其他用户的信息后通知，取消loading的提示
     */
    public void notifyGetInfoBack(boolean isSuccess) {
        // On success the loading tip is hidden. On failure the tip becomes a retry button that
        // resets its text and runs enterFragment again, which reuses the existing fragment.
        if(isSuccess){
            loadingTipTv.setVisibility(View.GONE);
        }else{
            loadingTipTv.setText("网络错误，点击重新加载");
            loadingTipTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingTipTv.setText("数据加载中...");
                    enterFragment(mConversationType, targetId);
                }
            });
        }
    }
    //点击同步聊天按钮弹出的气泡提示
    public void showSyncHistoryNotice(){

        // The tip popup is not focusable. It is shown below the view with id btn_reply, which is
        // looked up from this activity's views.
        View contentView = LayoutInflater.from(this).inflate(R.layout.pup_notice_message_tip, null);
        PopupWindow mPopuWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            /*设置触摸外面时消失*/
        mPopuWindow.setOutsideTouchable(true);
            /*设置点击外边可以消失*/
        mPopuWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopuWindow.showAsDropDown(findViewById(R.id.btn_reply));
    }
    @Override
    protected void onDestroy() {
        // A chatroom is left by target id with no callback. Every other conversation type instead
        // sends the unread-message broadcast so counts can update.
        if(mConversationType == Conversation.ConversationType.CHATROOM){
            RongIM.getInstance().quitChatRoom(targetId, null);
        }else{
            //更新消息提示
            BaseConfig.sendUnreadMessageBroadcast(this);
        }
        super.onDestroy();
    }
}
