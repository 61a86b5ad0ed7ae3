/*
 * Runs a twenty-eight mansion (xingxiu) reading screen. The user fills one or two birth dates
 * through a picker dialog, and the pair button then either looks up one mansion's description or
 * looks up a pair's relationship in ORMLite tables, swapping the input layout for a result layout.
 * The picked dates live in data1 and data2; the text fields only show what was chosen and decide
 * which branch runs. isHasTest tracks whether a result is showing, so back and redo return to the
 * input view. Grid taps share through the shared Umeng controller, with progress and outcome
 * reported through the handlers messages and a broadcast receiver.
 */
package com.galbedex.sm.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.galbedex.sm.Configuration;
import com.galbedex.sm.R;
import com.galbedex.sm.dao.ConsRelationDao;
import com.galbedex.sm.dao.ConsResultDDao;
import com.galbedex.sm.dao.ConsResultSDao;
import com.galbedex.sm.dao.ConstellationDao;
import com.galbedex.sm.db.entity.Constellation;
import com.galbedex.sm.db.entity.ConstellationRelation;
import com.galbedex.sm.db.entity.ConstellationResultD;
import com.galbedex.sm.db.entity.ConstellationResultS;
import com.galbedex.sm.dao.impl.ConsDaoImpl;
import com.galbedex.sm.dao.impl.ConsRelationDaoImpl;
import com.galbedex.sm.dao.impl.ConsResultDaoImpl;
import com.galbedex.sm.dao.impl.ConsResultSDaoImpl;
import com.galbedex.sm.listeners.LotteryService;
import com.galbedex.sm.ui.util.CustomProgressDialog;
import com.galbedex.sm.ui.util.DateParse;
import com.galbedex.sm.ui.util.MyDateTimePickersDialog;
import com.galbedex.sm.ui.util.MyGridView;
import com.galbedex.sm.ui.util.adapter.SelfShareAdapter;
import com.galbedex.sm.ui.util.time.TimeData;
import com.galbedex.sm.util.LotteryUtil;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.utils.OauthHelper;

import java.sql.SQLException;

public class ConstellationActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {

	private EditText testText, testedText;// 测试一方和测试二方的日期输入框
	private ImageButton backBtn; // 返回
	private TextView askText, titleText;// 提问入口和标题
	private Button repair_btn, start_btn;// 返回修改和开始测试
	// 测试一方和测试二方星宿的文字展示
	private TextView test_xinxiu, tested_xinxiu;
	// 配对结果和备注栏的文字
	private TextView result_text, result_text2, result_text3, result_text4;
	/**
	 * Dash-separated date for the first party, set by the picker callback. It holds the picked
	 * date as is for the lunar label, or the result of DateParse.getLunarCalendar for the
	 * Gregorian label. selfTest_cons reads the month and day from positions 1 and 2 of this value,
	 * not from the text field.
	 */
	private String data1; // 测试一方日期
	/**
	 * Second party's date, filled the same way as data1 when the picker was opened from the second
	 * field.
	 */
	private String data2; // 测试二方日期
	
