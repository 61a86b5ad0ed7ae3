/*
 * Shows the user's winning records: onCreate requests them for the userId extra, and the HTTP
 * callbacks post message codes to a Handler that fills the list adapter or shows the hint text on
 * the main thread. The hint starts as a no-wins message and is replaced by a load-failure message
 * on failure, while onFinish stops the loading indicator.
 */
package com.galbedex.sm.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.dao.entity.Record;
import com.galbedex.sm.util.BearException;
import com.galbedex.sm.util.Formater;

import java.text.ParseException;
import java.util.List;

import org.apache.http.Header;

/**
 * 我的中奖记录
 */
public class WinningActivity extends BaseActivity {
	/** 返回按钮 */
	private ImageButton backBtn = null;
	/** 提示信息 */
	private TextView toastText = null;
	/** 展示列表 */
	private ListView recordList = null;
	/** 适配器 */
	private RecordAdapter radapter = null;
	/** 记录结果 */
	private List<Record> records;
	private int userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record);
		userId = getIntent().getExtras().getInt("userId");
		init();
		getData();
		setListener();
	}

	private void init() {
		backBtn = (ImageButton) WinningActivity.this
				.findViewById(R.id.back_btn);
		recordList = (ListView) WinningActivity.this
				.findViewById(R.id.record_list);
		radapter = new RecordAdapter();
		recordList.setAdapter(radapter);
		toastText = (TextView) WinningActivity.this
				.findViewById(R.id.record_text);
		// Default hint, hidden once records arrive.
		toastText.setText("您还没有中过奖哦");
	}

	private void getData() {
		// startLoad is matched by stopLoad through message 2, posted from onFinish.
		startLoad();
		FactoryManager.getGetObject().getWinRecord(WinningActivity.this, userId,
				async);
	}

	private void setListener() {
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WinningActivity.this.finish();
			}
		});
	}

	/**
	 * 记录适配器
	 * 
	 */
	class RecordAdapter extends BaseAdapter {

		private List<Record> records;
		LayoutInflater inflater = LayoutInflater.from(WinningActivity.this);

		public RecordAdapter() {
		}

		public List<Record> getRecords() {
			return records;
		}

		public void setRecords(List<Record> records) {
			this.records = records;
		}

		@Override
		public int getCount() {
			// Empty until setRecords is called, so the list starts with no rows.
			return records != null ? records.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the record.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on each call; convertView is not reused.
			View view = inflater.inflate(R.layout.record_item, null);
			TextView timeText = (TextView) view
					.findViewById(R.id.recordtime_txt);
			TextView contentText = (TextView) view
					.findViewById(R.id.recordcontent_txt);
			Record ph = records.get(position);
			// An unparseable draw date leaves the time field as the layout has it, and the prize
			// text is still filled.
			try {
				timeText.setText(Formater.returnTimeToRecord(ph
						.getLuckydrwaDate()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			contentText.setText("抽奖获得 : " + ph.getPrize());
			return view;
		}

	}

	/**
	 * 请求类
	 */
	AsyncHttpResponseHandler async = new AsyncHttpResponseHandler() {

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
			// handler is declared after this field but is only read when callbacks run, after both
			// fields are set.
			handler.sendEmptyMessage(3);
		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			// A non-empty parsed list posts 0; an empty or null parse, or a body that HasData
			// rejects, posts 1; a BearException posts nothing, so the hint keeps its current
			// state.
			String content = new String(arg2);
			if (content != null && HasData(content)) {
				try {
					records = FactoryManager.getFromJson().fromJson(content,
							"Record");
					if (records != null && records.size() > 0) {
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(1);
					}
				} catch (BearException e) {
					e.printStackTrace();
				}
			} else {
				handler.sendEmptyMessage(1);
			}

		}

		@Override
		public void onFinish() {
			handler.sendEmptyMessage(2);
		}
	};

	/**
	 * handler
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// 0 shows the list and hides the hint, 1 shows the hint, 2 ends loading,
			// 3 shows a load error in place of the hint.
			if (msg.what == 0) {
				// The adapter takes the activity's list, written in onSuccess before message 0 was
				// posted.
				radapter.setRecords(records);
				radapter.notifyDataSetChanged();
				toastText.setVisibility(View.GONE);
			} else if (msg.what == 1) {
				toastText.setVisibility(View.VISIBLE);
			} else if (msg.what == 2) {
				stopLoad();
			} else if (msg.what == 3) {
				toastText.setText("加载失败");
				toastText.setVisibility(View.VISIBLE);
			}
			return false;
		}
	});
}
