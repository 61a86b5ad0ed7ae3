/*
 * Shows questions the user saved locally as drafts, read through SmAskQuestionManager, and lets
 * the user open one again or delete it. getData reads the list and posts handler messages that
 * switch between the list and an empty notice and end the loading view. The adapter gets the same
 * handler, and its message 3 carrying a row position opens the delete confirmation; a confirmed
 * delete reloads the list. A receiver registered in onCreate and unregistered in onDestroy also
 * reloads when a "com.askques.service" broadcast carries the "is_change" extra.
 */
package com.galbedex.sm.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galbedex.sm.FloatDeskApplication;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.manager.SmAskQuestionManager;
import com.galbedex.sm.manager.impl.SmAskQuestionManagerImpl;
import com.galbedex.sm.ui.util.DataLoadingView;
import com.galbedex.sm.ui.util.adapter.MyDraftBoxAdapter;
import com.galbedex.sm.util.Logger;

import java.sql.SQLException;
import java.util.List;

/**
 * 草稿箱
 */
public class MyDraftBoxActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageButton backBtn;
	private TextView titleText;
	private Button editBtn;
	private ListView draftList;
	private LinearLayout noLinear;
	private TextView noText;
	private MyDraftBoxAdapter boxAdapter;
	private List<SmAskQuestionJson> askList;
	private DataLoadingView loadView;

	private SmAskQuestionManager askQuestionManager;
	/**
	 * Held so that onDestroy can unregister the same receiver that onCreate registered.
	 */
	private MyReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.draftbox);

		askQuestionManager = new SmAskQuestionManagerImpl();
		init();
		getData();
		setListener();
		
		receiver = new MyReceiver();
		IntentFilter afiFilter = new IntentFilter();
		afiFilter.addAction("com.askques.service");
		registerReceiver(receiver, afiFilter);
	}

	private void init() {
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		titleText = (TextView) findViewById(R.id.draf_title_txt);
		editBtn = (Button) findViewById(R.id.edit_draftbox_btn);
		draftList = (ListView) findViewById(R.id.draftbox_listview);
		// The adapter receives the handler, whose message 3 with a position in arg1 opens the
		// delete dialog.
		boxAdapter = new MyDraftBoxAdapter(this, handler);
		draftList.setAdapter(boxAdapter);
		noLinear = (LinearLayout) findViewById(R.id.public_nomsg_linear);
		noText = (TextView) findViewById(R.id.no_msg_txt);

		loadView = (DataLoadingView) findViewById(R.id.loadingView);
		loadView.startLoading("数据加载中...");
	}

	/**
	 * Reads synchronously on the calling thread. Message 2 always follows 0 or 1 so the loading
	 * view is ended either way. On SQLException the loading view is ended and an error is shown.
	 */
	private void getData() {
		try {
			askList = askQuestionManager.getSaveList(MyDraftBoxActivity.this,
					askDao, -1);
			if (askList != null && askList.size() > 0) {
				handler.sendEmptyMessage(0);
				handler.sendEmptyMessage(2);
			} else {
				handler.sendEmptyMessage(1);
				handler.sendEmptyMessage(2);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(2);
			showErrorMsg("数据加载失败！");
		}
	}
	
	/**
	 * pos is read only when the user confirms, so it indexes askList as it stands at that moment.
	 */
	private void showDeleteDialog(final int pos) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.tip));
		builder.setMessage("是否删除当前提问？");
		builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				try {
					// Deletes the stored draft and announces the change app-wide. getData then
					// rereads, so the list and the title count match storage.
					askQuestionManager.DeleteSaveTW(
							MyDraftBoxActivity.this, askDao,
							askList.get(pos));
					showSuccessMsg("删除成功！");
					FloatDeskApplication.sendAskQuesChangeBroadcast();
					getData();
				} catch (SQLException e) {
					e.printStackTrace();
					showErrorMsg("删除失败！");
				}
			}
		});
		builder.setNegativeButton(getString(R.string.dialog_right),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create();
		builder.show();
	}

	private void setListener() {
		backBtn.setOnClickListener(this);
		editBtn.setOnClickListener(this);
		draftList.setOnItemClickListener(this);
	}

	/**
	 * Messages: 0 shows the list and puts the draft count in the title, 1 shows the empty notice
	 * with a plain title, 2 ends the loading view, and 3 asks to delete the draft at arg1.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				draftList.setVisibility(View.VISIBLE);
				noLinear.setVisibility(View.GONE);
				titleText.setText("待发布提问(" + askList.size() + ")");
				boxAdapter.setAskList(askList);
				boxAdapter.notifyDataSetChanged();
			} else if (msg.what == 1) {
				draftList.setVisibility(View.GONE);
				noLinear.setVisibility(View.VISIBLE);
				titleText.setText("待发布提问");
				noText.setText("您还没有保存过提问！");
			} else if (msg.what == 2) {
				loadView.endLoading();
			} else if(msg.what == 3) {
				showDeleteDialog(msg.arg1);
			}
			return false;
		}
	});

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.edit_draftbox_btn: // 编辑
			// Edit mode is refused while nothing is saved.
			if (askList == null || askList.size() == 0) {
				showErrorMsg("您还没有保存过提问！");
				return;
			}

			// The label is set before the flag flips, so it reads "done" while delete marks are
			// visible and "edit" otherwise.
			if (boxAdapter.isShowDelete) {
				editBtn.setText("编辑");
			} else {
				editBtn.setText("完成");
			}
			boxAdapter.setShowDelete(!boxAdapter.isShowDelete);
			boxAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, OfferRewardActivity.class);
		// The chosen draft is passed to OfferRewardActivity under the key "SmAskQuestionJson".
		intent.putExtra("SmAskQuestionJson", askList.get(position));
		startActivity(intent);
		overridePendingTransition(R.anim.roll_up, R.anim.roll);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Registration happened in onCreate, so it is undone here; otherwise the receiver would
		// outlive the activity.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}
	
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if ("com.askques.service".equals(action)) {
					Logger.d("com.askques.service", "MyReceiver");
					// Only broadcasts with the "is_change" extra trigger a reload; others with the
					// same action are just logged.
					if (intent.hasExtra("is_change")) {	
						getData();
					}
				}
			}
		}
	}

}
