/*
 * Binds question entries into list rows that show a time, a title, a photo, the asker's head image
 * and name, optional text and an optional voice clip, and it coordinates loading and playback of
 * those clips across rows. Clicking a voice view starts a VoiceTask. The task fetches the clip in
 * the background and then passes the local path to the shared Recorder, which reports its state
 * changes back through onStateChanged. Each row's load state is kept in viewMap, keyed by the
 * position string. The view that is loading or playing is kept under the "isplay" key of
 * voicestateHashMap, so getView can restore the right look after rows are recycled. Handler
 * message 1 resets that view to state 3 and clears viewMap.
 */
package com.galbedex.sm.ui.util.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.ui.util.Recorder;
import com.galbedex.sm.ui.util.RecorderLoader;
import com.galbedex.sm.ui.util.TextViewEllipseEndFixed;
import com.galbedex.sm.ui.util.VoiceView;
import com.galbedex.sm.util.BearException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class InfoAdapter extends BaseAdapter implements Recorder.OnStateChangedListener {
	private String TAG = "InfoAdapter";
	private Context context;							//上下文
	private ArrayList<SmAskQuestionJson> infoList;
	private VoiceView oldView;							//保存旧的View
	/**
	 * Values follow the meanings used in getView: 2 for loading, 1 for loaded and 3 for failed.
	 * Keys are the position strings that getView sets as the voice view's answer_img_tag.
	 */
	private HashMap<String, Integer> viewMap;			//保存当前view的播放状态
	private ImageLoader imageLoader;					//图片加载类
	private DisplayImageOptions options;
	private Recorder mRecorder;							//播放类
	/**
	 * Only the "isplay" key is used. It holds the voice view that is currently loading or playing.
	 */
	HashMap<String,VoiceView> voicestateHashMap;		//当前播放的播放类
	/**	用于异步执行加载文件的对象 **/
	private VoiceTask task;
	/**
	 * Tag of the row whose clip the latest VoiceTask loads. It is set in onPreExecute and compared
	 * with tags when a load finishes or another row is clicked.
	 */
	private String record_btn_tag;					//保存录音按钮的tag
	String mErrorUiMessage = null;
	private LayoutInflater inflater;
	/**
	 * A no-argument Handler binds to the constructing thread's looper. Posting message 1 therefore
	 * defers the reset until after the current call returns.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg.what == 1){
				if(voicestateHashMap.get("isplay")!=null){
					//正播放该动画的时候
					Log.d(TAG, "播放结束处理位置修改-->");
					// State 3 is the idle look that getView also gives rows with no recorded
					// state.
					voicestateHashMap.get("isplay").setState(3);
				}
				viewMap.clear();
			}
		}
	};
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Playback is reset after each data change, because position-string keys may now point at
		// different entries.
		clear();
	}
	public InfoAdapter(Context context,Recorder mRecorder, ArrayList<SmAskQuestionJson> infoList,ImageLoader imageLoder,DisplayImageOptions options) {
		this.context = context;
		this.infoList = infoList;
		this.imageLoader = imageLoder;
		this.mRecorder = mRecorder;
		this.options = options;
		viewMap = new HashMap<String, Integer>();
		mRecorder.setOnStateChangedListener(this);
		voicestateHashMap = new HashMap<String,VoiceView>();
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return infoList != null ? infoList.size() : 0;
	}
	public void setInfoList(ArrayList<SmAskQuestionJson> infoList){
		this.infoList = infoList;
	}
	@Override
	public SmAskQuestionJson getItem(int position) {
		return infoList != null?infoList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}
	
	private void updateUi() {
		// Recorder states 0 and 3 lead to the reset message. States 1 and 2 only log.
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
	 * 停止播放声音
	 */
	public void clear(){
		handler.sendEmptyMessage(1);
		viewMap.clear();
		// A running load is cancelled, so its result cannot start playback for a row that has been
		// reset.
		if(task!=null&&task.getStatus().equals(AsyncTask.Status.RUNNING)){
			task.cancel(true);
		}
		if(mRecorder.state()==2){
			mRecorder.stop();
		}
	}

	public void onStateChanged(int state) {
		// Entering state 1 or 2 drops any stored error text before the UI update.
		if (state == 2|| state == 1) {
			mErrorUiMessage = null;
		}
		updateUi();
	}
	
	public void onError(int error) {
		if (error == 1) {
			handler.sendEmptyMessage(6);
		}
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are inflated and cached in a ViewHolder only when no recycled row is passed
		// in.
		if(convertView == null){
			convertView=inflater.inflate(R.layout.info_item, null);
			holder=new ViewHolder();
			holder.info_time = (TextView) convertView.findViewById(R.id.info_title_time);
			holder.info_title = (TextView) convertView.findViewById(R.id.info_title);
			holder.info_imageView = (ImageView) convertView.findViewById(R.id.info_imageView);
			holder.info_infotext = (TextViewEllipseEndFixed) convertView.findViewById(R.id.info_infotext);
			
			holder.zx_foot = (LinearLayout) convertView.findViewById(R.id.zx_foot);
			holder.user_head = (ImageView) convertView.findViewById(R.id.user_head);
			holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
			holder.user_voice = (VoiceView) convertView.findViewById(R.id.notice_voice);
			holder.notice_line =  convertView.findViewById(R.id.index_line);
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// The tag is the position as text, for example position 4 gives "4". It serves as the
		// viewMap key and is compared with record_btn_tag.
		holder.user_voice.setTag(R.id.answer_img_tag,new StringBuilder(position+"").toString());
		String tag = (String) holder.user_voice.getTag(R.id.answer_img_tag);
		if(viewMap.get(tag)!=null){
			if(new StringBuilder(position+"").toString().equals(tag)){
				if(viewMap.get(tag)==2){
					//上次加载这个为加载中
					holder.user_voice.setState(2);
				}else if(viewMap.get(tag)==1){
					//上次加载这个为加载完成
					voicestateHashMap.put("isplay",holder.user_voice);
					holder.user_voice.setState(1);
				}else if(viewMap.get(tag)==3){
					//上次加载这个为加载失败
					holder.user_voice.setState(3);
				}
			}
		}else{
			// A row with no entry is set to idle, which removes any state left over from the
			// recycled view's previous position.
			holder.user_voice.setState(3);
		}
		SmAskQuestionJson bean=getItem(position);
		holder.info_time.setText(bean.getAskTime());
		holder.info_title.setText(bean.getAskTitle());
		// The photo name gets "_hd" before each dot, e.g. "a.jpg" becomes "a_hd.jpg". A null photo
		// URL is passed on as an empty image.
		imageLoader.displayImage(bean.getPhotoUrl()!=null?"http://media.example/sm/media/"+bean.getPhotoUrl().replace(".","_hd."):null,holder.info_imageView,options);
		// A new listener is made on each bind, so the click carries this row's voice URL.
		holder.user_voice.setOnClickListener(new VoiceClick(position,bean.getVoiceUrl()));
		//详细内容
		holder.zx_foot.setVisibility(View.VISIBLE);
		String headurl;
		// Values that do not start with "http", including null, get the media base prefix.
		if(bean.getUserHeadUrl()!=null&&bean.getUserHeadUrl().startsWith("http")){
			headurl = bean.getUserHeadUrl();
		}else{
			headurl = "http://media.example/sm/media/"+bean.getUserHeadUrl();
		}
		imageLoader.displayImage(headurl, holder.user_head,options);
		holder.user_name.setText(bean.getUserName());
		if(bean.getAskUserRq()!=null && bean.getAskUserRq().length()>0){
			holder.info_infotext.setText(bean.getAskUserRq());
			holder.info_infotext.setVisibility(View.VISIBLE);
		}else{
			holder.info_infotext.setVisibility(View.GONE);
		}
		
		//回复的内容
		if(bean.getVoiceLength()!=null&&bean.getVoiceLength()>0){
			holder.user_voice.setVisibility(View.VISIBLE);
			holder.notice_line.setVisibility(View.VISIBLE);
			holder.user_voice.setTextViewText(bean.getVoiceLength());
		}else{
			holder.notice_line.setVisibility(View.VISIBLE);
			holder.user_voice.setVisibility(View.GONE);
		}
		
		
		return convertView;
	}
	
	public class VoiceClick implements android.view.View.OnClickListener{
		private String uri;

		/**
		 * The position is not stored; only the URI is kept.
		 */
		public VoiceClick(int position,String uri) {
			this.uri = uri;
		}
		public void onClick(View v) {
			VoiceView view = (VoiceView) v;
			// Clicks on a view that is still loading (state 2) are ignored.
			if (view.getState() != 2) {
				// The first click only records the view. Later clicks first stop whatever the
				// previous row was doing.
				if (oldView == null) {
					oldView = view;
				}else {
					if(voicestateHashMap!=null && voicestateHashMap.get("isplay")!=null){
						Log.d(TAG, "点击播放1-->"+voicestateHashMap.get("isplay").getTag(R.id.answer_img_tag));
					}
					String tag = (String) view.getTag(R.id.answer_img_tag);
					Log.d(TAG, "点击播放-->"+oldView.getTag(R.id.answer_img_tag)+"<_-->"+view.getTag(R.id.answer_img_tag));
					// This holds exactly when the clicked tag differs from record_btn_tag, for
					// example "4" against "2". Clicking the same row skips the stop and falls
					// through to the toggle below.
					if(!record_btn_tag.equals(tag)||!tag.startsWith(record_btn_tag)){
						//停止播放改变状态
						oldView.setState(3);
						if(voicestateHashMap.get("isplay")!=null){
							voicestateHashMap.get("isplay").setState(3);
						}
						//停止播放
						if(mRecorder.state()==2){
							mRecorder.ClosePlayback();
						}
					}
					//清空加载状态的动画
					viewMap.clear();
					oldView = view;
					//关闭这次异步加载
					if( task.getStatus().equals(AsyncTask.Status.RUNNING) ) {
						task.cancel(true);
					}
				}
				
				// An idle view (state 3) starts a fresh load. Any other state pauses playback and
				// returns the view to idle.
				if(((VoiceView)v).getState()==3){
					task = new VoiceTask(view);
					task.execute(uri);
					
				}else{
					if( task.getStatus().equals(AsyncTask.Status.RUNNING) ) {
						task.cancel(true);
					}
					mRecorder.pausePlayback();
					view.setState(3);
				}
			}
		}
	}
	
	/**
	 * Loads one clip off the UI thread. The result is a local path, or "0" when the wait is
	 * interrupted or the loader throws.
	 */
	class VoiceTask extends AsyncTask<String, Integer, String>{
		private VoiceView voiceView;

		public VoiceTask(VoiceView view){
			voiceView = view;
		}

		@Override
		protected void onPreExecute() {
			// This runs on the UI thread before doInBackground, so the loading state is visible
			// and recorded before any result arrives.
			record_btn_tag = (String) voiceView.getTag(R.id.answer_img_tag);
			voiceView.setState(2);
			viewMap.put(record_btn_tag, 2);
			voicestateHashMap.put("isplay", voiceView);
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		protected void onCancelled(String str) {
			Log.d("answer", "带参数的,执行过来--->"+record_btn_tag);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				super.onCancelled(str);
			}
		}
		
		@Override
		protected String doInBackground(String... params) {
			try {
				// The task waits 6 seconds before fetching. An interrupt, for example from
				// cancel(true), ends it with "0".
				Thread.sleep(6000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
				Thread.currentThread().interrupt();
				return "0";
			}
			String path;
			try {
				path = RecorderLoader.getInstance().getSoundByUri(params[0],context);
			} catch (BearException e) {
				e.printStackTrace();
				path = "0";
			}
			return path;
		}
		
		@Override
		protected void onPostExecute(String result) {
			if(result.equals("0")){
				//这里表示播放失败了
				voicestateHashMap.get("isplay").setState(3);
				viewMap.put(record_btn_tag, 3);
				voicestateHashMap.remove("isplay");
			}else{
				
				viewMap.put(record_btn_tag, 1);
				String tag = (String) voicestateHashMap.get("isplay").getTag(R.id.answer_img_tag);
				// Recycling in getView may have replaced the "isplay" view. It is switched to
				// playing only if it still shows the loaded position.
				if(tag.equals(record_btn_tag)){
					voicestateHashMap.get("isplay").setState(1);
				}
				Log.d(TAG,voicestateHashMap.get("isplay").getTag(R.id.answer_img_tag) + "输出-->" + record_btn_tag);
					// Playback is started on the view captured when the task was created, using
					// the Recorder's current progress.
					mRecorder.only_Playback(voiceView,result,mRecorder.playProgress());
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Caches one row's child views so recycled rows skip repeated findViewById lookups.
	 */
	static class ViewHolder{
		TextView info_time,info_title;
		ImageView info_imageView;
		TextViewEllipseEndFixed info_infotext;
		
		LinearLayout zx_foot;
		ImageView user_head;
		TextView user_name;
		VoiceView user_voice;
		
		View notice_line;
	}
}
