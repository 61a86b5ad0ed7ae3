/*
 * Lists the signed-in user's collected shares page by page and lets the user delete one entry or
 * clear them all. Each request goes through the users-share manager with an AsyncHttp handler
 * whose code picks the branch onFinish takes: 0 is the first page or a refresh, 1 is the next
 * page, 2 clears all, and 3 deletes one. onFinish reports mostly through numbered messages to the
 * shared handler. The handler switches between the list and the empty text, ends the load-more
 * footer and closes the progress dialog. collectionJsons is shared state: a first-page load
 * replaces it, load-more appends to it, and deletes shrink it.
 */
package com.galbedex.sm.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.dao.entity.ShareCollectionJson;
import com.galbedex.sm.ui.util.CustomProgressDialog;
import com.galbedex.sm.ui.util.DataLoadingView;
import com.galbedex.sm.ui.util.adapter.CollectAdapter;
import com.galbedex.sm.ui.util.pullview.PullListView;

import java.util.List;

import org.apache.http.Header;

public class MyCollectActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener{
	
	private ImageButton backBtn;
	private TextView titleText;
	private DataLoadingView loadView;
	private CollectAdapter collectAdapter;
	private PullListView listView;
	private TextView noMsgText;
	private LinearLayout linear;
	
	private List<ShareCollectionJson> collectionJsons;
	/**
	 * Starts at 1 for the first load from onCreate, and onRefresh resets it to 1. Load-more
	 * increments it before requesting and rolls it back when no page arrives.
	 */
	private int page = 1;
	private ProgressDialog dialogs;
	private PopupWindow popupWindow;
	/**
	 * Chooses both the confirmation the popup shows and the request its delete button sends: 0
	 * clears all, 1 deletes the entry at pos.
	 */
	private int from;
	/**
	 * Index into collectionJsons of the entry to delete; it is set from arg1 of handler message 5
	 * just before the popup opens.
	 */
	private int pos;
	
