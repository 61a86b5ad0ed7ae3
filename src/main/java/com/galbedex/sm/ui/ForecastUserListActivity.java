package com.galbedex.sm.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galbedex.sm.R;

/**
 * 预测师: the forecast room opened from the forecaster's page (ForecasterInfoActivity).
 */
public class ForecastUserListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.old_title_screen);
		((TextView) findViewById(R.id.title)).setText(R.string.old_forecast_user_title);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
