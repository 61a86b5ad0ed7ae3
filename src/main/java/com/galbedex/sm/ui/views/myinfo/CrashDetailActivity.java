/*
 * Shows one CrashBean received as the "data" parcelable extra. The stored millisecond timestamp is
 * formatted as yyyy-MM-dd HH:mm:ss, and the device model, app version and crash text each go into
 * their own TextView.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.CrashBean;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashDetailActivity extends BaseActivity {

	CrashBean mData;

	@Override
	public int getLayoutId() {
		return R.layout.activity_crash_detail;
	}

	@Override
	protected void initViewsAndEvents() {
		mData = getIntent().getParcelableExtra("data");
		setToolBarTitle("错误日志");

		TextView tvTime = (TextView) findViewById(R.id.crash_item_time);
		TextView tvPhone = (TextView) findViewById(R.id.crash_item_phone);
		TextView tvContent = (TextView) findViewById(R.id.crash_item_content);
		TextView tvVersionCode = (TextView) findViewById(R.id.crash_item_version_code);
		// The locale date format is cast to SimpleDateFormat so that applyPattern can replace its
		// pattern with one that includes the time.
		SimpleDateFormat simpleDateFormat = (SimpleDateFormat) DateFormat.getDateInstance();
		simpleDateFormat.applyPattern("yyyy-MM-dd HH:mm:ss");
		tvTime.setText(simpleDateFormat.format(new Date(mData.getTime())));
		tvPhone.setText(mData.getMode());
		tvContent.setText(mData.getContent());
		// Lets long crash text scroll inside the TextView.
		tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
		tvVersionCode.setText(mData.getScode());

	}
}