	private Button collectEmptyBtn;
	private SwipeRefreshLayout id_swipe_ly = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycollect);
		// Runs before init, which passes the inherited imageLoader and options to the adapter.
		initImageLoader();
		init();
		getData();
		setListener();
	}
	
	private void init() {
		linear = (LinearLayout) findViewById(R.id.my_collect_linear);
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		titleText = (TextView) findViewById(R.id.my_title_txt);
		titleText.setText("我的收藏");
		collectEmptyBtn = (Button) findViewById(R.id.collect_empty_btn);
		
		id_swipe_ly = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		id_swipe_ly.setOnRefreshListener(this);
		id_swipe_ly.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		
		listView = (PullListView) findViewById(R.id.listView);
		collectAdapter = new CollectAdapter(this, imageLoader, options);
		collectAdapter.setUserId(getUserSystem(this).getUserId());
		// The adapter holds this handler, and message 5 with a row position in arg1 is the only
		// path that opens the single-delete popup.
		collectAdapter.setHanlder(handler);
		listView.setAdapter(collectAdapter);
		loadView = (DataLoadingView) findViewById(R.id.loadingView);
		loadView.startLoading("数据加载中...");
		
		noMsgText = (TextView) findViewById(R.id.collet_nomsg_txt);
	}

	private void getData() {
		FactoryManager.getUsersShareManager().getCollections(this, getUserSystem(this).getUserId(), page, new AsyncHttp(0));
	}
	
	private void setListener() {
		backBtn.setOnClickListener(this);
		collectEmptyBtn.setOnClickListener(this);
		// Each pull at the list's end asks for the next page. The counter is advanced first so the
		// request uses it, and onFinish code 1 takes it back when nothing is added.
		listView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {
			
			@Override
			public void onGetMore() {
				page++;
				FactoryManager.getUsersShareManager().getCollections(MyCollectActivity.this, getUserSystem(MyCollectActivity.this).getUserId(), page, new AsyncHttp(1));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.collect_empty_btn:
			// The clear-all popup is offered only when something is listed; with a null or empty
			// list a message is shown instead.
			if(collectionJsons != null && collectionJsons.size() > 0) {
				DeleteComment(0);
			}else {
				showErrorMsg("您还没有收藏呢！");
			}
			break;
			
		case R.id.share_delete_btn:
			// The popup is closed and dropped before the request starts; the progress dialog kept
			// in dialogs is closed later by handler message 3.
			if(popupWindow != null) {
				popupWindow.dismiss();
				popupWindow = null;
			}
			
			if(from == 0) {
				dialogs = CustomProgressDialog.show(this, null, "清空收藏中...");
				FactoryManager.getUsersShareManager().deleteAllCollection(this, getUserSystem(this).getUserId(), new AsyncHttp(2));
			}else if(from == 1) {
				dialogs = CustomProgressDialog.show(this, null, "收藏删除中...");
				// Relies on pos as set by message 5; the server deletes the entry with that
				// entry's collection id.
				FactoryManager.getUsersShareManager().deleteCollection(this, getUserSystem(this).getUserId(), collectionJsons.get(pos).getSharecollectionId(), new AsyncHttp(3));
			}
			break;
		case R.id.share_cancal_btn:
			if(popupWindow != null) {
				popupWindow.dismiss();
				popupWindow = null;
			}
			break;
		default:
			break;
		}
	}

	// 弹出删除收藏的确认框（0：清空全部，1：删除单条）
	private void DeleteComment(int from) {
		// Kept so that the delete button's click in onClick knows which request to send.
		this.from = from;

		View view = LayoutInflater.from(this).inflate(R.layout.share_delete,null);
		popupWindow = new PopupWindow(view,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);
		// A background drawable together with outside-touchable lets a tap outside the popup
		// dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		TextView txt = (TextView) view.findViewById(R.id.delete_title_txt);
		Button btn = (Button) view.findViewById(R.id.share_delete_btn);
		// The title line is hidden for clear-all and asks a question for a single delete.
		if(from == 0) {
			txt.setVisibility(View.GONE);
			btn.setText("清空所有收藏");
		}else if(from == 1) {
			txt.setVisibility(View.VISIBLE);
			txt.setText("是否删除此收藏？");
			btn.setText("删除");
		}
		
		btn.setOnClickListener(this);
		view.findViewById(R.id.share_cancal_btn).setOnClickListener(this);
		// Anchored to the root linear layout and shown at its bottom edge.
		popupWindow.showAtLocation(linear, Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * Messages: 0 shows the list from collectionJsons, 1 shows the empty text, 2 ends load-more, 3
	 * closes the progress dialog, 4 empties the list, and 5 opens the single-delete popup for
	 * arg1. Both 0 and 1 end the loading view and the swipe spinner, so each first-page outcome
	 * sends one of them.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what == 0) {
				id_swipe_ly.setVisibility(View.VISIBLE);
				listView.setVisibility(View.VISIBLE);
				noMsgText.setVisibility(View.GONE);
				loadView.endLoading();
				collectAdapter.setCollectionJsons(collectionJsons);
				collectAdapter.notifyDataSetChanged();
				
				id_swipe_ly.setRefreshing(false);
				
			}else if(msg.what == 1) {
				id_swipe_ly.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				noMsgText.setVisibility(View.VISIBLE);
				loadView.endLoading();
				noMsgText.setText("您还没有收藏过他人的分享\n快去收藏吧！");
				id_swipe_ly.setRefreshing(false);
				
			}else if(msg.what == 2) {
				listView.getMoreComplete();
			} else if(msg.what == 3) {
				if(dialogs != null) {
					dialogs.dismiss();
					dialogs.cancel();
					dialogs = null;
				}
			} else if(msg.what == 4) {
				if(collectionJsons != null && collectionJsons.size() > 0) {
					collectionJsons.clear();
					collectAdapter.notifyDataSetChanged();
				}
			} else if(msg.what == 5) {
				pos = msg.arg1;
				DeleteComment(1);
			}
			return false;
		}
	});

	/**
	 * One instance is made per request, and from selects the branch in onFinish.
	 */
	private class AsyncHttp extends AsyncHttpResponseHandler {
		
		private int from;
		/**
		 * Body of a successful response. It stays null when onFailure runs, so onFinish handles a
		 * failed request like an empty reply.
		 */
		private String sucContent;
		
		public AsyncHttp(int from) {
			this.from = from;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// Decoded with the platform default charset.
			String content = new String(responseBody);
			sucContent = content;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			
		}

		/**
		 * Results are handled here rather than in onSuccess, so success and failure go through the
		 * same branches. Each load branch sends 2, and each delete branch sends 3.
		 */
		@Override
		public void onFinish() {
			super.onFinish();
			try {
				// 获取收藏列表
				if(from == 0) {
					if(HasDatas(sucContent)) {
						collectionJsons = FactoryManager.getFromJson().fromJson(sucContent, "ShareCollectionJson");
						if(collectionJsons != null && collectionJsons.size() > 0) {
							handler.sendEmptyMessage(0);
							handler.sendEmptyMessage(2);
						}else {
							handler.sendEmptyMessage(1);
							handler.sendEmptyMessage(2);
						}
					}else {
						handler.sendEmptyMessage(1);
						handler.sendEmptyMessage(2);
					} 
				}else if(from == 1) {
					if(HasDatas(sucContent)) {
						// For load-more, a body of exactly "1" means there is no further page.
						// Example: page 3 is requested, the reply is "1", and page drops back to
						// 2, so the next pull asks for page 3 again.
						if("1".equals(sucContent)) {
							page --;
							showErrorMsg("无更多数据!");
							handler.sendEmptyMessage(2);
						}else {
							List<ShareCollectionJson> list = FactoryManager.getFromJson().fromJson(sucContent, "ShareCollectionJson");
							if(list != null && list.size() > 0) {
								// Appends to the list the first page set; message 0 then redraws
								// with all pages loaded so far.
								collectionJsons.addAll(list);
								handler.sendEmptyMessage(0);
								handler.sendEmptyMessage(2);
							}else {
								page --;
								showErrorMsg("加载数据失败,请重试!");
								handler.sendEmptyMessage(2);
							}
						}
					}else {
						page --;
						showErrorMsg("无更多数据!");
						handler.sendEmptyMessage(2);
					} 
					
				}else if(from == 2) {
					if(sucContent != null) {
						// A body of "1" counts as success. The messages run in order: 3 closes the
						// dialog, 4 empties the list, then 1 shows the empty text.
						if(sucContent.equals("1")) {
							showSuccessMsg("清空收藏成功！");
							handler.sendEmptyMessage(3);
							handler.sendEmptyMessage(4);
							handler.sendEmptyMessage(1);
							
							// 发送通知分享收藏状态改变的广播
							Intent intent = new Intent("com.galbedex.photozoom");
							intent.putExtra("isFrom", 3);
							sendBroadcast(intent);
						}else {
							showErrorMsg("清空失败！");
							handler.sendEmptyMessage(3);
						}
					}else {
						showErrorMsg("清空失败！");
						handler.sendEmptyMessage(3);
					}
				}else if(from == 3) {
					if(sucContent != null) {
						if(sucContent.equals("1")) {
							showSuccessMsg("删除成功！");
							handler.sendEmptyMessage(3);
							// The entry at pos is removed locally instead of reloading; if it was
							// the last one, message 1 switches to the empty text.
							if(collectionJsons != null && collectionJsons.size() > 0) {
								collectionJsons.remove(pos);
								collectAdapter.notifyDataSetChanged();
								
								if(collectionJsons == null || collectionJsons.size() == 0) {
									handler.sendEmptyMessage(1);
								}
							}
							
							// 发送通知分享收藏状态改变的广播
							Intent intent = new Intent("com.galbedex.photozoom");
							intent.putExtra("isFrom", 3);
							sendBroadcast(intent);
						}else {
							showErrorMsg("删除失败！");
							handler.sendEmptyMessage(3);
						}
					}else {
						showErrorMsg("删除失败！");
						handler.sendEmptyMessage(3);
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				// On a parse or other error, a first-page load keeps any list it already has (0)
				// or shows the empty text (1), and load-more rolls the page back. Then codes 0 and
				// 1 send 2 to end load-more, and codes 2 and 3 send 3 to close the dialog.
				if(from == 0) {
					handler.sendEmptyMessage(collectionJsons != null && collectionJsons.size() > 0 ? 0 : 1);
				}else if(from == 1) {
					page --;
				}
				handler.sendEmptyMessage(from <= 1 ? 2 : 3);
			}
		}

	}

	@Override
	public void onRefresh() {
		// Pull-down refresh restarts at page 1 with code 0, which replaces the list rather than
		// appending to it.
		page = 1;
		FactoryManager.getUsersShareManager().getCollections(this, getUserSystem(this).getUserId(), page, new AsyncHttp(0));
	}
	
}
