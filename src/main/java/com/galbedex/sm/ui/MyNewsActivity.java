/*
 * Lists the replies to the user's shares in a pull-to-refresh list with load-more paging, and lets
 * the user clear them all or delete one. Each server call gets an AsyncHttp tagged with a mode: 0
 * first load or refresh, 1 next page, 2 clear all, 3 delete one. Its onFinish reads the saved
 * response body by mode and updates newsJsons and page. It then posts numbered messages to
 * handler, which shows the list, shows the empty text, ends load-more, closes the progress dialog,
 * or opens the delete popup for a row. Both deletions first show the same popup, and its confirm
 * button starts the request.
 */
package com.galbedex.sm.ui;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.dao.entity.ShareNewsJson;
import com.galbedex.sm.ui.util.CustomProgressDialog;
import com.galbedex.sm.ui.util.DataLoadingView;
import com.galbedex.sm.ui.util.adapter.ShareNewsAdapter;
import com.galbedex.sm.ui.util.pullview.PullListView;

import java.util.List;

import org.apache.http.Header;

/**
 * 我的消息界面
 * 
 * 
 */
public class MyNewsActivity extends BaseActivity implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener {

	private LinearLayout myLinear;
	private ImageButton backBtn;// 后退按钮
	private TextView titleText;// 标题
	private Button collectEmptyBtn;// 清空消息
	/**
	 * Built anew by DeleteComment and dismissed and set to null by either of its buttons.
	 */
	private PopupWindow popupWindow;// 删除消息整体布局
	private ProgressDialog dialogs;

	private ShareNewsAdapter newsAdapter;

	private PullListView listView;
	private TextView noMsgText;
	private DataLoadingView loadView;
	/**
	 * Replaced by each mode 0 response that parses and appended to by load-more. It is emptied
	 * after a clear and shrunk after a single delete. Message 0 hands it to the adapter.
	 */
	private List<ShareNewsJson> newsJsons;
	/**
	 * Starts at 1 for the first load and is reset to 1 on pull-to-refresh; load-more increments it
	 * and rolls it back on failure. For example, page 3 fails and returns to 2.
	 */
	private int page = 1;  //页号

	private SwipeRefreshLayout id_swipe_ly = null;

