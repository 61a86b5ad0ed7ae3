/*
 * Copies the "usertype" string extra from the launching intent into SocialAddActivity.userTypeStr,
 * keeping the field's current value when the key is missing and doing nothing when the intent has
 * no extras.
 */
package com.galbedex.sm.ui.views.information;

import android.os.Bundle;

import com.chenenyu.router.ParamInjector;

public class SocialAddActivity$$Router$$ParamInjector implements ParamInjector {

	@Override
	public void inject(Object target) {
		SocialAddActivity typeTarget = (SocialAddActivity) target;
		Bundle extras = typeTarget.getIntent().getExtras();
		if (extras == null) {
			return;
		}
		typeTarget.userTypeStr = extras.getString("usertype", typeTarget.userTypeStr);
	}
}
