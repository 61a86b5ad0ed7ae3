/*
 * Shows a one-line ticker of dynamic messages that slides to the next text every five seconds and,
 * when tapped, opens a screen chosen by the message currently shown. refreshData parses a JSON
 * array from ParameterManagerImpl into two parallel structures: list holds PushMessage objects and
 * resources holds their display strings, and id indexes both. Each successful refresh puts a
 * built-in daily-checkin entry at index 0, ahead of the JSON entries. A Timer thread only posts to
 * myHandler, which advances id and sets the text. A broadcast with action refresh_dynamic_message
 * reloads the data, and the timer and receiver exist only while the view is attached to a window.
 */
package com.galbedex.sm.ui.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.db.base.SmDbOpenHelper;
import com.galbedex.sm.dao.entity.PushMessage;
import com.galbedex.sm.db.entity.Syhc;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.manager.ParameterManager;
import com.galbedex.sm.manager.impl.ParameterManagerImpl;
import com.galbedex.sm.ui.AboutUsActivity;
import com.galbedex.sm.ui.AlipayRechargeActivity;
import com.galbedex.sm.ui.AnswerQuesActivity;
import com.galbedex.sm.ui.AppTJActivity;
import com.galbedex.sm.ui.CalledBoneActivity;
import com.galbedex.sm.ui.DailyCheckinActivity;
import com.galbedex.sm.ui.FattenActivity;
import com.galbedex.sm.ui.GoldConvertActivity;
import com.galbedex.sm.ui.HoroscopeFortuneActivity;
import com.galbedex.sm.ui.IndexNoticeActivity;
import com.galbedex.sm.ui.MatingIndexActivity;
import com.galbedex.sm.ui.NewYearsFortune;
import com.galbedex.sm.ui.NoticeTypeResultActivity;
import com.galbedex.sm.ui.NumbersDivinationActivity;
import com.galbedex.sm.ui.PalmistryActivity;
import com.galbedex.sm.ui.RuckActivity;
import com.galbedex.sm.ui.SelectQuesActivity;
import com.galbedex.sm.ui.ShakeSignActivity;
import com.galbedex.sm.ui.TestNameActivity;
import com.galbedex.sm.ui.WaterDetailActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息滚动条
 */
