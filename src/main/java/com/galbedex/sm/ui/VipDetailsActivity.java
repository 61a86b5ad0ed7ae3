/*
 * Displays the VIP details layout on creation and adds nothing else beyond BaseActivity.
 */
package com.galbedex.sm.ui;

import android.os.Bundle;

import com.galbedex.sm.R;

public class VipDetailsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_details_layout);
	}

}
