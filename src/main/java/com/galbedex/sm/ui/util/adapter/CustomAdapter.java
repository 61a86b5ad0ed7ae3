/*
 * Turns a list of question records into list rows, each showing the asker, the question text, an
 * optional main voice clip, a photo and up to three reply slots that hold either text or a voice
 * clip. getView binds a recycled ViewHolder, tags each voice view with a key built from the row
 * position, and restores that view's playback state from viewMap. A tap goes to Play_Onclick,
 * which stops the previous clip and starts a VoiceTask. The task downloads the clip in the
 * background, records the key's state in viewMap and passes the file to the shared Recorder.
 * Recorder state changes and errors come back through the listener callbacks and end up in the
 * handler, which resets the view stored under "isplay" and clears viewMap.
 */
package com.galbedex.sm.ui.util.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.db.entity.SmAskReplyJson;
import com.galbedex.sm.ui.util.Recorder;
import com.galbedex.sm.ui.util.RecorderLoader;
import com.galbedex.sm.ui.util.TextViewEllipseEndFixed;
import com.galbedex.sm.ui.util.ViewUtil;
import com.galbedex.sm.ui.util.VoiceView;
import com.galbedex.sm.util.BearException;
import com.galbedex.sm.util.ExpressionUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * ListView的问答列表适配器类
 * 使用时需要指定录制机Recorder和图片显示控件loader
 * 以及显示模式
 *
 */
public class CustomAdapter extends BaseAdapter implements Recorder.OnStateChangedListener{
	/**
	 * Backing list; when it is null or empty, getCount reports zero. setData only swaps the
	 * reference and does not call notifyDataSetChanged itself.
	 */
	ArrayList<SmAskQuestionJson> listData;
	/**
	 * Any value other than 1 shows rank badges on the first three rows.
	 */
	int tag;//设置显示模式  ==1 表示不显示排名图片
	LayoutInflater inflater;
	Context mContext;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	/**
	 * Voice view tapped most recently; it stays null until the first tap, which Play_Onclick uses
	 * to skip the stop-previous step.
	 */
	private VoiceView oldView;
	String voiceUrl;
	Thread thread;
	int defalut_mark;
    Recorder	mRecorder;
    String voice_tag;
    private String TAG="CustomAdapter";
    /**
     * Key of the voice view whose clip the current VoiceTask loads; set in onPreExecute and
     * compared against later taps.
     */
    private String record_btn_tag;
    /**
     * Most recent download task; null until the first tap.
     */
    private VoiceTask task;
    /**
     * Playback state per voice-view key, using the 2/1/3 codes listed in getView, so recycled rows
     * can show the right state after scrolling.
     */
    HashMap<String,Integer>viewMap=new HashMap<String, Integer>();
    /**
     * Holds, under the single key "isplay", the voice view treated as the one loading or playing;
     * the handler sets it back to stopped when playback ends.
     */
    HashMap<String,VoiceView>voicestateHashMap=new HashMap<String, VoiceView>();
    int start_play_tag=0;
    
	/**
	 * Registers this adapter as the recorder's listener, so mRecorder must be non-null; tag
	 * selects the rank-badge mode.
	 */
	public CustomAdapter(Context ct,Recorder mRecorder,ArrayList<SmAskQuestionJson> list,ImageLoader loader,DisplayImageOptions options,int tag){
		listData=list;
		inflater=LayoutInflater.from(ct);
		this.tag=tag;
		mContext=ct;
		imageLoader=loader;
		this.options=options;
		mRecorder.setOnStateChangedListener(this);
		this.mRecorder=mRecorder;
	}
	public void setData(ArrayList<SmAskQuestionJson> list){
		listData=list;
	}
	@Override
	public int getCount() {
		return listData!=null&&listData.size()>0?listData.size():0;
	}

