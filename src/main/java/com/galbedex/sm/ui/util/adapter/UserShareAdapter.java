/*
 * Turns a list of user shares into list rows, and sends each tap on a row either to another screen
 * or to a broadcast. getView fills a recycled row through a ViewHolder from the share at that
 * position, and builds the reply rows fresh each time through GetCommentLinear. Taps on the head,
 * the comment counter and "see all" start activities. Delete, collect, share, praise and reply
 * deletion broadcast an isFrom code with the row index. The receiver resolves that index against
 * the list given to setShareJsons, so that list and the one the receiver holds must stay in the
 * same order. setUserId decides whether a row belongs to the current user; until it is called,
 * userId is 0.
 */
package com.galbedex.sm.ui.util.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbedex.sm.FloatDeskApplication;
import com.galbedex.sm.R;
import com.galbedex.sm.dao.entity.ShareReplyJson;
import com.galbedex.sm.dao.entity.UsersShareJson;
import com.galbedex.sm.ui.ShareCommentActivity;
import com.galbedex.sm.ui.ShareDetailActivity;
import com.galbedex.sm.ui.UserShareActivity;
import com.galbedex.sm.ui.util.ExpandableTextView;
import com.galbedex.sm.ui.util.MyGridView;
import com.galbedex.sm.ui.util.ViewUtil;
import com.galbedex.sm.util.ExpressionUtil;
import com.galbedex.sm.util.Formater;
import com.galbedex.sm.util.YJImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.util.List;

/**
 * List adapter for a user's shares: each row shows the author, either an image grid or a link
 * preview, counters for collect/share/praise/comment, and up to the inline replies supplied with
 * the share. Actions that change data are sent as "com.galbedex.photozoom" broadcasts carrying
 * "isFrom" and "pos", so the receiver must index the same list this adapter holds.
 */
public class UserShareAdapter extends BaseAdapter{
	/**
	 * Used for inflating, for image loading and for every startActivity and sendBroadcast call in
	 * the listeners.
	 */
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private LayoutInflater inflater;
	/**
	 * Kept by reference: reordering or changing this list after setShareJsons changes what getView
	 * and the click handlers read at each position.
	 */
	private List<UsersShareJson> shareJsons;
	/**
	 * Shared by every getView call and overwritten on each bind, so it only holds the row
	 * currently being filled.
	 */
	private ViewHolder holder;
	/**
	 * Compared with a share's or reply's user id to tell the current user's own content apart.
	 */
	private int userId;
	
	/**
	 * Prefixes that getView joins with the row position to tag views, so a row's views can be
	 * found by index string.
	 */
	public String itemLinearTag="itemLinear";
	public String collectImgTag="collectImg";
	public String collectTxtTag="collectTxt";
	public String shareTag="share";
	public String praiseImgTag="praiseImg";
	public String praiseTxtTag="praiseTxt";
	/**
	 * Set to true when a deletable reply is long-pressed, and checked before a tap on a reply
	 * opens the comment screen. No method of this adapter sets it back to false.
	 */
	public boolean isLongClick=false;
	
	/**
	 * When context is null, FloatDeskApplication.bmap is used instead, so the inflater below
	 * always gets a context.
	 */
	public UserShareAdapter(Context context,ImageLoader imageLoader,DisplayImageOptions options){
		this.context=context;
		this.imageLoader=imageLoader;
		this.options=options;
		if(this.context==null){
			this.context=FloatDeskApplication.bmap;
		}
		inflater=LayoutInflater.from(this.context);
	}

	public void setShareJsons(List<UsersShareJson> shareJsons) {
		this.shareJsons = shareJsons;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}

