package com.galbedex.sm.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galbedex.sm.R;

/**
 * 征集令: the requisitions screen opened from the forecaster's page (ForecasterInfoActivity).
 */
public class RequisitionListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.old_title_screen);
		((TextView) findViewById(R.id.title)).setText(R.string.old_requisition_title);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
