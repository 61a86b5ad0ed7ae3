/*
 * Shows one water post with its header, reply list and reply box, and lets the user post a reply,
 * swipe to reload the post and page in more replies. The post comes either as a serialized extra
 * or, when opened from a message, is fetched by id before any view is built. Most requests share
 * the asyncHttp handler, which reads the posi field to decide what a response means, so posi must
 * be set before each request is sent. The Handler starts a detail reload on message 0 and closes
 * the progress dialog on message 1.
 */
package com.galbedex.sm.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.json.bean.SmFtJson;
import com.galbedex.sm.json.bean.SmFtReplyJson;
import com.galbedex.sm.ui.util.AbListViewActivity;
import com.galbedex.sm.ui.util.CustomProgressDialog;
import com.galbedex.sm.ui.util.DetailsListAdapter;
import com.galbedex.sm.ui.util.pullview.PullListView;
import com.galbedex.sm.util.BearException;

import java.io.Serializable;
import java.util.List;

import org.apache.http.Header;

/**
 * 水帖详情界面
 */
public class WaterDetailActivity extends AbListViewActivity implements OnRefreshListener{
	private boolean isFromNews;//是否从消息进入
	private ImageButton backBtn = null;
	private TextView titleText = null;
	private SwipeRefreshLayout id_swipe_ly = null;
	private EditText plEdit = null;
	private Button sendBtn = null;

	private TextView detailText = null;
	private TextView authorText = null;
	private TextView timeText = null;
	private ImageView headImage = null;
	private TextView headContent = null;
	private TextView plSize = null;

	private PullListView listView;
	private Dialog dialog = null;
	private SmFtJson sm;
	private List<SmFtReplyJson> list;
	private DetailsListAdapter adapter;
	private View mHeadView;

