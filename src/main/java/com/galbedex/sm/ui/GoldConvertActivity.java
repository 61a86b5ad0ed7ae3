/*
 * Shows a grid of goods that can be exchanged for gold coins and a vertically scrolling list of
 * point history, both fetched over HTTP. getData starts two asynchronous requests. Each response
 * handler parses the JSON body and posts a message, 1 for goods and 2 for history, to a Handler
 * created on the activity's thread, which then fills the adapter or the scrolling text and stops
 * the loading view. Tapping a grid cell opens ConvertGoldActivity with that item. The withdraw
 * button needs a logged-in user and then branches on the user's appraise type.
 */
package com.galbedex.sm.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.db.entity.VirtualGoodsGosn;
import com.galbedex.sm.db.entity.PointHistory;
import com.galbedex.sm.ui.util.AbListViewActivity;
import com.galbedex.sm.ui.util.DataLoadingView;
import com.galbedex.sm.ui.util.LoginDialog;
import com.galbedex.sm.ui.util.VerticalScrollTextView;
import com.galbedex.sm.util.BearException;

import java.util.List;

import org.apache.http.Header;

/**
 * 金币兑换
 * 
 */
public class GoldConvertActivity extends AbListViewActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView titleText = null;
	/**
	 * Cells come from ConversionAdapter; clicks are routed to onItemClick by position.
	 */
	private GridView giftGrid = null;// 物品列表
	private VerticalScrollTextView toastBuyText = null;
	private List<PointHistory> historyList = null;
	private DataLoadingView loadingView;
	private ConversionAdapter adapter;
	/**
	 * Written by the goods response handler and read later by the Handler and by onItemClick, so a
	 * tap resolves against the same list the grid was given.
	 */
	private List<VirtualGoodsGosn> virtList;
	/**
	 * Null means no logged-in user was found; onClick looks it up again before falling back to the
	 * login dialog.
	 */
	private UserSystem userSystem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goldconvert);
		initImageLoader();
		init();
		// Must run after init, because both response paths use the adapter, loadingView and
		// toastBuyText that init creates.
		getData();
	}

	private void init() {
		titleText = (TextView) findViewById(R.id.titlename_text);
		titleText.setText("金币兑换");
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.withdraw).setOnClickListener(this);
		giftGrid = (GridView) findViewById(R.id.myrucksack_grid);
		toastBuyText = (VerticalScrollTextView) findViewById(R.id.toastbuy_txt);
		adapter = new ConversionAdapter();
		giftGrid.setAdapter(adapter);
		giftGrid.setOnItemClickListener(this);
		// 数据等待对话框
		loadingView = (DataLoadingView) findViewById(R.id.loadingView);
		loadingView.startLoading("兑换物品加载中...");
	}

	private void getData() {
		userSystem = getUserSystem(this);
		FactoryManager.getVirtualGoodsManager().getAllVirtualGoodsDh(this,
				getUserSystem(this), async);
		FactoryManager.getGetObject().getGoodsHis(this,asyncHttpResponseHandler);
	}

	/**
	 * Handles the goods list. A null or empty body, or a parsed list with no items, posts nothing,
	 * so the grid stays empty. A parse failure shows an error toast.
	 */
	private AsyncHttpResponseHandler async = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			try {
				if (responseBody != null && responseBody.length > 0) {
					String content = new String(responseBody);
					if (HasDatas(content)) {
						virtList = FactoryManager.getFromJson().fromJson(
								content, "VirtualGoodsGosn");
						if (virtList != null && virtList.size() > 0) {
							// The list is handed to the Handler by message 1 rather than pushed
							// into the adapter from this callback.
							handler.sendEmptyMessage(1);
						}
					}
				}
			} catch (BearException e) {
				e.printStackTrace();
				showErrorMsg("获取信息失败！");
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			showErrorMsg("获取信息失败！");
		}

		@Override
		public void onFinish() {
			// Runs after success and after failure alike, so the spinner stops even when no
			// message 1 is posted.
			loadingView.endLoading();
		}

	};
	/**
	 * Handles the purchase-history feed. Failures are ignored, and only a non-empty parsed list
	 * triggers message 2.
	 */
	private AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			if (responseBody != null) {
				try {
					String content = new String(responseBody);
					if (HasDatas(content)) {
						historyList = FactoryManager.getFromJson().fromJson(
								content, "PointHistory");
						if (historyList != null && historyList.size() > 0) {
							handler.sendEmptyMessage(2);
						}
					}
				} catch (BearException e) {
					e.printStackTrace();
				}
			}
		}
	};
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// The two checks are independent, so each message only refreshes its own widget and
			// then stops the loading view.
			if (msg.what == 1) {
				adapter.setVirtList(virtList);
				adapter.notifyDataSetChanged();
				loadingView.endLoading();
			}
			if (msg.what == 2) {
				toastBuyText.setList(historyList);
				
				toastBuyText.updateUI();
				loadingView.endLoading();
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});

	@Override
	public void onClick(View v) {
		// Shares its exit path with the back key in onKeyDown.
		if (v.getId() == R.id.back_btn) {
			giftGrid = null;
			finish();
		} else if (v.getId() == R.id.withdraw) {
			// The first lookup in getData may have found no user, so it is retried once before the
			// login dialog opens with mode 0.
			if (userSystem == null) {
				userSystem = getUserSystem(this);
				if (userSystem == null) {
					LoginDialog.initDialog(this, 0);
				} else {
					withdraw();
				}
			} else {
				withdraw();
			}
		}

	}

	private void withdraw() {
		// An appraise type of 1 only shows a "not yet open" notice. Any other value offers to open
		// the certification application.
		if (userSystem.getAppraiseType() == 1) {
			initMsgDialog("暂未开放，请耐心等待");
		} else {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.tip));
			builder.setMessage("您还不是认证大师,是否去申请认证?");
			builder.setPositiveButton(getString(R.string.yes),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent();
							intent.setClass(GoldConvertActivity.this,
									ScpActivity.class);
							// Passes the appraise type as a string extra, for example 0 becomes
							// "0" under "is_master".
							intent.putExtra("is_master",userSystem.getAppraiseType()+"");
							startActivity(intent);
						}
					});
			builder.setNegativeButton(
					getString(R.string.dialog_right),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create();
			// show() builds and displays the dialog by itself.
			builder.show();
		}
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			giftGrid = null;
			finish();
			// Returning true consumes the key, so the default back handling does not run as well.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, ConvertGoldActivity.class);
		Bundle bundle = new Bundle();
		// The position matches virtList because this same list was set into the adapter by message
		// 1.
		bundle.putSerializable("VirtualGoodsGosn", virtList.get(position));
		intent.putExtra("bundle", bundle);
		startActivity(intent);
	}

	/**
	 * Keeps its own reference to the goods list. getCount reports 0 until setVirtList is called,
	 * so the grid draws nothing before data arrives.
	 */
	class ConversionAdapter extends BaseAdapter {
		private List<VirtualGoodsGosn> virtList;
		private LayoutInflater inflater;

		public List<VirtualGoodsGosn> getVirtList() {
			return virtList;
		}

		public void setVirtList(List<VirtualGoodsGosn> virtList) {
			this.virtList = virtList;
		}

		public ConversionAdapter() {
			inflater = LayoutInflater.from(GoldConvertActivity.this);
		}

		@Override
		public int getCount() {
			return virtList != null ? virtList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position instead of the goods object; callers read goods from virtList.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.convert_item, null);
			ImageView headImg = (ImageView) view
					.findViewById(R.id.ruckgoods_img);
			TextView nameText = (TextView) view
					.findViewById(R.id.ruckgoods_txt);
			TextView needGoldText = (TextView) view
					.findViewById(R.id.ruckgoodsnum_text);
			VirtualGoodsGosn vgg = virtList.get(position);
			// An image is requested only for a non-empty path, which is appended to the media base
			// URL; otherwise the layout's default image stays.
			if (vgg.getImgUrl() != null && vgg.getImgUrl().length() > 0) {
				imageLoader.displayImage("http://test.example/sm/media/"
						+ vgg.getImgUrl(), headImg, options);
			}
			if (vgg.getGoodsName() != null) {
				nameText.setText(vgg.getGoodsName());
			}
			// For example, a needPoint of 50 is shown as "50金币".
			needGoldText.setText(vgg.getNeedPoint() + "金币");
			return view;
		}
	}

}
