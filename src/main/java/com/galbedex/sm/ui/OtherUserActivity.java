/*
 * Shows another user's profile. onCreate binds the views and starts a background thread that loads
 * two UserSystem records: one for id 0 and one for the id passed in the "userid" extra. That
 * thread signals the main-thread handler with message 0 on success, or 7 when the record is null
 * or an SQLException occurs. Message 0 fills in the counts, name, sex, zodiac, sign and mood text
 * and ends the loading state, while 7 only ends it. Follow and unfollow taps run the network call
 * on their own threads, change the relation flag on the shared userSystem, and post message 6
 * carrying the recomputed fan count.
 */
package com.galbedex.sm.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.SmBackService;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.manager.UserManager;
import com.galbedex.sm.ui.util.AbListViewActivity;
import com.galbedex.sm.ui.util.ViewUtil;
import com.galbedex.sm.util.ConstellationUtil;
import com.umeng.analytics.MobclickAgent;

import java.sql.SQLException;
import java.util.LinkedList;

public class OtherUserActivity extends AbListViewActivity {
	ImageButton back_btn;//返回按钮
	Button care_user_btn;//关注按钮
	TextView askText;//提问数量
	TextView hot_count;//加注数量
	TextView fans_count;//粉丝数量
	TextView accept_rate;//采纳率
	TextView sexText;
	TextView zodiacText;//生肖
	TextView signText;//星座
	ImageView user_head;//头像
	TextView user_name;//名字
	/**
	 * Read from the "userid" intent extra and -1 when absent. When it equals 8, setListener
	 * attaches no listener to the follow button or to the follow and fan count views.
	 */
	int userId;//用户id
	int mNum;
	TextView ask_content;

