/*
 * Lists subscription types in two lists split by their kind value: kind 1 rows go to a free list
 * drawn with checkboxes, and kind 2 rows go to a paid list. One shared response handler serves
 * every request, and the integer field position tells it how to read each reply: 0 for the first
 * load, 1 for the reply to a subscribe toggle, and 2 for the reload that follows. Adapter binding,
 * list refreshes, dialog closing and the toggle request all go through handler messages 0 to 4.
 * Tapping a paid row whose sel is 0 opens SubscriptionActivity, and its result code 2 reloads only
 * the paid list.
 */
package com.galbedex.sm.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.json.bean.SmAskTypeJson;
import com.galbedex.sm.ui.util.AbListViewActivity;
import com.galbedex.sm.ui.util.CornerListView;
import com.galbedex.sm.ui.util.LoginDialog;
import com.galbedex.sm.util.BearException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SubscribeActivity extends AbListViewActivity{
	
	private ImageButton backBtn=null;
	private TextView titleText=null;
	private CornerListView freeList=null;
	private CornerListView paidList=null;
	FreeAdapter fAdapter;
	PaidAdapter pAdapter;
	private List<SmAskTypeJson>allList;
	private List<SmAskTypeJson>freeSm;
	private List<SmAskTypeJson>paidSm;
	private Dialog dialog=null;
	/**
	 * Request stage read by asyncHttp, not a list index: 0 until a free row is tapped, 1 while the
	 * toggle request runs, and 2 once the reload has started. It is never set back to 0, so later
	 * replies are read at the stage already reached.
	 */
	private int position=0;
	/**
	 * Which list RefreshData emptied: 0 for free and 1 for paid. The stage-2 branch of asyncHttp
	 * refills only that list and picks message 1 or 3 from this value.
	 */
	private int refreshMode;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subscribe);
		initImageLoader();
		init();
		// The first load runs at stage 0, so its reply builds both lists and binds the adapters
		// through message 0.
		FactoryManager.getGetObject().getSmAskTypeJson(this, asyncHttp);
	    setListener();
	}
	
	private void init(){
		backBtn=(ImageButton) findViewById(R.id.back_btn);
		titleText=(TextView) findViewById(R.id.titlename_text);
		titleText.setText("订阅内容");
		
		freeList=(CornerListView) findViewById(R.id.free_list);
		paidList=(CornerListView) findViewById(R.id.paid_list);
	}
	
	private void setListener(){
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		   freeList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The toggle is chosen from the row's sel value. A null or 1 sel, both drawn as
				// checked by FreeAdapter, sends doType "0", and 0 sends "1". Any other value
				// leaves all three strings null.
				String doType=null;
				String content=null;
				String toast=null;
				
				if (freeSm.get(position).getSel() == null) {
					doType = "0";
					content = "取消订阅···";
					toast = "取消后，首页活动栏将不再更新该内容！";
				} else {
					if (freeSm.get(position).getSel().shortValue()==0) {
						doType = "1";
						content = "订阅中···";
						toast = "订阅后,该内容将在首页活动栏内更新！";
					} else if (freeSm.get(position).getSel().shortValue()==1){
						doType = "0";
						content = "取消订阅···";
						toast = "取消后，首页活动栏将不再更新该内容！";
					}
				}
				
				// Sets the field, not the parameter of the same name, so the reply to the toggle
				// request is read as stage 1.
				SubscribeActivity.this.position = 1;
				dialog = LoginDialog.publicShow(SubscribeActivity.this,
						content, toast);
				// The request is not sent here. Message 4 carries the row index in arg1 and the
				// doType in obj and is delivered 1500 ms later, so the dialog is already on screen
				// when the call starts.
				Message mess = new Message();
				mess.arg1 = position;
				mess.obj=doType;
				mess.what = 4;
				handler.sendMessageDelayed(mess, 1500);
			}
		});
		
		paidList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only rows whose sel is exactly 0 open the purchase screen; a null sel or any
				// other value ignores the tap.
				if (paidSm.get(position).getSel()!=null && paidSm.get(position).getSel().shortValue()== 0) {
					Intent intent = new Intent(SubscribeActivity.this,
							SubscriptionActivity.class);
					intent.putExtra("SmAskTypeJson", paidSm.get(position));
					// onActivityResult checks for request code 1, and SubscriptionActivity sets
					// result 2 after an accepted purchase.
					startActivityForResult(intent, 1);
				}
			}
		});
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads only the paid list. If no free row was ever tapped, position is still 0, so the
		// reply rebuilds both lists and creates new adapters; at stage 2 it appends the kind 2
		// rows to the emptied paid list.
		if (requestCode==1&&resultCode==2) {
			RefreshData(1);
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Empties the chosen list in place instead of replacing it, so the adapter bound to that same
	 * list object shows the refill after notifyDataSetChanged; then fetches from the server again
	 * with the same handler.
	 */
	private void RefreshData(int num){
		refreshMode=num;
		if (refreshMode==0) {
			if (freeSm!=null&&freeSm.size()>0) {
				freeSm.clear();
			}
		} else if (refreshMode==1) {
			if (paidSm!=null&&paidSm.size()>0) {
				paidSm.clear();
			}
		}
		FactoryManager.getGetObject().getSmAskTypeJson(this, asyncHttp);
	}
	
	AsyncHttpResponseHandler asyncHttp=new AsyncHttpResponseHandler() {
		
		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			String content=new String(arg2);
			if (position==0) {
				if (content!=null&&HasData(content)) {
					// New lists are made only on this path, and rows whose kind is neither 1 nor 2
					// are dropped. Message 0 is sent only when the parsed list is non-empty, so an
					// empty reply leaves both lists unbound.
					freeSm=new ArrayList<SmAskTypeJson>();
					paidSm=new ArrayList<SmAskTypeJson>();
					try {
						allList=FactoryManager.getFromJson().fromJson(content, "SmAskTypeJson");
						if (allList!=null&&allList.size()>0) {
							for (int i = 0; i < allList.size(); i++) {
								if (allList.get(i).getKind().shortValue()==1) {
									freeSm.add(allList.get(i));
								}else if (allList.get(i).getKind().shortValue()==2) {
									paidSm.add(allList.get(i));
								}
							}
							handler.sendEmptyMessage(0);
						}
					} catch (BearException e) {
						e.printStackTrace();
					}
				}
			}else if (position==1) {
				// Stage 1, the toggle reply: when HasDatas accepts it, the stage moves to 2 and
				// the free list is cleared and fetched again; otherwise only the dialog is closed.
				if (content!=null&&HasDatas(content)) {
					position=2;
					RefreshData(0);
				}else {
					handler.sendEmptyMessage(2);
				}
			}else if (position==2) {
				if (content!=null&&HasData(content)) {
					try {
						allList=FactoryManager.getFromJson().fromJson(content, "SmAskTypeJson");
						if (allList!=null&&allList.size()>0) {
							// Appends to the list RefreshData emptied, keeping the same object the
							// adapter holds.
							if (refreshMode==0) {	
								for (int i = 0; i < allList.size(); i++) {
									if (allList.get(i).getKind().shortValue()==1) {
										freeSm.add(allList.get(i));								
									}								
								}								
							} else if (refreshMode==1) {
								for (int i = 0; i < allList.size(); i++) {
									if (allList.get(i).getKind().shortValue()==2) {
										paidSm.add(allList.get(i));										
									}
								}
							}
						}
					} catch (BearException e) {
						e.printStackTrace();
					}
					
				}
				// Message 1 or 3 refreshes the rows, even when the reload brought nothing, before
				// message 2 closes the dialog that the click opened.
				handler.sendEmptyMessage(refreshMode==0?1:3);
				handler.sendEmptyMessage(2);
			}
		}
		
		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
			// A failed request only closes an open dialog; the lists keep what they had.
			handler.sendEmptyMessage(2);
		}
		
		@Override
		public void onFinish() {
		}
	};
	
	
	private Handler handler=new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// Messages 1 and 3 rely on message 0 having already created the adapters.
			if (msg.what==0) {
				// bind the free and paid lists
				fAdapter=new FreeAdapter();
				fAdapter.setFreeList(freeSm);
				freeList.setAdapter(fAdapter);
				pAdapter=new PaidAdapter();
				pAdapter.setPaidList(paidSm);
				paidList.setAdapter(pAdapter);							
			}else if (msg.what==1) {
				fAdapter.notifyDataSetChanged();
			}else if (msg.what==2) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog.cancel();
				}
			}else if (msg.what==3) {
				pAdapter.notifyDataSetChanged();
			}else if (msg.what==4) {
				// Sends the subscribe toggle for the free row at arg1 with the doType from obj,
				// and its reply comes back to asyncHttp at stage 1.
				FactoryManager.getGetObject().dy(SubscribeActivity.this, getUserSystem(SubscribeActivity.this), freeSm.get(msg.arg1).getSmAskTypeId(), -1, (String)msg.obj, asyncHttp);
			}
			return false;
		}
	});
	
	
	/**
	 * Binds free rows to a name and a checkbox, reusing row views through a ViewHolder stored as
	 * the view tag. It holds the activity's own list object, so a clear and refill shows up after
	 * notifyDataSetChanged.
	 */
	class FreeAdapter extends BaseAdapter{
		private List<SmAskTypeJson>freeList;
		private ViewHolder holder;
		private LayoutInflater inflater=LayoutInflater.from(SubscribeActivity.this);
		
		
		public List<SmAskTypeJson> getFreeList() {
			return freeList;
		}


		public void setFreeList(List<SmAskTypeJson> freeList) {
			this.freeList = freeList;
		}


		@Override
		public int getCount() {
			return freeList!=null?freeList.size():0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the index, not the row object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView==null) {
				convertView=inflater.inflate(R.layout.free_item, null);
				holder=new ViewHolder();
				holder.nameText=(TextView) convertView.findViewById(R.id.takename_text);
				holder.box=(CheckBox) convertView.findViewById(R.id.checktake_check);
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder) convertView.getTag();
			}
			
			SmAskTypeJson type=(SmAskTypeJson) freeList.get(position);
			if (type!=null) {
				if (type.getTypeName()!=null&&type.getTypeName().length()>0) {
					holder.nameText.setText(type.getTypeName());
				}
				// A null sel is drawn as checked, the same as 1. A sel outside 0 and 1 leaves a
				// recycled checkbox in whatever state it already had.
				if (type.getSel()==null) {
					holder.box.setChecked(true);
				}else {
					if (type.getSel().shortValue()==0) {
						holder.box.setChecked(false);
					}else if (type.getSel().shortValue()==1) {
						holder.box.setChecked(true);
					}
				}
				
				
			}
			return convertView;
		}
		
	}
	
	/**
	 * Inflates a fresh paid_item row on every getView call instead of reusing convertView.
	 */
	class PaidAdapter extends BaseAdapter{
		private List<SmAskTypeJson>paidList;
		private LayoutInflater inflater=LayoutInflater.from(SubscribeActivity.this);

		public List<SmAskTypeJson> getPaidList() {
			return paidList;
		}


		public void setPaidList(List<SmAskTypeJson> paidList) {
			this.paidList = paidList;
		}


		@Override
		public int getCount() {
			return paidList!=null?paidList.size():0;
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
			View view=inflater.inflate(R.layout.paid_item, null);
			TextView nameText=(TextView) view.findViewById(R.id.paid_nametext);
			TextView goneText=(TextView) view.findViewById(R.id.gone_text);
			ImageView jiantou=(ImageView) view.findViewById(R.id.jiantou_img);
			
			SmAskTypeJson type=paidList.get(position);
			if (type!=null) {
				if (type.getTypeName()!=null && type.getTypeName().length()>0) {
					nameText.setText(type.getTypeName());
				}
				// Rows with sel 1 or null show goneText and hide the arrow. Any other non-null sel
				// shows the arrow instead.
				if (type.getSel()!=null) {
					if (type.getSel().shortValue()==1) {
						goneText.setVisibility(View.VISIBLE);
						jiantou.setVisibility(View.GONE);
					}else {
						goneText.setVisibility(View.GONE);
						jiantou.setVisibility(View.VISIBLE);
					}
				}else {
					goneText.setVisibility(View.VISIBLE);
					jiantou.setVisibility(View.GONE);
				}
				
			}
			return view;
		}
		
	}
	
	class ViewHolder{
		TextView nameText;
		CheckBox box;
	}

}
