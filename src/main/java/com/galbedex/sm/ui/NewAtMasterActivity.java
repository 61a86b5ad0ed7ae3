/*
 * Masters page of the mention picker, hosted inside NewAskAtActivity's pager. When first shown, it
 * fetches masters through the search manager into userList and hands them to AtMasterAdapter. Row
 * clicks toggle entries in the parent's shared userList with the same three-person limit and
 * repeated-id check as the fans page. The parent reaches this page through the static
 * atMasterActivity field.
 */
package com.galbedex.sm.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.UserBase;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.ui.util.AbListViewActivity;
import com.galbedex.sm.ui.util.adapter.AtMasterAdapter;
import com.galbedex.sm.util.BearException;

import java.util.ArrayList;

import org.apache.http.Header;

public class NewAtMasterActivity extends AbListViewActivity{
	/**
	 * Set in onCreate; the parent calls loadData, resume and pause and posts search messages
	 * through it.
	 */
	public static NewAtMasterActivity atMasterActivity;
	private ListView listView;
	private RelativeLayout loadView;
	/**
	 * Masters shown on this page; this list is separate from the parent's userList of picks.
	 */
	private ArrayList<UserSystem> userList;
	private AtMasterAdapter atAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_new_at);
		atMasterActivity = this;
		initImageLoader();
	    listView = (ListView)findViewById(R.id.listView);
	    View nullView = new View(this);//添加空白占位，防止错位
	    // Converts 60 dp to pixels; for example, at density 2.0 this gives 120.
	    int size= (int)(60* getResources().getDisplayMetrics().density);//高度为60dp
	    nullView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,size));
	    // The footer takes a list position after the last master, so clicks can report a position
	    // equal to userList.size().
	    listView.addFooterView(nullView);
	    loadView = (RelativeLayout)findViewById(R.id.progressView);
	    atAdapter = new AtMasterAdapter(this, imageLoader, options);
	    listView.setAdapter(atAdapter);
	    setListener();
	}
	public void loadData(){
		handler.postDelayed(new Runnable(){

			@Override
			public void run() {
				// The fetch runs only while no masters are loaded, so reopening the tab does not
				// repeat it.
				if(userList==null||userList.size()==0){
					loadView.setVisibility(View.VISIBLE);
					FactoryManager.
					getSearchManager().getZJjson(NewAtMasterActivity.this, getUserSystem(NewAtMasterActivity.this), asyncHttp);
				}
				
			}
			
		}, 100);
		
	}
	public void resume(){
		imageLoader.resume();
	}
	public void pause(){
		imageLoader.pause();
	}
	AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler(){

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			String result = new String(responseBody);
			if(result!=null&&HasData(result)){
				try {
					// A parsed result replaces the whole list that click positions index into.
					userList= FactoryManager.getSearchManager().getZJdata(result);
					atAdapter.setList(userList);
					atAdapter.notifyDataSetChanged();
				} catch (BearException e) {
					showErrorMsg(e);
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
		}
		@Override
		public void onFinish() {
			super.onFinish();
			// onFinish follows both outcomes, so the spinner is hidden even though onFailure shows
			// nothing.
			loadView.setVisibility(View.GONE);
		}
	};
	public Handler handler = new Handler(new Handler.Callback() {	
		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what ==0){
				String keys =(String)msg.obj;
				
			}
			return false;
		}
	});
	private void setListener(){
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the blank footer placeholder has no user entry
				if(userList==null||position>=userList.size()){
					return;
				}
				UserSystem user = userList.get(position);
				AtMasterAdapter.ViewHolder holder = (AtMasterAdapter.ViewHolder)view.getTag();
				// The checkbox state before the click decides whether the master is removed or
				// added.
				boolean select = holder.checkBox.isChecked();
				if(select){
					removeUser(user);
				}else{
					// Example: with three picks already held, the click returns at the limit
					// message and isSelected is left unchanged.
					if(NewAskAtActivity.askAtActivity!=null&&NewAskAtActivity.askAtActivity.userList!=null&&NewAskAtActivity.askAtActivity.userList.size()==3){
						showErrorMsg("只能@3位");
						return;
					}else{
						if(IsHasUser(user)){
							showErrorMsg("已经@"+user.getUserName()+"了!");
							return;
						}else{
							// The shared list is created on the first pick from either page.
							if(NewAskAtActivity.askAtActivity.userList==null){
								NewAskAtActivity.askAtActivity.userList = new ArrayList<UserBase>();
							}
							NewAskAtActivity.askAtActivity.userList.add(user);
						}
					}
				}
				// The flag is keyed by list position in the adapter's static map.
				AtMasterAdapter.isSelected.put(position, !select);
				atAdapter.notifyDataSetChanged();
			}
		});
		
	}
	private void removeUser(UserSystem user){
		if(NewAskAtActivity.askAtActivity!=null&&NewAskAtActivity.askAtActivity.userList!=null&&NewAskAtActivity.askAtActivity.userList.size()>0){
			ArrayList<UserBase> list = NewAskAtActivity.askAtActivity.userList;
			int totle = list.size();
			// Stops at the first matching id, so at most one entry is removed per click.
			for(int i=0;i<totle;i++){
				UserBase user1 = list.get(i);
				if(user1.getUserId()==user.getUserId()){
					NewAskAtActivity.askAtActivity.userList.remove(i);
					break;
				}
				
			}
		}
		
	}
	/**
	 * Reports whether a pick with the same user id is already held; false when the parent or its
	 * list is absent or empty.
	 */
	private boolean IsHasUser(UserSystem user){
		boolean isHas = false;
		if(NewAskAtActivity.askAtActivity!=null&&NewAskAtActivity.askAtActivity.userList!=null&&NewAskAtActivity.askAtActivity.userList.size()>0){
			ArrayList<UserBase> list = NewAskAtActivity.askAtActivity.userList;
			int totle = list.size();
			for(int i=0;i<totle;i++){
				UserBase user1 = list.get(i);
				if(user1.getUserId()==user.getUserId()){
					isHas = true;
					break;
				}
				
			}
		}
		return isHas;
	}
}
