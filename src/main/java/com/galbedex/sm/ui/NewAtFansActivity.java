/*
 * Fans page of the mention picker, hosted inside NewAskAtActivity's pager. When first shown, it
 * fetches the signed-in user's friends from the network and parses them into gzList for
 * AtFansAdapter. A keyword from the parent's search arrives as a message and is answered from the
 * local friends table. Clicking a row toggles that person in the parent's shared userList, with a
 * limit of three and no repeated ids, and flips the adapter's static isSelected flag for the row.
 */
package com.galbedex.sm.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.UserBase;
import com.galbedex.sm.db.entity.UserFriends;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.ui.util.AbListViewActivity;
import com.galbedex.sm.ui.util.adapter.AtFansAdapter;
import com.galbedex.sm.util.BearException;

import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.http.Header;

public class NewAtFansActivity extends AbListViewActivity{
	/**
	 * Set in onCreate; the parent uses it to call loadData, resume and pause and to post search
	 * messages.
	 */
	public static NewAtFansActivity atFansActivity;
	private ListView listView;
	private RelativeLayout loadView;
	/**
	 * Rows currently shown; row click positions index into this list.
	 */
	private ArrayList<UserFriends> gzList;
	private AtFansAdapter atAdapter;
	private UserSystem user;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_new_at);
		atFansActivity = this;
		initImageLoader();
		// user is read once from the database here; if that fails it stays null, and loadData then
		// never sends a request.
		initCacheList();
        loadView = (RelativeLayout)findViewById(R.id.progressView);
	    listView = (ListView)findViewById(R.id.listView);
	    atAdapter = new AtFansAdapter(this, imageLoader,options);
	    listView.setAdapter(atAdapter);
	    setListener();
	}
	public void resume(){
		imageLoader.resume();
	}
	public void pause(){
		imageLoader.pause();
	}
	
	private void initCacheList(){
		try {
			user = FactoryManager.getUserManager().getUserSystem(dao, this);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	public void loadData(){
		// The Runnable runs about 100 ms later on the handler's thread, after this call has
		// returned; the fetch is skipped when rows already exist or user is null.
		handler.postDelayed(new Runnable(){

			@Override
			public void run() {
				if(gzList==null||gzList.size()==0){
					if(user!=null){
						loadView.setVisibility(View.VISIBLE);
					    FactoryManager.getGetObject().getMyFriendsFromNet(NewAtFansActivity.this, async,user.getUserId());
					}
				}
				
			}
			
		}, 100);
		
	    
	}
	AsyncHttpResponseHandler async = new AsyncHttpResponseHandler(){
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			// The body is decoded with the platform default charset.
			String result = new String(responseBody);
			// Only text that HasData accepts is parsed; otherwise the list shown stays as it was.
			if(result!=null&&HasData(result)){
				try {
					gzList = FactoryManager.getUserManager().getMyFriendsFromJson(NewAtFansActivity.this,
							result,friendDao,syhcDao);
					// A search result replaces both the adapter's list and gzList, so
					// click positions are resolved against gzList.
					atAdapter.setList(gzList);
					atAdapter.notifyDataSetChanged();
				} catch (BearException e) {
					showErrorMsg(e);
					e.printStackTrace();
				}catch(Exception e){
					e.printStackTrace(); 
				}
			}
			
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			showErrorMsg("获取数据失败");
			
		}
		@Override
		public void onFinish() {
			super.onFinish();
			// onFinish follows both success and failure, so the spinner is hidden either way.
			loadView.setVisibility(View.GONE);
		}
	};
	private void setListener(){
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				UserFriends user = gzList.get(position);
				AtFansAdapter.ViewHolder holder = (AtFansAdapter.ViewHolder)view.getTag();
				// The checkbox state before the click decides the direction: checked means remove,
				// unchecked means add.
				boolean select = holder.checkBox.isChecked();
				if(select){
					removeUser(user);
				}else{
					// Example: with three already picked, a fourth click shows the limit message
					// and returns before isSelected changes, so the row stays unchecked.
					if(NewAskAtActivity.askAtActivity!=null&&NewAskAtActivity.askAtActivity.userList!=null&&NewAskAtActivity.askAtActivity.userList.size()==3){
						showErrorMsg("只能@3位");
						return;
					}else{
						if(isHasUser(user)){
							showErrorMsg("已经@"+user.getUserName()+"了!");
							return;
						}else{
							// The shared list is created on the first pick.
							if(NewAskAtActivity.askAtActivity.userList==null){
								NewAskAtActivity.askAtActivity.userList = new ArrayList<UserBase>();
							}
							NewAskAtActivity.askAtActivity.userList.add(user);
						}
					}
					
				}
				// The flag is keyed by list position in the adapter's static map, so it describes
				// the row at that index in the current list.
				AtFansAdapter.isSelected.put(position, !select);
				atAdapter.notifyDataSetChanged();
				
			}
		});
		
	}
	private void removeUser(UserFriends user){
		if(NewAskAtActivity.askAtActivity!=null&&NewAskAtActivity.askAtActivity.userList!=null&&NewAskAtActivity.askAtActivity.userList.size()>0){
			ArrayList<UserBase> list = NewAskAtActivity.askAtActivity.userList;
			int totle = list.size();
			// Only the first entry with a matching id is removed; breaking right away stops the
			// loop before the shrunken list is indexed further.
			for(int i=0;i<totle;i++){
				UserBase user1 = list.get(i);
				if(user1.getUserId()==user.getUserId()){
					NewAskAtActivity.askAtActivity.userList.remove(i);
					break;
				}
				
			}
		}
		
	}
	private boolean isHasUser(UserFriends user){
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
	/**
	 * Handles what-0 search messages from the parent by querying the local friends table with the
	 * keyword.
	 */
	public Handler handler = new Handler(new Handler.Callback() {	
		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what ==0){
				try {
					String keys =(String)msg.obj;
					ArrayList<UserFriends> list = (ArrayList)FactoryManager.getUserFriendsDao(NewAtFansActivity.this)
							.search(friendDao, keys);
					if(list!=null&&list.size()>0){
						atAdapter.setList(list);
						gzList = list;
						if(NewAskAtActivity.askAtActivity!=null&&NewAskAtActivity.askAtActivity.userList!=null&&NewAskAtActivity.askAtActivity.userList.size()>0){
							// The current picks are handed to the adapter together with the new
							// rows.
							atAdapter.setMap(NewAskAtActivity.askAtActivity.userList);
						}
						atAdapter.notifyDataSetChanged();
					}else{
						// An empty result leaves the previous rows in place and only shows a
						// message.
						showErrorMsg("没有查询到您要找的粉丝！");
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}				
			}
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	});
}
