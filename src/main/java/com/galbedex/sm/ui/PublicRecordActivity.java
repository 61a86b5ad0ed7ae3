/*
 * Shows one user's coin records of a given type as a list, plus a line with the running total and
 * this month's figure. onCreate reads titleName, type and userId from the launching intent. It
 * then builds the views, which use titleName, and then fires two requests, which use userId and
 * type. Both replies arrive in RecordAsyncHttp, whose from field says which request answered.
 * Replies are not applied to the list directly: they are posted to handler as message 0 (show
 * list), 1 (show empty panel) or 2 (end loading).
 */
package com.galbedex.sm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.PointHistory;
import com.galbedex.sm.ui.util.DataLoadingView;
import com.galbedex.sm.util.BearException;
import com.galbedex.sm.util.RunningTaskUtil;

import java.util.List;

import org.apache.http.Header;

/**
 * 公共金币记录
 * */
public class PublicRecordActivity extends BaseActivity {
	private ImageButton backBtn = null;
	private TextView titleText = null;
	private TextView toastText = null;
	private ListView recordList = null;
	private List<PointHistory> phList = null;
	private RecordAdapter radapter = null;
	private int userId;
	private String titleName = null;
	private LinearLayout msgLinear;
	private LinearLayout noLinear;
	private TextView noText;
	private int type;
	private int page = 0;

	private DataLoadingView loadView;

	/**
	 * Runs on the main thread, so list and panel changes made from network callbacks land here.
	 * Every path of the list request sends 0 or 1 and then 2.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				msgLinear.setVisibility(View.VISIBLE);
				noLinear.setVisibility(View.GONE);
				radapter.setHistoryList(phList);
				radapter.notifyDataSetChanged();
				break;
			case 1:
				msgLinear.setVisibility(View.GONE);
				noLinear.setVisibility(View.VISIBLE);
				// The empty-panel text reuses the title passed in the intent, so it names the kind
				// of record being shown.
				noText.setText("您还没有产生" + titleName + "!");
				break;
			case 2:
				loadView.endLoading();
			default:
				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mentionrecord);

		// These extras must be read before init() and getData(), which use them for the title, the
		// loading text and the request arguments.
		titleName = getIntent().getStringExtra("titleName");
		type = getIntent().getIntExtra("type", 0);
		userId = getIntent().getExtras().getInt("userId");
		init();
		getData();
		setListener();

	}

	private void init() {
		// A blank footer row 16 pixels tall leaves spacing under the last record.
		LinearLayout footView = new LinearLayout(this);
		footView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, 16));
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		titleText = (TextView) findViewById(R.id.public_record_title_txt);
		titleText.setText(titleName);
		msgLinear = (LinearLayout) findViewById(R.id.msg_linear);
		toastText = (TextView) findViewById(R.id.record_txt);
		recordList = (ListView) findViewById(R.id.record_list);
		radapter = new RecordAdapter();
		recordList.addFooterView(footView);
		recordList.setAdapter(radapter);

		loadView = (DataLoadingView) findViewById(R.id.loadingView);
		loadView.startLoading(titleName + "数据加载中...");

		noLinear = (LinearLayout) findViewById(R.id.public_nomsg_linear);
		noText = (TextView) findViewById(R.id.no_msg_txt);
	}

	private void getData() {

		// page is never changed here, so only the first page is ever requested.
		FactoryManager.getVirtualGoodsManager().getPointHistory(this, userId,
				type, page, new RecordAsyncHttp(0));

		// A second request for the month's figure, which fills toastText through RecordAsyncHttp
		// with from set to 1.
		FactoryManager.getVirtualGoodsManager().getMyGoldNotes(this, userId,
				type, new RecordAsyncHttp(1));

	}

	private void setListener() {
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// When RunningTaskUtil.isOntherActivyRunning returns false, the app's launch activity is
		// started with FLAG_ACTIVITY_CLEAR_TOP, so leaving this screen reopens the app instead of
		// closing it.
		if (RunningTaskUtil.isOntherActivyRunning(this) == false) {
			Intent i = this
					.getBaseContext()
					.getPackageManager()
					.getLaunchIntentForPackage(
							this.getBaseContext().getPackageName());
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}

		finish();
	}

	class RecordAdapter extends BaseAdapter {
		private List<PointHistory> historyList;

		LayoutInflater inflater = LayoutInflater.from(PublicRecordActivity.this);

		public RecordAdapter() {

		}

		public List<PointHistory> getHistoryList() {
			return historyList;
		}

		public void setHistoryList(List<PointHistory> historyList) {
			this.historyList = historyList;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows, so the adapter can be attached before any data has
			// arrived.
			return historyList != null ? historyList.size() : 0;
		}

		@Override
		public Object getItem(int position) {

			// Returns the position itself rather than the record.
			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated on every call and convertView is ignored.
			View view = inflater.inflate(R.layout.record_item, null);
			TextView timeText = (TextView) view.findViewById(R.id.recordtime_txt);
			TextView contentText = (TextView) view.findViewById(R.id.recordcontent_txt);
			TextView fcText = (TextView) view.findViewById(R.id.record_fc_txt);
			PointHistory ph = historyList.get(position);
			timeText.setText(ph.getDates());
			contentText.setText(ph.getMsg());
			// The share figure is set only when it is non-empty; otherwise the layout's default
			// text stays.
			if (ph.getShareds() != null && ph.getShareds().length() > 0)
				fcText.setText(ph.getShareds() + "");

			return view;
		}

	}

	public class RecordAsyncHttp extends AsyncHttpResponseHandler {
		/**
		 * 0 marks the record-list request and 1 the monthly-figure request.
		 */
		private int from;

		public RecordAsyncHttp(int i) {
			from = i;
		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			String content = new String(arg2);
			if (from == 0) {// 获取金币列表
				if (content != null && HasData(content)) {
					try {
						// The parsed list goes into the activity's phList, and message 0 later
						// passes it to the adapter on the main thread.
						phList = (List<PointHistory>) FactoryManager
								.getFromJson()
								.fromJson(content, "PointHistory");
						// An empty parsed list shows the empty panel and ends the loading view.
						if(phList == null || phList.size() <= 0) {
							handler.sendEmptyMessage(1);
							handler.sendEmptyMessage(2);
							return;
						}
						
						handler.sendEmptyMessage(0);
						handler.sendEmptyMessage(2);
					} catch (BearException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(1);
						handler.sendEmptyMessage(2);
					}
				} else {

					handler.sendEmptyMessage(1);
					handler.sendEmptyMessage(2);
				}

			} else if (from == 1) {// 获取统计列表
				if (content != null) {
					String title = null;
					// Type 1 shows total income and type -1 shows total spending, both read from
					// the user system.
					if (type == 1) {
						title = "累计实际收入：" + getUserSystem(PublicRecordActivity.this).getTotalPoints() + "金币，本月实际收入：";
					} else if (type == -1) {
						title = "累计消费：" + getUserSystem(PublicRecordActivity.this).getHadUsePoints() + "金币，本月消费：";
					}
					// A body of the literal text "null" is read as 0.
					if(content == null || content.equals("null")) {
						content = "0";
					}
					// The absolute value is shown, so a body of "-35" with type -1 ends the line
					// with "本月消费：35金币".
					int gold = Math.abs(Integer.parseInt(content));
					title = title + gold + "金币";
					toastText.setText(title);
				}

			}

		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
			// On failure only the loading view is ended; neither the list nor the empty panel is
			// shown.
			handler.sendEmptyMessage(2);
		}

		@Override
		public void onFinish() {
		}

	}

}