	// 双人测试的出生日期，以及单个星宿的名称，解释，含义，本命，宿命，性格，因果，福德，婚姻缘分，健康观，出生日期
	private TextView test_data, tested_data, cons_name, cons_explain, cons_mean,
			cons_ben_fate, cons_fate, cons_character, cons_cause,
			cons_fortune, cons_marriage, cons_healty,cons_data;
	private PopupWindow popupWindow;
	/**
	 * Which field (1 or 2) the open picker dialog is filling.
	 */
	private int type;
	private String data;// 日期
	private String hour_min;
	private ScrollView test_line;
	private RelativeLayout test_rel;
	private String data_type;
	/**
	 * True while a single or pair result is showing. The back button, the back key and the redo
	 * button check or reset it to return to the input view.
	 */
	private boolean isHasTest = false;
	private LinearLayout double_line, sigle_line;
	private MyGridView shareGrid;
	private MyReceiver receiver;
	/**
	 * Progress dialog shown by handlers message 0 or 4 and dismissed by message 1, onPause, the
	 * share listener or the receiver.
	 */
	private ProgressDialog dialog;
	private LinearLayout parent;
	private int smSelfTestingId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.constellation);
		// The value is -1 when the launching intent carries no testId extra.
		smSelfTestingId = getIntent().getIntExtra("testId", -1);
		init();
		// The shared controller must exist before any sharing runs, because onActivityResult,
		// doOauthVerify and directShare all read Configuration.mController.
		Configuration.mController = UMServiceFactory.getUMSocialService("http://www.app.example", RequestType.SOCIAL);
		// 配置SSO
		setSsoHandler();
		//初始化支持的平台
		supportPlatform();
		
		setShareContent("http://img.app.example/sm/share/testShare/28xx.jpg","左青龙右白虎，远古超凡28星宿算命。说我是老板命，你呢？http://www.app.example","http://www.app.example");

		// Share results may also arrive as a broadcast with this action. The receiver is
		// registered here and unregistered in onDestroy, so its lifetime matches the activity.
		receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galbedex.share");
        registerReceiver(receiver,filter);

	}

	/**
	 * 此方法功能主要是为了展示各种组件
	 */
	public void init() {
		parent=(LinearLayout) findViewById(R.id.all_mating_linear);
		titleText = (TextView) findViewById(R.id.titlename_text);
		titleText.setTextColor(getResources().getColor(R.color.cons_title_color));
		titleText.setText("二十八星宿");
		testText = (EditText) findViewById(R.id.test_edit);
		testedText = (EditText) findViewById(R.id.tested_edit);
		test_xinxiu = (TextView) findViewById(R.id.test_xinxiu);
		tested_xinxiu = (TextView) findViewById(R.id.tested_xinxiu);
		result_text = (TextView) findViewById(R.id.result_text);
		result_text2 = (TextView) findViewById(R.id.result_text2);
		result_text3 = (TextView) findViewById(R.id.result_text3);
		result_text4 = (TextView) findViewById(R.id.result_text4);
		test_data = (TextView) findViewById(R.id.test_data);
		tested_data = (TextView) findViewById(R.id.tested_data);
		cons_name = (TextView) findViewById(R.id.cons_name);
		cons_explain = (TextView) findViewById(R.id.cons_explain);
		cons_mean = (TextView) findViewById(R.id.cons_mean);
		cons_ben_fate = (TextView) findViewById(R.id.cons_ben_fate);
		cons_fate = (TextView) findViewById(R.id.cons_fate);
		cons_character = (TextView) findViewById(R.id.cons_character);
		cons_cause = (TextView) findViewById(R.id.cons_cause);
		cons_fortune = (TextView) findViewById(R.id.cons_fortune);
		cons_marriage = (TextView) findViewById(R.id.cons_marriage);
		cons_healty = (TextView) findViewById(R.id.cons_healty);
		cons_data = (TextView) findViewById(R.id.cons_data);
		shareGrid = (MyGridView) findViewById(R.id.share_half_grid);
		SelfShareAdapter selfAdapter = new SelfShareAdapter(this);
		shareGrid.setAdapter(selfAdapter);
		askText = (TextView) findViewById(R.id.go_ask_txt);
		start_btn = (Button) findViewById(R.id.pair_btn);
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		repair_btn = (Button) findViewById(R.id.repair_btn);
		test_rel = (RelativeLayout) findViewById(R.id.test_relative);
		test_line = (ScrollView) findViewById(R.id.test_linear);
		double_line = (LinearLayout) findViewById(R.id.double_line);
		sigle_line=(LinearLayout) findViewById(R.id.single_linear);

		// 监听事件
		testText.setOnClickListener(this);
		testedText.setOnClickListener(this);
		start_btn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		repair_btn.setOnClickListener(this);
		askText.setOnClickListener(this);
		shareGrid.setOnItemClickListener(this);

		// With no input type, the soft keyboard does not open. The date fields can then only be
		// filled through the picker dialog started in onClick.
		testText.setInputType(InputType.TYPE_NULL);
		testedText.setInputType(InputType.TYPE_NULL);

	}

	/**
	 * 监听事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			// When a result is showing, the back button clears both fields and goes back to the
			// input layout instead of finishing. The same reset is used by the redo button and
			// onKeyDown.
			if (isHasTest) {// 测试结果显示
				isHasTest = false;
				test_rel.setVisibility(View.VISIBLE);
				test_line.setVisibility(View.GONE);
				sigle_line.setVisibility(View.GONE);
				double_line.setVisibility(View.GONE);
				testText.setText(null);
				testedText.setText(null);
			} else { // 测试结果没有显示
				finish();
			}

			break;
		case R.id.test_edit: // 弹出让用户选择的时间界面
			data(1);
			break;
		case R.id.tested_edit:
			data(2);
			break;
		case R.id.pair_btn: // 星座配对，进入结果
			// SQLException from the DAO lookups is only logged here. Date parsing errors are
			// caught inside selfTest_cons itself.
			try {
				selfTest_cons();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			break;
		case R.id.repair_btn: // 结果显示界面点击后重新返回星座配对界面
			isHasTest = false;
			test_rel.setVisibility(View.VISIBLE);
			test_line.setVisibility(View.GONE);
			sigle_line.setVisibility(View.GONE);
			double_line.setVisibility(View.GONE);
			testText.setText(null);
			testedText.setText(null);
			break;
		case R.id.go_ask_txt:// 进入悬赏界面
			Intent intent = new Intent(this,OfferRewardActivity.class);
			startActivity(intent);
			// The activity finishes after starting the reward screen, so returning from there does
			// not come back to this screen.
			finish();
			break;
		}
	}

	// 单人星座和双人星座测试
	public void selfTest_cons() throws SQLException {
		// Chooses between three branches by which text fields are empty. If both are empty, it
		// shows an error. If only one is filled, it shows that person's single mansion. If both
		// are filled, it looks up the relation between the two mansions. On success it hides
		// test_rel, shows test_line with the matching result block, scrolls to the top and sets
		// isHasTest.
		String relation_name, assessment, distance_s = null, distance_str = null;
		ConsResultSDao consDaoS = new ConsResultSDaoImpl();
		Dao<ConstellationResultS, Integer> dao_s = getHelper().getConsResultSDao();
		ConsResultDDao consDaoD = new ConsResultDaoImpl();
		Dao<ConstellationResultD, Integer> dao_d = getHelper().getConsResultDDao();
		ConsRelationDao consDaoR = new ConsRelationDaoImpl();
		Dao<ConstellationRelation, Integer> dao_r = getHelper().getConsRelationDao();
		// 测试方输入内容
		String data_test = testText.getText().toString().trim();
		// 被测试方输入内容
		String data_tested = testedText.getText().toString().trim();

		if (((data_test == null) || (data_test.length() == 0))
				&& ((data_tested == null) || (data_tested.length() == 0))) {
	          showErrorMsg("请输入测试一方的出生日期");
		} else if (((data_test == null) || (data_test.length() == 0))
				|| ((data_tested == null) || (data_tested.length() == 0))) {// 说明两个只有一个输入
			try {
				String[] data;
				String single_cons, explain_cons, mean_cons, ben_fate_cons, fate_cons, healey_cons, character_cons, cause_cons, fortune_cons, marriage_cons;
				int month;
				int day;
				// The text field only picks which stored date to use. For example, data1
				// "2000-03-05" splits into {"2000","03","05"}, so month is 3 and day is 5.
				if ((data_test != null) && (data_test.length() != 0)) {
					data = splitData(data1, "-");
					month = Integer.parseInt(data[1]);
					day = Integer.parseInt(data[2]);
				} else {
					data = splitData(data2, "-");
					month = Integer.parseInt(data[1]);
					day = Integer.parseInt(data[2]);
				}
				// A parse failure, a short split array or a DAO error in findCons is caught below
				// and reported as a date input error.
				String cons_str = findCons(month, day);
				// 星宿取得
				if (cons_str != null) {
					// 查询到结果
					ConstellationResultS cons_result_s = consDaoS.findDataByName(dao_s, cons_str);
					if (cons_result_s != null) {
						// 查询到单人星宿的数据
						cons_data.setText((month) + "月" + day + "日");
						cons_name.setText(cons_str);
						// 星座解释
						explain_cons = cons_result_s.getExplain();
						cons_explain.setText(explain_cons);
						// 星宿含义
						mean_cons = cons_result_s.getMean();
						cons_mean.setText(mean_cons);
						// 对本命的影响
						ben_fate_cons = cons_result_s.getBen_fate();
						cons_ben_fate.setText(ben_fate_cons);
						// 对前世宿命的影响
						fate_cons = cons_result_s.getFate();
						cons_fate.setText(fate_cons);
						// 自我塑造和性格的影响
						character_cons = cons_result_s.getCharacter();
						cons_character.setText(character_cons);
						// 性格和宿怨因果的影响
						cause_cons = cons_result_s.getCause();
						cons_cause.setText(cause_cons);
						// 对今世福德的影响
						fortune_cons = cons_result_s.getFortune();
						cons_fortune.setText(fortune_cons);
						// 星座和婚姻缘分影响
						marriage_cons = cons_result_s.getMarriage();
						cons_marriage.setText(marriage_cons);
						// 星座和健康观
						healey_cons = cons_result_s.getHealthy();
						cons_healty.setText(healey_cons);
						test_rel.setVisibility(View.GONE);
						double_line.setVisibility(View.GONE);
						test_line.setVisibility(View.VISIBLE);
						sigle_line.setVisibility(View.VISIBLE);
						test_line.scrollTo(0, 0);
						isHasTest = true;
					}else{
						// When no row is found, the input layout stays visible and the result
						// views stay hidden.
						showErrorMsg("没有查询结果");
						test_rel.setVisibility(View.VISIBLE);
						double_line.setVisibility(View.VISIBLE);
						test_line.setVisibility(View.GONE);
						sigle_line.setVisibility(View.GONE);
					}
				} else {
					showErrorMsg("没有查询结果");
					test_rel.setVisibility(View.VISIBLE);
					double_line.setVisibility(View.VISIBLE);
					test_line.setVisibility(View.GONE);
					sigle_line.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				showErrorMsg("日期输入错误");
			}
		} else {// 如果两个都输入
			if (((data_test != null) || (data_test.length() > 0))
					&& ((data_tested != null) || (data_tested.length() > 0))) {
				try {
					// Both dates are parsed the same way as in the single branch. Each date is
					// mapped to its mansion name, and the two names together key the relation
					// lookup.
					String[] data_01 = splitData(data1, "-");
					int month_01 = Integer.parseInt(data_01[1]);
					int day_01 = Integer.parseInt(data_01[2]);

					String[] data_02 = splitData(data2, "-");
					int month_02 = Integer.parseInt(data_02[1]);
					int day_02 = Integer.parseInt(data_02[2]);
					String cons_str01 = findCons(month_01, day_01);
					String cons_str02 = findCons(month_02, day_02);
					// 查询配对信息
					ConstellationRelation cos_result_r = consDaoR.getConsRel(
							dao_r, cons_str01, cons_str02);
					if (cos_result_r != null) {
						// 解读
						int distance = cos_result_r.getDistance(); // 距离
						String relation = cos_result_r.getRelation();// 配对关系
						ConstellationResultD cons_result_d = consDaoD
								.getConsResultD(dao_d, relation);
						if (cons_result_d != null) {
							relation_name = cons_result_d.getRelation_name();
							assessment = cons_result_d.getAssessment();
							// Distance values 0 to 3 choose both a distance label and the matching
							// explanation column of the same description row. For example,
							// distance 2 takes getDistance_middle.
							if (distance == 0) {
								distance_s = "无距离之分";
								distance_str = cons_result_d.getDistance_no();
							} else if (distance == 1) {
								distance_s = "近距离";
								distance_str = cons_result_d.getDistance_close();
							} else if (distance == 2) {
								distance_s = "中距离";
								distance_str = cons_result_d
										.getDistance_middle();
							} else if (distance == 3) {
								distance_s = "远距离";
								distance_str = cons_result_d.getDistance_far();
							}
							// 显示布局
							test_data.setText(month_01 + "月" + day_01 + "日");// 测试一方数据
							tested_data.setText(month_02 + "月" + day_02 + "日");// 测试二方数据
							test_xinxiu.setText(cons_str01);// 测试一方星座
							tested_xinxiu.setText(cons_str02);// 测试二方星座
							result_text.setText(relation_name);// 配对结果
							// Stored texts use '|' as a line separator, which becomes a newline
							// for display.
							result_text2.setText(assessment.replace("|", "\n"));// 配对结果解读
							result_text3.setText(distance_s);// 距离词
							result_text4.setText(distance_str.replace("|","\n"));// 距离解读

							test_rel.setVisibility(View.GONE);
							sigle_line.setVisibility(View.GONE);
							test_line.setVisibility(View.VISIBLE);
							double_line.setVisibility(View.VISIBLE);
							test_line.scrollTo(0, 0);
							isHasTest = true;
						}else{
							showErrorMsg("没有查询结果");
							test_rel.setVisibility(View.VISIBLE);
							sigle_line.setVisibility(View.VISIBLE);
							test_line.setVisibility(View.GONE);
							double_line.setVisibility(View.GONE);
						}
					} else {
						showErrorMsg("没有查询结果");
						test_rel.setVisibility(View.VISIBLE);
						sigle_line.setVisibility(View.VISIBLE);
						test_line.setVisibility(View.GONE);
						double_line.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					showErrorMsg("日期输入错误");
				}
			}
		}
	}

	/**
	 * 判断日期所处的星座
	 * 
	 * @param month
	 * @param day
	 * @return
	 * @throws SQLException
	 */
	public String findCons(int month, int day) throws SQLException {
		// Finds the Constellation row whose key is the month number written without padding. For
		// example, month 3 uses key "3", not "03". That row's value is a comma-separated list of
		// mansion names indexed by day. Day 5 returns element 4, and a day beyond the list length
		// throws ArrayIndexOutOfBoundsException.
		ConstellationDao consDao = new ConsDaoImpl();
		Dao<Constellation, Integer> dao = getHelper().getConstellationDao();
		Constellation con = consDao.getDataByName(dao, month + "");
		String del_str = con.getConstellation();
		String[] del = splitData(del_str, ",");
		return del[(day - 1)];
	}

	/**
	 * 截取字符串
	 * 
	 * @param text
	 * @param flag
	 * @return
	 */
	public String[] splitData(String text, String flag) {
		// String.split takes a regular expression. The "-" and "," used in this class have no
		// special meaning there, so they split literally.
		return text.split(flag);
	}

	/**
	 * 弹出日期选择对话框
	 */
	private void data(final int type) {
		// Stores the field index so the callback below knows which date to set. The final
		// parameter is what the callback actually compares.
		this.type = type;
		MyDateTimePickersDialog dialog = new MyDateTimePickersDialog(this,
				new MyDateTimePickersDialog.OnDateTimeSetListener() {
					@Override
					public void onDateTimeSet(String datatype, int year,
							int monthOfYear, int dayOfMonth) {
						data_type = datatype;
						// TimeData.datatype is 0 for the lunar label and 1 for anything else. The
						// picked year, month and day are also kept in TimeData's static fields.
						if("阴历".equals(datatype)){
              TimeData.datatype = 0;
						}else{
							TimeData.datatype = 1;
						}
						TimeData.curr_year = year;
						TimeData.curr_day = dayOfMonth;
						TimeData.curr_month = monthOfYear;
						String changeStr = null;
						// For example, the picker returning 2000, 3 and 5 gives data "2000-03-05".
						// The display string changeStr has the calendar label in front of the same
						// date.
						data = year + "-" + change(monthOfYear) + "-"
								+ change(dayOfMonth);
						changeStr = data_type + year + "-" + change(monthOfYear)
								+ "-" + change(dayOfMonth);
						if (type == 1) {
							if ("公历".equals(datatype)) {
								data1 = DateParse.getLunarCalendar(data);
							} else {
								data1 = data;
							}
							// The display text goes to the main-thread handler with "#1" or "#2"
							// appended. handleMessage splits on '#' to pick the target field.
							handler.obtainMessage(1, changeStr + "#1")
									.sendToTarget();
						} else {
							if ("公历".equals(datatype)) {
								data2 = DateParse.getLunarCalendar(data);
							} else {
								data2 = data;
							}
							handler.obtainMessage(1, changeStr + "#2")
									.sendToTarget();
						}

					}
				});
		dialog.show();
	}

	/**
	 * This handler is created as the activity is constructed, so it is bound to that thread's
	 * looper. Text updates posted from the picker callback run there.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			// For example, "<label>2000-03-05#2" splits into the display text and "2". Any value
			// other than "1" fills the second field.
			String resultArray[] = result.split("#");
			String resultData = resultArray[0];
			if (resultArray[1].equals("1")) {
				testText.setText(resultData);
			} else {
				testedText.setText(resultData);
			}

		}
	};

	/**
	 * 小于10时补零
	 * 
	 * @param number
	 * @return
	 */
	private String change(int number) {
		// Pads to two digits, so 3 becomes "03" and 12 stays "12". This keeps the built date in
		// fixed yyyy-MM-dd form.
		return String.format("%02d", number);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Sign-in results from a platform's login screen come back here. They must be passed to
		// the matching SSO handler so the controller can finish authorization.
		UMSsoHandler ssoHandler = Configuration.mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		if(requestCode == 1) {
			Log.e(">>>>>>>>>>>>>>>>>>>>>>>>", requestCode + "  " + resultCode);
		}
	}
	
	
	/**
	 * Gets a controller for the given descriptor. Only when that controller's entity is not yet
	 * initialized does it set the share content and initialize the entity, with a toast on
	 * completion. Otherwise it only shows a toast. In both cases the same controller is returned.
	 */
	UMSocialService initAcitonBar(String shareContent, String testName) {
		UMSocialService controller = UMServiceFactory.getUMSocialService(testName,RequestType.SOCIAL);
		UMSocialService tmp = controller;
		if(!tmp.getEntity().mInitialized){
			tmp.setShareContent(shareContent);
			controller.initEntity(this, new SocializeListeners.SocializeClientListener() {
				@Override
				public void onStart() {
				}
				@Override
				public void onComplete(int status, SocializeEntity entity) {
					Toast.makeText(ConstellationActivity.this, "分享成功",Toast.LENGTH_SHORT).show();
				}
			});
		}else{
			Toast.makeText(this, "看看", Toast.LENGTH_SHORT).show();
		}

		return controller;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// platforms maps grid positions to share targets in the same order as the grid's items.
		// WeChat and WeChat Moments share right away. For any other platform, the || short-circuit
		// calls doOauthVerify, and the share goes ahead here only if that platform is already
		// authorized.
		SHARE_MEDIA platform =platforms[position];
		if (SHARE_MEDIA.WEIXIN.equals(platform)||SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)||doOauthVerify(platform)) {
			directShare(platform);
		}
		
	}

	private boolean doOauthVerify(SHARE_MEDIA platform) {
		// If the platform is not authorized, an authorization flow starts and false is returned at
		// once. Sharing then continues from the listener's onComplete only when the returned
		// bundle has a non-empty uid. Error, cancel and a missing uid each send message 1 and show
		// a message.
		boolean isAuthenticated = OauthHelper.isAuthenticated(this, platform);
		if (!isAuthenticated) {
			Configuration.mController.doOauthVerify(this, platform,
					new SocializeListeners.UMAuthListener() {
						@Override
						public void onStart(SHARE_MEDIA platform) {
						}
						@Override
						public void onError(SocializeException e,
								SHARE_MEDIA platform) {
							handlers.sendEmptyMessage(1);
							showErrorMsg(platform + "授权失败");
						}
						@Override
						public void onComplete(Bundle value,
								SHARE_MEDIA platform) {
							if (value != null
									&& !TextUtils.isEmpty(value
											.getString("uid"))) {
								directShare(platform);
							} else {
								handlers.sendEmptyMessage(1);
								showErrorMsg(platform + "授权失败,请重试!");
							}
						}
						@Override
						public void onCancel(SHARE_MEDIA platform) {
							handlers.sendEmptyMessage(1);
							showErrorMsg(platform + "授权被取消");
						}
					});
			return false;
		}
		return true;
	}
	/**
	 * @Description 不弹出编辑界面,直接分享到该平台
	 * @param platform
	 */
	private void directShare(SHARE_MEDIA platform) {
		// Message 0 shows the progress dialog before the share request. The listener dismisses it,
		// and eCode 200 counts as success, which may also register the lottery observer.
		handlers.sendEmptyMessage(0);
		Configuration.mController.directShare(ConstellationActivity.this, platform,
				new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
					}
					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						if (dialog != null) {
							dialog.dismiss();
						}
						if (eCode == 200) {
							handlers.sendEmptyMessage(1);
							Toast.makeText(ConstellationActivity.this, platform + "分享成功",
									Toast.LENGTH_SHORT).show();
							if(LotteryUtil.isShownShareLottery(ConstellationActivity.this)) {
								//显示分享获奖信息弹出框
								LotteryService.registeredObserver(ConstellationActivity.this, false);
							}
						} else {
							handlers.sendEmptyMessage(1);
							Toast.makeText(ConstellationActivity.this, platform + "分享失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});

	}
	/**
	 * Callback handler for dialog and popup messages. Message 0 or 4 creates a progress dialog.
	 * Message 1 dismisses it and clears the field, but only while it is showing. Message 2
	 * dismisses the popup, and message 3 does nothing. Returning false lets the Handler's own
	 * handleMessage run too.
	 */
	private Handler handlers = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dialog = CustomProgressDialog.show(ConstellationActivity.this, null,
						"分享中...");
				break;
			case 1:
				try {
					if (dialog != null) {
						if (dialog.isShowing()) {
							dialog.dismiss();
							dialog = null;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 4:
				dialog = CustomProgressDialog.show(ConstellationActivity.this, null,
						"分享成功,正在赠送金币...");
				break;
			case 3:
				break;
			case 2:
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				break;
			}
			return false;
		}
	});
	  @Override  
    public void onDismiss() {  
		  
    }  
	  @Override
		protected void onDestroy() {
			super.onDestroy();
			// Pairs with the registration in onCreate. The lottery observer is removed only when
			// lotteryServiceKey is positive.
			unregisterReceiver(receiver);
			if(lotteryServiceKey>0){
			   LotteryService.unregisteredObserver(lotteryServiceKey);
			}
	  }
	/**
	 * Handles the share broadcast. It first dismisses any progress dialog, and ignores intents
	 * without a shareId extra. A shareId of 0 counts as success, and any other value as failure.
	 */
	private class MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if (dialog != null) {
				dialog.dismiss();
			}
			
			if (intent == null || !intent.hasExtra("shareId")) {
				return;
			}
			int shareId = intent.getIntExtra("shareId", -1);
			if(shareId == 0){
				handlers.sendEmptyMessage(1);
				Toast.makeText(ConstellationActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
				if(LotteryUtil.isShownShareLottery(ConstellationActivity.this)) {
					//显示分享获奖信息弹出框
					LotteryService.registeredObserver(ConstellationActivity.this, false);
				}
			} else {
				handlers.sendEmptyMessage(1);
				Toast.makeText(ConstellationActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	@Override
	public void onPause() {
		super.onPause();
		// Dismisses the progress dialog so it does not stay on screen while the activity is
		// paused. Unlike message 1, it does not clear the field.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key mirrors the back button: while a result shows, it resets to the input view
		// and consumes the event. Otherwise the default handling closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isHasTest) {
				isHasTest = false;
				test_rel.setVisibility(View.VISIBLE);
				test_line.setVisibility(View.GONE);
				sigle_line.setVisibility(View.GONE);
				double_line.setVisibility(View.GONE);
				testText.setText(null);
				testedText.setText(null);
				return true;
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}

}
