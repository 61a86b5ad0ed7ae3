// Stand-in for the Rong Cloud IMKit 2.x (io.rong.imkit.plugin.ImagePlugin): the SDK's picture button, which the app
// always replaces with its own; it opens the system picker.
package io.rong.imkit.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import io.rong.imkit.RongExtension;

public class ImagePlugin implements IPluginModule {
    @Override
    public Drawable obtainDrawable(Context context) {
        return new ColorDrawable(Color.rgb(0x4a, 0x90, 0xd9));
    }

    @Override
    public String obtainTitle(Context context) {
        return "图片";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        extension.startActivityForPluginResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 23, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