	@Override
	public int getCount() {
		// Returns zero until setShareJsons is given a list, so an empty list view never calls
		// getView.
		return shareJsons!=null?shareJsons.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position index, not the share object; callers must look the share up in
		// their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its ViewHolder in its tag, so the findViewById lookups
		// run only when a row is first inflated.
		if(convertView==null){
			convertView=inflater.inflate(R.layout.item_usershare, null);
			holder=new ViewHolder();
			holder.itemLinear=(LinearLayout)convertView.findViewById(R.id.item_share_linear);
			holder.headImg=(ImageView)convertView.findViewById(R.id.share_head_img);
			holder.nameText=(TextView)convertView.findViewById(R.id.share_name_txt);
			holder.typeText=(TextView)convertView.findViewById(R.id.share_type_txt);
			holder.contentText=(ExpandableTextView)convertView.findViewById(R.id.expand_text_view);
			holder.itemRelative=(RelativeLayout)convertView.findViewById(R.id.item_share_relative);
			holder.imgGrid=(MyGridView)convertView.findViewById(R.id.share_img_grid);
			holder.linkLinear=(LinearLayout)convertView.findViewById(R.id.link_linear);
			holder.linkImg=(YJImageView)convertView.findViewById(R.id.link_head_img);
			holder.linkText=(TextView)convertView.findViewById(R.id.link_title_txt);
			holder.timeText=(TextView)convertView.findViewById(R.id.share_time_txt);
			holder.deleteText=(TextView)convertView.findViewById(R.id.share_delete_txt);
			holder.collectLinear=(LinearLayout)convertView.findViewById(R.id.share_collect_linear);
			holder.collectImg=(ImageView)convertView.findViewById(R.id.share_collect_img);
			holder.collectNumText=(TextView)convertView.findViewById(R.id.share_c_num_txt);
			holder.shareLinear=(LinearLayout)convertView.findViewById(R.id.share_share_linear);
			holder.shareNumTxt=(TextView)convertView.findViewById(R.id.share_s_num_txt);
			holder.praiseLinear=(LinearLayout)convertView.findViewById(R.id.share_praise_linear);
			holder.praiseImg=(ImageView)convertView.findViewById(R.id.share_praise_img);
			holder.praiseTxt=(TextView)convertView.findViewById(R.id.share_p_num_txt);
			holder.commentLinear=(LinearLayout)convertView.findViewById(R.id.share_comment_linear);
			holder.commentNumText=(TextView)convertView.findViewById(R.id.share_co_num_txt);
			holder.sjxImg=(ImageView)convertView.findViewById(R.id.share_sjx_img);
			holder.commentsLinear=(LinearLayout)convertView.findViewById(R.id.share_comments_linear);
			holder.seeAllText=(TextView)convertView.findViewById(R.id.i_see_allcomment_txt);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		// Tags are reassigned on every bind because a recycled row may now show a different
		// position. For example, row 3 gets "praiseImg3" on its praise icon.
		holder.itemLinear.setTag(itemLinearTag+position);
		holder.collectImg.setTag(collectImgTag+position);
		holder.collectNumText.setTag(collectTxtTag+position);
		holder.shareNumTxt.setTag(shareTag+position);
		holder.praiseImg.setTag(praiseImgTag+position);
		holder.praiseTxt.setTag(praiseTxtTag+position);
		
		// A null entry skips all data binding, so a recycled row keeps the previous share's
		// contents but still gets new listeners below.
		UsersShareJson shareJson=shareJsons.get(position);
		if(shareJson!=null){//设置数据
			String headUrl=shareJson.getUserHaed();//用户头像
			// A relative avatar path gets the fixed media host prefixed. An empty or absolute path
			// is passed on unchanged.
			if(!TextUtils.isEmpty(headUrl)&&!headUrl.startsWith("http")){
				headUrl="http://media.example/sm/media/"+shareJson.getUserHaed();
			}
			imageLoader.displayImage(headUrl, holder.headImg,options);
			holder.nameText.setText(""+shareJson.getFirstname());
			if(shareJson.getKind()!=null){
				// Kind 1 shows the image grid and hides the link block. For a null kind or a kind
				// other than 1 or 2, the visibility set by an earlier bind of this recycled row
				// stays.
				if(shareJson.getKind()==1){//img 图片类分享
					holder.typeText.setVisibility(View.GONE);//隐藏已分享到...标签
					holder.imgGrid.setVisibility(View.VISIBLE);//显示gridview
					holder.linkLinear.setVisibility(View.GONE);//隐藏链接
					if(shareJson.getImgUrls()!=null&&shareJson.getImgUrls().length()>0){//有图片
						// Image URLs come as one '#'-separated string, so "a.jpg#b.jpg" gives two
						// grid cells. A string of only '#' characters splits to a zero-length
						// array and hides the image area.
						String []urls=shareJson.getImgUrls().split("#");
						if(urls!=null&&urls.length>0){//有图片
							holder.itemRelative.setVisibility(View.VISIBLE);
							ImageAdapter imageAdapter=new ImageAdapter(context, imageLoader, options, urls);
							holder.imgGrid.setAdapter(imageAdapter);
						}else{//图片notfind
							holder.itemRelative.setVisibility(View.GONE);
						}
					}else{//没有图片
						holder.itemRelative.setVisibility(View.GONE);
					}
				}else if(shareJson.getKind()==2){//link 链接类分享
					holder.typeText.setVisibility(View.VISIBLE);//显示已分享到...标签
					holder.imgGrid.setVisibility(View.GONE);//隐藏gridview
					holder.linkLinear.setVisibility(View.VISIBLE);//显示链接
					String subHeadUrl=shareJson.getImgUrls();//链接图片
					if(!TextUtils.isEmpty(subHeadUrl)&&!subHeadUrl.startsWith("http")){
						subHeadUrl="http://media.example/sm/media/"+shareJson.getImgUrls();
					}
					imageLoader.displayImage(subHeadUrl, holder.linkImg,options);
					holder.linkText.setText(shareJson.getTitle()!=null?""+shareJson.getTitle():"");
				}
			}
			
			if(shareJson.getQueDes()!=null&&shareJson.getQueDes().length()>0){//处理分享提问
				String str=ViewUtil.ToDBC(shareJson.getQueDes());
				// The pattern matches the codes f000 through f099 and f100 through f108. It is
				// passed with the converted text to ExpressionUtil.getExpressionString, which
				// builds the spannable shown.
				String zhengze="f0[0-9]{2}|f10[0-8]";
				SpannableString spannableString = ExpressionUtil.getExpressionString(context, str, zhengze);
				holder.contentText.setText(spannableString);
			}else{
				holder.contentText.setText("");
			}
			//设置其他属性
			holder.timeText.setText("");
			// The time text was cleared just above, so a ParseException from Formater.returnTimes
			// leaves it empty rather than showing a recycled row's time.
			try {
				if(shareJson.getCreateTime()!=null&&shareJson.getCreateTime().length()>0){
					holder.timeText.setText(Formater.returnTimes(shareJson.getCreateTime()));
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			// Only an isdeleted value of exactly 1 shows the delete action. Null or any other
			// value hides it.
			if(shareJson.getIsdeleted()!=null&&shareJson.getIsdeleted()==1){//可以删除
				holder.deleteText.setVisibility(View.VISIBLE);
			}else{//不可以删除
				holder.deleteText.setVisibility(View.GONE);
			}
			
			// Only the values 0 and 1 change the icon; any other value keeps the recycled row's
			// icon. The praise icon below follows the same rule.
			if(shareJson.getIscollection()!=null){
				if(shareJson.getIscollection()==0){//收藏
					holder.collectImg.setImageResource(R.drawable.share_collection_press);
				}else if(shareJson.getIscollection()==1){//已收藏
					holder.collectImg.setImageResource(R.drawable.has_collection);
				}
			}
			
			// Each counter shows "0" when its value is null, so recycled rows never show a stale
			// count.
			if(shareJson.getCollectionCount()!=null){
				holder.collectNumText.setText(""+shareJson.getCollectionCount());
			}else{
				holder.collectNumText.setText("0");
			}
			
			if(shareJson.getShareCount()!=null){
				holder.shareNumTxt.setText(""+shareJson.getShareCount());
			}else{
				holder.shareNumTxt.setText("0");
			}
			
			if(shareJson.getIsCzCount()!=null){
				if(shareJson.getIsCzCount()==0){//点赞
					holder.praiseImg.setImageResource(R.drawable.share_praise_press);
				}else if(shareJson.getIsCzCount()==1){//已点赞
					holder.praiseImg.setImageResource(R.drawable.share_has_praise);
				}
			}
			
			if(shareJson.getCzCount()!=null){
				holder.praiseTxt.setText(""+shareJson.getCzCount());
			}else{
				holder.praiseTxt.setText("0");
			}
			
			if(shareJson.getReplyCount()!=null){
				holder.commentNumText.setText(""+shareJson.getReplyCount());
			}else{
				holder.commentNumText.setText("0");
			}
			
			if(shareJson.getShareReplyJsons()!=null&&shareJson.getShareReplyJsons().size()>0){//评论
				holder.sjxImg.setVisibility(View.VISIBLE);
				holder.commentsLinear.setVisibility(View.VISIBLE);
				// Clearing first keeps reply rows from piling up when a recycled row is bound
				// again.
				holder.commentsLinear.removeAllViews();
				for(int i=0;i<shareJson.getShareReplyJsons().size();i++){
					holder.commentsLinear.addView(GetCommentLinear(position,shareJson.getShareReplyJsons().get(i)));
				}
				// "See all" appears only when three or more inline replies arrive. With two it is
				// hidden, even if replyCount is higher.
				if(shareJson.getShareReplyJsons().size()>=3){
					holder.seeAllText.setVisibility(View.VISIBLE);
				}else{
					holder.seeAllText.setVisibility(View.GONE);
				}
			}else{//没有评论
				holder.sjxImg.setVisibility(View.GONE);
				holder.commentsLinear.setVisibility(View.GONE);
				holder.seeAllText.setVisibility(View.GONE);
			}
		}
		
		
		// Each listener captures the current position, so recycled rows report their new index and
		// not the one they were first built for.
		holder.headImg.setOnClickListener(new OnClick(position));
		holder.deleteText.setOnClickListener(new OnClick(position));
		holder.collectLinear.setOnClickListener(new OnClick(position));
		holder.shareLinear.setOnClickListener(new OnClick(position));
		holder.praiseLinear.setOnClickListener(new OnClick(position));
		holder.commentLinear.setOnClickListener(new OnClick(position));
		holder.seeAllText.setOnClickListener(new OnClick(position));
		
		return convertView;
	}
	
	/**
	 * One listener type for every action in a row. It dispatches on the clicked view's id and uses
	 * pos as the index into shareJsons.
	 */
	private class OnClick implements View.OnClickListener{
		private int pos;
		public OnClick(int position){
			this.pos=position;
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.share_head_img://点击头像
				Intent intents=new Intent(context,UserShareActivity.class);
				// For the current user's own share, only isLoginUser is passed; otherwise the
				// author's id goes as userid.
				if(userId==shareJsons.get(pos).getAppuserId()){
					intents.putExtra("isLoginUser", true);
				}else{
					intents.putExtra("userid", shareJsons.get(pos).getAppuserId());
				}
				context.startActivity(intents);
				break;
			case R.id.share_delete_txt://删除分享
				Intent intent=new Intent("com.galbedex.photozoom");
				intent.putExtra("isFrom", 6);
				intent.putExtra("pos", pos);
				context.sendBroadcast(intent);
				break;
			case R.id.share_collect_linear://收藏
				// Sends no broadcast when the share belongs to the current user, so a user's own
				// shares cannot be collected.
				if(userId!=shareJsons.get(pos).getAppuserId()){//自己不能收藏自己
					Intent collect=new Intent("com.galbedex.photozoom");
					collect.putExtra("isFrom", 7);
					collect.putExtra("pos", pos);
					context.sendBroadcast(collect);
				}
				break;
			case R.id.share_share_linear://分享
				Intent share=new Intent("com.galbedex.photozoom");
				share.putExtra("isFrom", 10);
				share.putExtra("pos", pos);
				context.sendBroadcast(share);
				break;
			case R.id.share_praise_linear://赞
				Intent praise=new Intent("com.galbedex.photozoom");
				praise.putExtra("isFrom", 8);
				praise.putExtra("pos", pos);
				context.sendBroadcast(praise);
				break;
			case R.id.share_comment_linear://评论
				Intent comment=new Intent(context,ShareCommentActivity.class);
				comment.putExtra("pos", pos);
				context.startActivity(comment);
				break;
			case R.id.i_see_allcomment_txt://查看全部评论
				Intent detail=new Intent(context,ShareDetailActivity.class);
				detail.putExtra("usersShareId", shareJsons.get(pos).getUsersShareId());
				context.startActivity(detail);
				break;

			default:
				break;
			}
		}
		
	}
	
	/**
	 * Opens the comment screen as a reply to the tapped reply, found by the row index plus the
	 * reply index within that share. It is ignored after a long press has set isLongClick.
	 */
	private class ListOnItem implements AdapterView.OnItemClickListener{
		 private int pos;
		 public ListOnItem(int pos){
			 this.pos=pos;
		 }
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(!isLongClick){//不是长按
				Intent comment=new Intent(context,ShareCommentActivity.class);
				comment.putExtra("isSubComment", true);
				comment.putExtra("pos", pos);
				comment.putExtra("shareReplyId", shareJsons.get(pos).getShareReplyJsons().get(position).getShareReplyId());
				comment.putExtra("appUserByfirstname", shareJsons.get(pos).getShareReplyJsons().get(position).getAppUserByfirstname());
				context.startActivity(comment);
			}
		}
	}
	
	/**
	 * Broadcasts reply deletion (isFrom 12) with the row index and reply id, but only for replies
	 * whose isdeleted value is 1.
	 */
	private class ListOnLongClick implements AdapterView.OnItemLongClickListener{
		private int pos;
		public ListOnLongClick(int pos){
			this.pos=pos;
		}
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			if(shareJsons.get(pos).getShareReplyJsons().get(position).getIsdeleted()==1){//可以删除
				isLongClick=true;
				Intent praise=new Intent("com.galbedex.photozoom");
				praise.putExtra("isFrom", 12);
				praise.putExtra("pos", pos);
				praise.putExtra("shareReplyId", shareJsons.get(pos).getShareReplyJsons().get(position).getShareReplyId());
				context.sendBroadcast(praise);
			}
			// Returning false leaves the long press unconsumed. Setting isLongClick first is what
			// keeps any following item click from opening the comment screen.
			return false;
		}
	}
	
