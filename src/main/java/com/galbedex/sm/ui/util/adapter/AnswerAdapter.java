/*
 * Binds one question's replies into list rows and runs the actions those rows offer. getView fills
 * each row with the author's header, then text with expression spans, a voice clip, or up to three
 * thumbnails, then nested sub-replies. Buttons are shown or hidden by whether the current user
 * owns the question or the reply, and whether a reply is accepted. Voice playback shares viewMap,
 * voicestateHashMap, oldView, record_btn_tag and task between the click listeners, VoiceTask and
 * getView, so load() must supply the recorder before any clip is tapped. Network callbacks for
 * liking, accepting, the dashang flow and the appraisal post their results to handler, which
 * updates views and reloads the list.
 */
package com.galbedex.sm.ui.util.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.FloatDeskApplication;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.MasterEvaluation;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.db.entity.SmAskReplyJson;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.manager.SmAskQuestionManager;
import com.galbedex.sm.manager.impl.SmAskQuestionManagerImpl;
import com.galbedex.sm.ui.AnswerQuesActivity;
import com.galbedex.sm.ui.AnswerTextActivity;
import com.galbedex.sm.ui.BaseActivity;
import com.galbedex.sm.ui.ImageShower;
import com.galbedex.sm.ui.IndexNoticeActivity;
import com.galbedex.sm.ui.OtherUserInfoActivity;
import com.galbedex.sm.ui.RechargeActivity;
import com.galbedex.sm.ui.util.LoginDialog;
import com.galbedex.sm.ui.util.Recorder;
import com.galbedex.sm.ui.util.RecorderLoader;
import com.galbedex.sm.ui.util.ViewUtil;
import com.galbedex.sm.ui.util.VoiceView;
import com.galbedex.sm.ui.util.pullview.PullListView;
import com.galbedex.sm.util.BearException;
import com.galbedex.sm.util.ExpressionUtil;
import com.galbedex.sm.util.Formater;
import com.galbedex.sm.util.ScreenUtils;
import com.galbedex.sm.util.TextUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

/**
 * The adapter is also its own click listener; that path downloads the clip named by headUrl, while
 * VoiceClick downloads the clip URL of the tapped reply.
 */
@SuppressLint("NewApi")
public class AnswerAdapter extends BaseAdapter implements OnClickListener{

	private Context context;
	/**
	 * A null or empty list still yields one row, which shows the nodata placeholder.
	 */
	private ArrayList<SmAskReplyJson> beanlist;
	private SmAskQuestionJson quesbean;
	/**
	 * Holds 2 once an accepted reply has been bound or setStates(2) was called. getView reads it
	 * to hide the accept button and copies it into each accept listener.
	 */
	private int states;
	
	/**
	 * Shared by every thumbnail view; its side length is worked out once in the constructor.
	 */
	private LayoutParams lp;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	protected PullListView listView;
	LayoutInflater infater;
	/**
	 * These four reply_* values are only stored and returned here. The reply popup's down button
	 * sets reply_quesId to -1.
	 */
	private int reply_parentId;
	private int reply_quesId;
	private String reply_username;
	private int append_ask;
	private UserSystem user;
	/**
	 * Used only as the download URL when the adapter's own onClick starts a VoiceTask.
	 */
	private String headUrl;
	
	
	
	public AnswerAdapter(Context context,UserSystem user,int status,SmAskQuestionJson bean,
			ImageLoader imageLoader,DisplayImageOptions options,PullListView listView) {
		states =status;
		this.context = context;
		infater=LayoutInflater.from(context);
		quesbean = bean;
		this.user = user;
		this.imageLoader = imageLoader;
		this.options = options;
		this.listView=listView;
		
		// Three square thumbnails share the screen width after a 94dp allowance. If the screen is
		// 1080 px wide and dip2px(94) returns 282, each side is (1080 - 282) / 3 = 266 px.
		int size = (ScreenUtils.getWidth(context)-ScreenUtils.dip2px(context, 94)
				)/3;
		lp = new LayoutParams(size, size);
		// The right and top margins space the thumbnails apart. Because all three views share this
		// object, they all get the same margins.
		lp.setMargins(0,10,10,0);
	}
	
	public void setHeadUrl(String url){
		headUrl = url;
	}
	
	public void setSmAskQuestionJson(SmAskQuestionJson bean){
		quesbean = bean;
	}
	
	/**
	 * Empty until setNodata, so the placeholder row shows no text before the host reports that
	 * there are no replies.
	 */
	private String nodata = "";
	public void setNodata(){
		nodata= "快来成为第一个评论吧!";
		// Rebinds the rows so that the placeholder picks up the new text.
		notifyDataSetChanged();
	}
	
	 public void clear(){
       // Cancels a clip download that is still running. Emptying viewMap makes every voice view
       // rebind in the idle state 3.
       if(task!=null&&task.getStatus()==Status.RUNNING)task.cancel(true);
       viewMap.clear();
	}
	 
	 private Recorder mRecorder;
	 private LinearLayout record_bg;
	 private TextView speak_text;
	 private VoiceTask task;
	 private int activityId;
	 
	 /**
	  * 加载音频数据
	 */
	public void load(Recorder recorder, LinearLayout record ,TextView text,int activityId){
		 mRecorder=recorder;
		 record_bg=record;
		 speak_text=text;
		 this.activityId = activityId;
	 }
	
	 
	/**
	 * 获取回复men集合
	 * @return
	 */
	public HashMap<String, VoiceView> getVoiceViewHashMap(){
		// Returns the live map, so changes made by the caller affect which view later handlers
		// treat as the playing one.
		return voicestateHashMap;
	}
	/**
	 * 获取状态集合
	 * @return
	 */
	public HashMap<String, Integer> getStatesMap(){
		// Returns the live row-state map that getView reads while binding; clearing it resets
		// every clip to idle on the next bind.
		return viewMap;
	}
	
	public PopupWindow reply_popu;
	/**
	 * 获取回复弹出布局
	 * @return
	 */
	public PopupWindow getReply_popu() {
		return reply_popu;
	}

	public PopupWindow getDashang_pop() {
		return dashang_pop;
	}

	public void setDashang_pop(PopupWindow dashang_pop) {
		this.dashang_pop = dashang_pop;
	}

	public PopupWindow getGold_pop() {
		return gold_pop;
	}

	public void setGold_pop(PopupWindow gold_pop) {
		this.gold_pop = gold_pop;
	}

	public int getStates() {
		return states;
	}

	public void setStates(int states) {
		this.states = states;
	}

	public void setActivityId(int id){
		this.activityId=id;
	}

	public ArrayList<SmAskReplyJson> getBeanlist() {
		return beanlist;
	}

	public void setBeanlist(ArrayList<SmAskReplyJson> beanlist) {
		this.beanlist = beanlist;
	}
	/**
	 * Set each time a thank_for button is tapped. sendOnclick points 3 and 4 dismiss it, and the
	 * dsUser success callback clears it.
	 */
	public PopupWindow dashang_pop;
	
	/**
	 * Set by sendOnclick point 2 when the user's points are not enough for the amount entered.
	 */
	public PopupWindow gold_pop;
	@Override
	public int getCount() {
		// Reports one row when there is no data, so that getView can draw the empty-state
		// placeholder.
		return (beanlist!=null&&beanlist.size()>0)?beanlist.size():1;
	}

