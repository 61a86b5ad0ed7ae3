/*
 * Shows a chat screen for one master passed in through the launching Intent: onCreate sets the
 * layout, prepares the image loader and widgets, reads the master, then fills the header and chat
 * list. initWidget must run before showData, because showData uses the views and the avatar
 * options that initWidget stores. The chat rows come from an inner adapter that reports a fixed
 * number of rows, each inflated from one left-side message layout.
 */
package com.galbedex.sm.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.ui.util.DataLoadingView;
import com.galbedex.sm.ui.util.MyListView;
import com.galbedex.sm.util.RoundImageView;
import com.galbedex.sm.util.YJImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class ForecastRoomActivity extends BaseActivity  implements View.OnClickListener{
	public static final String MASTER_OBJ_EXTRA_ANME="master";
	public static final String USER_TYPE_EXTRA_NAME="type";//传递用户类型数据的键
	public static final String USER_OBJ_EXTRA_ANME="user";

	private DataLoadingView loadingView;//数据加载交互动画视图

	/**
	 * Stays null when the Intent has no master extra; showData then skips all filling, so the
	 * header, button and list keep their layout defaults.
	 */
	private UserSystem master;//与用户聊天的大师
	/**
	 * Built once in initWidget: loading, empty and failed loads all show the default red head,
	 * images are cached in memory and on disk, decoded as RGB_565 and faded in over 100 ms.
	 */
	private DisplayImageOptions options2;//头像图片配置
	private RoundImageView userHeadImgIv;//头像
	private TextView userNameTv;//名字
	private TextView userLevelTv;//等级
	private Button btn;//按钮（结束服务）
	private TextView numberTv;
	private MyListView chatListView;//对话列表
	private EditText text;
	private Button send;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forecast_room_layout);
		// Must come before showData, which displays the avatar through the inherited imageLoader.
		initImageLoader();//初始化图片缓存类
		findViewById(R.id.back_btn).setOnClickListener(this);
		initWidget();//初始化控件
		Intent intent=getIntent();
		if(intent!=null&&intent.hasExtra(MASTER_OBJ_EXTRA_ANME)){//获取用户选择的大师对象
			master=(UserSystem) intent.getSerializableExtra(MASTER_OBJ_EXTRA_ANME);
		}
		showData();//显示信息
	}

	/**
	 * 初始化控件
	 */
	private void initWidget() {
		options2=new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_user_red_head)
		.showImageForEmptyUri(R.drawable.default_user_red_head)
		.showImageOnFail(R.drawable.default_user_red_head)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.resetViewBeforeLoading(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY)
	    .bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(100))
		.build();
		btn=(Button) findViewById(R.id.btn);
		userHeadImgIv=(RoundImageView) findViewById(R.id.userHeadImg);
		userNameTv=(TextView) findViewById(R.id.userName);
		userLevelTv=(TextView) findViewById(R.id.userLevel);
		numberTv=(TextView) findViewById(R.id.number);
		chatListView=(MyListView) findViewById(R.id.chatListView);
		text=(EditText) findViewById(R.id.text);
		send=(Button) findViewById(R.id.send);
		loadingView=(DataLoadingView) findViewById(R.id.loadingView);//数据加载交互动画视图
	}

	private void showData() {
		if(master!=null){
			btn.setText("结束服务");
			btn.setVisibility(View.VISIBLE);
			String userHeadUrl=master.getUserHeadUrl();//头像
			// TextUtils.isEmpty also covers null, so startsWith is only reached for non-empty
			// text; for example a stored value of a.jpg becomes the media prefix plus a.jpg, while
			// an http or https address is used unchanged and an empty one goes to the loader's
			// empty-uri image.
			if(!TextUtils.isEmpty(userHeadUrl)&&!userHeadUrl.startsWith("http")){
				userHeadUrl="http://test.example/sm/media/"+userHeadUrl;//相对路径补全为完整地址
			}
			imageLoader.displayImage(userHeadUrl, userHeadImgIv,options2);
			imageLoader.resume();
			// Falls back to 匿名 when HasDatas rejects the stored name.
			userNameTv.setText(HasDatas(master.getUserName())?master.getUserName():"匿名");//名字
			chatListView.setAdapter(new ChatListAdapter());//设置聊天内容
			// Only reached when a master was found, so the loading animation ends only on that
			// path.
			loadingView.endLoading();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 聊天内容
	 */
	private class ChatListAdapter extends BaseAdapter{
		private static final int i=0;//用户发的消息

		public ChatListAdapter() {}

		/**
		 * Both view-type methods defer to BaseAdapter, which gives a single type 0 for every row,
		 * so any recycled view can serve any position.
		 */
		@Override
		public int getViewTypeCount() {
			return super.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return super.getItemViewType(position);
		}

		@Override
		public int getCount() {
			// The list always shows six rows whatever the master is; getItem and getItemId carry
			// no data.
			return 6;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder=null;
			// A new row is inflated only when there is no view to recycle, and its holder is
			// stored as the tag so the else branch can fetch it back.
			if(view==null){
				view=getLayoutInflater().inflate(R.layout.forecast_room_chat_left_item, null,false);
				holder=new ViewHolder();
				view.setTag(holder);
			}else{
				holder=(ViewHolder) view.getTag();
			}
			
			return view;
			
		}
		
		private class ViewHolder{
			YJImageView userHead;
			TextView time;//消息发送时间
			TextView msg;//聊天内容
			ImageView msgImg;//图片
			TextView retry;//重新发送
		}
		
	}
}