	@Override
	public SmAskQuestionJson getItem(int position) {
		// Returns null for a null or empty list; an out-of-range position still throws from
		// ArrayList.get.
		return listData!=null&&listData.size()>0?listData.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates and caches child views only when no recycled view is offered; otherwise the
		// holder stored in the view's tag is reused.
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.index_data_item, null);
			holder=new ViewHolder();
			initViewHolder(convertView,holder);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		// The main clip's key is the position itself and reply slots append 1, 2 or 3, so row 3
		// yields "3", "31", "32" and "33". These keys index viewMap and are compared with
		// record_btn_tag.
		holder.item_pic_voice_bg.setTag(R.id.answer_img_tag,position+"");
		holder.item_discuss_bgs[0].setTag(R.id.answer_img_tag,position+""+1);
		holder.item_discuss_bgs[1].setTag(R.id.answer_img_tag,position+""+2);
		holder.item_discuss_bgs[2].setTag(R.id.answer_img_tag,position+""+3);
		
		SmAskQuestionJson bean = getItem(position);
		Log.d("answerAdapter",bean.getJoinUsers()+"-->");
		// Status 2 shows the marker image; any other status hides it.
		if(bean.getStatus()==2)
		{
			holder.img_tag.setVisibility(View.VISIBLE);
		}else {
			holder.img_tag.setVisibility(View.GONE);
		}
		if(tag==1){
			holder.user_top.setVisibility(View.GONE);
		}else {
			// Outside mode 1, rows 0, 1 and 2 get the first, second and third rank drawables and
			// later rows hide the badge. The badge depends on list position, not on any field of
			// the record.
			if(position==0)
			{
				holder.user_top.setVisibility(View.VISIBLE);
				holder.user_top.setBackgroundResource(R.drawable.top1);
			}
			else if(position==1)
			{
				holder.user_top.setVisibility(View.VISIBLE);
				holder.user_top.setBackgroundResource(R.drawable.top2);
			}
			else if(position==2)
			{
				holder.user_top.setVisibility(View.VISIBLE);
				holder.user_top.setBackgroundResource(R.drawable.top3);
			}
			else {
				holder.user_top.setVisibility(View.GONE);
			}
		}
		// The main voice button shows only when the URL has non-blank text and the length is
		// positive.
		if(bean.getVoiceUrl()!=null&&bean.getVoiceUrl().trim().length()>0&&bean.getVoiceLength()>0)
		{
			holder.item_pic_voice_bg.setVisibility(View.VISIBLE);
			holder.item_pic_voice_bg.setTextViewText(bean.getVoiceLength());
		}else {
			holder.item_pic_voice_bg.setVisibility(View.GONE);
		}
		String headurl;
		// A head URL already starting with "http" is used as is. Anything else is appended to the
		// fixed media prefix, and a null is appended as the text "null".
		if(bean.getUserHeadUrl()!=null&&bean.getUserHeadUrl().startsWith("http"))
		{
			headurl=bean.getUserHeadUrl();
		}else
		{
			headurl="http://media.example/sm/media/"+bean.getUserHeadUrl();
		}
		// Image load failures are printed and swallowed, so one bad row does not stop the rest of
		// the binding.
		try {
			imageLoader.displayImage(headurl,holder.user_head,options);
			imageLoader.displayImage("http://media.example/sm/media/"+bean.getPhotoUrl(),holder.big_pic,options);
		} catch (Exception e) {
			e.printStackTrace();
		}
        