	/**
	 * Builds one reply row from a fresh inflation each call, so nothing in it is recycled. It
	 * wires that reply's avatar, tap and long-press actions to the enclosing share's position.
	 */
	private LinearLayout GetCommentLinear(final int pos,final ShareReplyJson shareReplyJson){
		LinearLayout linear=(LinearLayout)inflater.inflate(R.layout.item_comment, null);
		YJImageView headImg=(YJImageView)linear.findViewById(R.id.comment_head_img);
		TextView nameText=(TextView)linear.findViewById(R.id.comment_name_txt);
		TextView timeText=(TextView)linear.findViewById(R.id.comment_time_txt);
		TextView contentText=(TextView)linear.findViewById(R.id.comment_content_txt);
		if(shareReplyJson.getAppUserByuserHaed()!=null){
			String headUrl=null;
			if(!shareReplyJson.getAppUserByuserHaed().startsWith("http")){
				headUrl="http://media.example/sm/media/"+shareReplyJson.getAppUserByuserHaed();
			}else{
				headUrl=shareReplyJson.getAppUserByuserHaed();
			}
			imageLoader.displayImage(headUrl, headImg,options);
		}
		nameText.setText(shareReplyJson.getAppUserByfirstname()!=null?""+shareReplyJson.getAppUserByfirstname():"");
		try {
			if(shareReplyJson.getCreateTime()!=null){
				timeText.setText(Formater.returnTimes(shareReplyJson.getCreateTime()));
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String content=null;
		if(shareReplyJson.getParentsId()!=null){
			// A parentsId of -1 or 0 marks a top-level reply. Any other value prefixes the target
			// user's name, for example "回复Ann : hi". A null parentsId leaves content null and the
			// text view empty.
			if(shareReplyJson.getParentsId()==-1||shareReplyJson.getParentsId()==0){//不是回复
				content=shareReplyJson.getReplyDes();
			}else{
				content="回复"+shareReplyJson.getAppUserByTofirstname()+" : "+shareReplyJson.getReplyDes();
			}
		}
		
		// Uses the same full-width conversion and f000 to f108 code pattern as the share text in
		// getView.
		if(content!=null&&content.length()>0){//处理comment
			String str=ViewUtil.ToDBC(content);
			String zhengze="f0[0-9]{2}|f10[0-8]";
			SpannableString spannableString = ExpressionUtil.getExpressionString(context, str, zhengze);
			contentText.setText(spannableString);
		}
		
		headImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intents=new Intent(context,UserShareActivity.class);
				// Same own-profile check as the share avatar, but against the replying user's id.
				if(userId==shareReplyJson.getAppUserByAppuserId()){
					intents.putExtra("isLoginUser", true);
				}else{
					intents.putExtra("userid", shareReplyJson.getAppUserByAppuserId());
				}
				context.startActivity(intents);
			}
		});
		
		linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Once a deletable reply has been long-pressed, the flag stays true, and taps on
				// any reply no longer open the comment screen.
				if(!isLongClick){//不是长按
					Intent comment=new Intent(context,ShareCommentActivity.class);
					comment.putExtra("isSubComment", true);
					comment.putExtra("pos", pos);
					comment.putExtra("shareReplyId",shareReplyJson.getShareReplyId());
					comment.putExtra("appUserByfirstname", shareReplyJson.getAppUserByfirstname());
					context.startActivity(comment);
				}
			}
		});
		
		linear.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if(shareReplyJson.getIsdeleted()==1){//可以删除
					isLongClick=true;
					Intent praise=new Intent("com.galbedex.photozoom");
					praise.putExtra("isFrom", 12);
					praise.putExtra("pos", pos);
					praise.putExtra("shareReplyId", shareReplyJson.getShareReplyId());
					context.sendBroadcast(praise);
				}
				// The long press is not consumed, so the tap listener above can still run after
				// release. The flag set here is what stops it.
				return false;
			}
		});
		return linear;
	}
	
	/**
	 * Caches a row's child views, so binding a recycled row needs no further findViewById calls.
	 */
	class ViewHolder{
		LinearLayout itemLinear;
		ImageView headImg;//头像
		TextView nameText;//用户名
		TextView typeText;//标签
		ExpandableTextView contentText;//提问
		RelativeLayout itemRelative;//图片方式显示
		MyGridView imgGrid;//图片列表
		LinearLayout linkLinear;//链接 外层
		YJImageView linkImg;//链接 图片
		TextView linkText;//链接 文字
		TextView timeText;//时间
		TextView deleteText;//删除
		LinearLayout collectLinear;//收藏 外层
		ImageView collectImg;//收藏 图片
		TextView collectNumText;//收藏 数字
		LinearLayout shareLinear;//分享
		TextView shareNumTxt;//分享数字
		LinearLayout praiseLinear;//赞 外层
		ImageView praiseImg;//赞 图片
		TextView praiseTxt;//赞 数字
		LinearLayout commentLinear;//评论 外层
		TextView commentNumText;//评论 数字
		ImageView sjxImg;//三角形
		LinearLayout commentsLinear;//评论面板
		TextView seeAllText;//查看全部回复
	}
}
