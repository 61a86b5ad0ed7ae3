/*
 * Adds an order entry to the chat plugin panel that opens an order-list screen by intent action,
 * passing the user's master question types, and hides the whole input extension once that screen
 * answers with code 0x3f2.
 */
package io.rong.imkit.module.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.galbedex.base.SmApplication;
import com.galbedex.base.UserDataManager;

import io.rong.imkit.R;
import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

public class WrapUpOrderPlugin implements IPluginModule {

	private RongExtension mRongExtension;

	@Override
	public Drawable obtainDrawable(Context context) {
		return ContextCompat.getDrawable(context, R.drawable.rong_dingdan_normal);
	}


	@Override
	public String obtainTitle(Context context) {
		return "亲算订单";
	}


	@Override
	public void onClick(Fragment currentFragment, RongExtension extension) {
		this.mRongExtension = extension;
		// The action string is built from the application's action prefix, so the target screen is
		// found through its intent filter, not by class.
		Intent intent = new Intent(SmApplication.ACTION_HEADER + ".MasterMyOrderListActivity");
		intent.putParcelableArrayListExtra("data", UserDataManager.getInstance().getMasterQuestionTypes());
		currentFragment.startActivityForResult(intent, 0x3f2);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both the request code and the result code must be 0x3f2 (1010); the extension reference
		// is dropped after hiding so a later result cannot act on it again.
		if(requestCode == 0x3f2 && resultCode == 0x3f2 && mRongExtension != null){
			mRongExtension.setVisibility(View.GONE);
			this.mRongExtension = null;
		}
	}
}