	// 通过handler来更新UI
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				id_swipe_ly.setRefreshing(false);
				id_swipe_ly.setVisibility(View.VISIBLE);
				listView.setVisibility(View.VISIBLE);
				noMsgText.setVisibility(View.GONE);
				loadView.endLoading();
				newsAdapter.setNewsJsons(newsJsons);
				newsAdapter.notifyDataSetChanged();
			} else if (msg.what == 1) {
				id_swipe_ly.setRefreshing(false);
				id_swipe_ly.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				noMsgText.setVisibility(View.VISIBLE);
				loadView.endLoading();
			} else if (msg.what == 2) {
				// Message 2 ends the list's load-more state. onFinish sends it on every mode 0 and
				// mode 1 outcome, found or not.
				listView.getMoreComplete();
			} else if (msg.what == 3) {
				if (dialogs != null) {
					dialogs.dismiss();
					dialogs.cancel();
					dialogs = null;
				}
			} else if (msg.what == 4) {
				// Message 4 comes from the adapter, which got this handler in init. arg1 is the
				// row index, kept in pos for the later deleteShareNews call and for removing that
				// row on success.
				pos = msg.arg1;
				DeleteComment(1);
			}
			// Returning false lets the message also reach Handler.handleMessage, which this plain
			// Handler leaves empty.
			return false;
		}
	});

	/**
	 * Says what the open popup confirms: 0 clears all, 1 deletes the row at pos. DeleteComment
	 * sets it and the confirm button reads it.
	 */
	private int from;
	private int pos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycollect);
		initImageLoader();
		init();
		getData();
		setListener();
	}

	// 初始化
	private void init() {
		myLinear = (LinearLayout) findViewById(R.id.my_collect_linear);
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		titleText = (TextView) findViewById(R.id.my_title_txt);
		titleText.setText("我的消息");
		collectEmptyBtn = (Button) findViewById(R.id.collect_empty_btn);
		id_swipe_ly = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		id_swipe_ly.setOnRefreshListener(this); // 订阅刷新
		id_swipe_ly.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);


		listView = (PullListView) findViewById(R.id.listView);
		newsAdapter = new ShareNewsAdapter(this, imageLoader, options);
		newsAdapter.setHandler(handler);
		newsAdapter.setUserId(getUserSystem(this).getUserId());
		listView.setAdapter(newsAdapter);


		loadView = (DataLoadingView) findViewById(R.id.loadingView);
		// The spinner stays until the first response, when message 0 or 1 calls endLoading.
		loadView.startLoading("数据加载中...");

		noMsgText = (TextView) findViewById(R.id.collet_nomsg_txt);
		noMsgText.setText("亲，分享暂无任何回复哦");
		noMsgText.setTextColor(Color.parseColor("#9E9E9E"));
		Drawable drawable = getResources().getDrawable(R.drawable.no_msg_icon);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		noMsgText.setCompoundDrawables(null, drawable, null, null);
	}

	// 获取数据
	private void getData() {
		FactoryManager.getUsersShareManager().getShareNews(this,
				getUserSystem(this).getUserId(), page,
				new AsyncHttp(0));
	}

	// 监听
	private void setListener() {
		backBtn.setOnClickListener(this);
		collectEmptyBtn.setOnClickListener(this);
		listView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {
			@Override
			public void onGetMore() {
				// Advances before the request. If the answer is 1, empty or unparsable, onFinish
				// subtracts 1 again, so the next pull asks for the same page. For example, page 3
				// fails and goes back to 2.
				page += 1;
				FactoryManager.getUsersShareManager().getShareNews(
						MyNewsActivity.this,
						getUserSystem(MyNewsActivity.this).getUserId(), page,
						new AsyncHttp(1));
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.collect_empty_btn:
			// The clear popup opens only when at least one message is listed.
			if (newsJsons != null && newsJsons.size() > 0) {
				DeleteComment(0);
			}
			break;
		case R.id.share_delete_btn:
			if (popupWindow != null) {
				popupWindow.dismiss();
				popupWindow = null;
			}
			// The popup's single confirm button serves both actions, and from selects which one.
			if (from == 0) {
				dialogs = CustomProgressDialog.show(this,null, "清空消息中...");
				FactoryManager.getUsersShareManager().deleteAllShareNews(this,
						getUserSystem(this).getUserId(), new AsyncHttp(2));
			} else if (from == 1) {
				dialogs = CustomProgressDialog.show(this,null, "删除消息中...");
				FactoryManager.getUsersShareManager().deleteShareNews(this,
						getUserSystem(this).getUserId(),
						newsJsons.get(pos).getShareNewsId(), new AsyncHttp(3));
			}
			break;
		case R.id.share_cancal_btn:
			if (popupWindow != null) {
				popupWindow.dismiss();
				popupWindow = null;
			}
		default:
			break;
		}
	}

	// 删除
	private void DeleteComment(int from) {
		this.from = from;
		View view = LayoutInflater.from(this).inflate(R.layout.share_delete,
				null);
		popupWindow = new PopupWindow(view, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);
		// An empty BitmapDrawable background with outside touch enabled lets a tap outside the
		// popup close it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		TextView txt = ((TextView) view.findViewById(R.id.delete_title_txt));
		Button btn = ((Button) view.findViewById(R.id.share_delete_btn));
		if (from == 0) {
			txt.setVisibility(View.GONE);
			btn.setText("清空所有消息");
		} else if (from == 1) {
			txt.setVisibility(View.VISIBLE);
			txt.setText("是否删除此消息?");
			btn.setText("删除");
		}
		btn.setOnClickListener(this);
		view.findViewById(R.id.share_cancal_btn).setOnClickListener(this);
		popupWindow.showAtLocation(myLinear, Gravity.BOTTOM, 0, 0);
	}


	@Override
	public void onRefresh() {
		// Restarts at page 1 and uses mode 0, so the reply replaces the list instead of being
		// appended.
		page = 1;
		FactoryManager.getUsersShareManager().getShareNews(this,
				getUserSystem(this).getUserId(), page,
				new AsyncHttp(0));
	}


	// 异步请求
	private class AsyncHttp extends AsyncHttpResponseHandler {
		private int from;
		private String sucContent;

		public AsyncHttp(int from) {
			this.from = from;
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			String content = new String(arg2);
			sucContent = content;
		}

		@Override
		public void onFinish() {
			super.onFinish();
			try {
				if (from == 0) {
					if (HasDatas(sucContent)) {
						newsJsons = FactoryManager
								.getFromJson()
								.fromJson(sucContent,"ShareNewsJson");
						if (newsJsons != null && newsJsons.size() > 0) {
							handler.sendEmptyMessage(0);
							handler.sendEmptyMessage(2);
						} else {
							handler.sendEmptyMessage(1);
							handler.sendEmptyMessage(2);
						}
					} else {
						handler.sendEmptyMessage(1);
						handler.sendEmptyMessage(2);
					}
				} else if (from == 1) {
					if (HasDatas(sucContent)) {
						// On a page request, the literal body 1 means there is no further data, so
						// page steps back and a notice is shown.
						if ("1".equals(sucContent)) {
							page -= 1;
							showErrorMsg("无更多数据!");
							handler.sendEmptyMessage(2);
						} else {
							List<ShareNewsJson> tempList = FactoryManager
									.getFromJson()
									.fromJson(sucContent,"ShareNewsJson");
							// A non-empty page is appended, and message 0 rebinds the adapter with
							// the whole list.
							if (tempList != null && tempList.size() > 0) {
								newsJsons.addAll(tempList);
								handler.sendEmptyMessage(0);
								handler.sendEmptyMessage(2);
							} else {
								page -= 1;
								showErrorMsg("加载数据失败,请重试!");
								handler.sendEmptyMessage(2);
							}
						}
					} else {
						page -= 1;
						showErrorMsg("无更多数据!");
						handler.sendEmptyMessage(2);
					}
				} else if (from == 2) {
					if (sucContent != null) {
						// Body 1 means the server cleared everything. The list is emptied and
						// message 1 swaps it for the empty text.
						if (sucContent.equals("1")) {
							showSuccessMsg("清空消息成功！");
							handler.sendEmptyMessage(3);
							if (newsJsons != null && newsJsons.size() > 0) {
								newsJsons.clear();
								newsAdapter.notifyDataSetChanged();
							}
							handler.sendEmptyMessage(1);
						} else {
							showErrorMsg("清空消息失败！");
							handler.sendEmptyMessage(3);
						}
					} else {
						showErrorMsg("清空消息失败！");
						handler.sendEmptyMessage(3);
					}
				} else if (from == 3) {
					if (sucContent != null) {
						if (sucContent.equals("1")) {
							showSuccessMsg("删除成功！");
							handler.sendEmptyMessage(3);
							if (newsJsons != null && newsJsons.size() > 0) {
								// Removes the row the adapter reported through message 4. If it
								// was the last one, for example a single item at pos 0, the size
								// becomes 0 and message 1 shows the empty text.
								newsJsons.remove(pos);
								newsAdapter.notifyDataSetChanged();
								if (newsJsons == null || newsJsons.size() == 0) {
									handler.sendEmptyMessage(1);
								}
							}
						} else {
							showErrorMsg("删除失败！");
							handler.sendEmptyMessage(3);
						}
					} else {
						showErrorMsg("删除失败！");
						handler.sendEmptyMessage(3);
					}
				}
			} catch (Exception e) {
				// An exception is printed, and no further messages from that branch are sent.
				e.printStackTrace();
			}
		}
	}
}
