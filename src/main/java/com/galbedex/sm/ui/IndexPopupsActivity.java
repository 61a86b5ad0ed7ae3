/*
 * Shows pending messages from IndexPopupsService in a fading popup list that is closed with the OK
 * button. Each row's image and button text come from its message type, 1, 2 or 3; other types are
 * hidden. Pressing a row's button runs that type's action, removes the message and closes the
 * activity once none remain. Type 1 sends a request whose MyAsync reports success only for a body
 * of "1".
 */
package com.galbedex.sm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.listeners.IndexPopupsService;
import com.galbedex.sm.listeners.IndexPopupsService.IndexPopupsMessage;
import com.galbedex.sm.util.DimensUtil;

import java.util.List;

import org.apache.http.Header;

public class IndexPopupsActivity extends BaseActivity implements View.OnClickListener {
	
	
	/**
	 * Key under which the caller passes a serialized UserSystem; types 1 and 3 read the user id
	 * from it.
	 */
	public static final String USER_SYSTEN_EXTRA_NAME = "userSystem";
	
	public static final String MESSAGES_EXTRA_NAME = "messages";

	private List<IndexPopupsMessage> datas;
	/**
	 * 用户信息
	 */
	private UserSystem userSystem;
	
	private ListView listView ;
	
	private ListAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index_popups_layout);
		
		// The screen width less 64 dp is used as the popup's height, while its width fills the
		// parent.
		int width = DimensUtil.getScreenWidth(this) - DimensUtil.dip2px(this, 64);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, width);
		LinearLayout ll = (LinearLayout) findViewById(R.id.popups);
		ll.setLayoutParams(params);
		
		// Fades the popup from transparent to opaque over 1000 ms after a 100 ms delay.
		AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setStartOffset(100);
        animationSet.addAnimation(alphaAnimation);
        ll.startAnimation(animationSet);

		Intent intent = this.getIntent();
		// Without this extra userSystem stays null, and the type 1 and type 3 button handlers read
		// its user id.
		if (intent!=null&&intent.hasExtra(USER_SYSTEN_EXTRA_NAME)) {
			userSystem = (UserSystem) intent.getSerializableExtra(USER_SYSTEN_EXTRA_NAME);
		}
		datas = IndexPopupsService.getMessages();
		
		findViewById(R.id.ok).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listView);
		
		adapter = new ListAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.ok) {
			finish();
		}
	}
	
	private class ListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Null and empty message lists both give zero rows.
			return datas!=null&&datas.size()>0?datas.size():0;
		}

		@Override
		public IndexPopupsMessage getItem(int position) {
			return datas!=null&&datas.size()>0?datas.get(position):null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// View-holder pattern: child views are looked up once per inflated row and reused
			// through the tag.
			if (convertView==null) {
				convertView = getLayoutInflater().inflate(R.layout.index_popups_item_view,null);
				holder = new ViewHolder();
				
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				holder.ok = (Button) convertView.findViewById(R.id.ok);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			IndexPopupsMessage item = getItem(position);
			if (item!=null) {
				// Message text is rendered as HTML.
				holder.text.setText(Html.fromHtml(item.getMessage()));
				
				int messageType = item.getMessageType();
				// Set to visible on every bind, so a recycled row hidden for an unknown type shows
				// again when reused.
				convertView.setVisibility(View.VISIBLE);
				
				switch (messageType) {
				case 1:
					holder.img.setBackgroundResource(R.drawable.index_popups_img1);
					holder.ok.setText("领取");
					break;
				case 2:
					holder.img.setBackgroundResource(R.drawable.index_popups_img2);
					holder.ok.setText("前往");
					break;
				case 3:
					holder.img.setBackgroundResource(R.drawable.index_popups_img5);
					holder.ok.setText("查看");
					break;
				default:
					// Unknown message types are hidden, but their row keeps its place. A recycled
					// view is made visible again when it is later reused for another row.
					convertView.setVisibility(View.GONE);
					break;
				}

				// The listener captures the position at bind time; after a removal,
				// notifyDataSetChanged rebinds the rows so the captured positions match the list
				// again.
				holder.ok.setOnClickListener(new ItemClickListener(position,messageType));
 			}
			return convertView;
		}
		private class ItemClickListener implements View.OnClickListener{
			private int position;
			private int messageType;
			
			public ItemClickListener(int position, int messageType) {
				super();
				this.position = position;
				this.messageType = messageType;
			}
			@Override
			public void onClick(View v) {
				switch (messageType) {
				case 1:
					FactoryManager.getGetObject().firstLogin(IndexPopupsActivity.this, userSystem.getUserId(), new MyAsync(0));
					break;
				case 2:
					Intent init = new Intent(IndexPopupsActivity.this, InitDataActivity.class);
					init.putExtra("is_perfect", true);
					// Started for result with request code 88.
					IndexPopupsActivity.this.startActivityForResult(init, 88);
					break;
				case 3: 
					Intent userQues = new Intent(IndexPopupsActivity.this, UserQuesActivity.class);
					userQues.putExtra("userId", userSystem.getUserId());
					IndexPopupsActivity.this.startActivity(userQues);
					break;
				}
				// The message is removed whatever its type. The bounds check skips stale
				// positions, e.g. with 3 messages, tapping row 1 leaves 2, and removing the last
				// one finishes the activity.
				if (position<datas.size()) {
					datas.remove(position);
					adapter.notifyDataSetChanged();
					if (datas.size()==0) {
						IndexPopupsActivity.this.finish();
					}
				}
			}
			
		}
		private class ViewHolder{
			ImageView img;
			TextView text;
			Button ok;
		}
	}
	
	/**
	 * 异步请求类
	 *
	 */
	private class MyAsync extends AsyncHttpResponseHandler{
		/**请求返回值*/
		private String sucContent;
		/**请求类型	0:默认状态 */
		private int requestType;

		public MyAsync(int requestType) {
			super();
			this.requestType = requestType;
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			// Decoded with the platform default charset.
			String content = new String(arg2);
			sucContent = content;
		}
		
		/**
		 * Only type 0 is handled. Any body other than "1", including the null left by a failed
		 * request, shows the failure message.
		 */
		@Override
		public void onFinish() {
			if(requestType == 0){
				if("1".equals(sucContent)){
					showSuccessMsg("金币领取成功");
				}else{
					showErrorMsg("金币领取失败,下次启动时会再次领取!");
				}
			}
		}
	}
}
