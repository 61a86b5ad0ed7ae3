/*
 * Adds a reward entry that, in conversations with a numeric target id, opens a RewardDialog for
 * that target and, when the payment succeeds, posts a reward message into the private chat with
 * that target. The dialog is kept in a field so results of activities it starts can be forwarded
 * to it through onActivityResult.
 */
package io.rong.imkit.module.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.galbedex.base.views.widget.dialog.RewardDialog;

import io.rong.imkit.R;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.activity.RongIMConversationActivity;
import io.rong.imkit.itemprovider.message.SmRewardMessage;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.simple.SimpleSendMediaMessageCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class RewardPlugin implements IPluginModule
{
    RewardDialog rewardDialog;

    @Override
    public Drawable obtainDrawable(Context context)
    {
        return ContextCompat.getDrawable(context, R.drawable.rc_icon_dashang_normal);
    }

    @Override
    public String obtainTitle(Context context)
    {
        return "打赏";
    }

    @Override
    public void onClick(Fragment currentFragment, final RongExtension extension)
    {
        FragmentActivity activity = currentFragment.getActivity();
        // Falls back to an empty name when the host activity is not a RongIMConversationActivity.
        String masterName = "";
        if(activity instanceof RongIMConversationActivity){
            masterName = ((RongIMConversationActivity) activity).getToolBarTitle();
        }
        String targetId = extension.getTargetId();
        // The dialog takes the target id as an int, so only all-digit ids open it; any other
        // target makes the click do nothing.
        if(TextUtils.isDigitsOnly(targetId)){

            rewardDialog = new RewardDialog(currentFragment, R.style.dialog);
            // The plugin's own message replaces the dialog's success popup.
            rewardDialog.setShowSuccessDialog(false);
            rewardDialog.setBtnListener(Integer.valueOf(targetId), masterName, new RewardDialog.OnRewardListener() {
                @Override
                public void onSuccess(String masterName, int pay) {
                    // The paid amount is embedded between "#" separators; for a pay of 50 the text
                    // reads "...#50金币#...". Both texts are built the same way.
                    String content = "大师辛苦了,犒劳一下#" + pay + "金币#知命金币打赏#金币打赏已到帐，请至账户查看";
                    String _content = "大师辛苦了,犒劳一下#" + pay + "金币#知命金币打赏#金币打赏已到帐，请至账户查看";
                    SmRewardMessage messageContent = new SmRewardMessage(content, _content);
                    // Always sent as a private message to the current target, whatever the
                    // extension's conversation type, with object name "reward".
                    Message message = Message.obtain(extension.getTargetId(), Conversation.ConversationType.PRIVATE, messageContent);
                    message.setObjectName("reward");
                    RongIM.getInstance().sendMessage(message, "打赏消息", "", new SimpleSendMediaMessageCallback());
                }

                @Override
                public void onFailed(Throwable throwable) {

                }
            });
            rewardDialog.show();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Null until the first reward click, so earlier results are ignored.
        if(rewardDialog != null){
            rewardDialog.onActivityResult(requestCode, resultCode, data);
        }
    }
}
