/*
 * Runs a one-shot chain of server calls after a user logs in, then stops itself. Each request
 * carries a MyAsyncHttpResponseHandler whose type number decides what onSuccess stores and what
 * onFinish starts next. The activity check (type 0) leads to an optional nickname step, by popup
 * or automatically (type 9). It then goes either to the activity claim (type 2) and lucky-draw
 * check (type 3), or straight to the upgrade and gold checks (types 11, 5, 7). Gold (type 5) leads
 * to the top message (type 6), whose finish starts a background import of tarot and constellation
 * XML into the database; the end of that import stops the service. Steps share results through
 * instance fields such as isActivityTime, prizeId, awardQualification and user, and the static
 * parent View and Context set by callers decide whether popups and dialogs can show.
 */
package com.galbedex.sm.ui.util;

import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.SmBackService;
import com.galbedex.sm.dao.ConsRelationDao;
import com.galbedex.sm.dao.ConsResultDDao;
import com.galbedex.sm.dao.ConsResultSDao;
import com.galbedex.sm.dao.ConstellationDao;
import com.galbedex.sm.dao.SyhcDao;
import com.galbedex.sm.db.base.SmDbOpenHelper;
import com.galbedex.sm.db.entity.Constellation;
import com.galbedex.sm.db.entity.ConstellationRelation;
import com.galbedex.sm.db.entity.ConstellationResultD;
import com.galbedex.sm.db.entity.ConstellationResultS;
import com.galbedex.sm.db.entity.Syhc;
import com.galbedex.sm.db.entity.TarotParaphrase;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.dao.impl.ConsDaoImpl;
import com.galbedex.sm.dao.impl.ConsRelationDaoImpl;
import com.galbedex.sm.dao.impl.ConsResultDaoImpl;
import com.galbedex.sm.dao.impl.ConsResultSDaoImpl;
import com.galbedex.sm.ui.AcceptAwardSucActivity;
import com.galbedex.sm.ui.LuckyDrawActivity;
import com.galbedex.sm.util.AppendGoldKeeper;
import com.galbedex.sm.util.GoldKeeper;
import com.galbedex.sm.util.JudgeUtil;
import com.galbedex.sm.util.StringUtils;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 
 * 用户登录之后的一处业务服务类
 *
 */
public class AfterLoginService extends Service implements View.OnClickListener {
	/**
	 * Lifecycle values held in mServiceStatu; onStart acts only in NORMAL or END, and RUNNING
	 * marks a chain in progress.
	 */
	private static final int SERVICE_STATUS_START = 0;
	private static final int SERVICE_STATUS_END = 2;
	private static final int SERVICE_STATUS_NORMAL = -1;
	public static final int SERVICE_STATUS_RUNNING = 1;

	/**
	 * Static so it outlives one instance: after onDestroy sets END a later onStart runs a fresh
	 * chain, while extra starts during RUNNING are ignored.
	 */
	private static volatile int mServiceStatu = SERVICE_STATUS_NORMAL;
    /**
     * Anchor for the nickname popup; when null, handleMessage case 0 picks a nickname itself
     * instead of showing the popup.
     */
    private static View parent ;
    private Button closeBtn = null;
	private PopupWindow showGivePointsPop = null;
	private PopupWindow inputNamePop = null;
	private SmDbOpenHelper dataHelper = null;
	private Dao<UserSystem, Integer> userDao = null;
	private Dao<Syhc, Integer> syhcDao = null;
	private Dao<TarotParaphrase, Integer> tarotDao = null;
	private EditText nameText = null;
	private String[] strs = null;//随机昵称数组
	/**
	 * Set from the first field of the type 0 reply; chooses between claiming the activity item and
	 * going straight to the upgrade and gold checks.
	 */
	private boolean isActivityTime = false;
	/**
	 * Second field of the type 0 reply; 2 makes showGetPoint say first login, any other value says
	 * daily login.
	 */
	private int whatToGivePoints = -1;
	private int givePointsNum = 0;
	/**
	 * Stays -1 unless the type 2 reply names a prize; any other value makes isToLuckDraw open the
	 * lucky draw with it as award_item.
	 */
	private int prizeId = -1;
	/**
	 * Parsed from the type 3 reply: 1 opens the lucky draw, 3 opens the prize-details screen, and
	 * other values open neither.
	 */
	private int awardQualification = -1;
	private Dialog dialog = null;
	private String name;
	private String versionName;
	/**
	 * Activity context set by callers; the nickname-saving dialog is skipped when it is null.
	 */
	private static Context context;
	private onKeyDownReceiver myReceiver;
	private UserSystem user=null;
	private String sign;//新用户的默认昵称：设备ID末8位，无设备ID时为随机串

