/*
 * Shows the questions stored on the device that are still waiting to be published, and reflects
 * live publish progress reported by CommitAskQuesService. onCreate builds the views and starts the
 * loading indicator. 100 ms later, getData reads every row through the manager and DAO, indexes
 * each row by its _id in smAskQuestionMap, and binds the service. Once connected, the activity
 * registers itself as observer, and each callback sets runningId or completeId; the adapter then
 * matches those ids to row positions through the map. A successful publish removes its row 3
 * seconds later and rebuilds the map, and onDestroy cancels pending messages, unregisters and
 * unbinds.
 */
package com.galbedex.sm.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.galbedex.sm.CAQServiceObserver;
import com.galbedex.sm.CommitAskQuesService;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.manager.SmAskQuestionManager;
import com.galbedex.sm.manager.impl.SmAskQuestionManagerImpl;
import com.umeng.common.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 待发布提问
 */
public class WaitingAskQuesActivity extends BaseActivity implements CAQServiceObserver , View.OnClickListener{

	private ListView askList = null;
	private LayoutInflater inflater;
	
	private TextView toastText = null;
	
	private AskAdapter askAdapter = null;
    /** map容器存储<发布提问唯一标识, 列表索引>     */
    private ConcurrentHashMap<Integer, Integer> smAskQuestionMap = new ConcurrentHashMap<Integer, Integer>();

    /**
     * Rows read from the database, which the adapter reads directly; getData replaces the list,
     * and a delayed removal shrinks it in place.
     */
    private List<SmAskQuestionJson> listData = new ArrayList<SmAskQuestionJson>();
    
    /**
     * Id of the question the service reports as being published; it is -1 until a status-1
     * callback and is set back to -1 by any status other than 1 or 2.
     */
    private int runningId = -1;
    
    /**
     * Id of the last question reported as published; it is not reset, so its row stops showing
     * success only when the delayed removal drops that id from the map.
     */
    private int completeId = -1;
	
	private SmAskQuestionManager manager ;
	
	private Dao<SmAskQuestionJson, Integer> askDao;
	
    /** 服务对象   */
    private CommitAskQuesService commitAskQuesService = null;