		holder.user_look_count.setText(bean.getLookCount()+"浏览");
		holder.user_name.setText(bean.getUserName());
		if(bean.getQueDes()!=null&&bean.getQueDes().length()>0)
		{
			holder.user_mood.setVisibility(View.VISIBLE);
			// Mentioned users are prefixed and highlighted. For "a=1#b=2", splitting on "#" and
			// keeping the text before each "=" gives "a b ". Its trimmed length is 3, so the color
			// span covers the first 3 characters of the converted text.
			if(bean.getJoinUsers()!=null&&bean.getJoinUsers().length()>0)
			{
				String at_users="";
				String[] users=bean.getJoinUsers().split("#");
				for(int i=0;i<users.length;i++)
				{
					// The -1 limit keeps trailing empty pieces; only piece 0 is used, so an entry
					// without "=" is taken whole.
					at_users+=users[i].split("=", -1)[0]+" ";
				}
				int length=at_users.trim().length();
				SpannableStringBuilder takeStyle = new SpannableStringBuilder(ViewUtil.ToDBC(at_users+bean.getQueDes()));
				takeStyle.setSpan(new ForegroundColorSpan(Color.parseColor("#ff9000")), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
				holder.user_mood.setText(takeStyle);
			}else {
				holder.user_mood.setText(ViewUtil.ToDBC(bean.getQueDes()));
			}
		}else if(bean.getKind()==1){
			holder.user_mood.setVisibility(View.VISIBLE);
			holder.user_mood.setText(mContext.getString(R.string.default_mood));
		}else{
			holder.user_mood.setVisibility(View.GONE);
		}
		// Kind 1 also shows the payPoint reward; other kinds hide it.
		if(bean.getKind()==1)
		{
			holder.user_reward.setVisibility(View.VISIBLE);
			holder.user_reward.setText(""+bean.getPayPoint());
		}else {
			holder.user_reward.setVisibility(View.GONE);
		}
		// Prefers the ask type name and falls back to typeName; a null there prints as "【null】"
		// through string concatenation.
		if(bean.getSmAskType()!=null&&bean.getSmAskType().length()>0)
		{
			holder.user_type.setText("【"+bean.getSmAskType()+"】");
		}else {
			holder.user_type.setText("【"+bean.getTypeName()+"】");
		}
		if(bean.getAskTime()!=null&&bean.getAskTime().length()>0)
		{
			// Shows only the text before the first space, that is, the date part of a "date time"
			// string.
			holder.user_birthday.setText(bean.getAskTime().split(" ")[0]);
		}
		// Reads back the keys that were just set, for the viewMap lookups below.
		final String itemPic=(String) holder.item_pic_voice_bg.getTag(R.id.answer_img_tag);
		final String itemDis=(String) holder.item_discuss_bgs[0].getTag(R.id.answer_img_tag);
		final String itemDis1=(String) holder.item_discuss_bgs[1].getTag(R.id.answer_img_tag);
		final String itemDis2=(String) holder.item_discuss_bgs[2].getTag(R.id.answer_img_tag);
		
		// 状态值: 2 加载中, 1 播放中, 3 停止
		if(viewMap.get(itemPic)!=null){//记忆功能
			if(itemPic.equals(position+"")||itemPic.startsWith(position+""))
			{
				if(viewMap.get(itemPic)==2){
					holder.item_pic_voice_bg.setState(2);
				}else if(viewMap.get(itemPic)==1){
					voicestateHashMap.put("isplay", holder.item_pic_voice_bg);
					holder.item_pic_voice_bg.setState(1);
					Log.d("answer", "执行了播放-->"+position);
				}else if(viewMap.get(itemPic)==3)
				{
					Log.d("answer", "执行了去除-->"+position);
					holder.item_pic_voice_bg.setState(3);
				}
			}
		}else{
			holder.item_pic_voice_bg.setState(3);
		}
		if(viewMap.get(itemDis)!=null){//记忆功能
			if(itemDis.equals(position+"")||itemDis.startsWith(position+""))
			{
				if(viewMap.get(itemDis)==2){
					holder.item_discuss_bgs[0].setState(2);
				}else if(viewMap.get(itemDis)==1){
					voicestateHashMap.put("isplay", holder.item_discuss_bgs[0]);
					holder.item_discuss_bgs[0].setState(1);
					Log.d("answer", "执行了播放-->"+position);
				}else if(viewMap.get(itemDis)==3)
				{
					Log.d("answer", "执行了去除-->"+position);
					holder.item_discuss_bgs[0].setState(3);
				}
			}
		}else{
			holder.item_discuss_bgs[0].setState(3);
		}
		if(viewMap.get(itemDis1)==null&&!itemDis1.startsWith(position+"")){
			holder.item_discuss_bgs[1].setState(3);
		}else if(itemDis1.equals(position+""))
		{
			if(viewMap.get(itemDis1)==2){
				holder.item_discuss_bgs[1].setState(2);
			}else if(viewMap.get(itemDis1)==1){
				voicestateHashMap.put("isplay", holder.item_discuss_bgs[1]);
				holder.item_discuss_bgs[1].setState(1);
				Log.d("answer", "执行了播放-->"+position);
			}else if(viewMap.get(itemDis1)==3)
			{
				Log.d("answer", "执行了去除-->"+position);
				holder.item_discuss_bgs[1].setState(3);
			}
		}
		
		if(viewMap.get(itemDis2)!=null){//记忆功能
			if(itemDis2.equals(position+"")||itemDis2.startsWith(position+""))
			{
				if(viewMap.get(itemDis2)==2){
					holder.item_discuss_bgs[2].setState(2);
				}else if(viewMap.get(itemDis2)==1){
					voicestateHashMap.put("isplay", holder.item_discuss_bgs[2]);
					holder.item_discuss_bgs[2].setState(1);
					Log.d("answer", "执行了播放-->"+position);
				}else if(viewMap.get(itemDis2)==3)
				{
					Log.d("answer", "执行了去除-->"+position);
					holder.item_discuss_bgs[2].setState(3);
				}
			}
		}else{
			holder.item_discuss_bgs[2].setState(3);
		}
		
		// A new touch listener per bind swaps the small pressed and normal backgrounds.
		holder.item_discuss_bgs[0].setOnTouchListener(new small_btn_touch());
		holder.item_discuss_bgs[1].setOnTouchListener(new small_btn_touch());
		holder.item_discuss_bgs[2].setOnTouchListener(new small_btn_touch());
		
		// The listener keeps this row's main voice URL; reply slots get their own listeners in
		// controlAnswer.
		holder.item_pic_voice_bg.setOnClickListener(new Play_Onclick(position, bean.getVoiceUrl()));
		
		holder.all_answers.setText("查看全部" + bean.getReplyCount() + "条评论...");
		// Binds the reply area last; this also attaches click listeners to the reply voice views.
		controlAnswer(position, holder);
		
		return convertView;
	}
	/**
	 * Stops everything. It posts message 1 so the handler resets the "isplay" view, clears
	 * viewMap, cancels a running download, and stops the recorder when its state is 2. Because the
	 * handler runs later, viewMap is cleared here and again there.
	 */
	public void clear()
	{
		handler.sendEmptyMessage(1);
		viewMap.clear();
		if(task!=null&&task.getStatus()==AsyncTask.Status.RUNNING){
			task.cancel(true);
		}
		
		if(this.mRecorder.state()==2){
			mRecorder.stop();
		}
	}
	/**
	 * 检测状态
	 * 
	 */
	@Override
	public void onStateChanged(int state) {
		// Every recorder state change goes through updateUi, which acts only on states 0 and 3.
		updateUi();
	}
	/**
	 * Created without an explicit looper, so it binds to the looper of the thread that builds the
	 * adapter and runs the reset on that thread whoever posts message 1.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Only message 1 is handled. The view under "isplay" is set to stopped and all
			// remembered states are dropped, so rebinding shows every row stopped.
			if(msg.what==1)
			{
				Log.d(TAG, "播放结束处理位置-->");
				if(voicestateHashMap.get("isplay")!=null){
					Log.d(TAG, "播放结束处理位置修改-->");
					voicestateHashMap.get("isplay").setState(3);
				}
				viewMap.clear();
			}
		};
	};
	private void updateUi(){
		// Recorder states 0 and 3 post the reset, and states 1 and 2 only print.
		switch (mRecorder.state()) {
		case 0:
		case 3:
			handler.sendEmptyMessage(1);
			break;
		case 1:
			System.out.println("进入录音状态");
			break;
		case 2:
			System.out.println("播放状态->");
			break;
		}
	}
	/**
	 * 检测错误
	 * 
	 */
	@Override
	public void onError(int error) {
		// Error code 1 is handled like the end of playback; other codes are ignored.
		switch (error) {
		case 1:
			handler.sendEmptyMessage(1);
			break;
		}
	}
	
