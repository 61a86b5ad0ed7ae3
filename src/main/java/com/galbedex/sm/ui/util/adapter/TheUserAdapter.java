/*
 * Binds a list of TheUser records to rows showing avatar, name, frame-of-mind text and spend
 * amount, with even and odd rows getting different background selectors. setTheUsers supplies the
 * list and getView reads it directly by position. HasDatas decides which text values count as
 * empty.
 */
package com.galbedex.sm.ui.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.TheUser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TheUserAdapter extends BaseAdapter{

	private Context mContext;
	
	private LayoutInflater inflater;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	private List<TheUser> theUsers;
	
	/**
	 * Shared across getView calls and valid only for the row currently being bound.
	 */
	private ViewHolder holder;
	
	private static final int ITEM_TYPE_FIRST=0;//偶数行
	
	private static final int ITEM_TYPE_SECOND=1;//奇数行
	
	public TheUserAdapter(Context mContext,ImageLoader imageLoader,DisplayImageOptions options){
		this.mContext=mContext;
		this.imageLoader=imageLoader;
		this.options=options;
		inflater = LayoutInflater.from(mContext);
	}

	public List<TheUser> getTheUsers() {
		return theUsers;
	}

	public void setTheUsers(List<TheUser> theUsers) {
		this.theUsers = theUsers;
	}

	@Override
	public int getItemViewType(int position) {
		// Gives 0 for even rows and 1 for odd rows; it only picks the background, since
		// getViewTypeCount is not overridden and all rows share one layout.
		return position % 2;
	}
	
	@Override
	public int getCount() {
		return theUsers != null ? theUsers.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not a TheUser; getTheUsers gives access to the records.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.user_item,null);
			holder.linear=(LinearLayout)convertView.findViewById(R.id.theuser_linear);
			holder.headImg = (ImageView)convertView.findViewById(R.id.user_head);
			holder.nameText = (TextView)convertView.findViewById(R.id.theuser_name);
			holder.mindText = (TextView)convertView.findViewById(R.id.theuser_mind);
			holder.goldText = (TextView)convertView.findViewById(R.id.theuser_gold);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		int type=getItemViewType(position);
		
		// 奇偶行交替背景
		if (type == ITEM_TYPE_FIRST) {
			holder.linear.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.list_bg_selector2));
		} else if (ITEM_TYPE_SECOND == type) {
			holder.linear.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.list_bg_selector1));
		} 
		
		// getCount returns 0 for a null list, so getView is only reached once theUsers is set.
		TheUser theUser = theUsers.get(position);
		if(theUser!=null){
			String headurl = theUser.getUserHeadUrl();
			// A null URL falls back to a stub image on the media server; an empty string is not
			// null and is prefixed like any relative path.
			if (headurl == null) {
				headurl = "http://media.example/sm/upload/ic_stub.png";
			} else {
				if (!headurl.startsWith("http://") && !headurl.startsWith("https://")) {
					headurl = "http://media.example/sm/media/" + headurl;
				}
			}
			imageLoader.displayImage(headurl, holder.headImg, options);
			String username=theUser.getUserName();
			// getName is used only when getUserName is null; an empty or "null" user name is shown
			// as it is.
			if(username==null){
				username=theUser.getName();
				if(!HasDatas(username)){
					username="";
				}
			}
			holder.nameText.setText(username);
			String mind=theUser.getFrameOfMind();
			// An empty, null or "null" mood value clears the text so a recycled row does not keep
			// the previous user's text.
			if(!HasDatas(mind)){
				mind="";
			}
			holder.mindText.setText(mind);
			// The spend text is written when the point value is non-null, and cleared otherwise.
			if(theUser.getShopPoint()!=null){
				holder.goldText.setText("消费："+theUser.getShopPoint());
			}else{
				holder.goldText.setText("");
			}
		}
		
		return convertView;
	}
	/**
	 * Treats null, the empty string and the literal text "null" as no data: HasDatas("null") is
	 * false and HasDatas("abc") is true.
	 */
	protected boolean HasDatas(String content){
 		if(content==null||content.equals("")){
 			return false;
 		}else if(content.equals("null")){
 			return false;
 		}else{
 			return true;
 		}
 	}

	class ViewHolder{
		LinearLayout linear;
		ImageView headImg;
		TextView nameText;
		TextView mindText;
		TextView goldText;
		
	}

}
