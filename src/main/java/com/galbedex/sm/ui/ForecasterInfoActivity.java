/*
 * Shows a forecaster's profile screen and routes its buttons to other screens: onCreate sets the
 * layout, looks up the views and registers listeners, then reads the forecaster from the launching
 * Intent. onClick switches on the clicked view's id to close the screen or start the requisition
 * list or forecast user list activity.
 */
package com.galbedex.sm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.util.RoundImageView;

public class ForecasterInfoActivity extends BaseActivity implements View.OnClickListener{

	public static final String FORECASTER_EXTREA_NAME="forecaster";//跳转页面数据的键

	private RoundImageView userHeadImg;//用户头像
	private TextView userNameTv;//名字
	private TextView userLevelTv;//等级
	private RatingBar satisfactionalTv;//满意度
	private TextView numberTv;//接单量
	private TextView incomeTv;//收入
	private ListView servers;//服务列表
	private LinearLayout addServer;//添加服务的组件
	private UserSystem forecaster;//传递过来的预测师

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forecaster_info_layout);
		initWidget();//初始化控件
		// getSerializableExtra yields null when the extra is absent, and the cast accepts null, so
		// forecaster may be null after this line.
		forecaster=(UserSystem) getIntent().getSerializableExtra(FORECASTER_EXTREA_NAME);
	}

	/**
	 * 初始化控件
	 */
	private void initWidget() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		userHeadImg=(RoundImageView) findViewById(R.id.userHeadImg);
		userLevelTv=(TextView) findViewById(R.id.userLevel);
		satisfactionalTv=(RatingBar) findViewById(R.id.satisfactional);
		numberTv=(TextView) findViewById(R.id.number);
		incomeTv=(TextView) findViewById(R.id.income);
		findViewById(R.id.requisition).setOnClickListener(this);
		findViewById(R.id.forecastRoom).setOnClickListener(this);
		servers=(ListView) findViewById(R.id.servers);
		addServer=(LinearLayout) findViewById(R.id.addServer);
		findViewById(R.id.add).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each launching case starts a new activity with no extras, so the forecaster is not
		// passed on; any other registered id falls to default and does nothing.
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.requisition:
			Intent requisition=new Intent(this,RequisitionListActivity.class);
			startActivity(requisition);
			break;
		case R.id.forecastRoom:
			Intent forecast=new Intent(this,ForecastUserListActivity.class);
			startActivity(forecast);
			break;

		default:
			break;
		}
	}
}