	/**
	 * 为答复控制
	 */
	private void controlAnswer(int position,final ViewHolder holder) {
		ArrayList<SmAskReplyJson> replyList=(ArrayList<SmAskReplyJson>) getItem(position).getSmAskReplyJsons();
		
		// With replies, the row gets the reply backgrounds and shows the reply panel; without
		// replies, the background is transparent, the empty drawable is used and the panel is
		// hidden.
		if(replyList!=null&&replyList.size()>0){
			holder.index_rel.setBackgroundResource(R.drawable.index_user_bg);
			holder.index_linear_bg.setBackgroundResource(R.drawable.index_data_bg);
			holder.index_linear.setVisibility(View.VISIBLE);
			// One reply uses slot 0 and hides slots 1 and 2.
			if(replyList.size()==1)
			{
				holder.rels[0].setVisibility(View.VISIBLE);
				holder.rels[1].setVisibility(View.GONE);
				holder.rels[2].setVisibility(View.GONE);
				SmAskReplyJson bean=replyList.get(0);
				holder.other_names[0].setText(bean.getUserName()+":");
				String headurl;
				if(bean.getUserHeadUrl()!=null&&bean.getUserHeadUrl().startsWith("http")){
					headurl=bean.getUserHeadUrl();
				}else
				{
					headurl="http://media.example/sm/media/"+bean.getUserHeadUrl();
				}
				try {
					imageLoader.displayImage(headurl,holder.other_heads[0],options);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Text takes priority over voice. Non-blank text shows the text and hides the
				// voice button. Otherwise, a non-null voice length shows the voice button. A reply
				// with neither hides its whole slot.
				if(bean.getReplyDes()!=null&&bean.getReplyDes().trim().length()>0){
					holder.other_answers[0].setVisibility(View.VISIBLE);
					String message=bean.getReplyDes();
					// The pattern matches the tokens f000 to f099 and f100 to f108, which
					// ExpressionUtil receives together with the reply text.
					String zhengze = "f0[0-9]{2}|f10[0-8]";
					// The single-reply case calls getAnswerExpressionString, while the two-or-more
					// cases call getExpressionString.
					SpannableString spannableString = ExpressionUtil.getAnswerExpressionString(mContext, message, zhengze);
					holder.other_answers[0].setText(spannableString);
					holder.item_discuss_bgs[0].setVisibility(View.GONE);
				}else if(bean.getVoiceLength()!=null)
				{
					holder.other_answers[0].setVisibility(View.GONE);
					holder.item_discuss_bgs[0].setVisibility(View.VISIBLE);
					holder.item_discuss_bgs[0].setTextViewText(bean.getVoiceLength());
					// The listener carries this reply's clip URL; the view's key, position plus
					// "1", decides what viewMap remembers.
					holder.item_discuss_bgs[0].setOnClickListener(new Play_Onclick(position, bean.getVoiceUrl()));
				}else {
					holder.rels[0].setVisibility(View.GONE);
				}
			}else	if(replyList.size()==2)
			{
				holder.rels[0].setVisibility(View.VISIBLE);
				holder.rels[1].setVisibility(View.VISIBLE);
				holder.rels[2].setVisibility(View.GONE);
				for(int i=0;i<replyList.size();i++)
				{
					SmAskReplyJson bean=replyList.get(i);
					holder.other_names[i].setText(bean.getUserName()+":");
					String headurl;
					if(bean.getUserHeadUrl()!=null&&bean.getUserHeadUrl().startsWith("http")){
						headurl=bean.getUserHeadUrl();
					}else
					{
						headurl="http://media.example/sm/media/"+bean.getUserHeadUrl();
					}
					try {
						imageLoader.displayImage(headurl,holder.other_heads[i],options);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(bean.getReplyDes()!=null&&bean.getReplyDes().trim().length()>0){
						holder.other_answers[i].setVisibility(View.VISIBLE);
						String message=bean.getReplyDes();
						String zhengze = "f0[0-9]{2}|f10[0-8]";
						SpannableString spannableString = ExpressionUtil.getExpressionString(mContext, message, zhengze);
						holder.other_answers[i].setText(spannableString);
						holder.item_discuss_bgs[i].setVisibility(View.GONE);
					}else if(bean.getVoiceLength()!=null)
					{
						holder.other_answers[i].setVisibility(View.GONE);
						holder.item_discuss_bgs[i].setVisibility(View.VISIBLE);
						holder.item_discuss_bgs[i].setTextViewText(bean.getVoiceLength());
						holder.item_discuss_bgs[i].setOnClickListener(new Play_Onclick(position, bean.getVoiceUrl()));
					}else {
						holder.rels[i].setVisibility(View.GONE);
					}
				}
			}else if(replyList.size()>=3)
			{
				holder.rels[0].setVisibility(View.VISIBLE);
				holder.rels[1].setVisibility(View.VISIBLE);
				holder.rels[2].setVisibility(View.VISIBLE);
				for(int i=0;i<replyList.size();i++)
				{
					SmAskReplyJson bean=replyList.get(i);
					holder.other_names[i].setText(bean.getUserName()+":");
					String headurl;
					if(bean.getUserHeadUrl()!=null&&bean.getUserHeadUrl().startsWith("http")){
						headurl=bean.getUserHeadUrl();
					}else
					{
						headurl="http://media.example/sm/media/"+bean.getUserHeadUrl();
					}
					try {
						imageLoader.displayImage(headurl,holder.other_heads[i],options);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(bean.getReplyDes()!=null&&bean.getReplyDes().trim().length()>0){
						holder.other_answers[i].setVisibility(View.VISIBLE);
						String message=bean.getReplyDes();
						String zhengze = "f0[0-9]{2}|f10[0-8]";
						SpannableString spannableString = ExpressionUtil.getExpressionString(mContext, message, zhengze);
						holder.other_answers[i].setText(spannableString);
						holder.item_discuss_bgs[i].setVisibility(View.GONE);
					}else if(bean.getVoiceLength()!=null)
					{
						holder.other_answers[i].setVisibility(View.GONE);
						holder.item_discuss_bgs[i].setVisibility(View.VISIBLE);
						holder.item_discuss_bgs[i].setTextViewText(bean.getVoiceLength());
						holder.item_discuss_bgs[i].setOnClickListener(new Play_Onclick(position, bean.getVoiceUrl()));
					}else {
						holder.rels[i].setVisibility(View.GONE);
					}
				}
			}
		}else{
			holder.index_rel.setBackgroundResource(android.R.color.transparent);
			holder.index_linear_bg.setBackgroundResource(R.drawable.index_user_empty_bg);
			holder.index_linear.setVisibility(View.GONE);
		}
	}

	/**
	 * Looks up every row widget once per inflated view. It also sets the main voice view's size
	 * flag and limits the description to two lines ending in an ellipsis.
	 */
	private void initViewHolder(View view,ViewHolder holder){
		holder.user_look_count=(TextView) view.findViewById(R.id.user_look_count);
		holder.img_tag=(ImageView) view.findViewById(R.id.img_tag);
		holder.user_top=(ImageView) view.findViewById(R.id.user_top);
		holder.big_pic=(ImageView) view.findViewById(R.id.big_pic);
		holder.item_pic_voice_bg=(VoiceView) view.findViewById(R.id.item_pic_voice_bg);
		holder.item_pic_voice_bg.setSize(true);
		holder.user_type=(TextView) view.findViewById(R.id.questype);
		holder.all_answers=(TextView) view.findViewById(R.id.all_discuss);
		holder.user_head=(ImageView) view.findViewById(R.id.user_head);
		holder.user_name=(TextView) view.findViewById(R.id.username);
		holder.user_birthday=(TextView) view.findViewById(R.id.user_birthday);
		holder.user_reward=(TextView) view.findViewById(R.id.tv_reward);
		holder.user_mood=(TextViewEllipseEndFixed) view.findViewById(R.id.mood);
		holder.user_mood.setMaxLines(2);
		holder.user_mood.setEllipsize(TextUtils.TruncateAt.END);
		holder.index_linear=(LinearLayout) view.findViewById(R.id.index_linear1);
		holder.index_linear_bg=(LinearLayout) view.findViewById(R.id.index_linear);
		holder.index_rel=(RelativeLayout) view.findViewById(R.id.index_rel);
		
		holder.rels[0]=(RelativeLayout) view.findViewById(R.id.rel_layout1);
		holder.other_heads[0]=(ImageView) view.findViewById(R.id.head_img1);
		holder.other_names[0]=(TextView) view.findViewById(R.id.name1);
		holder.other_answers[0]=(TextView) view.findViewById(R.id.discuss1);
		holder.item_discuss_bgs[0]=(VoiceView) view.findViewById(R.id.item_discuss_bg1);
		
		holder.rels[1]=(RelativeLayout) view.findViewById(R.id.rel_layout2);
		holder.other_heads[1]=(ImageView) view.findViewById(R.id.head_img2);
		holder.other_names[1]=(TextView) view.findViewById(R.id.name2);
		holder.other_answers[1]=(TextView) view.findViewById(R.id.discuss2);
		holder.item_discuss_bgs[1]=(VoiceView) view.findViewById(R.id.item_discuss_bg2);
		
		holder.rels[2]=(RelativeLayout) view.findViewById(R.id.rel_layout3);
		holder.other_heads[2]=(ImageView) view.findViewById(R.id.head_img3);
		holder.other_names[2]=(TextView) view.findViewById(R.id.name3);
		holder.other_answers[2]=(TextView) view.findViewById(R.id.discuss3);
		holder.item_discuss_bgs[2]=(VoiceView) view.findViewById(R.id.item_discuss_bg3);
	}
	/**
	 * Caches the child views of one row. Index i of each array belongs to reply slot i.
	 */
	static class ViewHolder{
		TextView user_look_count; // 阅读次数
		ImageView img_tag; // 状态标记图片
		ImageView user_top; // 排名前三的图片
		ImageView big_pic; // 大图显示
		VoiceView item_pic_voice_bg; // 语音图片
		TextView user_type; // 问题类型
		TextView all_answers;
		ImageView user_head; // 头像
		TextView user_name; // 用户名
		TextView user_birthday; // 提问日期
		TextView user_reward; // 悬赏星值
		TextViewEllipseEndFixed user_mood; // 问题描述
		RelativeLayout index_rel; // 答复背景框
		LinearLayout index_linear; // 答复显示
		LinearLayout index_linear_bg; // 答复背景
		RelativeLayout[] rels = new RelativeLayout[3]; // 答复循环体头像和文字信息
		ImageView[] other_heads = new ImageView[3];// 答复头像
		TextView[] other_names = new TextView[3]; // 答复名称
		TextView[] other_answers = new TextView[3]; // 答复文字信息
		VoiceView[] item_discuss_bgs = new VoiceView[3];// 答复语音及背景图片
	}
	/**
	 * 小语音按钮的按下效果
	 *
	 */
	public class small_btn_touch implements View.OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only VoiceView targets change background. Down and move show the pressed drawable;
			// up and any other action, such as cancel, restore the normal one.
			if(v instanceof VoiceView)
			{
				if(event.getAction()==MotionEvent.ACTION_DOWN)
				{
					v.setBackgroundResource(R.drawable.small_voice_bg_press);
				}else if(event.getAction()==MotionEvent.ACTION_UP)
				{
					v.setBackgroundResource(R.drawable.small_voice_bg_normal);
				}else if(event.getAction()==MotionEvent.ACTION_MOVE)
				{
					v.setBackgroundResource(R.drawable.small_voice_bg_press);
				}else {
					v.setBackgroundResource(R.drawable.small_voice_bg_normal);
				}
			}
			// Returning false leaves the event unconsumed, so the view's click handling still
			// runs.
			return false;
		}
		
	}
	/**
	 * Click handler shared by every voice view; only the clip URI is kept.
	 */
	public class Play_Onclick implements View.OnClickListener{
		
		private String uri;
		public Play_Onclick(int position,String uri){
			this.uri=uri;
		}
		@Override
		public void onClick(View v) {
			VoiceView view=(VoiceView) v;
			// A view in state 2 (loading) ignores taps.
			if(view.getState()==2){
				return;
			}else{
				// The first tap only records the view and goes straight to starting a download.
				if(oldView==null) { // 播放初始化问题
					oldView=view;
				}else{
					if(voicestateHashMap.get("isplay")!=null){
						Log.d(TAG, "点击播放1-->"+voicestateHashMap.get("isplay").getTag(R.id.answer_img_tag));
					}
					String tag=(String) view.getTag(R.id.answer_img_tag);
					Log.d(TAG, "点击播放-->"+oldView.getTag(R.id.answer_img_tag)+"<_-->"+view.getTag(R.id.answer_img_tag));
					// For the same view the keys match and the stop is skipped. For another view,
					// for example "31" after "3", the keys differ, so the old view and the
					// "isplay" view are stopped and the recorder's playback is closed when its
					// state is 2.
					if(!record_btn_tag.equals(tag)||!tag.startsWith(record_btn_tag)){
						oldView.setState(3);
						voicestateHashMap.get("isplay").setState(3);
						if(mRecorder.state() == 2)
						{
							mRecorder.ClosePlayback();
						}
					}
					// Remembered states are dropped, the tapped view becomes oldView, and a
					// running download is cancelled before the new one starts.
					viewMap.clear();
					oldView=view;
					if(task.getStatus()==AsyncTask.Status.RUNNING){
						task.cancel(true);
					}
				}
				// A stopped view starts a new download and play. Otherwise the running task is
				// cancelled, playback is paused and the view is marked stopped.
				if(((VoiceView)v).getState()==3)
				{
					task=new VoiceTask(view);
					task.execute(uri);
				}else{
					if(task.getStatus()==AsyncTask.Status.RUNNING){
						task.cancel(true);
					}
					mRecorder.pausePlayback();
					view.setState(3);
				}
			}
		}

	}
	/**
	 * 异步下载类
	 */
	 class VoiceTask extends AsyncTask<String, Integer, String> {
		/**
		 * The view this task was started for; it receives the playback once the clip is ready.
		 */
		private VoiceView voiceView;
		public VoiceTask(VoiceView view){
			super();
			this.voiceView=view;
		}
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the download. It records the key, marks the view and
			// viewMap as loading, and registers the view under "isplay".
			record_btn_tag=(String) voiceView.getTag(R.id.answer_img_tag);
			voiceView.setState(2);
			viewMap.put(record_btn_tag,2);
			voicestateHashMap.put("isplay", voiceView);
			super.onPreExecute();
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		@Override
		protected void onCancelled(String result) {
			// Once a task is cancelled, AsyncTask calls this instead of onPostExecute, so the clip
			// is not played; the method only logs.
			Log.d("answer", "带参数的,执行过来--->"+record_btn_tag);
		}
		@Override
		protected String doInBackground(String... params) {
			String result;
			try {
				// A BearException becomes the result "0", which onPostExecute treats as a failed
				// download.
				result = RecorderLoader.getInstance().getSoundByUri(params[0], mContext);
			} catch (BearException e) {
				e.printStackTrace();
				result="0";
			}
			return result;
		}

		/**
		 * 播放操作
		 */

		@Override
		protected void onPostExecute(String result) {
			// On failure, the "isplay" view goes back to stopped, the key is remembered as 3 and
			// the "isplay" entry is removed.
			if(result.equals("0")){
				
				voicestateHashMap.get("isplay").setState(3);
				viewMap.put(record_btn_tag, 3);
				voicestateHashMap.remove("isplay");
			}else{
				// On success, the key is remembered as playing. The "isplay" view is marked
				// playing only when its key matches record_btn_tag, because getView may have
				// replaced that entry while the download ran.
				viewMap.put(record_btn_tag, 1);
				String tag=(String) voicestateHashMap.get("isplay").getTag(R.id.answer_img_tag);
				if(tag.equals(record_btn_tag)||tag.startsWith(record_btn_tag)){
					voicestateHashMap.get("isplay").setState(1);
				}
				
				Log.d(TAG, voicestateHashMap.get("isplay").getTag(R.id.answer_img_tag)+"输出-->"+record_btn_tag);
				// Playback starts on the task's own view, using the downloaded file and the
				// recorder's current progress.
				mRecorder.only_Playback(voiceView, result,mRecorder.playProgress());
			}
			super.onPostExecute(result);
		}

	}
}
