/*
 * Adds a "contact service" entry to the plus panel whose click hands the fragment's context to
 * ActivityRouter.openQQCustom. It shows a fixed drawable and title, starts no activity of its own,
 * so it ignores activity results.
 */
package io.rong.imkit.module.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.widget.dialog.RewardDialog;

import io.rong.imkit.R;
import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

public class CustomServicePlugin implements IPluginModule
{
    /**
     * Never assigned in this class.
     */
    private RewardDialog dialog;

    @Override
    public Drawable obtainDrawable(Context context)
    {
        return ContextCompat.getDrawable(context, R.drawable.icon_kefu_normal);
    }

    @Override
    public String obtainTitle(Context context)
    {
        return "联系客服";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension)
    {
        ActivityRouter.openQQCustom(currentFragment.getContext());

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

    }
}