	int position;
	Button call_other_btn;
	String record_btn_tag;
	UserManager userManager;
	/**
	 * Written by the load thread and later by the follow threads through setGxWme. Main-thread
	 * code fills the views from it only on message 0.
	 */
	UserSystem userSystem;
	/**
	 * Record fetched with id 0. The chat listener opens a chat only when this record loaded and
	 * its id differs from userId.
	 */
	UserSystem us;
	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.otherinfo);
		userId = getIntent().getIntExtra("userid", -1);
		initImageLoader();
		tagsList = new LinkedList<String>();
		userManager = FactoryManager.getUserManager();
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		care_user_btn = (Button) findViewById(R.id.care_user_btn);
		
		user_head = (ImageView) findViewById(R.id.user_head);//头像
		askText = (TextView) findViewById(R.id.otherask_text);//提问
		hot_count = (TextView) findViewById(R.id.hot_count);//关注
		fans_count = (TextView) findViewById(R.id.fans_count);//粉丝
		user_name = (TextView) findViewById(R.id.username);//名字
		accept_rate = (TextView) findViewById(R.id.accept_rate);//采纳率
		sexText = (TextView) findViewById(R.id.othersex_txt);//性别
		zodiacText = (TextView) findViewById(R.id.otherzodiac_txt);//生肖
		signText = (TextView) findViewById(R.id.othersign_txt);//星座
		ask_content = (TextView) findViewById(R.id.ask_content);//心情，魔掌为空
		
		call_other_btn = (Button) findViewById(R.id.call_other_btn);	
			
		// Starts in the not-followed look. Message 0 later either keeps this background or sets
		// the followed text.
		care_user_btn.setBackgroundResource(R.drawable.gz_btn);
		startLoad();
		// getUserSystem declares SQLException and runs here off the main thread, so its results
		// reach the views only through handler messages.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					us = (UserSystem) FactoryManager.getUserManager().getUserSystem(OtherUserActivity.this, 0, dao, friendDao);
					userSystem = (UserSystem) FactoryManager.getUserManager().getUserSystem(OtherUserActivity.this, userId, dao, friendDao);
					if (userSystem!=null) {
						handler.sendEmptyMessage(0);
					}else {
						handler.sendEmptyMessage(7);
					}
				} catch (SQLException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(7);
				}
			}
		}).start();

	// Listeners are attached before the load thread finishes, so the click handlers return
	// while userSystem is still null.
	setListener();
}
	
	/**
	 * Created in a field initializer on the main thread, so it is bound to the UI thread's Looper
	 * and every message from the worker threads is handled there.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what==0) {
			Integer wme = userSystem.getGxWme();//获取当前登录用户是否是我方关注的人
			// Relation values 1 and 3 both count as followed, matching the checks in the click
			// handler and in message 6. Any other value keeps the follow button.
			if(wme!=1&&wme!=3)		//如果不是我方关注的人
			care_user_btn.setBackgroundResource(R.drawable.gz_btn);	
			else
			care_user_btn.setText("已关注");
			if (userSystem.getUserHeadUrl()!=null) {//判断当前用户头像是否为空
				String headurl;
				// A stored path without an http prefix is treated as relative and joined onto the
				// fixed media base before the image loader fetches it.
				if (userSystem.getUserHeadUrl()!=null&&userSystem.getUserHeadUrl().startsWith("http")) {
					headurl = userSystem.getUserHeadUrl();
				}else {
					headurl = "http://test.example/sm/media/"+userSystem.getUserHeadUrl();
				}
				imageLoader.displayImage(headurl, user_head, options);//加载头像
			}
			// Each count is shown as number, newline, label, with only the digits coloured. For a
			// question count of 12 the text is "12\n提问", length is 2, and the span covers indices
			// 0 to 1.
			String twcount = String.valueOf(userSystem.getTwCount())+"\n提问";
			int length = String.valueOf(userSystem.getTwCount()).length();
			SpannableStringBuilder style=new SpannableStringBuilder(twcount);  
			//设置指定位置文字的颜色  
			style.setSpan(new ForegroundColorSpan(Color.parseColor("#ee8531")),0,length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//六种标志位 
			askText.setText(style);//提问条数，加注数，粉丝数
			
			String twcount1 = String.valueOf(userSystem.getHssl())+"\n关注";
			int length1 = String.valueOf(userSystem.getHssl()).length();
			SpannableStringBuilder style1=new SpannableStringBuilder(twcount1);  
			//设置指定位置文字的颜色  
			style1.setSpan(new ForegroundColorSpan(Color.parseColor("#ee8531")),0,length1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//六种标志位 
			hot_count.setText(style1);

			String twcount2 = String.valueOf(userSystem.getFssl())+"\n粉丝";
			int length2 = String.valueOf(userSystem.getFssl()).length();
			SpannableStringBuilder style2=new SpannableStringBuilder(twcount2);  
			//设置指定位置文字的颜色  
			style2.setSpan(new ForegroundColorSpan(Color.parseColor("#ee8531")),0,length2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//六种标志位 
			fans_count.setText(style2);

			user_name.setText(userSystem.getUserName());//用户名
			accept_rate.setText("被采纳数 : "+userSystem.getCnts());//被采纳数

			if (userSystem.getSex()==1) {
				sexText.setText("性别 : 男");
			}else if (userSystem.getSex()==2) {
				sexText.setText("性别 : 女");
			}else {
				sexText.setText("性别 : ");
			}
			// The birthday is expected as year-month-day joined by hyphens. For example,
			// "1990-5-21" gives year 1990 for the zodiac and month 5, day 21 for the sign. A null
			// or empty birthday leaves both fields as they are.
			if (userSystem.getBirthday()!=null&&userSystem.getBirthday().length()>0) {
				String[] birs = userSystem.getBirthday().split("-");
				int year = Integer.parseInt(birs[0]);
				int month = Integer.parseInt(birs[1]);
				int day = Integer.parseInt(birs[2]);
				//设置生肖星座
				zodiacText.setText("生肖 : "+ConstellationUtil.getZodiac(year));
				signText.setText("星座 : "+ConstellationUtil.JudgeByTime(month, day));
			}
			// Mood text that is only whitespace is skipped. Any other text goes through
			// ViewUtil.ToDBC before display.
			if (userSystem.getFrameOfMind()!=null&&userSystem.getFrameOfMind().trim().length()>0) {
				ask_content.setText(ViewUtil.ToDBC(userSystem.getFrameOfMind()));//魔掌
			}
			stopLoad();
		 }else if(msg.what==6){
			 // obj holds the fan count computed by the follow thread. It is written as plain text,
			 // which replaces the coloured span set by message 0.
			 int count = (Integer) msg.obj;
			 fans_count.setText(count+"\n粉丝");//关注人数
			 // The thread set the new relation before sending message 6.
			 care_user_btn.setText(userSystem.getGxWme()==1||userSystem.getGxWme()==3 ? "已关注" : "关注");
			 // deskService is a static field that may be null. When it is present, setReadMe and
			 // setDynamaic run after each follow change.
			 if (SmBackService.deskService != null) {
				 SmBackService.deskService.setReadMe();
				 SmBackService.deskService.setDynamaic();
			 }
			 // The broadcast with is_refresh 2 lets receivers of the "com.myinfo.fragment" action
			 // refresh after the change.
			 Intent intent = new Intent("com.myinfo.fragment");
			 intent.putExtra("is_refresh", 2);
			 sendBroadcast(intent);
		 }else if (msg.what==7) {
			 stopLoad();
		}
		};
	};
	/**
	 * Gives one of the three count views the grey background and clears the other two. Indices 0,
	 * 1 and 2 map to questions, follows and fans; any other value changes nothing.
	 */
	private void showText(int sourceIndex){
		if (sourceIndex==0) {//提问
			askText.setBackgroundColor(Color.parseColor("#dadfe2"));
			hot_count.setBackgroundResource(0);
			fans_count.setBackgroundResource(0);
		}else if (sourceIndex==1) {//关注
			askText.setBackgroundResource(0);
			hot_count.setBackgroundColor(Color.parseColor("#dadfe2"));
			fans_count.setBackgroundResource(0);
		}else if (sourceIndex==2) {
			askText.setBackgroundResource(0);
			hot_count.setBackgroundResource(0);
			fans_count.setBackgroundColor(Color.parseColor("#dadfe2"));
		}
	}

	// 粉丝文字形如 "数量\n粉丝"，取出其中的数量
	private int parseFansCount() {
		// Reads the count back from the view rather than the model, so it depends on the text
		// written by message 0 or 6. "15\n粉丝" gives end 2 and returns 15; text without a newline
		// is parsed whole.
		String text = fans_count.getText().toString();
		int end = text.indexOf('\n');
		return Integer.parseInt(end >= 0 ? text.substring(0, end) : text);
	}
	
	/**
	 * Called once from onCreate. Each listener reads userId and the shared userSystem when
	 * clicked, not when registered.
	 */
	private void setListener(){
		//跳转到他的提问页面
		askText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (userSystem==null) return;
				showText(0);
				Intent intent = new Intent(OtherUserActivity.this, UserQuesActivity.class);
				intent.putExtra("userId", userId);
				intent.putExtra("username", userSystem.getUserName());
				startActivity(intent);
			}
		});
		//返回按钮
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//判断是否添加关注邀请用户
		if(userId!=8)
		care_user_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (userSystem==null) return;
				// Followed (1 or 3) means this tap unfollows; any other relation means it follows.
				if (userSystem.getGxWme()==1||userSystem.getGxWme()==3) {//判断是否是我方关注的人
					final Integer id=userSystem.getUserId();
					care_user_btn.setBackgroundResource(R.drawable.gz_btn);
					//取消关注
					new Thread(new Runnable() {
						public void run() {
							try {
								FactoryManager.getPostObject().delFriend(id, OtherUserActivity.this, getUserSystem(OtherUserActivity.this),friendDao);
								userSystem.setGxWme(0);
								// The fan count is decremented but never below zero: "0\n粉丝" stays
								// 0, while "5\n粉丝" becomes 4.
								int count = parseFansCount();
								if (count>0) {
									count--;
								}
								Message msg = new Message();
								msg.what=6;
								msg.obj = count;
								handler.sendMessage(msg);
								// A toast is shown on the main thread; made on this thread it throws.
								runOnUiThread(new Runnable() {
									public void run() {
										showSuccessMsg("已取消");
									}
								});
							} catch (final Exception e) {
								runOnUiThread(new Runnable() {
									public void run() {
										showErrorMsg(e);
									}
								});
								e.printStackTrace();
							}
						};
					}).start();
				}else {
					
					new Thread(new Runnable() {
						public void run() {
							try {
								// The success message is queued before the relation flag and fan
								// count are updated below.
								FactoryManager.getUserManager().makeFriend(getApplicationContext(), userSystem, getUserSystem(OtherUserActivity.this),dao, friendDao);
								// A toast is shown on the main thread; made on this thread it throws.
								runOnUiThread(new Runnable() {
									public void run() {
										showSuccessMsg("已关注");
									}
								});
								userSystem.setGxWme(1);//重新设置是否是我方关注的人
								int count = parseFansCount();
								// "5\n粉丝" becomes 6, which is sent as obj in message 6.
								count++;
								Message msg = new Message();
								msg.what=6;
								msg.obj = count;
								handler.sendMessage(msg);
							} catch (final Exception e) {
								runOnUiThread(new Runnable() {
									public void run() {
										showErrorMsg(e);
									}
								});
								e.printStackTrace();
							}
						}
					}).start();
				}
				
			}
		});
		
		//判断是否是请求自己本人的资料
		call_other_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both analytics calls record the same event id, label and value 100 before the
				// self check, so they fire even when no chat opens.
				StatService.onEventDuration(OtherUserActivity.this, sixin_id, sixin_txt, 100);//百度统计
				MobclickAgent.onEventDuration(OtherUserActivity.this, sixin_id, sixin_txt, 100);//友盟统计
				if (us!=null&&userId!=us.getUserId()){
				Intent intent = new Intent(getApplicationContext(), FriendChatActivity.class);
				intent.putExtra("userId", userId);
				startActivity(intent);
				}
			}
		});
		// As with the follow button, this guard applies only to the next statement.
		if(userId!=8)
		hot_count.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showText(1);//切换提问，加注，粉丝之间的focus状态
				Intent intent = new Intent(OtherUserActivity.this, MainTabActivity.class);
				intent.putExtra("intentvalue", 0);//0表示跳转到的是加注界面
				intent.putExtra("userId", userId);
				intent.putExtra("isCloseBtn", true);
				startActivity(intent);
			}
		});
		//粉丝
		if(userId!=8)
		fans_count.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showText(2);
				Intent intent = new Intent(OtherUserActivity.this, MainTabActivity.class);
				intent.putExtra("intentvalue", 1);//1标示跳转到的是关注界面
				intent.putExtra("userId", userId);
				intent.putExtra("isCloseBtn", true);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Event id and label shared by the two analytics calls in the chat listener.
	 */
	private String sixin_id = "sixin id";
	private String sixin_txt = "私信";
}