	/**
	 * Tells asyncHttp how to read the next response: 1 reply submit, 2 detail reload, 3 next reply
	 * page, 4 first load by id, 0 idle.
	 */
	private int posi = 0;
	/**
	 * Index of the next reply page to request; loadMore sends the current value and then
	 * increments it.
	 */
	private int pages = 0;
	private boolean ispullUp;
	private int mrVideoId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waterdetail);
		initImageLoader();
		isFromNews=getIntent().getBooleanExtra("isFromNews", false);
		if(isFromNews){
			mrVideoId=getIntent().getIntExtra("mrVideoId",-1);
			// Set before the request so that its response takes the posi 4 branch, which builds
			// the views only after the post arrives.
			posi = 4;
			FactoryManager.getGetObject().getSmFtJson(this,getUserSystem(this),mrVideoId, asyncHttp);
		}else{
			Serializable ser = getIntent().getSerializableExtra("SmFtJson");
			sm = (SmFtJson) ser;
			FactoryManager.getGetObject().lookSmFt(this, getUserSystem(this), sm.getSmFtId(),lookHttp);
			// On this path the views and listeners are set up at once; on the message path the
			// posi 4 branch of asyncHttp does it.
			init();
			setListener();
		}
	}
	
	// 初始化视图
	private void init() {
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		titleText = (TextView) findViewById(R.id.titlename_text);
		id_swipe_ly = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		id_swipe_ly.setOnRefreshListener(this);
        id_swipe_ly
                .setColorSchemeResources(
                		android.R.color.holo_red_light,
                		android.R.color.holo_green_light,
                		android.R.color.holo_orange_light,
                		android.R.color.holo_red_light);
		listView = (PullListView) findViewById(R.id.listView);
		listView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		plEdit=(EditText) findViewById(R.id.edittext);
		sendBtn=(Button) findViewById(R.id.sendpl_btn);
		
		// This goes through onRefresh, which only queues message 0. The reload therefore starts
		// after init returns, once the header views that showView fills in have been found.
		downListView();

		mHeadView = getLayoutInflater().inflate(R.layout.water_head, null);
		detailText=(TextView) mHeadView.findViewById(R.id.details_title);
		detailText.getPaint().setFakeBoldText(true);
		authorText=(TextView) mHeadView.findViewById(R.id.details_author);
		authorText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent author_intent=new Intent(WaterDetailActivity.this, OtherUserInfoActivity.class);
				// Reads sm when the click happens, so it follows any post that a reload has
				// swapped in.
				author_intent.putExtra("otherUserId", sm.getAppuserId());
				startActivity(author_intent);
			}
		});
		timeText=(TextView) mHeadView.findViewById(R.id.details_time);
		headImage=(ImageView) mHeadView.findViewById(R.id.details_image);
		headContent=(TextView) mHeadView.findViewById(R.id.details_content);
		plSize=(TextView) mHeadView.findViewById(R.id.details_comment);
		listView.addHeaderView(mHeadView);

		showView();


		listView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {
			public void onGetMore() {
				loadMore();
			}
		});
	}

	// 下滑刷新
	private void downListView() {
		onRefresh();
	}

	/**
	 * Each call builds a new adapter over the replies carried inside the post, so a reload drops
	 * any reply pages loaded before. Null or empty fields leave the earlier text in place, and the
	 * image is hidden when no path is given.
	 */
	private void showView() {
		if (sm != null) {
			//评论列表
			list = sm.getSmFtReplys();
			adapter = new DetailsListAdapter(this,list);
			listView.setAdapter(adapter);
			if (sm.getReplyCount() != null) {
				plSize.setText("用户评论(" + sm.getReplyCount() + ")");
			}else{
				plSize.setText("用户评论(0)");
			}
			//水帖名称
			if(sm.getFtName() != null && sm.getFtName().length() >0){
				detailText.setText(sm.getFtName() + "】");
			}
			//用户名
			if (sm.getUsername() != null && sm.getUsername().length() > 0) {
				titleText.setText(sm.getUsername());
				authorText.setText(sm.getUsername());
			}
			//水帖时间
			if (sm.getFtTime() != null && sm.getFtTime().length() > 0) {
				timeText.setText(sm.getFtTime());
			}
			//图片
			String headurl = null;
			if (sm.getImgUrl() != null && sm.getImgUrl().length() > 0) {
				// A path without the http prefix is treated as relative and joined to the fixed
				// media base.
				if(sm.getImgUrl().startsWith("http")){
					 headurl = sm.getImgUrl();
				}else{
					headurl = "http://media.example/sm/media/"+sm.getImgUrl();
				}
				imageLoader.displayImage(headurl, headImage, options);
			}else{
				headImage.setVisibility(View.GONE);
			}
			
			
			//水帖内容
			if (sm.getContents() != null) {
				headContent.setText(sm.getContents());
			}
		}
	}

	// 监听
	private void setListener() {
		plEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The button background follows whether the box holds any text.
				if(s != null && s.length() > 0){
					sendBtn.setBackgroundResource(R.drawable.water_pl);
				}else{
					sendBtn.setBackgroundResource(R.drawable.water_pl_true);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WaterDetailActivity.this.finish();
			}
		});
		
		sendBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String content = plEdit.getText().toString().trim();
				
				// The input is trimmed first, so a reply made only of whitespace is rejected as
				// empty.
				if(content == null || content.length() ==0){
					showErrorMsg("请输入评论！");
				}else{
					// The button stays disabled until a response or failure re-enables it. This
					// keeps a second tap from submitting the same reply while one is pending.
					plEdit.setText(null);
					sendBtn.setEnabled(false);
					dialog = CustomProgressDialog.show(WaterDetailActivity.this, null, "评论提交中···");
					posi = 1;
					FactoryManager.getPostObject().addSmFtReply(WaterDetailActivity.this,getUserSystem(WaterDetailActivity.this), sm.getSmFtId(), content, null, null, asyncHttp);
				}
			}
		});
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * For example, after a refresh pages is 0, so this requests page 0 and pages becomes 1. The
	 * success branch then sees 1 and replaces the embedded replies instead of appending to them.
	 */
	private void loadMore() {
		posi = 3;
		FactoryManager.getGetObject().getSmFtReplyJsons(this,getUserSystem(this), sm.getSmFtId(), pages, asyncHttp);
		pages++;
	}

	// The view-count response carries nothing this screen uses, so it gets its own handler.
	private AsyncHttpResponseHandler lookHttp = new AsyncHttpResponseHandler() {
		public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
		}

		public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
		}
	};

	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// Message 0 reloads the current post by its id. Callers set posi to 2 first, so the
			// response refreshes the header.
			if (msg.what == 0) {
				FactoryManager.getGetObject().getSmFtJson(WaterDetailActivity.this, getUserSystem(WaterDetailActivity.this),sm.getSmFtId(), asyncHttp);
			}else if(msg.what == 1){
				if (dialog != null&&dialog.isShowing()) {
					dialog.dismiss();
					dialog.cancel();
				}
			}
			return false;
		}
	});

	AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler() {

		public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
			String content = new String(responseBody);
			// On a successful submit, the progress dialog is left open and posi moves to 2 to
			// reload the post. The posi 2 branch then closes the dialog and re-enables the button.
			if (posi == 1) {
				//提交评论
				if (content != null && HasDatas(content)) {
					showSuccessMsg("评论成功！");
					pages = 0;
					posi = 2;
					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(1);
					sendBtn.setEnabled(true);
					showErrorMsg("评论失败");
				}
			}else if(posi == 2){
				// Both run even when the reload returns no data, so a pending submit never leaves
				// the dialog open.
				sendBtn.setEnabled(true);
				handler.sendEmptyMessage(1);
				//刷新
				if (content != null && HasData(content)) {
					SmFtJson refreshed = (SmFtJson) FactoryManager.getFromJson().fromJsonIm(content, SmFtJson.class);
					if (refreshed != null) {
						sm = refreshed;
						showView();
					}
				}
				posi = 0;
			}else if (posi == 3) {
				//加载更多评论
				if (content != null && HasData(content)) {
					// A value of 1 means page 0 has just come back. It replaces the replies that
					// came with the post, so they are not shown twice.
					if (pages == 1) {
						list.clear();
						adapter.clean();
					}
					try {
						list.addAll(FactoryManager.getFromJson().fromJson(
								content, "SmFtReplyJson"));
						adapter.setSmFtReplys(list);
						adapter.notifyDataSetChanged();
					} catch (BearException e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(1);
				} else {
					// Undoes the increment from loadMore, so the same page is asked for again next
					// time. For example, a request for page 2 left pages at 3, and this sets it
					// back to 2.
					if (pages != 0) {
						pages--;
					}
					showErrorMsg("无更多数据");
				}
			}else if(posi == 4){
				// If no data comes back, posi stays 4 and no views or listeners are ever built.
				if (content != null && HasData(content)) {
					sm = (SmFtJson) FactoryManager.getFromJson().fromJsonIm(content, SmFtJson.class);
					// lookSmFt is sent with its own handler, so its response never reaches this
					// one.
					posi = 0;
					if (sm != null) {
						FactoryManager.getGetObject().lookSmFt(WaterDetailActivity.this, getUserSystem(WaterDetailActivity.this), sm.getSmFtId(),lookHttp);
						init();
						setListener();
					}
				}
				
			}

		}

		public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
			// Every failed request closes the dialog, but only a failed submit resets posi and
			// re-enables the button.
			handler.sendEmptyMessage(1);
			if (posi == 1) {
				sendBtn.setEnabled(true);
				posi = 0;
			}
		}

		public void onFinish() {
			// 从消息进入且详情未加载成功时，视图尚未初始化
			if (listView != null) {
				listView.getMoreComplete();
			}
			if (id_swipe_ly != null) {
				id_swipe_ly.setRefreshing(false);
			}
			super.onFinish();
		}
	};

	/* (non-Javadoc)
	 * @see android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener#onRefresh()
	 */
	@Override
	public void onRefresh() {
		// The page counter is reset along with the reload, so the next loadMore starts again from
		// page 0.
		posi = 2;
		pages = 0;
		handler.sendEmptyMessage(0);
	}
}