    /**
     * Set when bindService is called so onDestroy knows to unbind; it stays false if the activity
     * is destroyed before the delayed getData runs.
     */
    private boolean isBound = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waiting_askques_layout);
		init();
		startLoad();
		// Loading is deferred by 100 ms on the main-thread handler so the layout and loading
		// indicator appear first; the database read itself still runs on the main thread.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getData();
			}
		}, 100);
		
	}
	
	private void init(){
		findViewById(R.id.back_btn).setOnClickListener(this);
		((TextView)findViewById(R.id.titlename_text)).setText("待发布提问");
		askList = (ListView) findViewById(R.id.listview);
		inflater = LayoutInflater.from(this);
		askAdapter = new AskAdapter();
		askList.setAdapter(askAdapter);
		toastText = (TextView) findViewById(R.id.toast_text);
		manager = new SmAskQuestionManagerImpl();
		// If the DAO cannot be obtained, the exception is swallowed and askDao stays null, and
		// getData passes that value on to the manager.
		try {
			askDao = getHelper().getSmAskQuestionJsonDao();
		} catch (Exception e) {
		}
	}
	
	
	
	
	private void getData(){
		listData = manager.getAllAsk(this, askDao);
        // Maps each question _id to its row index, e.g. rows with ids 12 and 15 give 12 to 0 and
        // 15 to 1, so service callbacks keyed by id can find their row.
        for (int i = 0; i < listData.size(); i++) {
            SmAskQuestionJson json = listData.get(i);
            smAskQuestionMap.put(json.get_id(), i);
        }
        askAdapter.notifyDataSetChanged();
        // Message 0 stops the loading indicator and shows the empty-list hint when nothing was
        // read.
        mHandler.sendEmptyMessage(0);
        // Binding happens only after the map is built, so the first service callback can already
        // resolve ids to rows.
        bindService(new Intent(this, CommitAskQuesService.class),caqsConnection, BIND_AUTO_CREATE);
        isBound = true;
	}
	
	
    private ServiceConnection caqsConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The observer is removed before the reference is dropped, so the service stops
            // calling back into this activity.
            unregistered(commitAskQuesService);
            commitAskQuesService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to the service's own binder class, which works only for a service
            // running in this process.
            commitAskQuesService = ((CommitAskQuesService.CommitAskQuesServiceBinder) service).getService();
            registered(commitAskQuesService);
        }
    };

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(R.id.back_btn == id){
			finish();
		}
	}

	@Override
	public void registered(CommitAskQuesService caqs) {
		caqs.registeredObserver(this);
	}

	@Override
	public void unregistered(CommitAskQuesService caqs) {
		caqs.unregisteredObserver(this);
	}

	/**
	 * Runs for each status change pushed by the service and only updates the tracked ids; the
	 * adapter then decides which row shows which status text.
	 */
	@Override
	public void observer(int serviceStatus, final int askQuesId) {
		//1正在发布 2发布成功 其他为发布结束
		if(serviceStatus == 1){
			Log.d("55","running "+askQuesId);
			runningId = askQuesId;
			askAdapter.notifyDataSetChanged();
		}else if(serviceStatus == 2){
			Log.d("55", "complete " +askQuesId);
		   // completeId is set right away, so the row shows its success text during the 3 seconds
		   // before it is removed.
		   completeId = askQuesId;
		   askAdapter.notifyDataSetChanged();
	        mHandler.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	                Log.d("55","delete "+askQuesId);
	                // The id is looked up again when the delay ends because earlier removals may
	                // have shifted indexes; an id no longer in the map is skipped.
	                if (!(smAskQuestionMap.get(askQuesId) == null)) {
	                    try {
	                        // The Integer is unboxed to int, so remove picks the index overload
	                        // rather than remove(Object).
	                        int location = smAskQuestionMap.get(askQuesId);
	                        listData.remove(location);
	                        Log.d("55", "remove ");
	                        // 删除后列表索引变化，重建映射
	                        smAskQuestionMap.clear();
	                        for (int i = 0; i < listData.size(); i++) {
	                            smAskQuestionMap.put(listData.get(i).get_id(), i);
	                        }
	                    } catch (Exception e) {
	                        e.printStackTrace();
	                    }
	                    // The adapter is refreshed right after the removal and map rebuild, so the
	                    // list redraws from the updated data.
	                    askAdapter.notifyDataSetChanged();
	                }
	            }
	        }, 3000);
		}else{
			Log.d("55", "end "+askQuesId);
			// Clearing runningId returns the previously running row to the waiting text.
			runningId = -1;
			askAdapter.notifyDataSetChanged();
		}
	}
	
    /**
     * What 0 ends the initial load; what 1 only redraws the list.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (listData.size() == 0) { // 显示文本提示
                        toastText.setVisibility(View.VISIBLE);
                    }
                    stopLoad();
                    break;
                case 1:
                    askAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }

        }
    };

	
	private class AskAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public SmAskQuestionJson getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions, so they shift whenever a row is removed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled: a view is inflated only when none is offered, and its child views
			// are cached in a ViewHolder stored as the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_waiting_askques, null);
				holder = new ViewHolder();
				holder.rel = (RelativeLayout) convertView.findViewById(R.id.rel);
				holder.ques_content = (TextView) convertView.findViewById(R.id.mood);
				holder.ques_type = (TextView) convertView.findViewById(R.id.questype);
				holder.user_reward = (TextView) convertView.findViewById(R.id.tv_reward);
				holder.rel_layout = (RelativeLayout) convertView.findViewById(R.id.rel_layout);
				holder.voice_tag = (ImageView) convertView.findViewById(R.id.voice_tag);
				holder.ques_time = (TextView) convertView.findViewById(R.id.user_birthday);
				holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
				holder.reply_look_count = (TextView) convertView.findViewById(R.id.reply_look_count);
				holder.img_tag = (ImageView) convertView.findViewById(R.id.img_tag);
				holder.status = (TextView) convertView.findViewById(R.id.status);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			if(position % 2 == 0){
				holder.rel.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_bg_selector1));
			}else {
				holder.rel.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_bg_selector2));
			}
			// Status is chosen by position: the row at runningId's mapped index shows publishing,
			// else the row at completeId's index shows success, else waiting. For example, with 12
			// to 0, 15 to 1 and runningId 15, row 1 shows publishing.
			if(smAskQuestionMap.get(runningId) != null && position == smAskQuestionMap.get(runningId)){
				holder.status.setText("正在发布");
			}else if(smAskQuestionMap.get(completeId) != null && position == smAskQuestionMap.get(completeId)){
				holder.status.setText("发布成功");
			}else{
				holder.status.setText("等待发布");
			}
			
			SmAskQuestionJson bean = getItem(position);
			if (bean != null) {
				//已付费
				if(bean.getStatus() != null && bean.getStatus() == 2){
					holder.img_tag.setVisibility(View.VISIBLE);
				}else {
					holder.img_tag.setVisibility(View.GONE);
				}
				if(bean.getAskTime() != null){
					Log.d("55", bean.getAskTime());
					// Only the text before the first space of askTime is shown; a value without a
					// space is shown whole.
					holder.ques_time.setText(bean.getAskTime().split(" ")[0]);
				}
				// The voice marker needs both a voice URL and a positive voice length.
				if(bean.getVoiceUrl() != null && bean.getVoiceLength()!=null&&bean.getVoiceLength()>0){
					holder.voice_tag.setVisibility(View.VISIBLE);
				}else {
					holder.voice_tag.setVisibility(View.GONE);
				}
				//回复数
				holder.reply_look_count.setText(" "+bean.getReplyCount());
				if (bean.getQueDes() != null && bean.getQueDes().length() > 0) {
					holder.ques_content.setText(bean.getQueDes().trim());
				} else {
					holder.ques_content.setText(R.string.default_mood);
				}
				if (bean.getTypeName() != null) {
					holder.ques_type.setText("[" + bean.getTypeName() + "]");
				}
				// A nonzero payPoint shows the reward together with its tv1 label; zero hides
				// both.
				if(bean.getPayPoint() != 0){
					holder.user_reward.setText(""+bean.getPayPoint());
					holder.user_reward.setVisibility(View.VISIBLE);
					holder.tv1.setVisibility(View.VISIBLE);
				}else {
					holder.user_reward.setVisibility(View.GONE);
					holder.tv1.setVisibility(View.GONE);
				}
			}
			return convertView;
		}
		
		class ViewHolder {
			RelativeLayout rel;
			TextView ques_content, ques_type, user_reward;
			ImageView voice_tag;
			TextView ques_time;
			TextView tv1;
			TextView reply_look_count; // 回复，查看数;
			ImageView img_tag; // 是否付款
			RelativeLayout rel_layout;
			TextView status;
		}
		
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending work is cleared first, which drops the delayed getData and any queued 3-second
        // removals.
        mHandler.removeCallbacksAndMessages(null);
        if (commitAskQuesService != null) {
            unregistered(commitAskQuesService);
            commitAskQuesService = null;
        }
        // Unbinding only after a bind avoids unbindService failing on a connection that was never
        // registered.
        if (isBound) {
            unbindService(caqsConnection);
            isBound = false;
        }
    }
	
}
