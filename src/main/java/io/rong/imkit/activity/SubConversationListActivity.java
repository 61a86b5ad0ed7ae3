/*
 * Shows a sub-conversation list screen from a fixed layout with the toolbar titled "我的聊天", and
 * calls BaseConfig.sendUnreadMessageBroadcast when destroyed.
 */
package io.rong.imkit.activity;

import com.galbedex.base.config.BaseConfig;
import com.galbedex.base.views.base.BaseActivity;

import io.rong.imkit.R;

public class SubConversationListActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_subconversationlist;
    }

    @Override
    protected void initViewsAndEvents() {
        setToolBarTitle("我的聊天");
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, while the activity context passed to the broadcast has not
        // yet been torn down.
        BaseConfig.sendUnreadMessageBroadcast(this);
        super.onDestroy();
    }
}