public class MessageScrollBar extends TextSwitcher implements ViewSwitcher.ViewFactory,
		View.OnClickListener {
	/** 动态消息 */
	private String[] resources = new String[] { "" };
	/** 显示id(index) */
	private int id = 0;
    /**
     * Created on each attach, then cancelled and cleared on detach, so only one timer runs while
     * the view is attached.
     */
    private Timer timer;
    /**
     * Constructor context, used for intents, toasts, the database helper, and registering and
     * unregistering the receiver.
     */
    private Context myContext;
    /**
     * UserSystem DAO set by runInfo; case 4 of onClick passes it in to look up the logged-in user.
     */
    protected Dao<UserSystem, Integer> dao;
    /**
     * Created once during setup but registered with myContext only in onAttachedToWindow and
     * unregistered in onDetachedFromWindow.
     */
    private RefreshDynamicMessageReceiver mReceiver;
    private IntentFilter filter;
    private ParameterManager pm;
    /**
     * Syhc DAO set by runInfo and handed to getDynamicMessage in refreshData.
     */
    private Dao<Syhc, Integer> syhcDao;
    /**
     * Kept parallel to resources: entry i is the message whose text is resources[i], so one id
     * picks both the shown text and the click target. Before the first load it is empty while
     * resources holds a single empty string, so taps do nothing until data arrives.
     */
    private List<PushMessage> list = new ArrayList<PushMessage>();

	/**
	 * Constructor used for inflation from XML; both constructors run the same setup.
	 */
	public MessageScrollBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.myContext = context;
		initMessageScrollBar(context);

	}

	public MessageScrollBar(Context context) {
		super(context);
		this.myContext = context;
		initMessageScrollBar(context);
	}

	// 初始化
	private void initMessageScrollBar(Context context) {
		// The text views built here by makeView take resources[0], the empty placeholder, because
		// no data has been loaded yet.
		setFactory(this);
        setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_top_in));
        setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_top_out));
        setOnClickListener(this);//设置消息栏点击消息
        mReceiver = new RefreshDynamicMessageReceiver();
        filter = new IntentFilter();
        filter.addAction("refresh_dynamic_message");
        // Loads data at once, and refreshData posts a handler message itself, so text appears
        // without waiting for the first timer tick.
        runInfo();
		
	}

	
	// 点击事件
	@Override
	public void onClick(View v) {
        try {
            // Skips taps while id is past the list, for example before data loads and list is
            // still empty.
            if ( id < list.size() ) {
                PushMessage pushMessage = list.get(id);
                //跳转消息类型
                int goTo = pushMessage.getPushMessageGoto();
                //跳转消息唯一标识
                String pushMessageRemark = pushMessage.getPushMessageRemark();
                // The remark carries '#'-separated parameters for the goTo code. An empty remark,
                // as on the built-in entry, splits into one empty element, so only codes that read
                // no parameters can use it. Any parse or index failure below is caught at the end
                // and only printed, so nothing opens.
                String[] strs = pushMessageRemark.split("#");
                // goTo values not listed fall to default and do nothing.
                switch (goTo) {
                    case -1:
                        Intent zhiFuBao =  new Intent(myContext, AlipayRechargeActivity.class);//打开充值页
                        myContext.startActivity(zhiFuBao);
                        break;
                    case 1:
                        int indexNoticeQuesId  = Integer.parseInt(strs[0]); //问题编号
                        Intent indexNotice = new Intent(myContext,IndexNoticeActivity.class);//打开提问页
                        indexNotice.putExtra("quesId", indexNoticeQuesId);
                        myContext.startActivity(indexNotice);
                        break;
                    case 2:
                        Intent intent = new Intent();
                        // For goTo 2 the remark reads category#type#testId. For example, "0#5#12"
                        // opens TestNameActivity with smSelfTestingId 12, and "1#7#3" opens
                        // PalmistryActivity with 3.
                        if("0".equals(strs[0])){
                            if("1".equals(strs[1])){
                                intent.setClass(myContext, ShakeSignActivity.class);//摇签
                            }else if("2".equals(strs[1])){
                                intent.setClass(myContext, MatingIndexActivity.class);//配对
                            }else if("3".equals(strs[1])){
                                intent.setClass(myContext, NumbersDivinationActivity.class);//手机号测算
                            }else if("4".equals(strs[1])){
                                intent.setClass(myContext, CalledBoneActivity.class);   //测骨
                            }else if("5".equals(strs[1])){
                                intent.setClass(myContext, TestNameActivity.class);   //测姓名
                            }else if("8".equals(strs[1])){
                                intent.setClass(myContext, NewYearsFortune.class);   //测运势
                            }else if("9".equals(strs[1])){
                                intent.setClass(myContext, FattenActivity.class);   //变胖
                            }else if("10".equals(strs[1])){
                                intent.setClass(myContext, HoroscopeFortuneActivity.class);   //运势
                            }else{
                                // This break leaves the whole switch, so an unknown combination
                                // shows the toast and never reaches the startActivity below.
                                Toast.makeText(myContext, "该功能需更新至最新版才能使用!", Toast.LENGTH_SHORT).show();
                                break;
                            }
                        }else if("1".equals(strs[0])){
                            if("7".equals(strs[1])){
                                intent.setClass(myContext, PalmistryActivity.class);   //测手相
                            }else{
                                Toast.makeText(myContext, "该功能需更新至最新版才能使用!", Toast.LENGTH_SHORT).show();
                                break;
                            }
                        }else{
                            Toast.makeText(myContext, "该功能需更新至最新版才能使用!", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // Reached only when a target class was set above; strs[2] must parse as an
                        // integer.
                        intent.putExtra("smSelfTestingId", Integer.parseInt(strs[2]));
                        myContext.startActivity(intent);
                        break;
                    case 3:
                        int mrVideoId = Integer.parseInt(strs[0]); //视频编号
                        Intent videoDetail = new Intent(myContext,WaterDetailActivity.class);//打开视频详情
                        videoDetail.putExtra("isFromNews", true);
                        videoDetail.putExtra("mrVideoId", mrVideoId);
                        myContext.startActivity(videoDetail);
                        break;
                    case 4:
                        // With no logged-in user the tap does nothing.
                        UserSystem userSystem = FactoryManager.getUserSystemDao(myContext).getUserSystem(dao);//获取登录用户信息
                        if( userSystem != null ){
                            Intent firendTracks = new Intent(myContext,RuckActivity.class);//打开征友专栏
                            firendTracks.putExtra("username", userSystem.getUserName());     		//昵称
                            firendTracks.putExtra("imgulr", userSystem.getUserHeadUrl());	//头像
                            firendTracks.putExtra("userid", userSystem.getUserId());			//userid
                            myContext.startActivity(firendTracks);
                        }
                        break;
                    case 5:
                        int answerQuesQuesId = Integer.parseInt( strs[0] ); //问题编号
                        Intent answerQues =  new Intent(myContext, AnswerQuesActivity.class);//打开回答页
                        answerQues.putExtra("quesId", answerQuesQuesId);
                        // Only this destination is started with FLAG_ACTIVITY_NEW_TASK.
                        answerQues.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        myContext.startActivity(answerQues);
                        break;
                    case 6:
                        Intent selectQues =  new Intent(myContext, SelectQuesActivity.class);//打开问答页表
                        myContext.startActivity(selectQues);
                        break;
                    case 7:
                        Intent goldConvert =  new Intent(myContext, GoldConvertActivity.class);//打开金币换物
                        myContext.startActivity(goldConvert);
                        break;
                    case 8:
                        Intent aboutUs =  new Intent(myContext, AboutUsActivity.class);//关于我们
                        myContext.startActivity(aboutUs);
                        break;
                    case 9:
                        Intent appTJ =  new Intent(myContext, AppTJActivity.class);//应用推荐
                        myContext.startActivity(appTJ);
                        break;
                    case 10:
                        Intent dailyCheckin =  new Intent(myContext, DailyCheckinActivity.class);//每日签到
                        myContext.startActivity(dailyCheckin);
                        break;
                    case 11:
                        Intent noticeTypeResult =  new Intent(myContext, NoticeTypeResultActivity.class);//知识库
                        // For goTo 11 the remark reads id#text: strs[0] is parsed as search_id and
                        // strs[1] is passed as search_content.
                        noticeTypeResult.putExtra("search_id", Integer.parseInt(strs[0]));
                        noticeTypeResult.putExtra("search_content", strs[1]);
                        myContext.startActivity(noticeTypeResult);
                        break;
                    default:
                        break;
                }
            }
       }catch (Exception e) {
           e.printStackTrace();
       }
	}

	@Override
	public View makeView() {
		// The switcher calls this to build its child views; each is a full-size, left-aligned,
		// vertically centred 14sp TextView.
		TextView tv = new TextView(myContext);
		tv.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		tv.setGravity(Gravity.LEFT | Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv.setTextColor(this.getResources().getColor(R.color.scroll_bar_txt_color));
		// Takes whatever resources[id] holds at creation time; later text comes from setText in
		// updateText.
		tv.setText(resources[id]);
		return tv;
	}

    public void runInfo() {
        try {
            // Gets the OrmLite helper and keeps its two DAOs in fields for refreshData and
            // onClick.
            SmDbOpenHelper dataHelper = OpenHelperManager.getHelper(myContext, SmDbOpenHelper.class);
            syhcDao = dataHelper.getSyhcDao();
            dao = dataHelper.getUserSystemDao();
            // The receiver calls runInfo again, so each broadcast re-fetches the messages and
            // replaces them.
            refreshData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on every attach to balance the unregister in onDetachedFromWindow.
        this.myContext.registerReceiver(mReceiver, filter);
        // 开始滚动
        timer = new Timer();
        // First tick after 5 s, then every 5 s; fixed-rate scheduling keeps that cadence even when
        // a run is late.
        timer.scheduleAtFixedRate(new MyTimerTask(),5000,5000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops future ticks, but a message already queued on myHandler can still
        // change the text once.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // mReceiver is set during setup and never cleared, so this always undoes the registration
        // made on attach.
        if ( mReceiver != null) {
            myContext.unregisterReceiver(mReceiver);
        }
    }

    /*****************************************************************************************
     * 滚动条线程
     */
    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {

            // Runs on the Timer's own thread, so it only posts; the text is changed on the
            // handler's thread.
            myHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates this view, and handleMessage runs there.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Advances before showing, so both timer ticks and refreshData move on to the next
            // entry.
            id = getNextResId();
            updateText();
        }

    };

    // 获取下一条显示的
    private int getNextResId() {
        // Wraps by modulo. With 3 entries, id 2 gives 3 and 3 % 3 = 0. After a refresh down to 3
        // entries, id 5 gives 6 % 3 = 0. With the single placeholder entry the result stays 0.
        int flag = id + 1;
        if (flag > resources.length - 1) {
            flag %= resources.length;
        }
        return flag;
    }

    // 更新文本
    private void updateText() {
        // The bounds check keeps an id from indexing past the end of resources.
        if ( resources != null && id < resources.length) {
            setText(resources[id]);
        }
    }

    // 显示数据刷新
    private void refreshData() {
        try {
            ParameterManager pm = new ParameterManagerImpl();
            String json = pm.getDynamicMessage(myContext, syhcDao);
            JSONArray jsonArray = new JSONArray(json);
            List<PushMessage> pmList = new ArrayList<PushMessage>();
            // One slot more than the JSON array, for the built-in first entry, so strs and pmList
            // stay index-aligned.
            String[] strs = new String[jsonArray.length() + 1 ];
            PushMessage pushMessage = new PushMessage();
            // The built-in entry has goTo 10 (daily check-in) and an empty remark, so clicking it
            // parses nothing.
            pushMessage.setPushMessageContent("每日签到，天天有惊喜！");
            pushMessage.setPushMessageGoto(10);
            pushMessage.setPushMessageId(0);
            pushMessage.setPushMessageRemark("");
            pushMessage.setPushMessageSort(0);
            pushMessage.setPushMessageType(10);
            pmList.add(pushMessage);
            strs[0] = pushMessage.getPushMessageContent();
            // optInt gives 0 for a missing key, and onClick has no case for a goTo of 0.
            for ( int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                PushMessage pushMessage1 = new PushMessage();
                pushMessage1.setPushMessageContent( jsonObject.optString("pushMessageContent") );
                pushMessage1.setPushMessageGoto( jsonObject.optInt("pushMessageGoto") );
                pushMessage1.setPushMessageId( jsonObject.optInt("pushMessageId") );
                pushMessage1.setPushMessageRemark( jsonObject.optString("pushMessageRemark") );
                pushMessage1.setPushMessageSort( jsonObject.optInt("pushMessageSort") );
                pushMessage1.setPushMessageType( jsonObject.optInt("pushMessageType") );
                pmList.add(pushMessage1);
                strs[i+1] = pushMessage1.getPushMessageContent();
            }
            // Both are replaced only after the whole array has parsed, so a failure leaves the old
            // list and resources in place.
            list = pmList;
            resources = strs;
            // Shows the next entry at once instead of waiting for the timer. For example, from id
            // 0 after loading two JSON entries, id becomes 1 and the first JSON message appears.
            myHandler.sendEmptyMessage(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新动态消息的广播信息
     */
    private class RefreshDynamicMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ( intent != null ) {
                String action = intent.getAction();
                // Ignores any other action, even though the filter already limits delivery to this
                // one.
                if ( "refresh_dynamic_message".equals(action) ) {
                    // Reloads from the database and JSON; the timer keeps its own schedule.
                    runInfo();
                }
            }
        }
    }
}