	private SoundPool soundPool = null; // 声音
	/**
	 * Sound id returned by SoundPool.load, used to play and stop the coin sound.
	 */
	private int anim_tag = 0;
	private void showToast(String  toastText){
		Toast.makeText(this.getApplicationContext(), toastText, Toast.LENGTH_SHORT).show();
	}
	public static void setPopupWinParent(View parent){
	    AfterLoginService.parent=parent;
	}
	public static void setContext(Context context) {
		AfterLoginService.context = context;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		// Failures here are only printed, so user can stay null; runInfo then throws on it and its
		// catch stops the service.
		try {
			if(dataHelper == null){
				dataHelper = OpenHelperManager.getHelper(this, SmDbOpenHelper.class);
			}
			syhcDao = dataHelper.getSyhcDao();
			userDao = dataHelper.getUserSystemDao();
			tarotDao = dataHelper.getTarotParapharaseDao();
			/*用户信息*/
			user = FactoryManager.getUserManager().getUserSystem(userDao, getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Up to 3 streams on the music stream; the coin sound is loaded now so it is ready when
		// the coin popup plays it.
		soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0); // 声音
		anim_tag = soundPool.load(this, R.raw.bgm_coin_01, 1);
		
		// When the com.jaldalin.onkeydown broadcast arrives while the coin popup is showing, it
		// presses the close button, so Back follows the same path as a tap on close.
		myReceiver = new onKeyDownReceiver();//注册返回键回调
		IntentFilter filter = new IntentFilter();
		filter.addAction( "com.jaldalin.onkeydown");
		registerReceiver(myReceiver, filter);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // Only a fresh or finished service starts the chain, so a second start cannot run two
        // chains side by side.
        if(mServiceStatu == SERVICE_STATUS_NORMAL || mServiceStatu == SERVICE_STATUS_END){
            mServiceStatu = SERVICE_STATUS_RUNNING;
            runInfo();
        }
	}
	
	public void runInfo(){
	    // Both requests run in parallel; only type 0's onFinish moves the chain on, while type 8
	    // just stores its flag.
	    try {
	        //登陆之后   判断是否是奖励活动时间
	        FactoryManager.getGetObject().isActivityTime(getApplicationContext() , user.getUserId() , new MyAsyncHttpResponseHandler(0));
	        //是否注册免费领取咨询资格活动 
	        FactoryManager.getGetObject().getIsFree_String(getApplicationContext(), new MyAsyncHttpResponseHandler(8));
        } catch (Exception e) {
            e.printStackTrace();
            AfterLoginService.this.stopSelf();
        }
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_btn://关闭送金币窗口
			if(showGivePointsPop != null && showGivePointsPop.isShowing()){
				showGivePointsPop.dismiss();
			}
			// The pool is released as soon as the coin popup closes, before the chain continues.
			if (soundPool != null) {
				soundPool.stop(anim_tag);
				soundPool.release();
			}
			
			// Same branch as isShowGetPoint, minus its broadcast.
			if(isActivityTime){
				unclaimed();//只有点了关闭按钮才会告诉服务器领取了Activity中的物品
			}else{
				System.out.println("close_btn--> isUpdateApp ");
				isUpdateApp();
			}
			break;
		case R.id.login_change_btn://换一个名字
			// strs is filled by the type 1 reply; until it arrives this button does nothing.
			if(strs != null && strs.length > 0){
				// Math.random() is below 1, so with 5 names the index is 0 to 4.
				Integer i = (int)(Math.random() * strs.length);
				nameText.setText(strs[i]);
				nameText.setCursorVisible(false);
			}
			break;
		case R.id.login_save_btn://确认保存昵称
			// An all-space entry trims to empty and is rejected with the popup left open.
			name = nameText.getText().toString().trim();
			if (name == null || "".equals(name)) {
				showToast("请输入昵称！");
				return;
			}
			if(inputNamePop != null && inputNamePop.isShowing()){
				inputNamePop.dismiss();
			}
			// The progress dialog needs an activity context, so it is skipped without one; the
			// save request goes ahead either way.
			if(context != null){
				dialog = LoginDialog.publicShow(context, "昵称保存中···");
			}
			// Type 10's result goes to handler message 1, which closes the dialog, shows the
			// outcome and continues with isShowGetPoint.
			FactoryManager.getPostObject().upuser(getApplicationContext(),  user.getUserId(), null, null, name, null, null, null,"2", new MyAsyncHttpResponseHandler(10));
			break;
		default:
			break;
		}
	}
	/**
	 * 显示填写昵称的popupWindow
	 * @return 填写昵称的弹窗
	 */
	protected PopupWindow showInputName() {
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.login_one, null);
		PopupWindow popups = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, false);
		// Focusable so the EditText can take keyboard input.
		popups.setFocusable(true);
		popups.setOutsideTouchable(true);

		LinearLayout linear = (LinearLayout) view.findViewById(R.id.login_one_linear);
		nameText = (EditText) view.findViewById(R.id.login_input);
		Button changeBtn = (Button) view.findViewById(R.id.login_change_btn);
		Button saveBtn = (Button) view.findViewById(R.id.login_save_btn);
		//获取默认的昵称字符流
		FactoryManager.getParameterManager().getBackNameString(getApplicationContext(), new MyAsyncHttpResponseHandler(1));
		
		nameText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Puts the cursor at the trimmed text's length and shows it; returning false lets
				// the EditText still handle the touch itself.
				int index = nameText.getText().toString().trim().length();
				nameText.setSelection(index);
				nameText.setCursorVisible(true);
				return false;
			}
		});
		changeBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);

		// Fades the content in from transparent over 1000 ms after a 100 ms delay.
		AnimationSet animationSet = new AnimationSet(true);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setDuration(1000);
		alphaAnimation.setStartOffset(100);
		animationSet.addAnimation(alphaAnimation);
		linear.startAnimation(animationSet);
		return popups;
	}
	/*判断是否显示送金币界面 */
	private void isShowGetPoint(){
		// Claim path: unclaimed (type 2) leads to the lucky-draw check and then isUpdateApp;
		// otherwise the upgrade and gold checks start directly.
		if(isActivityTime){
			unclaimed();
		}else{
			System.out.println("判断是否显示送金币弹窗 isShowGetPoint ");
			isUpdateApp();
		}
		//广播通知显示引导和弹窗
		Intent intent = new Intent("com.galbedex.sm_tc");
		intent.putExtra("showGuidAndPopups", 0);
		sendBroadcast(intent);
	}
	/**
	 * 显示送金币的界面
	 * @return
	 */
	protected PopupWindow showGetPoint() {
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.getpoint_popup, null);
		PopupWindow popup = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.setBackgroundDrawable(new BitmapDrawable());

		RelativeLayout rel = (RelativeLayout) view.findViewById(R.id.rel);
		TextView tip = (TextView) view.findViewById(R.id.tip);
		// For the type 0 reply "1#2#50" this reads first login with 50 coins; a kind of 1 would
		// read daily login.
		if(2 == whatToGivePoints){
			tip.setText("初次登录\n奖你"+givePointsNum+"金币");
		}else{
			tip.setText("每日登录\n奖你"+givePointsNum+"金币");
		}
		closeBtn = (Button) view.findViewById(R.id.close_btn);
		closeBtn.setOnClickListener(this);
		
		try {
			// The sound plays only when isCloseLing returns false; a database error skips the
			// sound but the popup still shows.
			boolean isclose = FactoryManager.getSyhcDao(getApplicationContext()).isCloseLing(syhcDao);
			if(!isclose){
				AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				int volume = am.getStreamVolume(AudioManager.STREAM_MUSIC); // 返回当前音量
				// Passes the current music-stream volume as both channel volumes, priority 1, no
				// loop, normal rate.
				soundPool.play(anim_tag, volume, volume, 1, 0, 1f);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Same fade-in as the nickname popup.
		AnimationSet animationSet = new AnimationSet(true);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setDuration(1000);
		alphaAnimation.setStartOffset(100);
		animationSet.addAnimation(alphaAnimation);
		rel.startAnimation(animationSet);
		return popup;
	}
	/**
	 * 通知服务器领取了活动里面的物品
	 */
	private void unclaimed() {
		// The reply sets prizeId, and type 2's onFinish runs isQualifications whether or not this
		// request succeeded.
		FactoryManager.getGetObject().unclaimed(getApplicationContext(), user, new MyAsyncHttpResponseHandler(2));
	}
	/**
	 * 用户是否有抽奖大转盘资格
	 */
	private void isQualifications() {
		// Type 3's onFinish calls isToLuckDraw, so the draw decision follows this request even
		// when it fails.
		FactoryManager.getGetObject().qualifications(getApplicationContext(), user, new MyAsyncHttpResponseHandler(3));
	}

	/**
	 * 是否跳转到幸运大抽奖界面
	 */
	private void isToLuckDraw() {
		System.out.println("是否跳转到幸运大抽奖界面 isToLuckDraw");
		// A prize from the activity wins over the qualification value; FLAG_ACTIVITY_NEW_TASK is
		// required because a Service has no task of its own to start activities into.
		if (prizeId != -1) {// 是通过活动中获取物品
			Intent luckDraw = new Intent(this, LuckyDrawActivity.class);
			luckDraw.putExtra("award_item", prizeId);
			luckDraw.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(luckDraw);
		} else if (1 == awardQualification) {// 幸运抽奖
			Intent luckDraw = new Intent(this, LuckyDrawActivity.class);
			luckDraw.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(luckDraw);
		} else if (3 == awardQualification) {// 实物奖品领取详细信息
			Intent luckDraw = new Intent(this, AcceptAwardSucActivity.class);
			luckDraw.putExtra("which_draw", 0);
			luckDraw.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(luckDraw);
		}
		// Runs after any launch or none, so every claim path reaches the upgrade and gold checks.
		isUpdateApp();
	}   
	/**
	 * 是否软件升级
	 */
	private void isUpdateApp() {
		
		// A null or empty version skips only the upgrade request; the gold requests below are
		// still sent.
		versionName = JudgeUtil.getInstallApkInfo(getApplicationContext());
		// 是否升级app
		if (versionName != null && versionName.length() > 0) {
			FactoryManager.getGetObject().isUpgradeApps(versionName, getApplicationContext(), new MyAsyncHttpResponseHandler(11));
		}
		// 获取金币
		getShareGold();
		// The two gold requests run in parallel; only type 5's onFinish continues, to getTopMsg.
		getAppendAskGold();
	}
	/**
	 * 转赠获取金币
	 */
	private void getShareGold() {
		FactoryManager.getGetObject().getAddGolds(getApplicationContext(), new MyAsyncHttpResponseHandler(5));
	}
	/**
	 * 获取推送消息
	 */
	private void getTopMsg() {
		// Its onFinish starts isInsertLocalData, the last step, which ends by stopping the
		// service.
		FactoryManager.getGetObject().getTopDynamicMessage(getApplicationContext(), new MyAsyncHttpResponseHandler(6));
	}
	/**
	 * 追问给金币
	 */
	private void getAppendAskGold() {
		FactoryManager.getGetObject().getAppendAskGolds(getApplicationContext(), new MyAsyncHttpResponseHandler(7));
	}
	/**
	 * 本地数据库中没有塔罗及星座数据时，解析XML资源导入，完成后停止服务
	 */
	private void isInsertLocalData() {
		// Parsing and inserts run off the main thread; handler message 2 brings the stop back to
		// the handler's thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<TarotParaphrase> tpList = null;
				try {
					// A query failure is treated like an empty table, so the import is attempted.
					tpList = FactoryManager.getTarotParaphraseDao().selectAll(tarotDao);
				} catch (Exception e1) {
					tpList = null;
				}
				if (tpList == null || tpList.size() <= 0) {
					XmlResourceParser parser = null;
					try {
						parser = getResources().getXml(R.xml.tarot_paraphrase);
						tpList = new ArrayList<TarotParaphrase>();
						TarotParaphrase tp = null;
						// 解析XMl资源文件
						int eventType = parser.getEventType();
						while (eventType != XmlPullParser.END_DOCUMENT) {
							switch (eventType) {
							case XmlPullParser.START_DOCUMENT:
								break;
							case XmlPullParser.START_TAG:
								// Attributes are read by position, not name: index 0 is the number
								// (0 when absent) and 1 to 6 fill the text fields, so the XML
								// attribute order must match.
								if (parser.getName().equalsIgnoreCase("tarot")) {
									tp = new TarotParaphrase();
									tp.setTarotNo(parser.getAttributeIntValue(0, 0));
									tp.setTarotName(parser.getAttributeValue(1));
									tp.setRelatedWords(parser.getAttributeValue(2));
									tp.setHoroscope(parser.getAttributeValue(3));
									tp.setInterpret(parser.getAttributeValue(4));
									tp.setUpright(parser.getAttributeValue(5));
									tp.setReversed(parser.getAttributeValue(6));
									tpList.add(tp);
								}
								break;
							case XmlPullParser.END_TAG:
								break;
							}
							eventType = parser.next();
						}
						// All tarot rows go in with one insert call, and only when at least one
						// tarot tag was found.
						if (tpList.size() > 0) {
							FactoryManager.getTarotParaphraseDao().insertObject(tarotDao, tpList);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// The resource parser is closed even when parsing or inserting throws.
						if (parser != null) {
							parser.close();
						}
					}
				}
				/*星座匹配功能  解析xml    加入数据库*/
				try {
					// Each of the four tables is filled only when it is empty, so a later run does
					// not add the rows again.
					ConstellationDao cons_dao = new ConsDaoImpl();
					ConsResultSDao cons_dao_s = new ConsResultSDaoImpl();
					ConsResultDDao cons_dao_d = new ConsResultDaoImpl();
					ConsRelationDao cons_dao_r = new ConsRelationDaoImpl();
					
					Dao<Constellation, Integer> dao_cons = dataHelper.getConstellationDao();
					Dao<ConstellationResultS, Integer> dao_cons_s = dataHelper.getConsResultSDao();
					Dao<ConstellationResultD, Integer> dao_cons_d = dataHelper.getConsResultDDao();
					Dao<ConstellationRelation, Integer> dao_cons_r = dataHelper.getConsRelationDao();
					
					// All four tables are read before any insert; an exception at any step skips
					// every table after it.
					ArrayList<Constellation> list_resultDB_01 = (ArrayList<Constellation>)cons_dao.selectAll(dao_cons);
					ArrayList<ConstellationResultS> list_resultDB_02 = (ArrayList<ConstellationResultS>)cons_dao_s.selectAll(dao_cons_s);
					ArrayList<ConstellationResultD> list_resultDB_03 = (ArrayList<ConstellationResultD>)cons_dao_d.selectAll(dao_cons_d);
					ArrayList<ConstellationRelation> list_resultDB_04 = (ArrayList<ConstellationRelation>)cons_dao_r.selectAll(dao_cons_r);
					
					//表Constellation（星座）
					XmlResourceParser parser;
					if(list_resultDB_01.size() <= 0){
						parser = getResources().getXml(R.xml.constellation);
						ArrayList<Constellation> list_result;
						try {
							// The second argument, 1 to 4, tells ConstellationXmlParse which
							// entity the file holds and must match the table the list is inserted
							// into.
							list_result = parserXMl(parser,1);
						} finally {
							parser.close();
						}
						if(list_result.size() > 0){
							cons_dao.insertObject(dao_cons, list_result);
						}
					}
					//表ConstellationResultS（星座单配结果）
					if(list_resultDB_02.size() <= 0){
						parser = getResources().getXml(R.xml.single_result);
						ArrayList<ConstellationResultS> list_result;
						try {
							list_result = parserXMl(parser,2);
						} finally {
							parser.close();
						}
						if(list_result.size() > 0){
							cons_dao_s.insertObject(dao_cons_s, list_result);
						}
					}
					//表ConstellationResultD（星座双配结果）
					if(list_resultDB_03.size() <= 0){
						parser = getResources().getXml(R.xml.double_result);
						ArrayList<ConstellationResultD> list_result;
						try {
							list_result = parserXMl(parser,3);
						} finally {
							parser.close();
						}
						if(list_result.size() > 0){
							cons_dao_d.insertObject(dao_cons_d, list_result);
						}
					}
					//表ConstellationRelation（星座关系）
					if(list_resultDB_04.size() <= 0){
						parser = getResources().getXml(R.xml.constellation_relation);
						ArrayList<ConstellationRelation> list_result;
						try {
							list_result = parserXMl(parser,4);
						} finally {
							parser.close();
						}
						if(list_result.size() > 0){
							cons_dao_r.insertObject(dao_cons_r, list_result);
						}
					}
				}  catch (SQLException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e){
					e.printStackTrace();
				}

				// Sent whatever exception was caught above, so the service stops after each import
				// attempt.
				myHandler.sendEmptyMessage(2);
			}
		}).start();
	}
	/**
	 * 解析XmlPull
	 * @param parser
	 * @param sign
	 * @return
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public ArrayList parserXMl(XmlResourceParser parser,int sign) throws XmlPullParserException ,IOException{
		// The empty list is replaced by the parser's result; callers cast the raw list to their
		// own entity type.
		ArrayList list_result = new ArrayList<>();
		ConstellationXmlParse cons_parser = new ConstellationXmlParse();
		list_result = cons_parser.parseConstellationXml(parser,sign);
		return list_result;
	}
	/**
	 * type picks what onSuccess stores and what onFinish starts next; the library calls onFinish
	 * after onSuccess or onFailure, so the chain moves on even when a request fails.
	 */
	private class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
		private int type = -1;

		public MyAsyncHttpResponseHandler(int type) {
			super();
			this.type = type;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			String content = new String(responseBody);
			Log.e("onSuccess", type + "<=>" + content);
			try {
				switch (type) {
				case 0://活动赠送金币
					if(!TextUtils.isEmpty(content)){
						// For "1#2#50": isActivityTime true, whatToGivePoints 2, givePointsNum 50;
						// a non-numeric field throws into the outer catch and leaves the later
						// fields unchanged.
						String[] strs = content.split("#");
						if(strs.length > 0){//是否是活动赠送金币时间
							if("1".equals(strs[0])){
								isActivityTime = true;
							}else{
								isActivityTime = false;
							}
						}
						if(strs.length > 1){//活动赠送的是"初次登录"还是"每天登录"
							whatToGivePoints = Integer.parseInt(strs[1]);
						}
						if(strs.length > 2){//活动赠送的是多少金币
							givePointsNum = Integer.parseInt(strs[2]);
						}
					}
					break;
				case 1://默认昵称  界面EditText的初始值
					if(!TextUtils.isEmpty(content)){
						// Kept in strs so the change button can pick again from the same names.
						strs = content.split(",");
						Integer i = (int)(Math.random() * strs.length);
						nameText.setText(strs[i]);
					}
					break;
				case 2://领取礼物，是否成功  何物品ID
					// An empty or "0" reply means nothing to claim and leaves prizeId at -1.
					if(!TextUtils.isEmpty(content) && !"0".equals(content)){
						JSONObject jsonObject = new JSONObject(content);
						prizeId = jsonObject.optInt("prize");
						// Maps the server's prize code to the award_item value for
						// LuckyDrawActivity, e.g. 3 becomes 0; unlisted codes pass through
						// unchanged and a missing prize key gives 0.
						switch (prizeId) {
						case 1://实物奖品
							prizeId = 4;
							break;
						case 2://参与虚拟物品抽奖
							prizeId = 2;
							break;
						case 3://参与幸运抽奖
							prizeId = 0;
							break;
						case 4://幸运大抽奖
							prizeId = 6;
							break;
						}
					}
					break;
				case 3://是否有抽奖资格
					if(!TextUtils.isEmpty(content)){
						awardQualification = Integer.parseInt(content);
					}
					break;
				case 5://保存增加金币
					if(!TextUtils.isEmpty(content)){
						// Stores the returned gold amount; a failed request stores 1 instead, in
						// onFailure.
						GoldKeeper.keepAccessToken(getApplicationContext(), Integer.parseInt(content));
					}
					break;
				case 6://推送消息
					if(!TextUtils.isEmpty(content)){
						SyhcDao dao = FactoryManager.getSyhcDao(getApplicationContext());
						// Flags the daily dynamic message for a refresh and saves the reply as its
						// latest content.
						dao.hadUpdate(syhcDao, "DyMsgEveryday");//是否进行小红点更新，这里设置更新
						dao.saveUpdateDate(syhcDao, "dynamicMessage", content);//更新时间保存
					}
					break;
				case 7:
					if(!TextUtils.isEmpty(content)){
						System.out.println("登录后服务返回的追问的金币："+ content);
						AppendGoldKeeper.keepAccessToken(getApplicationContext(), Integer.parseInt(content));
					}
					break;
				case 8://免费领取咨询问卷活动判断		
					if (content!=null&&!"".equals(content)&&content.length()>0) {
						if (!content.equals("0")) {
							// A "0" reply is not saved, so it leaves any stored IsFreeTb value as
							// it is.
							FactoryManager.getSyhcDao(getApplicationContext()).saveUpdateDate(syhcDao ,"IsFreeTb", content);
						}
					}
					break;
				case 9:
					try {
						if (content!=null && content.length()>0) {
							// Only a "1" reply counts as saved; then both the local cache and user
							// get the automatic nickname.
							if (content.equals("1")) {
								FactoryManager.getUserManager().CacheUserSystem1(getApplicationContext(), user.getUserId(), null, null, sign, null, null, null, "2", userDao);
								user.setUserName(sign);
							}
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					break;
				case 10:
					try {
						// Same rule for a typed name: only "1" caches it, and every outcome ends
						// in handler message 1 with a success or failure text.
						if (content!=null && content.length()>0 && content.equals("1")) {
							FactoryManager.getUserManager().CacheUserSystem1(getApplicationContext(), user.getUserId(),  null, null, name, null, null, null,"2", userDao);
							user.setUserName(name);//保存到缓存
							myHandler.obtainMessage(1,"昵称保存成功！").sendToTarget();
						}else{
							myHandler.obtainMessage(1,"昵称保存失败！").sendToTarget();
						}
					} catch (Exception e1) {
						e1.printStackTrace();
						myHandler.obtainMessage(1,"昵称保存失败！").sendToTarget();
					}
					break;
				case 11://软件升级
					if(content != null && content.length() > 0){
						FactoryManager.getSyhcDao(getApplicationContext()).hadUpdate(syhcDao, "isUpgradeApp");
						if(content.startsWith("yes")){
							// Keeps the text after the first '#': "yes#notes" gives "notes"; with
							// no '#', indexOf is -1 and the whole reply is kept.
							int n = content.indexOf("#");
							content = content.substring(n+1);
							// Without the desk service instance the upgrade is only marked and no
							// dialog appears.
							if (SmBackService.deskService != null) {
								SmBackService.deskService.createDialog(context,content,versionName);//弹出升级对话框
							}
						}
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			// Only these two types react to failure; for the others onFinish alone moves the chain
			// on.
			if (5 == type) {
				GoldKeeper.keepAccessToken(getApplicationContext(), 1);
			} else if (10 == type) {
				myHandler.obtainMessage(1,"昵称保存失败！").sendToTarget();
			}
		}

		@Override
		public void onFinish() {
			super.onFinish();
			switch (type) {
			case 0://活动赠送金币
				//显示昵称输入框   然后判断金币
				if (user != null && user.getLoginName().startsWith("yj") && (user.getUserName() == null || "".equals(user.getUserName()) ) ) {
					myHandler.sendEmptyMessage(0);
				} else {
					isShowGetPoint();
				}
				break;
			case 1://默认昵称  界面EditText的初始值
				break;
			case 2://领取礼物，是否成功  何物品ID
				isQualifications();
				break;
			case 3://是否有抽奖资格
				isToLuckDraw();
				break;
			case 5://保存增加金币
				getTopMsg();
				break;
			case 6://推送消息
				isInsertLocalData();//塔罗及星座数据导入本地数据库
				break;
			case 7:
				break;
			case 8://免费领取咨询问卷活动判断		
				
				break;
			case 9:
				isShowGetPoint();
				break;
			case 10:
				
				break;
			case 11://软件升级
				break;
			default:
				break;
			}
		}
	}
	/**
	 * 处理昵称弹窗、昵称保存结果和停止服务
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if(parent == null){
				    // Example: a 10-character device id keeps its last 8 characters; one shorter
				    // than 8 is used whole; no id gives a random 8-character string.
				    sign = LoginUtil.getInstance().getDeviceId(getApplicationContext());
				    if(sign == null){
                        sign=StringUtils.randomString(8);
                    }else if(sign.length()>=8){
                        sign=sign.substring(sign.length()-8, sign.length());
                    }
				    // The type 9 reply only caches the name on "1"; its onFinish continues to
				    // isShowGetPoint either way.
				    FactoryManager.getPostObject().upuser(getApplicationContext(),  user.getUserId(), null, null, sign, null, null, null,"2", new MyAsyncHttpResponseHandler(9));
				}else{
				    // Popup path: the chain waits here until the save button's request reports
				    // back through message 1.
				    inputNamePop = showInputName();
	                inputNamePop.showAtLocation(parent, Gravity.CENTER, 0, 0);
				}
				break;
			case 1:
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
				// Continues the chain after a save attempt, whether it succeeded or failed.
				showToast((String) msg.obj);
                isShowGetPoint();
				break;
			case 2:
				// Ends the run; onDestroy then marks the status END so a later start can run
				// again.
				AfterLoginService.this.stopSelf();
				break;
			}
		};
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(myReceiver != null){
			unregisterReceiver(myReceiver);
		}
		if (soundPool != null) {
			soundPool.stop(anim_tag);
			soundPool.release();
		}
		if (dataHelper != null) {
			// Pairs with getHelper in onCreate, giving up this service's hold on the shared
			// helper.
			OpenHelperManager.releaseHelper();
			dataHelper = null;
		}
		mServiceStatu = SERVICE_STATUS_END;
	}

	private class onKeyDownReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Does nothing unless the coin popup is showing, so other Back broadcasts are ignored.
			if (showGivePointsPop != null && showGivePointsPop.isShowing()
					&& closeBtn != null) {
				closeBtn.performClick();
			}
		}
	}
}
