/*
 * A popup menu for a detail screen with three actions: favorite toggle, share and praise. Every
 * click first dismisses the popup. Favorite and praise look up the logged-in user through
 * UserDataManager and send a request to the login screen when there is none. Otherwise they send
 * the user id and qid to HttpManager's post model, and the reply string decides the checkbox, the
 * label and the toasts. Share hands off to a SocialShareDialog built in init. The setters for qid,
 * favorite state, praise state and share kind feed the click handlers, so callers set them before
 * the user taps.
 */
package com.galbedex.base.views.widget.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galbedex.base.R;
import com.galbedex.base.UserDataManager;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.util.ThirdShareManager;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.comment.util.ScreenUtils;
import com.galbedex.sm.db.entity.SmShare;
import com.galbedex.sm.db.entity.UserSystem;

/**
 * tarot 详情页的菜单
 */
public class DetailMenuPopupWindow extends PopupWindow {

	/**
	 * Inflated with a null parent, so the popup's size comes from the explicit setHeight/setWidth
	 * calls in init rather than from the layout root.
	 */
	private View 		 			rootView ;
	private CheckBox 	 			shoucangCb ;
	private TextView 	 			shareTv ;
	private TextView 	 			praiseTv ;
	private Activity 	 			mActivity ;
	private SocialShareDialog 		shareDialog ;
	/**
	 * Holds the favorite state the server last confirmed. A click reads this field, not the
	 * checkbox, to choose between the add and delete requests.
	 */
	private boolean 	 			hasBeanShoucang ;
	/**
	 * Passed together with the constant 1 to shareDialog.getShareInfoByShareKind. It stays 3
	 * unless setShareKind runs first.
	 */
	private int 		 			shareKind = 3 ;

	/**
	 * Item id sent with both the favorite and praise requests. It is 0 until setQid is called.
	 */
	private int qid;
	private ThirdShareManager.OnShareResultListener onShareResultListener;
	public DetailMenuPopupWindow(Activity activity) {
		super(activity) ;
		this.mActivity = activity ;
		init() ;
	}

	private void init() {
		rootView = LayoutInflater.from(mActivity).inflate(R.layout.popup_detail_toolbar_menu, null);
		//设置view
		shoucangCb = (CheckBox) rootView.findViewById(R.id.popup_menu_soucang) ;
		shareTv = (TextView) rootView.findViewById(R.id.popup_menu_share) ;
		praiseTv = (TextView) rootView.findViewById(R.id.popup_menu_zan) ;
		setContentView(rootView);
		//设置popwin高,宽
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		//设置popwindow背景色
        setBackgroundDrawable(new ColorDrawable());
		//点击外部popwindow消失
		setOutsideTouchable(true) ;
		// Focusable so the popup takes key events, letting the back key close it.
		setFocusable(true) ;
		initEvent() ;
		
		// Created in the constructor path, so setSmShare and getShareInfoByShareKind work on any
		// constructed instance.
		shareDialog = new SocialShareDialog(mActivity) ;
	}

