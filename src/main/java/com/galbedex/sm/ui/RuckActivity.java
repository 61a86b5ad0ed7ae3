/*
 * Shows the user's coin account screen: a header with avatar and name, a coloured coin balance,
 * and a grid of tiles that open record or exchange screens. onCreate reads the name, image path
 * and user id from the launching Intent, builds the views in init, then posts message 0 so the
 * handler fills in the header and enables grid taps. On every resume and every refresh-button
 * press, refreshGold sends a request. Its '#'-separated reply is stored through the user manager,
 * after which message 1 makes the handler reread the stored UserSystem and redraw the balance. A
 * background thread started in onCreate saves points when a saveCZ sync record exists.
 */
package com.galbedex.sm.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.Configuration;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.SmBackService;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.manager.ParameterManager;
import com.galbedex.sm.manager.impl.ParameterManagerImpl;
import com.galbedex.sm.ui.util.AbListViewActivity;
import com.galbedex.sm.ui.util.adapter.RuckAdapter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class RuckActivity extends AbListViewActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Static handle to the live instance. getData and refreshGold read the user through it, so it
	 * must be set before init runs. onDestroy clears it only if it still points to this instance,
	 * so an older instance being destroyed cannot null out a newer one.
	 */
	public static RuckActivity ruck=null;
	private ImageButton backBtn=null;
	private TextView titleText=null;
	private ImageView headImg=null;
	private TextView nameText= null;
	private TextView goldText=null;
	private GridView rechargeGrid=null;
	private Button resufeBtn=null;
	private String name=null;
	private String imgurl=null;
	private int userId;
	private String isFree;
	/**
	 * Built during construction with the Callback-only constructor, so messages run on the main
	 * thread. Message 0 fills the header, 1 redraws the balance and ends loading, and 2 only ends
	 * loading.
	 */
	private Handler handler= new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if(imgurl !=null  && imgurl.length()>0){
					String headurl;
					// Values starting with "http" are used as full URLs; anything else is treated
					// as a path and prefixed with the media host.
					if(imgurl.startsWith("http")){
						headurl = imgurl;
					}else{
						headurl="http://media.example/sm/media/"+imgurl;
					}
					imageLoader.displayImage(headurl, headImg, options);
				}
				if(name !=null){
					nameText.setText(name);
				}
				// Grid taps are only wired here, so taps made before message 0 is handled do
				// nothing.
				rechargeGrid.setOnItemClickListener(RuckActivity.this);

				break;
			case 1:
				try {
					UserSystem userSystem =FactoryManager.getUserSystemDao(RuckActivity.this).getUserSystem(dao);
					String new_golds = "你有 "+userSystem.getUserPoints()+" "+"金币";
					// new_i is the digit count of the points. For example, 250 points gives "你有
					// 250 金币" and new_i = 3, so the span covers indexes 3 to 6, which is exactly
					// "250".
					int new_i = new StringBuilder().append(userSystem.getUserPoints()).toString().toString().length();
					SpannableStringBuilder new_style = new SpannableStringBuilder(new_golds); 
					// highlight the coin count that follows the three-character prefix
					new_style.setSpan(new ForegroundColorSpan(Color.parseColor("#ff3b3c")), 3, 3+new_i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					goldText.setText(new_style);
					// Loading stops only when the stored user was read; an SQLException leaves the
					// indicator running.
					stopLoad();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				stopLoad();
				break;
			default:
				break;
			}
			return false;
		}
	});
	AsyncHttpResponseHandler async = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// The body is decoded with the platform default charset.
			String content = new String(responseBody);
			if (content != null) {
				// The '#'-separated fields go whole to getMyChangeValue, which interprets and
				// stores them against dao.
				String[] rst = content.split("#");
				try {
					FactoryManager.getUserManager().getMyChangeValue(RuckActivity.this,rst, dao);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				// Message 1 is sent even if storing failed, so the screen then shows whatever
				// balance is already stored.
				handler.sendEmptyMessage(1);
			}
		}
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
			// On failure the balance text is left unchanged; only the error message and the end of
			// loading happen.
			showErrorMsg("获取超时，请重新刷新");
			stopLoad();
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ruck);
		ruck=this;

		// The point save runs off the main thread, so onCreate can continue without waiting for
		// the database.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					if(FactoryManager.getSyhcDao(RuckActivity.this).isExist(syhcDao, Configuration.saveCZ)){
						FactoryManager.getUserManager().savePoint(RuckActivity.this,syhcDao);
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}).start();
		// The Intent keys must match the sender exactly, including "imgulr". When "userid" is
		// absent, userId is -1, and that value is passed on to the record screens.
		name=getIntent().getStringExtra("username");
		imgurl=getIntent().getStringExtra("imgulr");
		userId = getIntent().getIntExtra("userid", -1);
		init();
		handler.sendEmptyMessage(0);
	}
	@Override
	public void onResume() {
		super.onResume();
		// isRuck is set on every resume but cleared only in onDestroy, so it stays true while the
		// screen is paused. refreshGold runs on every resume whether or not the service exists.
		if(SmBackService.deskService !=null)
			SmBackService.deskService.isRuck=true;
			refreshGold();
			
			
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(SmBackService.deskService !=null)
			SmBackService.deskService.isRuck=false;
		if(ruck==this)
			ruck=null;
	}
	/**
	 * Must run after setContentView, because every findViewById here depends on the inflated ruck
	 * layout.
	 */
	private void init(){
		initImageLoader();
		this.backBtn=(ImageButton) findViewById(R.id.back_btn);
		this.titleText=(TextView) findViewById(R.id.titlename_text);
		titleText.setText("我的账本");
		this.headImg=(ImageView) findViewById(R.id.userhead_img);
		this.nameText=(TextView) findViewById(R.id.username_text);
		this.goldText=(TextView) findViewById(R.id.money_text);
		this.rechargeGrid=(GridView) findViewById(R.id.recharge_grid);
		this.resufeBtn=(Button) findViewById(R.id.refresh_gold_btn);
		ParameterManager paraManager =new ParameterManagerImpl();
		isFree=paraManager.getIsFree(this,syhcDao);
		RuckAdapter adapter =new RuckAdapter(RuckActivity.this, getData());
		rechargeGrid.setAdapter(adapter);
		backBtn.setOnClickListener(this);
		resufeBtn.setOnClickListener(this);

	}
	/**
	 * The tile order must match the positions used in onItemClick. With appraiseType 1 there are
	 * five tiles, including the withdrawal record at index 2; otherwise there are four. Only the
	 * first two tiles carry a coin total and a corner drawable; the rest get an empty string and
	 * 0.
	 */
	private List<Map<String, java.lang.Object>> getData(){
		List<Map<String, java.lang.Object>> list = new ArrayList<Map<String,java.lang.Object>>();
		if(getUserSystem(this).getAppraiseType() ==1){
			Map<String, java.lang.Object> map =new HashMap<String, java.lang.Object>();
			map.put("name", "收入记录");
			map.put("imgid", R.drawable.income_record_btn);
			map.put("golds", getUserSystem(ruck).getTotalPoints()+"金币");
			map.put("gold_bj", R.drawable.records_first_corner);
			list.add(map);
			Map<String, java.lang.Object> map2 =new HashMap<String, java.lang.Object>();
			map2.put("name", "消费记录");
			map2.put("imgid", R.drawable.recordsofconsumption_btn);
			map2.put("golds", getUserSystem(ruck).getHadUsePoints()+"金币");
			map2.put("gold_bj", R.drawable.records_second_corner);
			list.add(map2);
			Map<String, java.lang.Object> map3 =new HashMap<String, java.lang.Object>();
			map3.put("name", "提现记录");
			map3.put("imgid", R.drawable.records_mention_btn);
			map3.put("golds", "");
			map3.put("gold_bj", 0);
			list.add(map3);
			Map<String, java.lang.Object> map4 =new HashMap<String, java.lang.Object>();
			map4.put("name", "获奖记录");
			map4.put("imgid", R.drawable.win_record);
			map4.put("golds", "");
			map4.put("gold_bj", 0);
			list.add(map4);
			Map<String, java.lang.Object> map5 =new HashMap<String, java.lang.Object>();
			map5.put("name", "金币兑换");
			map5.put("imgid", R.drawable.goldexchange_btn);
			map5.put("golds", "");
			map5.put("gold_bj", 0);
			list.add(map5);
		}else{
			Map<String, java.lang.Object> map =new HashMap<String, java.lang.Object>();
			map.put("name", "收入记录");
			map.put("imgid", R.drawable.income_record_btn);
			map.put("golds", getUserSystem(ruck).getTotalPoints()+"金币");
			map.put("gold_bj", R.drawable.records_first_corner);
			list.add(map);
			Map<String, java.lang.Object> map2 =new HashMap<String, java.lang.Object>();
			map2.put("name", "消费记录");
			map2.put("imgid", R.drawable.recordsofconsumption_btn);
			map2.put("golds", getUserSystem(ruck).getHadUsePoints()+"金币");
			map2.put("gold_bj", R.drawable.records_second_corner);
			list.add(map2);
			Map<String, java.lang.Object> map4 =new HashMap<String, java.lang.Object>();
			map4.put("name", "获奖记录");
			map4.put("imgid", R.drawable.win_record);
			map4.put("golds", "");
			map4.put("gold_bj", 0);
			list.add(map4);
			Map<String, java.lang.Object> map5 =new HashMap<String, java.lang.Object>();
			map5.put("name", "金币兑换");
			map5.put("imgid", R.drawable.goldexchange_btn);
			map5.put("golds", "");
			map5.put("gold_bj", 0);
			list.add(map5);
		}
		return list;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.back_btn:
			finish();
			break;
		// The point save here runs synchronously on the main thread before the refresh request is
		// sent. Loading is ended by message 1 on success or by onFailure.
		case R.id.refresh_gold_btn:
			startLoad();
			try {
				if(FactoryManager.getSyhcDao(this).isExist(syhcDao, Configuration.saveCZ)){
					FactoryManager.getUserManager().savePoint(this,syhcDao);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			refreshGold();
			break;
		
		}
	}
	/**
	 * The result arrives asynchronously in async, not as a return value, so callers must not
	 * expect the balance to change on return.
	 */
	private void refreshGold(){
		FactoryManager.getGetObject().getMyChangeValue(this,getUserSystem(ruck), async);
	}
	

	/**
	 * Repeats getData's appraiseType check so that the tapped position maps to the same tile.
	 * PublicRecordActivity receives type 1 for income and -1 for consumption. A position with no
	 * case does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		if(getUserSystem(this).getAppraiseType() ==1){
			switch (position) {
			case 0:
				Intent intent2 = new Intent(this, PublicRecordActivity.class);
				intent2.putExtra("titleName", "收入记录");
				intent2.putExtra("type", 1);
				intent2.putExtra("userId", userId);
				startActivity(intent2);
				break;
			case 1:
				Intent intent3 = new Intent(this, PublicRecordActivity.class);
				intent3.putExtra("titleName", "消费记录");
				intent3.putExtra("type", -1);
				intent3.putExtra("userId", userId);
				startActivity(intent3);
				break;
			case 2:
				Intent record = new Intent(this, MentionRecordActivity.class);
				startActivity(record);
				break;
			case 3:
					Intent intent5 = new Intent(this, WinningActivity.class);
					intent5.putExtra("userId", userId);
				startActivity(intent5);
				break;
			case 4:
				Intent intent4 = new Intent(this, GoldConvertActivity.class);
				startActivity(intent4);
				
				break;
			}
			
		}else{
			switch (position) {
			case 0:
				Intent intent2 = new Intent(this, PublicRecordActivity.class);
				intent2.putExtra("titleName", "收入记录");
				intent2.putExtra("type", 1);
				intent2.putExtra("userId", userId);
				startActivity(intent2);
				break;
			case 1:
				Intent intent3 = new Intent(this, PublicRecordActivity.class);
				intent3.putExtra("titleName", "消费记录");
				intent3.putExtra("type", -1);
				intent3.putExtra("userId", userId);
				startActivity(intent3);
				break;
			case 2:
					Intent intent5 = new Intent(this, WinningActivity.class);
					intent5.putExtra("userId", userId);
				startActivity(intent5);
				break;
			case 3:
				Intent intent4 = new Intent(this, GoldConvertActivity.class);
				startActivity(intent4);
				break;
			}
		}
	}

}