	@Override
	public SmAskReplyJson getItem(int position) {
		// A null here is the signal getView uses to draw the placeholder instead of a reply.
		return (beanlist!=null&&beanlist.size()>0)?beanlist.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	private String TAG="AnswerAdapter";
	/**
	 * Tag of the row whose VoiceTask started most recently. It is written in onPreExecute and
	 * compared against the tapped view's tag in the click paths.
	 */
	private String  record_btn_tag;
	@SuppressLint("ResourceAsColor") 
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		
		final ViewHolder holder;
		
		// The three thumbnail views are not part of the inflated layout. They are created once per
		// recycled row and added to reply_gallery each time a row with images is bound.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=infater.inflate(R.layout.answer_item_layout,parent,false);

			holder.reply_count=(TextView) convertView.findViewById(R.id.reply_count);
			holder.frameImg = (ImageView) convertView.findViewById(R.id.head_frame_img);
			holder.user_head=(ImageView) convertView.findViewById(R.id.user_head);
			holder.reply_user_time=(TextView) convertView.findViewById(R.id.user_birthday);
			holder.user_name=(TextView) convertView.findViewById(R.id.username);
			holder.isAppraise = (ImageView) convertView.findViewById(R.id.isAppraise);
			holder.reply_content=(TextView) convertView.findViewById(R.id.reply_content);
			holder.reply_music_bg=(VoiceView) convertView.findViewById(R.id.reply_music_bg);
			holder.for_success=(TextView) convertView.findViewById(R.id.for_success);
			holder.questioning=(TextView) convertView.findViewById(R.id.ques_again);
			holder.thank_for=(TextView) convertView.findViewById(R.id.thank_for);
			holder.up_btn=(TextView) convertView.findViewById(R.id.answer_up);
			holder.reply_btn=(TextView) convertView.findViewById(R.id.reply_btn);
			holder.reply_listView=(ListView) convertView.findViewById(R.id.listView);
			holder.answer_empty_text=(TextView) convertView.findViewById(R.id.answer_empty_text);
			holder.reply_gallery = (LinearLayout) convertView.findViewById(R.id.reply_gallery);
			
			holder.default_answer_line=convertView.findViewById(R.id.default_answer_line);
			holder.imageViews = new ImageView[3];
			holder.imageViews[0]=new ImageView(context);
			holder.imageViews[0].setLayoutParams(lp);
			holder.imageViews[1]=new ImageView(context);
			holder.imageViews[1].setLayoutParams(lp);
			holder.imageViews[2]=new ImageView(context);
			holder.imageViews[2].setLayoutParams(lp);
			holder.imageViews[0].setScaleType(ScaleType.FIT_XY);
			holder.imageViews[0].setBackgroundResource(R.drawable.answer_img_bg);
			holder.imageViews[1].setScaleType(ScaleType.FIT_XY);
			holder.imageViews[1].setBackgroundResource(R.drawable.answer_img_bg);
			holder.imageViews[2].setScaleType(ScaleType.FIT_XY);
			holder.imageViews[2].setBackgroundResource(R.drawable.answer_img_bg);
			holder.imageViews[0].setAdjustViewBounds(false);
			// Only the first thumbnail gets the screen-height caps; the other two rely on the
			// shared square LayoutParams alone.
			holder.imageViews[0].setMaxHeight(adjustImageHeightSize());
			holder.imageViews[0].setMaxWidth(adjustImageSize());
			
			holder.imageViews[1].setAdjustViewBounds(false);
			holder.imageViews[2].setAdjustViewBounds(false);
			
			holder.imageViews[0].setPadding(1, 1, 1, 1);
			holder.imageViews[1].setPadding(1, 1, 1, 1);
			holder.imageViews[2].setPadding(1, 1, 1, 1);
			holder.answer_item_line=convertView.findViewById(R.id.answer_item_line);
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		// Null only when the list is empty, which sends control to NoreplyState.
		final SmAskReplyJson bean=getItem(position);

		if(bean!=null){
			holder.reply_count.setText(bean.getLc()+"楼");
			// A recycled view may come from the placeholder row, where nearly everything was
			// hidden, so visibility is restored before the per-reply rules run.
			deflautReply(holder);
			// The tag is the row position as a string. It is the key into viewMap, so saved voice
			// state follows the position, not the reply.
			holder.reply_music_bg.setTag(R.id.answer_img_tag, position+"");
			
			final int id_tag=quesbean.getAppuserId();
			final int appuserId = bean.getAppuserId();
			final int smask_id = bean.getSmAskReplyId();
			// A missing reply time hides the voice view. The content branch below may show it
			// again.
			if(bean.getReplyTime()!=null){
				holder.reply_music_bg.setVisibility(View.VISIBLE);
				String time_way;
				try {
					time_way = Formater.returnTimeDesChange(bean.getReplyTime());
					holder.reply_user_time.setText(time_way);
				} catch (ParseException e1) {
					// On a parse failure the time view keeps whatever text the recycled row
					// already had.
					e1.printStackTrace();
				}
			}else{
				holder.reply_music_bg.setVisibility(View.GONE);
			}
			
			
			
			// An accepted reply sets the adapter-wide states to 2. Every row bound afterwards, and
			// every accept listener created afterwards, sees the question as settled.
			if(bean.getIsAccept()==1){
				
				states=2;
				// On the accepted reply, the question owner gets questioning and thank_for, while
				// everyone else gets only the reply button.
				if(user.getUserId()==id_tag){
					holder.reply_btn.setVisibility(View.GONE);
					holder.up_btn.setVisibility(View.GONE);
					holder.questioning.setVisibility(View.VISIBLE);
					holder.thank_for.setVisibility(View.VISIBLE);
				}else{
					holder.questioning.setVisibility(View.GONE);
					holder.thank_for.setVisibility(View.GONE);
					holder.up_btn.setVisibility(View.GONE);
					holder.reply_btn.setVisibility(View.VISIBLE);
				}
				holder.for_success.setText("已采纳");
				holder.for_success.setVisibility(View.VISIBLE);
				holder.for_success.setTextColor(Color.parseColor("#ffffff"));
				holder.for_success.setBackgroundResource(R.drawable.agree_press);
			}else{
				
				holder.for_success.setBackgroundResource(R.drawable.answer_btn_corner);
				holder.for_success.setText("采 纳");
				holder.for_success.setTextColor(Color.parseColor("#D9454E"));
				
				// For the question owner, the accept button appears only while nothing is accepted
				// and the reply is someone else's; the like button is always hidden for the owner.
				if(user.getUserId()==id_tag){
					holder.reply_btn.setVisibility(View.GONE);
					if(states==2){
						holder.for_success.setVisibility(View.GONE);
					}else{
						if(user.getUserId()==appuserId){
							holder.for_success.setVisibility(View.GONE);
							holder.up_btn.setVisibility(View.GONE);
						}else{
							holder.for_success.setVisibility(View.VISIBLE);
							holder.up_btn.setVisibility(View.GONE);
						}
					}
					
				}else{
					// Users who did not ask the question cannot accept, follow up or thank; they
					// get the like and reply buttons instead.
					holder.for_success.setVisibility(View.GONE);
					holder.questioning.setVisibility(View.GONE);
					holder.thank_for.setVisibility(View.GONE);
					holder.up_btn.setVisibility(View.VISIBLE);
					holder.reply_btn.setVisibility(View.VISIBLE);
				}
			}
			// A null czCount is shown as a like count of 0.
			if(bean.getCzCount()!=null){
				holder.up_btn.setText(" 赞" + bean.getCzCount());
			}else{
				holder.up_btn.setText(" 赞" + 0);
			}
			
			if(bean.getIsCz()==1){//赞过
				holder.up_btn.setTextColor(Color.parseColor("#ffffff"));
				holder.up_btn.setBackgroundResource(R.drawable.agree_press);
			}else{//未赞
				holder.up_btn.setTextColor(Color.parseColor("#D9454E"));
				holder.up_btn.setBackgroundResource(R.drawable.answer_btn_corner);
			}
			
			// Liking your own reply is stopped on the device. Otherwise czReply reports to
			// AsyncHttp with from=1 and the tapped view, so the success path can recolour that
			// exact button.
			holder.up_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(user.getUserId()==appuserId){
						showToastMsg("不能称赞自己!");
						return;
					}
					FactoryManager.getGetObject().czReply(context.getApplicationContext(),
							smask_id+"", user, new AsyncHttp(v,1));
				}
			});
			
			String headurl;
			// Head URLs that already start with http are used as they are; anything else is
			// appended to the fixed media base URL.
			if(bean.getUserHeadUrl()!=null&&bean.getUserHeadUrl().startsWith("http")){
				headurl = bean.getUserHeadUrl();
			}else{
				headurl = "http://test.media-server.example/sm/media/"+bean.getUserHeadUrl();
			}
			imageLoader.displayImage(headurl, holder.user_head, options);
			
			if(bean.getUserKind()==1){
				holder.isAppraise.setVisibility(View.VISIBLE);
			}else{
				holder.isAppraise.setVisibility(View.GONE);
			}
			
			if(bean.getUserName()!=null&&bean.getUserName().length()>0){
				holder.user_name.setText(bean.getUserName()+" :");
			}else{
				holder.user_name.setText("匿名"+" :");
			}
			
			// Content precedence is non-empty text, then a voice URL, then nothing. The image
			// block further down hides the voice view again whenever images exist.
			if(bean.getReplyDes()!=null&&bean.getReplyDes().length()>0){
				holder.reply_content.setVisibility(View.VISIBLE);
				holder.reply_music_bg.setVisibility(View.GONE);
				
				String str =ViewUtil.ToDBC(bean.getReplyDes());
				// The pattern matches f000 through f099 and f100 through f108. ExpressionUtil
				// receives it together with the half-width-converted text to build the spannable.
				String zhengze = "f0[0-9]{2}|f10[0-8]";

				SpannableString spannableString = ExpressionUtil.getExpressionString(context, str,zhengze);
				holder.reply_content.setText(spannableString);
			}else if(bean.getVoiceUrl()!=null){
				holder.reply_content.setVisibility(View.GONE);
				holder.reply_music_bg.setVisibility(View.VISIBLE);
				holder.reply_music_bg.setTextViewText(bean.getVoiceLength());
				holder.reply_music_bg.setOnClickListener(new VoiceClick(position, bean.getVoiceUrl()));
			}else{
				holder.reply_content.setVisibility(View.GONE);
				holder.reply_music_bg.setVisibility(View.GONE);
			}
			
			// Restores the clip state saved for this position. A missing key shows idle (3). State
			// 1 also re-registers this view as the playing one, because after scrolling the old
			// registered view may belong to another row.
			String tag=(String) holder.reply_music_bg.getTag(R.id.answer_img_tag);
			
			if(viewMap.get(tag)!=null){
				if(tag.equals(position+"")){
					if(viewMap.get(tag)==2){
						holder.reply_music_bg.setState(2);
					}else if(viewMap.get(tag)==1){
						voicestateHashMap.put(ISPLAYING, holder.reply_music_bg);
						holder.reply_music_bg.setState(1);
						Log.d("answer", "执行了播放-->"+position);
					}else if(viewMap.get(tag)==3){
						Log.d("answer", "执行了去除-->"+position);
						holder.reply_music_bg.setState(3);
					}
				}
			}else{
				holder.reply_music_bg.setState(3);

			}
			
			
			
			// Sub-replies get a fresh adapter on every bind. The cast assumes the bean's list is
			// an ArrayList.
			List<SmAskReplyJson> list = bean.getSubAskReplyJsons();
			if(list!=null&&list.size()>0){
				holder.reply_listView.setVisibility(View.VISIBLE);
				holder.reply_listView.setAdapter(new SubReplayListAdapter((ArrayList<SmAskReplyJson>) list));
			}else{
				holder.reply_listView.setVisibility(View.GONE);
			}
			
			Log.d(TAG,position+"--->"+bean.getImgUrl()+"--->"+bean.getVoiceLength());
			
			// A leading # is dropped before splitting. For example, "#a.jpg#b.jpg" becomes
			// ["a.jpg", "b.jpg"], and those two names fill thumbnails 0 and 1.
			if(bean.getImgUrl()!=null&&bean.getImgUrl().length()>0){
				holder.reply_music_bg.setVisibility(View.GONE);
				holder.reply_gallery.setVisibility(View.VISIBLE);
				String images=bean.getImgUrl();
				
				if(bean.getImgUrl().startsWith("#")){
					images=bean.getImgUrl().substring(1);
				}
				
				final String[] imgurls=images.split("#");
				
				 // Clearing the gallery first matters because a recycled row may still hold
				 // thumbnails from an earlier reply.
				 holder.reply_gallery.removeAllViews();
				 for(int i=0;i<imgurls.length;i++){
					 imageLoader.displayImage("http://test.media-server.example/sm/media/"+imgurls[i]
							, holder.imageViews[i], options);
					 // The view id is the image index. The click handler passes v.getId() to
					 // ImageShower as the starting index, along with the full URL array.
					 holder.imageViews[i].setId(i);
					 holder.reply_gallery.addView(holder.imageViews[i]);
					 holder.imageViews[i].setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent= new Intent(context.getApplicationContext(),ImageShower.class);
							intent.putExtra("urls", imgurls);
							intent.putExtra("index", v.getId());
							context.startActivity(intent);
						}
					});
				 }
			}else{
				holder.reply_gallery.removeAllViews();
				holder.reply_gallery.setVisibility(View.GONE);
			}
			
			// The accept listener keeps a snapshot of states taken at bind time. The reply
			// listener passes -1 because it never reads states.
			holder.for_success.setOnClickListener(new ReplyOnclick(1, bean, states));
			holder.reply_btn.setOnClickListener(new ReplyOnclick(2, bean, -1));
			holder.user_head.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					Intent intent=new Intent(context,OtherUserInfoActivity.class);
					intent.putExtra("otherUserId", appuserId);
					context.startActivity(intent);
				}
			});
			// The follow-up opens AnswerTextActivity for request code 22 with the reply's ids and
			// author. It is refused when the current user wrote the reply, and the cast assumes
			// the context is an Activity.
			holder.questioning.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(user.getUserId()==appuserId){
						showToastMsg("不能自己追问自己");
						return;
					}
					Intent intent=new Intent(context,AnswerTextActivity.class);
					intent.putExtra("append_ask", 1);
					intent.putExtra("parentId", bean.getSmAskReplyId());
					intent.putExtra("parentsId", bean.getAppuserId());
					intent.putExtra("quesId", bean.getSmAskQuestionId());
					intent.putExtra("userId", user.getUserId());
					intent.putExtra("username", bean.getUserName());
					((Activity) context).startActivityForResult(intent, 22);
				}
			});
			
			// Each tap builds a new popup, stores it in dashang_pop so that sendOnclick can
			// dismiss it, and centres it over the list's parent view.
			holder.thank_for.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(user.getUserId()==appuserId){
						showToastMsg("不能自己答谢自己");
						return;
					}
					dashang_pop = showDaShangContent(bean,user);
					dashang_pop.showAtLocation(parent, Gravity.CENTER, 0, 0);
				}
			});
			
		}else{
			//没有数据
			NoreplyState(holder);
		}
		
		return convertView;
	}

	/**
	 * Hides every reply widget and shows only the empty text and item line. reply_count and
	 * isAppraise are left as the recycled view had them.
	 */
	private void NoreplyState(ViewHolder holder) {
		
		holder.default_answer_line.setVisibility(View.GONE);
		holder.answer_item_line.setVisibility(View.VISIBLE);
		holder.answer_empty_text.setVisibility(View.VISIBLE);
		holder.answer_empty_text.setText(nodata);
		
		holder.user_head.setVisibility(View.GONE);
		holder.frameImg.setVisibility(View.GONE);
		holder.reply_user_time.setVisibility(View.GONE);
		holder.user_name.setVisibility(View.GONE);
		holder.reply_content.setVisibility(View.GONE);
		holder.reply_music_bg.setVisibility(View.GONE);
		holder.for_success.setVisibility(View.GONE);
		holder.questioning.setVisibility(View.GONE);
		holder.thank_for.setVisibility(View.GONE);
		holder.up_btn.setVisibility(View.GONE);
		holder.reply_btn.setVisibility(View.GONE);
		holder.reply_listView.setVisibility(View.GONE);
		holder.reply_gallery.setVisibility(View.GONE);
	}
	
	/**
	 * Makes the reply widgets visible again after a placeholder bind. The like button is left
	 * hidden, because getView's ownership branches decide whether to show it.
	 */
	private void deflautReply(ViewHolder holder){
		holder.default_answer_line.setVisibility(View.VISIBLE);
		holder.answer_item_line.setVisibility(View.GONE);
		holder.answer_empty_text.setVisibility(View.GONE);
		
		
		holder.user_head.setVisibility(View.VISIBLE);
		holder.frameImg.setVisibility(View.VISIBLE);
		holder.reply_user_time.setVisibility(View.VISIBLE);
		holder.user_name.setVisibility(View.VISIBLE);
		holder.reply_content.setVisibility(View.VISIBLE);
		holder.reply_music_bg.setVisibility(View.VISIBLE);
		holder.for_success.setVisibility(View.VISIBLE);
		holder.questioning.setVisibility(View.VISIBLE);
		holder.thank_for.setVisibility(View.VISIBLE);
		holder.up_btn.setVisibility(View.GONE);
		holder.reply_btn.setVisibility(View.VISIBLE);
		holder.reply_listView.setVisibility(View.VISIBLE);
		holder.reply_gallery.setVisibility(View.VISIBLE);
	}
	
	private class ViewHolder{
		TextView reply_count;
		ImageView user_head,frameImg;
		TextView reply_user_time,user_name;
		ImageView isAppraise;
		TextView reply_content;
		VoiceView reply_music_bg;
		TextView questioning,thank_for,reply_btn,up_btn;
		TextView answer_empty_text;
		ListView reply_listView;
		TextView for_success;
		LinearLayout reply_gallery;
		ImageView[] imageViews;
		View answer_item_line;
		View default_answer_line;
	}





	/** 回复音视播放状态变量  **/
	private VoiceView oldView;
	/**
	 * Keyed by row tag. Values follow the state codes noted in SelfAdapter: 1 playing, 2
	 * downloading, 3 idle or finished.
	 */
	HashMap<String,Integer>viewMap=new HashMap<String, Integer>();
	HashMap<String,VoiceView>voicestateHashMap=new HashMap<String, VoiceView>();
	/** 回复音播放名称  **/
	private String ISPLAYING="isplay";
	/**
	 * A view in state 2 is still downloading, so taps on it are ignored. The first tap ever only
	 * records oldView. Later taps reset the earlier views, close playback if mRecorder.state() is
	 * 2, forget all saved states and cancel a running download. An idle view then starts a new
	 * VoiceTask, while a playing view is paused and set idle.
	 */
	@Override
	public void onClick(View v) {
		VoiceView view=(VoiceView)v;
		if(view.getState()==2)
			return;
		if(oldView==null){
			oldView=view;
		}else{
			if(voicestateHashMap!=null){
				Log.d(TAG, "点击播放1-->"+voicestateHashMap.get(ISPLAYING).getTag(R.id.answer_img_tag));
			}
			String tag= (String) view.getTag(R.id.answer_img_tag);
			Log.d(TAG,"点击播放-->"+oldView.getTag(R.id.answer_img_tag)+"<_-->"+view.getTag(R.id.answer_img_tag));
			// This branch runs whenever the tapped tag differs from record_btn_tag; when the two
			// are equal, both tests fail.
			if(!record_btn_tag.equals(tag)||!tag.startsWith(record_btn_tag)){
				oldView.setState(3);
				voicestateHashMap.get(ISPLAYING).setState(3);
				if(mRecorder.state()==2)mRecorder.ClosePlayback();
			}
			// Forgetting every saved state means rows scrolled off screen rebind as idle.
			viewMap.clear();
			oldView=view;
			if(task.getStatus()==Status.RUNNING)task.cancel(true);
		}
		
		if(((VoiceView)v).getState()==3){ //播放
			task = new VoiceTask( view);
			task.execute(headUrl);
		}else{//暂停
			if(task.getStatus()==Status.RUNNING)task.cancel(true);
			mRecorder.pausePlayback();
			view.setState(3);
		}
	}
	
	
	/**
	 * Downloads a clip off the UI thread and hands it to the recorder. A result of "0" marks
	 * failure; any other value is passed to only_Playback.
	 */
	class VoiceTask extends AsyncTask<String, Integer, String>{

		private VoiceView voiceView;
		
		public VoiceTask(VoiceView view) {
			this.voiceView=view;
		}
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the download. It records which row owns the task, marks
			// it downloading in both the view and viewMap, and registers the view so rebinding and
			// the click paths can find it.
			record_btn_tag=(String) voiceView.getTag(R.id.answer_img_tag);
			voiceView.setState(2);
			viewMap.put(record_btn_tag,2);
			voicestateHashMap.put(ISPLAYING, voiceView);
			super.onPreExecute();
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		@Override
		protected void onCancelled(String result) {
			Log.d("answer", "带参数的,执行过来--->"+record_btn_tag);
			 super.onCancelled(result);
		}
		@Override
		protected String doInBackground(String... params) {
			// "0" is returned when getSoundByUri throws BearException, and onPostExecute treats
			// that as a failed download.
			String voices = "0";
			try {
				voices = RecorderLoader.getInstance().getSoundByUri(params[0], context);
			} catch (BearException e) {
				e.printStackTrace();
			}
			return voices;
		}
		@Override
		protected void onPostExecute(String result) {
			// On failure the registered view goes back to idle, the row is saved as 3, and the
			// registration is removed.
			if(result.equals("0")){
				voicestateHashMap.get(ISPLAYING).setState(3);
				viewMap.put(record_btn_tag,3);
				voicestateHashMap.remove(ISPLAYING);
			}else{
				viewMap.put(record_btn_tag,1);
				String tag=(String) voicestateHashMap.get(ISPLAYING).getTag(R.id.answer_img_tag);
				// The registered view may have been recycled for another row, so its state is
				// changed only while its tag still matches the task's row.
				if(tag.equals(record_btn_tag)||tag.startsWith(record_btn_tag)){
					voicestateHashMap.get(ISPLAYING).setState(1);
				}
				Log.d(TAG, voicestateHashMap.get(ISPLAYING).getTag(R.id.answer_img_tag)+"输出-->"+record_btn_tag);
				// Playback is handed the view captured when the task was built, not the currently
				// registered one.
				mRecorder.only_Playback(voiceView, result,mRecorder.playProgress());
			}
			super.onPostExecute(result);
		}
		
	}
	
	/**
	 * tag 1 is the accept button and tag 2 is the reply button; states is the bind-time snapshot
	 * used by accept.
	 */
	private class ReplyOnclick implements OnClickListener{
		int tag;
		SmAskReplyJson bean1;
		int states;
		public ReplyOnclick(int tag,SmAskReplyJson bean1,int states){
			this.tag=tag;
			this.bean1=bean1;
			this.states=states;
		}
		/**
		 * Builds a full-width popup whose height comes from adjustFontSize. Its down button resets
		 * reply_quesId to -1 and asks the host to close the popup, so the context must be one of
		 * the two activity types cast here.
		 */
		protected PopupWindow showReplyName(String username){
			View view=LayoutInflater.from(context).inflate(R.layout.reply_user_popup, null);
			 final PopupWindow popup = new PopupWindow(view,LayoutParams.MATCH_PARENT,adjustFontSize(),true);
			TextView name=(TextView) view.findViewById(R.id.reply_name);
				RelativeLayout btn=(RelativeLayout) view.findViewById(R.id.reply_down);
				name.setText("   回复     "+username);
				btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						reply_quesId=-1;
						if(context instanceof AnswerQuesActivity){
							((AnswerQuesActivity)context).closePopup();
						}else{
							((IndexNoticeActivity)context).closePopup();
						}
					}
				});
				return popup;
		}
		
		/**
		 * Height in pixels by screen-height band: up to 480 gives 30, up to 854 gives 50, up to
		 * 1280 gives 70, and anything larger gives 90. For example, a 1920 px tall screen returns
		 * 90.
		 */
		private int adjustFontSize() {
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			int screenHeight = wm.getDefaultDisplay().getHeight();
			if (screenHeight <= 480) {
				return 30;
			} else if (screenHeight > 480 && screenHeight <= 854) {
				return 50;
			} else if (screenHeight > 854 && screenHeight <= 1280) {
				return 70;
			} else {
				return 90;
			}
		}
		
		
		
		
		@Override
		public void onClick(View v) {
			// Only the question owner can accept. A snapshot of 2 means an accepted reply existed
			// at bind time, which produces a toast instead of the dialog.
			if(tag==1){
				if(user.getUserId()==quesbean.getAppuserId()){
					 if(states==2){
						 showToastMsg("问题已被采纳");
					 }else{
						 initDialog(R.string.is_accept,bean1);
					 }
				}
			}else if(tag==2){
				// The reply screen is opened for request code 22. A null user name is passed as
				// the string "null".
				Intent intent=new Intent(context,AnswerTextActivity.class);
				intent.putExtra("quesId", quesbean.getSmAskQuestionId());
				intent.putExtra("userId", user.getUserId());
				intent.putExtra("username", bean1.getUserName()+"");
				intent.putExtra("append_ask", 1);
				intent.putExtra("isShow", false);
				intent.putExtra("parentId",bean1.getSmAskReplyId());
				if(context instanceof AnswerQuesActivity){
					((AnswerQuesActivity)context).startActivityForResult(intent, 22);
				}else{
					((IndexNoticeActivity)context).startActivityForResult(intent, 22);
				}
			}
		}
	}
	

	/**
	 * Stores the four reply_* values together; this class only reads them back through the
	 * getters.
	 */
	public void setRepleyData(int reply_parentId, int reply_quesId, String reply_username, int append_ask) {
		this.reply_parentId = reply_parentId;
		this.reply_quesId = reply_quesId;
		this.reply_username = reply_username;
		this.append_ask = append_ask;
	}

	public int getReply_parentId() {
		return reply_parentId;
	}

	public void setReply_parentId(int reply_parentId) {
		this.reply_parentId = reply_parentId;
	}

	public int getReply_quesId() {
		return reply_quesId;
	}

	public void setReply_quesId(int reply_quesId) {
		this.reply_quesId = reply_quesId;
	}
	
	public String getReply_username() {
		return reply_username;
	}

	public void setReply_username(String reply_username) {
		this.reply_username = reply_username;
	}
	

	public int getAppend_ask() {
		return append_ask;
	}

	public void setAppend_ask(int append_ask) {
		this.append_ask = append_ask;
	}

	/**
	 * Follows the same playback flow as the adapter's own onClick, but downloads this reply's clip
	 * URI, checks the registered view for null, and turns any exception into a toast.
	 */
	public class VoiceClick implements OnClickListener{
		
		private String uri;

		public VoiceClick(int position,String uri){
			this.uri=uri;
		}
		@Override
		public void onClick(View v) {
			try {
				VoiceView view=(VoiceView)v;
				if(view.getState()==2)
					return;
				
				if(oldView==null){
					oldView=view;
				}else{
					if(voicestateHashMap.get(ISPLAYING)!=null){
						Log.d(TAG, "点击播放1-->"+voicestateHashMap.get(ISPLAYING).getTag(R.id.answer_img_tag));
					}
					String tag= (String) view.getTag(R.id.answer_img_tag);
					Log.d(TAG,"点击播放-->"+oldView.getTag(R.id.answer_img_tag)+"<_-->"+view.getTag(R.id.answer_img_tag));
					// As in the adapter's onClick, this branch runs exactly when the tapped tag
					// differs from record_btn_tag.
					if(!record_btn_tag.equals(tag)||!tag.startsWith(record_btn_tag)){
						oldView.setState(3);
						if(voicestateHashMap.get(ISPLAYING)!=null)voicestateHashMap.get(ISPLAYING).setState(3);
						if(mRecorder.state()==2)mRecorder.ClosePlayback();
					}
					viewMap.clear();
					oldView=view;
					if(task.getStatus()==Status.RUNNING)task.cancel(true);
				}
				
				if(((VoiceView)v).getState()==3){ //播放
					task = new VoiceTask( view);
					// The row's own clip URI is passed as doInBackground's params[0].
					task.execute(uri);
				}else{//暂停
					if(task.getStatus()==Status.RUNNING)task.cancel(true);
					mRecorder.pausePlayback();
					view.setState(3);
				}
			} catch (Exception e) {
				e.printStackTrace();
				showToastMsg("点击播放出错");
			}
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private int adjustImageSize(){
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int screenHeight = wm.getDefaultDisplay().getHeight();
		
		if(screenHeight <= 480){
			return 90;
		}else if (screenHeight > 480
				&& screenHeight <= 854) {
			return 122;
		} else if (screenHeight > 854
				&& screenHeight <= 960) {
			return 150;
		} else if (screenHeight > 960
				&& screenHeight <= 1280) {
			return 220;
		}else {
			return 250;
		}
	}
	
	/**
	 * Max height of the first thumbnail: 90 up to 480, 125 up to 854, and otherwise the
	 * WRAP_CONTENT constant.
	 */
	private int adjustImageHeightSize(){
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int screenHeight = wm.getDefaultDisplay().getHeight();
	
		if(screenHeight <= 480){
			return 90;
		}else if (screenHeight > 480
				&& screenHeight <= 854) {
			return 125;
		}else {
			return WindowManager.LayoutParams.WRAP_CONTENT;
		}
	}
	
	
	private Dialog dialogs;
	/**
	 * The host's popup is closed first, then a confirmation dialog is shown. Confirming refuses to
	 * accept your own reply; otherwise it opens a progress dialog and calls acceptReply with
	 * AsyncHttp from=0, whose callback dismisses that progress dialog through the handler.
	 */
	private void initDialog(int title,final SmAskReplyJson bean1){
		if(context instanceof AnswerQuesActivity){
			((AnswerQuesActivity)context).closePopup();
		}else{
			((IndexNoticeActivity)context).closePopup();
		}
		
		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.tip));
		builder.setMessage(title);
		builder.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(bean1.getAppuserId()==user.getUserId()){
					showToastMsg("无法采纳自己的评论");
					return;
				}
				System.out.println("quesbean.getSmAskQuestionId():"+quesbean.getSmAskQuestionId()+";bean1.getSmAskReplyId():"+bean1.getSmAskReplyId());
				progressdialog=LoginDialog.publicShow(context, "正在采纳问题...");
				FactoryManager.getGetObject().acceptReply(context.getApplicationContext(), quesbean.getSmAskQuestionId()+"",
						bean1.getSmAskReplyId(), user, new AsyncHttp(bean1,0));
			}
		});
		builder.setNegativeButton(context.getString(R.string.dialog_right), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create();
		builder.show();
	}
	
	/**
	 * from 0 means an accept call, and bean1 is then the reply bean; from 1 means a like call, and
	 * bean1 is then the tapped button.
	 */
	private class AsyncHttp extends AsyncHttpResponseHandler{
		Object bean1;
		int from;
		public AsyncHttp(Object bean1,int from){
			this.bean1=bean1;
			this.from=from;
		}
		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			// Only accept failures are reported; a failed like request leaves the button
			// unchanged.
			if(from==0){
				showToastMsg("采纳失败");
				handler.sendEmptyMessage(4);
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			// A null body returns at once, without posting to the handler.
			if(responseBody==null)return;
			String content = new String(responseBody);
			if(from==0){
				if(content==null||content.length()<=0)return;
				// "0" is a failed accept and posts message 4. "1" marks the question status 2,
				// sends the accept broadcast and posts message 1 with the reply. Any other body
				// does nothing.
				if(content.equals("0")){//更新数据失败
					showToastMsg("采纳失败");	
					handler.sendEmptyMessage(4);
				}else if(content.equals("1")){//更新数据成功
					quesbean.setStatus((short)2);
					FloatDeskApplication.sendAcceptSucBroadcast();
					Message msg=new Message();
					msg.what=1;
					SmAskReplyJson bean=(SmAskReplyJson) bean1;
					msg.obj=bean;
					handler.sendMessage(msg);
				}
			}else if(from==1){
				if(content==null||content.length()<=0)return;
				// "0" and "n0" are only logged. Any other body, either the new count or "-2" for
				// an earlier like, is saved in count for message 9 to apply to the button.
				if(content.equals("0")){
					Log.e("称赞", "用户数据异常");
				}else if(content.equals("n0")){
					Log.e("称赞", "不可以称赞自己的");
				}else{
					count = content;
					Message msg=new Message();
					msg.what=9;
					View v = (View) bean1 ;
					msg.obj=v;
					handler.sendMessage(msg);
				}
			}
		}
	}
	/**
	 * Written by the like callback just before it posts message 9, and read by the handler.
	 */
	private String count;
	
	AdoptChoiceAdapter adoptChoiceAdapter;
	private SmAskQuestionManager mangager = new  SmAskQuestionManagerImpl();
	private MasterEvaluation evaluation;
	Dialog progressdialog;
	/**
	 * Runs on the thread that created the adapter. 1: accept succeeded, so the progress dialog is
	 * dismissed and an evaluation plus the appraisal dialog are prepared when the replier has
	 * userKind 1. 4: accept failed. Both 1 and 4 reload the list. 9: a like result is applied to
	 * the button.
	 */
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what==1){
				if(progressdialog!=null)
					{progressdialog.dismiss();progressdialog.cancel();}
				SmAskReplyJson bean=(SmAskReplyJson) msg.obj;
				//初始化评论信息
				if(bean.getUserKind()==1){
					evaluation = new MasterEvaluation();
					evaluation.setSmAskQuestionId(bean.getSmAskQuestionId());
					evaluation.setMaster_UserId(bean.getAppuserId());
					evaluation.setReply_id(bean.getSmAskReplyId());
					evaluation.setReply_userId(user.getUserId());
					showAdoptDialog(bean);
				}
				refreshData();
			}else if(msg.what==4){
				if(progressdialog!=null)
					{progressdialog.dismiss();progressdialog.cancel();}
				refreshData();
			}else if(msg.what==9){
				TextView btn = (TextView) msg.obj;
				// "-2" keeps the old count and only shows a toast, but the button is still
				// switched to its pressed colours below.
				if("-2".equals(count)){
					showToastMsg("已经称赞过");
				}else{
					btn.setText(" 赞"+count);
				}
				btn.setTextColor(Color.parseColor("#ffffff"));
				btn.setBackgroundResource(R.drawable.agree_press);
			}
		}
	};
	
	private void showToastMsg(int msg){
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Starts at 5, matching the first choice that AdoptChoiceAdapter pre-checks. Item clicks
	 * change it, and the submit button reads it.
	 */
	private int ma_level=5;
	/**
	 * Builds the appraisal dialog. The tips text highlights the replier's name starting at index
	 * 6, the length of the prefix before the name; for a name "abc" the span covers indexes 6 to
	 * 9.
	 */
	private void showAdoptDialog(SmAskReplyJson bean){
		dialogs = new Dialog(context, R.style.bgTransparent);
		dialogs.getWindow().setContentView(R.layout.adopt_success);
		TextView titleText =(TextView) dialogs.findViewById(R.id.adopt_title_txt);
		ImageView closeImg = (ImageView)dialogs.findViewById(R.id.adopt_close_img);
		TextView tipsText =(TextView) dialogs.findViewById(R.id.adopt_tips_txt);
		ListView adoptList =(ListView) dialogs.findViewById(R.id.adopt_options_list);
		appraiseEdit =(EditText)dialogs.findViewById(R.id.adopt_appraise_edit);
		Button submitBtn =(Button) dialogs.findViewById(R.id.adopt_submit_btn);
		titleText.setText("您已采纳 \""+bean.getUserName()+"\" 大师的回复");
		String tips = "请对大师 \""+bean.getUserName()+"\" 的回复进行评价,以便大师改进!";
		tipsText.setText(TextUtils.getBuilder(tips, "#0561A5",6,(6+bean.getUserName().length())));
		adoptChoiceAdapter = new AdoptChoiceAdapter();
		adoptList.setAdapter(adoptChoiceAdapter);
		closeImg.setOnClickListener(new BtnOnClick());
		submitBtn.setOnClickListener(new BtnOnClick());
		adoptList.setOnItemClickListener(new ViewOnItem());
		dialogs.show();
	}
	
	private class ViewOnItem implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Maps the tapped row to its score: position 0 gives 5 and position 4 gives 1.
			ma_level = adoptChoiceAdapter.ratings[position];
			adoptChoiceAdapter.setData(position);
			adoptChoiceAdapter.notifyDataSetChanged();
		}
		
	}
	
	EditText appraiseEdit ;
	/**
	 * Close sends a default appraisal (level 5, empty text, isDefault -1) whose success is not
	 * reported. Submit requires non-empty text and sends the chosen level with isDefault 1.
	 */
	private class BtnOnClick implements OnClickListener{
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.adopt_close_img:
				if(dialogs!=null){
					dialogs.dismiss();
					dialogs.cancel();
					dialogs=null;
				}
				// evaluation is assigned in handler message 1 just before this dialog is shown,
				// which is the only path that shows it.
				evaluation.setMa_level(5);
				evaluation.setMa_content("");
				evaluation.setIsDefault(-1);
				mangager.addMasterAppraise(context, evaluation, new MasterResponseHandler(0));
				break;
			case R.id.adopt_submit_btn:
				String content = appraiseEdit.getText().toString().trim();
				if(content==null||content.length()==0){
					Toast.makeText(context,"请对大师的回复进行评价!",Toast.LENGTH_SHORT).show();
					return;
				}
				if(dialogs!=null){
					dialogs.dismiss();
					dialogs.cancel();
					dialogs=null;
				}
				evaluation.setMa_level(ma_level);
				evaluation.setMa_content(content);
				evaluation.setIsDefault(1);
				mangager.addMasterAppraise(context, evaluation, new MasterResponseHandler(1));
			}
		}
		
	}
	
	/**
	 * Single-choice list of five ratings. The states map stores checked flags by index, and the
	 * constructor checks index 0.
	 */
	public class AdoptChoiceAdapter extends BaseAdapter{
		String[] options ={"非常满意","满意","一般","差","很差"};
		int[] ratings = {5,4,3,2,1};
		LayoutInflater infater =LayoutInflater.from(context);
		ChoiceViewHolder choiceHolder;
		HashMap<Integer,Boolean> states = new HashMap<Integer, Boolean>();
		public AdoptChoiceAdapter(){
			for(int i=0;i<options.length;i++){
				if(i==0)states.put(i, true);
				else states.put(i, false);
			}
		}
		/**
		 * Marks only pos as checked; the caller must call notifyDataSetChanged for the radios to
		 * redraw.
		 */
		public void setData(int pos){
			for(int i=0;i<options.length;i++){
				if(i==pos){
					states.put(i, true);
					}
				else {
						states.put(i, false);
				}
			}
		}
		
		@Override
		public int getCount() {
			return options.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView =infater.inflate(R.layout.adopt_item, null);
				choiceHolder = new ChoiceViewHolder();
				choiceHolder.radio =(RadioButton)convertView.findViewById(R.id.adopt_radio);
				choiceHolder.txt =(TextView)convertView.findViewById(R.id.adopt_radio_txt);
				choiceHolder.rating =(RatingBar) convertView.findViewById(R.id.adopt_rating);
				convertView.setTag(choiceHolder);
			}else{
				choiceHolder =(ChoiceViewHolder) convertView.getTag();
			}
			choiceHolder.radio.setChecked(states.get(position));
			choiceHolder.txt.setText(options[position]);
			choiceHolder.rating.setRating(ratings[position]);
			return convertView;
		}
		
		public class ChoiceViewHolder{
			RadioButton radio;
			TextView txt;
			RatingBar rating;
		}
	}
	
	/**
	 * Sets stackFromBottom to true if it was not already, then back to false, so the property
	 * always ends false. The data reload happens only when the host is AnswerQuesActivity.
	 */
	private void refreshData(){
		if(!listView.isStackFromBottom())
			listView.setStackFromBottom(true);
		listView.setStackFromBottom(false);
		if(context instanceof AnswerQuesActivity){
			((AnswerQuesActivity)context).loadData();
		}
	}
	
	/**
	 * from 1 reports submit results. from 0 (the close path) is silent on success, but every
	 * failure shows a toast.
	 */
	private class MasterResponseHandler extends AsyncHttpResponseHandler{
		private int from;
		public MasterResponseHandler(int from){
			this.from=from;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			String content =new String(responseBody);
			if(from==1){//评论
				if(content!=null&&content.equals("1")){
					Toast.makeText(context, "评价成功！", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(context, "评价失败！", Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			Toast.makeText(context, "评价失败！", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Dismisses and cancels the given dialog; a null dialog is ignored.
	 */
	public void refresh(Dialog dialog,UserSystem user) {
		if (dialog != null) {
			dialog.dismiss();
			dialog.cancel();
      }
	}
	
	
	private EditText tv_reward;
	private PopupWindow commit_popup = null;
	private TextView commit_btn = null;
	private TextView dashang_no = null;
	private TextView user_gold = null;
	private LinearLayout buy_btn=null;
	private LinearLayout back_btn=null;
	
	/**
	 * Full-screen, focusable popup that can be dismissed by an outside touch. The shared fields
	 * tv_reward and commit_btn are overwritten on each call, so only the latest popup's amount
	 * field is read.
	 */
	protected PopupWindow showDaShangContent(SmAskReplyJson bean,UserSystem user) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dashang, null);
		commit_popup = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		// setOutsideTouchable works together with the non-null background drawable set below.
		commit_popup.setFocusable(true);
		commit_popup.setOutsideTouchable(true);
		commit_popup.setBackgroundDrawable(new BitmapDrawable());
		commit_popup.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});
		commit_btn = (TextView) view.findViewById(R.id.dashang_yes);
		dashang_no = (TextView) view.findViewById(R.id.dashang_no);
		tv_reward = (EditText) view.findViewById(R.id.tv_reward);
		commit_btn.setOnClickListener(new sendOnclick(2,bean));
		dashang_no.setOnClickListener(new sendOnclick(3));
		return commit_popup;
	}

	/**
	 * Shows the user's current points. The recharge button maps to point 0 and the back button to
	 * point 4 in sendOnclick.
	 */
	protected PopupWindow buyGold(UserSystem user) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dashagn_buy_gold, null);
		PopupWindow buy_popup = new PopupWindow(view,LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		buy_popup.setFocusable(true);
		buy_popup.setOutsideTouchable(true);
		buy_popup.setBackgroundDrawable(new BitmapDrawable());
		
		user_gold = (TextView) view.findViewById(R.id.balance_gold);
		user_gold.setText(user.getUserPoints()+"");
		buy_btn = (LinearLayout) view.findViewById(R.id.rechargePay);
		buy_btn.setOnClickListener(new sendOnclick(0));
		back_btn = (LinearLayout) view.findViewById(R.id.dashang_buy_gold_back);
		back_btn.setOnClickListener(new sendOnclick(4));
		return buy_popup;
	}

	/**
	 * point codes: 0 opens recharge, 2 submits the amount for the given reply, 3 closes the
	 * dashang popup, and 4 closes both popups.
	 */
	private class sendOnclick implements OnClickListener {
		int point;
		private SmAskReplyJson bean;

		public sendOnclick(int point) {
			this.point = point;
		}
		public sendOnclick(int point,SmAskReplyJson bean) {
			this.point = point;
			this.bean=bean;
		}

		@Override
		public void onClick(View v) {
			if (point==0) {
				Intent intent = new Intent(context, RechargeActivity.class);
				// AnswerQuesActivity starts recharge through its own ForResult; any other host
				// must be an Activity.
				if(context instanceof AnswerQuesActivity){
					((AnswerQuesActivity) context).ForResult(intent, 0);
				}else{
					((Activity) context).startActivityForResult(intent, 0);
				}
			}else if(point==2){
				// The amount must parse as an int, and the points left after paying must stay
				// above zero. For example, with 100 points an input of 30 leaves 70 and calls
				// dsUser, while an input of 100 leaves 0 and opens the buy popup instead.
				if(tv_reward.getText()!=null&&tv_reward.getText().toString().trim().length()>0){
					int i;
					try{
						i = Integer.parseInt(tv_reward.getText().toString().trim());
					}catch(NumberFormatException e){
						showToastMsg("请输入打赏金额");
						return;
					}
					if(user.getUserPoints()-i>0){
						progressdialog=LoginDialog.publicShow(context, "正在打赏..");
						FactoryManager.getPostObject().dsUser(context, user, bean.getAppuserId(), i, asyncHttp);
					}else{
						gold_pop=buyGold(user);
						// The buy popup is anchored to AnswerQuesActivity's linear view, or
						// otherwise to the activity's decor view.
						gold_pop.showAtLocation(context instanceof AnswerQuesActivity ? ((AnswerQuesActivity)context).linear
								: ((Activity)context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
					}
				}else{
					showToastMsg("请输入打赏金额");
				}
			}else if(point==3){
				if (dashang_pop!=null&&dashang_pop.isShowing()) {
					dashang_pop.dismiss();
				}
			}else if(point==4){
				if (gold_pop!=null&&gold_pop.isShowing()) {
					gold_pop.dismiss();
				}
				if (dashang_pop!=null&&dashang_pop.isShowing()) {
					dashang_pop.dismiss();
				}
			}
		}
	}
	
	/**
	 * The context is also printed to standard out on every toast.
	 */
	private void showToastMsg(String msg){
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		System.out.println("context:"+context);
	}
	
    /**
     * Callback for dsUser. A body of "1" shows a success message, which requires the context to be
     * a BaseActivity, and every success closes the dashang popup. onFinish clears the progress
     * dialog after both success and failure.
     */
    AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler() {
		
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			String content = new String(responseBody);
			Log.d(TAG, content+"__获取JSON");
			if(content!=null&&"1".equals(content)){
				((BaseActivity)context).showSuccessMsg("已成功打赏");
			}
			if (dashang_pop!=null&&dashang_pop.isShowing()) {
				dashang_pop.dismiss();
				dashang_pop=null;
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			showToastMsg("打赏没成功,请重试下");
		}
		
		@Override
		public void onFinish() {
			if(progressdialog!=null){
				progressdialog.dismiss();
				progressdialog.cancel();
				progressdialog=null;
			}
			super.onFinish();
		}
	};
    
    /**
     * Read-only rows for a reply's sub-replies, showing header, name, time and text with
     * expression spans; it has no voice or image handling.
     */
    private class SubReplayListAdapter extends BaseAdapter{

    	ArrayList<SmAskReplyJson> list;
    	LayoutInflater infater;
    	public SubReplayListAdapter(ArrayList<SmAskReplyJson > list){
    		this.list=list;
    		infater=LayoutInflater.from(context);
    	}
		@Override
		public int getCount() {
			// An empty or null list gives zero rows, so there is no placeholder here, unlike the
			// outer adapter.
			return (list!=null&&list.size()>0)?list.size():0;
		}

		@Override
		public SmAskReplyJson getItem(int position) {
			return (list!=null&&list.size()>0)?list.get(position):null;

		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			final ViewHolder holder;
			if(convertView==null){
				convertView =infater.inflate(R.layout.item_sub_replay_list, parent, false);
				 holder = new ViewHolder();
				 holder.head_frame_img = (ImageView) convertView.findViewById(R.id.head_frame_img);
				 holder.reply_user_name = (TextView) convertView.findViewById(R.id.reply_user_name);
				 holder.isAppraise = (ImageView) convertView.findViewById(R.id.isAppraise);
				 holder.user_birthday = (TextView) convertView.findViewById(R.id.user_birthday);
				 holder.reply_user_content = (TextView) convertView.findViewById(R.id.reply_user_content);
				 convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			
			final SmAskReplyJson bean = list.get(position);
			
			// A null entry returns the view without rebinding it.
			if(bean==null)return convertView;
			
			String headurl;
			// Uses the same head-URL rule as the outer rows.
			if(bean.getUserHeadUrl()!=null&&bean.getUserHeadUrl().startsWith("http")){
				headurl = bean.getUserHeadUrl();
			}else{
				headurl = "http://test.media-server.example/sm/media/"+bean.getUserHeadUrl();
			}
			imageLoader.displayImage(headurl, holder.head_frame_img, options);
			holder.head_frame_img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context,OtherUserInfoActivity.class);
					intent.putExtra("otherUserId", bean.getAppuserId());
					context.startActivity(intent);
				}
			});
						
			String name = bean.getUserName();
			// An empty name leaves the name view's current text in place.
			if(!android.text.TextUtils.isEmpty(name))holder.reply_user_name.setText(name.trim());
			
			if(bean.getUserKind()==1){
				holder.isAppraise.setVisibility(View.VISIBLE);
			}else{
				holder.isAppraise.setVisibility(View.GONE);
			}
			
			if(bean.getReplyTime()!=null)
				try {
					holder.user_birthday.setText(Formater.returnTimeDesChange(bean.getReplyTime()));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			
			
			String des = bean.getReplyDes();
			
			if(!android.text.TextUtils.isEmpty(des)){
				String str =ViewUtil.ToDBC(des.trim());
				String zhengze = "f0[0-9]{2}|f10[0-8]";

				SpannableString spannableString = ExpressionUtil.getAnswerExpressionString(context, str,zhengze);
				holder.reply_user_content.setText(spannableString);
			}
			
			return convertView;
		}
    	private class ViewHolder{
    		ImageView head_frame_img,isAppraise;
    		TextView reply_user_name;
    		TextView user_birthday;
    		TextView reply_user_content;
    	}
    	
    }
	
	/**
	 * Sub-reply rows that can carry voice clips and share the outer viewMap and voicestateHashMap
	 * for playback state.
	 */
	class SelfAdapter extends BaseAdapter {

		int img_position;
		ArrayList<SmAskReplyJson> list;
		LayoutInflater infater;
		RelativeLayout.LayoutParams rp;

		@Override
		public int getCount() {
			return (list != null && list.size() > 0) ? list.size() : 0;
		}

		@Override
		public SmAskReplyJson getItem(int position) {
			return (list != null && list.size() > 0) ? list.get(position): null;

		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			if (convertView == null) {
				convertView = infater.inflate(R.layout.replay_list_item, parent, false);

				holder = new ViewHolder();

				holder.reply_rel = (RelativeLayout) convertView.findViewById(R.id.reply_rel);
				holder.text_rel = (RelativeLayout) convertView.findViewById(R.id.text_rel);
				holder.reply_user_name = (TextView) convertView.findViewById(R.id.reply_user_name);
				holder.reply_user_content = (TextView) convertView.findViewById(R.id.reply_user_content);
				holder.reply_user_voice = (VoiceView) convertView.findViewById(R.id.reply_user_voice);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Tag is img_position followed by the row position. For example, parent 1 and child 2
			// give "12", which is then used as the viewMap key.
			holder.reply_user_voice.setTag(R.id.answer_img_tag, (img_position) + "" + position);
			String tag = (String) holder.reply_user_voice.getTag(R.id.answer_img_tag);

			if (viewMap.get(tag) != null) {
				// The saved state is applied only when the tag begins with this adapter's
				// img_position; otherwise the view keeps its recycled state.
				if (tag.startsWith((img_position) + "")) {
					if (viewMap.get(tag) == 2) {
						holder.reply_user_voice.setState(2);
					} else if (viewMap.get(tag) == 1) {
						voicestateHashMap.put(ISPLAYING,holder.reply_user_voice);
						holder.reply_user_voice.setState(1);
						Log.d("answer", "执行了播放-->" + position);
					} else if (viewMap.get(tag) == 3) {
						Log.d("answer", "执行了去除-->" + position);
						holder.reply_user_voice.setState(3);
					}
				}
			} else {
				holder.reply_user_voice.setState(3);
			}

			SmAskReplyJson bean = list.get(position);

			//
			// 设置子回复的用户名与内容
			//
			if (bean != null) {
				if (bean.getUserName() != null && bean.getUserName().length() > 0) {
					holder.reply_user_name.setText(bean.getUserName().trim()+ "");
				}
				if (bean.getReplyDes() != null && bean.getReplyDes().length() > 0) {

					String str =ViewUtil.ToDBC(bean.getReplyDes().trim());
					String zhengze = "f0[0-9]{2}|f10[0-8]";
					SpannableString spannableString = ExpressionUtil.getAnswerExpressionString(context,str, zhengze);
					holder.reply_user_content.setText(spannableString);

				}
				// A voice reply centres the text block vertically and swaps the text for the clip.
				// Its listener uses VoiceClick, so it shares the same playback bookkeeping as the
				// outer rows.
				if (bean.getVoiceUrl() != null&& bean.getVoiceUrl().length() > 0) {
					// 状态变量:1:播放\2:下载\3:未播放或下载''完成

					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
					lp.addRule(RelativeLayout.CENTER_VERTICAL);
					holder.text_rel.setLayoutParams(lp);

					holder.reply_user_voice.setVisibility(View.VISIBLE);
					holder.reply_user_content.setVisibility(View.GONE);
					holder.reply_user_voice.setTextViewText(bean.getVoiceLength());
					holder.reply_user_voice.setOnClickListener(new VoiceClick(img_position, bean.getVoiceUrl()));

					holder.reply_user_name.setPadding(0, 6, 0, 0);
					holder.reply_user_name.setGravity(Gravity.CENTER_VERTICAL);
				} else {

					// Text replies align the block left and put the name at the top with no
					// padding.
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							 LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
					lp.addRule(RelativeLayout.ALIGN_LEFT);
					holder.text_rel.setLayoutParams(lp);

					holder.reply_user_name.setPadding(0, 0, 0, 0);
					holder.reply_user_name.setGravity(Gravity.TOP);
					holder.reply_user_content.setVisibility(View.VISIBLE);
					holder.reply_user_voice.setVisibility(View.GONE);
				}

				// The last row gets 5 px of bottom padding as well as the top padding.
				if (position == getCount() - 1) {
					holder.reply_rel.setPadding(0, 5, 0, 5);
				} else {
					holder.reply_rel.setPadding(0, 5, 0, 0);
				}
			}

			return convertView;
		}

		private class ViewHolder {
			TextView reply_user_name, reply_user_content;
			RelativeLayout reply_rel, text_rel;
			VoiceView reply_user_voice;
		}

	}
	
}
