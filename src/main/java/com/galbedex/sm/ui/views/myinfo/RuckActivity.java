/*
 * Wallet screen: a grid of entries built from the logged-in user, whose layout depends on
 * getAppraiseType(). Type 1 gets six entries, with a withdrawal-record entry at index 2. Any other
 * type gets five, and every later entry moves up one position. getData builds the entries as maps
 * that RuckAdapter displays. onItemClick checks the same type again so each position leads to the
 * entry shown there. Income and consumption records open one shared record screen, told apart by a
 * type extra of 1 or -1.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.Toast;

import com.galbedex.base.config.ActivityRouterConfig;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.GoldConvertActivity;
import com.galbedex.sm.ui.adapter.RuckAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的钱包
 */
public class RuckActivity extends BaseActivity implements OnItemClickListener {
	@Override
	public int getLayoutId() {
		return R.layout.ruck;
	}

	@Override
	protected void initViewsAndEvents() {
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		setToolBarTitle("我的钱包");
		// The grid and adapter exist only as locals. The listener and the adapter attached here
		// keep them in use.
		GridView mGridView = (GridView) findViewById(R.id.recharge_grid);
		RuckAdapter mAdapter = new RuckAdapter(this, getData());

		mGridView.setOnItemClickListener(this);
		mGridView.setAdapter(mAdapter);
	}

	/**
	 * 加载数据
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		// This test must match the one in onItemClick. With type 1, "金币兑换" is at index 3;
		// otherwise it is at index 2.
		if(getLoginUser().getAppraiseType()==1){
			Map<String, Object> map1 = new ArrayMap<>();
			map1.put("name", "收入记录");
			map1.put("imgid", R.drawable.income_record_btn);
			// Only the first two entries show an amount. For example, total points of 120 becomes
			// "120金币". The rest use an empty string.
			map1.put("golds", getLoginUser().getTotalPoints() + "金币");
			map1.put("gold_bj", R.drawable.records_first_corner);
			data.add(map1);

			Map<String, Object> map2 = new ArrayMap<>();
			map2.put("name", "消费记录");
			map2.put("imgid", R.drawable.recordsofconsumption_btn);
			map2.put("golds", getLoginUser().getHadUsePoints() + "金币");
			map2.put("gold_bj", R.drawable.records_first_corner);
			data.add(map2);

			Map<String, Object> map3 = new ArrayMap<>();
			map3.put("name", "提现记录");
			map3.put("imgid", R.drawable.records_mention_btn);
			map3.put("golds", "");
			// 0 takes the place of a drawable id for the entries that show no amount.
			map3.put("gold_bj", 0);
			data.add(map3);

			Map<String, Object> map4 = new ArrayMap<>();
			map4.put("name", "金币兑换");
			map4.put("imgid", R.drawable.goldexchange_btn);
			map4.put("golds", "");
			map4.put("gold_bj", 0);
			data.add(map4);

			Map<String, Object> map5 = new ArrayMap<>();
			map5.put("name", "获奖记录");
			map5.put("imgid", R.drawable.win_record);
			map5.put("golds", "");
			map5.put("gold_bj", 0);
			data.add(map5);

			Map<String, Object> map6 = new ArrayMap<>();
			map6.put("name", "积分记录");
			map6.put("imgid", R.drawable.icon_ruck_integal);
			map6.put("golds", "");
			map6.put("gold_bj", 0);
			data.add(map6);
		}else{
			Map<String, Object> map1 = new ArrayMap<>();
			map1.put("name", "收入记录");
			map1.put("imgid", R.drawable.income_record_btn);
			map1.put("golds", getLoginUser().getTotalPoints() + "金币");
			map1.put("gold_bj", R.drawable.records_first_corner);
			data.add(map1);
			Map<String, Object> map2 = new ArrayMap<>();
			map2.put("name", "消费记录");
			map2.put("imgid", R.drawable.recordsofconsumption_btn);
			map2.put("golds", getLoginUser().getHadUsePoints() + "金币");
			map2.put("gold_bj", R.drawable.records_first_corner);
			data.add(map2);

			Map<String, Object> map3 = new ArrayMap<>();
			map3.put("name", "金币兑换");
			map3.put("imgid", R.drawable.goldexchange_btn);
			map3.put("golds", "");
			map3.put("gold_bj", 0);
			data.add(map3);

			Map<String, Object> map4 = new ArrayMap<>();
			map4.put("name", "获奖记录");
			map4.put("imgid", R.drawable.win_record);
			map4.put("golds", "");
			map4.put("gold_bj", 0);
			data.add(map4);

			Map<String, Object> map5 = new ArrayMap<>();
			map5.put("name", "积分记录");
			map5.put("imgid", R.drawable.icon_ruck_integal);
			map5.put("golds", "");
			map5.put("gold_bj", 0);
			data.add(map5);
		}
		return data;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The positions here follow the order getData produced for the same type check.
		if(getLoginUser().getAppraiseType()==1){
			switch (position) {
				case 0:
					Intent i = new Intent(this, MyPublicRecordActivity.class);
					i.putExtra("titleName", "收入记录");
					// The same record screen shows income with type 1 and consumption with type
					// -1, using the title and user id passed as extras.
					i.putExtra("type", 1);
					i.putExtra("userId", getLoginUser().getUserId());
					startActivity(i);
					break;
				case 1:
					Intent ii = new Intent(this, MyPublicRecordActivity.class);
					ii.putExtra("titleName", "消费记录");
					ii.putExtra("type", -1);
					ii.putExtra("userId", getLoginUser().getUserId());
					startActivity(ii);
					break;
				case 2:
					Intent mention = new Intent(this, MentionRecordActivity.class);
					startActivity(mention);
					break;
				case 3:
					Intent exchange = new Intent(this, GoldConvertActivity.class);
					startActivity(exchange);
					break;
				case 4:
					// The award-record entry opens no screen; it only shows a toast.
					Toast.makeText(RuckActivity.this, "没有中奖记录", Toast.LENGTH_SHORT).show();
					break;
					case 5:
						// Points history opens through the router by its config key, with 0 as the
						// last argument.
						ActivityRouter.startActivity(this, ActivityRouterConfig.ACTIVITY_INTEGRAL_HISTORY,0);
						break;
			}
		}else{
			// Without the withdrawal entry, exchange, award and points move to positions 2, 3 and
			// 4.
			switch (position) {
				case 0:
					Intent i = new Intent(this, MyPublicRecordActivity.class);
					i.putExtra("titleName", "收入记录");
					i.putExtra("type", 1);
					i.putExtra("userId", getLoginUser().getUserId());
					startActivity(i);
					break;
				case 1:
					Intent ii = new Intent(this, MyPublicRecordActivity.class);
					ii.putExtra("titleName", "消费记录");
					ii.putExtra("type", -1);
					ii.putExtra("userId", getLoginUser().getUserId());
					startActivity(ii);
					break;
				case 2:
					Intent exchange = new Intent(this, GoldConvertActivity.class);
					startActivity(exchange);
					break;
				case 3:
					Toast.makeText(RuckActivity.this, "没有中奖记录", Toast.LENGTH_SHORT).show();
					break;
				case 4:
					ActivityRouter.startActivity(this, ActivityRouterConfig.ACTIVITY_INTEGRAL_HISTORY,0);
					break;
			}
		}

	}

}
