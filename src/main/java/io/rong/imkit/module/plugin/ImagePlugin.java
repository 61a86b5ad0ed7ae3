/*
 * Replaces the library's image plugin with one that opens SmPictureSelectorActivity and sends the
 * chosen pictures through SendImageManager. onClick saves the conversation type and target id in
 * fields and launches the picker with request code 23; onActivityResult reads those fields back,
 * so a result is only handled correctly after a matching onClick. Private chats also get a typing
 * status sent for the image message type.
 */
package io.rong.imkit.module.plugin;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import io.rong.imkit.R;
import io.rong.imkit.RongExtension;
import io.rong.imkit.activity.SmPictureSelectorActivity;
import io.rong.imkit.net.SendImageManager;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

public class ImagePlugin implements IPluginModule
{
    Conversation.ConversationType conversationType;
    String targetId;
    @Override
    public Drawable obtainDrawable(Context context)
    {
        return ContextCompat.getDrawable(context, R.drawable.rc_ext_plugin_image_selector);
    }

    @Override
    public String obtainTitle(Context context)
    {
        return context.getString(R.string.rc_plugin_image);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension)
    {

        // The picker opens only when the storage-read permission is already granted; otherwise the
        // helper requests it and the user must tap again.
        if (PermissionCheckUtil.requestPermissions(currentFragment, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}))
        {
            conversationType = extension.getConversationType();
            targetId = extension.getTargetId();
            // Request code 23 ties the result to this plugin through the extension.
            extension.startActivityForPluginResult(new Intent(currentFragment.getActivity(), SmPictureSelectorActivity.class), 23, this);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        // A null intent, as when the picker is closed without choosing, sends nothing.
        if (data != null)
        {
            // "sendOrigin" selects whether images are sent at original size; it defaults to false.
            boolean sendOrigin = data.getBooleanExtra("sendOrigin", false);
            ArrayList<Uri> uris = data.getParcelableArrayListExtra(Intent.EXTRA_RETURN_RESULT);
            if(conversationType.equals(Conversation.ConversationType.PRIVATE)){
                SendImageManager.getInstance().sendImages(conversationType,targetId,uris,sendOrigin);
                // Only private chats send the "RC:ImgMsg" typing status; both branches send the
                // images the same way.
                RongIMClient.getInstance().sendTypingStatus(conversationType,targetId,"RC:ImgMsg");
            }else {

                SendImageManager.getInstance().sendImages(conversationType,targetId,uris,sendOrigin);
            }
        }
    }

}