	private void initEvent() {
		// 收藏按钮
		shoucangCb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss() ;
				//先判断登陆与否,未登录去登陆再说
				UserSystem userSystem = UserDataManager.getInstance().getUserSystem() ;
				if( userSystem == null ){
					// Clicking a CheckBox has already flipped its checked state. Nothing changed
					// here, so the stored state is put back before going to login.
					shoucangCb.setChecked(hasBeanShoucang) ;
					ActivityRouter.goToLoginActivity(mActivity);
					return ;
				}
				if( hasBeanShoucang ){
					//删除收藏
					HttpManager.getPostModelImpl()
					.delStarsignTarotFavorite(userSystem.getUserId(), qid, new ResultUICallback<String>(mActivity){
						@Override
						public void onNext(String t) {
							super.onNext(t);
							// Deletion counts as done only when the reply is exactly "1". Any
							// other reply, including an empty one, restores the checked state.
							if( TextUtils.isEmpty(t) || !"1".equals(t) ){
								shoucangCb.setChecked(true) ;
								hasBeanShoucang = true ;
								Toast.makeText(mActivity, "删除收藏失败,请重试!", Toast.LENGTH_SHORT).show() ;
							}else{
								Toast.makeText(mActivity, "删除收藏成功!", Toast.LENGTH_SHORT).show() ;
								shoucangCb.setChecked(false) ;
								hasBeanShoucang = false ;
							}
						}
					}.showErrorOnly()) ;
				}else{
					//添加收藏
					HttpManager.getPostModelImpl()
					.addStarsignTarotFavorite(userSystem.getUserId(), qid, new ResultUICallback<String>(mActivity){
						@Override
						public void onNext(String t) {
							super.onNext(t);
							// Both "0" and "1" count as success and leave the box checked. Any
							// other reply unchecks it.
							if( TextUtils.isEmpty(t) || !( "0".equals(t) || "1".equals(t) ) ){
								shoucangCb.setChecked(false) ;
								hasBeanShoucang = false ;
								Toast.makeText(mActivity, "收藏失败,请重试!", Toast.LENGTH_SHORT).show() ;
							}else{
								Toast.makeText(mActivity, "已收藏!", Toast.LENGTH_SHORT).show() ;
								shoucangCb.setChecked(true) ;
								hasBeanShoucang = true ;
							}
						}
					}.showErrorOnly()) ;
				}
			}
		});
		//分享按钮
		shareTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss() ;
				if( shareDialog != null ){
					// The listener is forwarded only when one was set. Otherwise the dialog keeps
					// whatever listener it already had.
					if(onShareResultListener!=null)
						shareDialog.setOnShareResultListener(onShareResultListener);
					shareDialog.show() ;
				}
			}
		});
		//赞按钮
		praiseTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss() ;
				//先判断登陆与否,未登录去登陆再说
				UserSystem userSystem = UserDataManager.getInstance().getUserSystem() ;
				if( userSystem == null ){
					ActivityRouter.goToLoginActivity(mActivity);
					return ;
				}
				// A stored value of 1 blocks a second praise locally, so no request is sent.
				if( isCz==1 ){
					Toast.makeText(mActivity, "您已赞过!", Toast.LENGTH_SHORT).show() ;
					return ;
				}
				HttpManager.getPostModelImpl().addaskcz(userSystem.getUserId(), qid, new ResultUICallback<String>(mActivity){
					@Override
					public void onNext(String t) {
						super.onNext(t);
						// Only "1" sets isCz to 1. "0" just shows a toast, and the label below
						// switches to "已赞" for any reply string.
						if( "0".equals(t) ){
							Toast.makeText(mActivity, "已赞!", Toast.LENGTH_SHORT).show() ;
						}else if( "1".equals(t) ){
							Toast.makeText(mActivity, "赞成功!", Toast.LENGTH_SHORT).show() ;
							isCz = 1 ;
						}
						praiseTv.setText("已赞");
					}
				}.showErrorOnly()) ;
			}
		});
	}
	
	/**
	 * 根据分享类型获取分享信息
	 */
	public void getShareInfoByShareKind(){
		// Uses whatever shareKind holds at call time, so setShareKind has to run before this to
		// take effect.
		shareDialog.getShareInfoByShareKind(shareKind, 1) ;
	}
	
	/**
	 * 设置是否已经收藏
	 * @param b
	 */
	public void setHasBeenShoucang( boolean b ){
		// Updates both the field and the checkbox so the next click sends the matching add or
		// delete request.
		this.hasBeanShoucang = b ;
		shoucangCb.setChecked(b) ;
	}
	
	/**
	 * 设置分享类型
	 * @param shareKind
	 */
	public void setShareKind( int shareKind ){
		this.shareKind = shareKind ;
	}
	
	public void setSmShare( SmShare smShare ) {
		shareDialog.setSmShare(smShare) ;
	}

	/**
	 * 传入问题Id
	 * @param qid
	 */
	public void setQid(int qid) {
		this.qid = qid ;
	}
	 /**
	  * 1 means already praised. Any other value lets the praise click send a request.
	  */
	 private int isCz;
	 /**
	  * 设置是否已赞
	  * @param czCount
	  */
	public void setIsCz(int czCount){
		 isCz = czCount ;
		// Only 1 changes the label and icon. Other values leave the current look untouched, so
		// they do not reset it.
		if( czCount==1 ){
			praiseTv.setText("已赞");
			Drawable drawable = ScreenUtils.getDrawable(mActivity, R.drawable.nav_icon_praise_press);
			// setCompoundDrawables draws using the drawable's own bounds, so the bounds must be
			// set to the intrinsic size first or the icon would not appear.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			praiseTv.setCompoundDrawables(drawable, null, null, null);
		}
	}

	public void setOnShareResultListener(ThirdShareManager.OnShareResultListener listener) {
		// Stored here and passed to the share dialog on the next share click.
		this.onShareResultListener = listener;
	}

	
}
