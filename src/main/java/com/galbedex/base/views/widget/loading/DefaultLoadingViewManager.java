/*
 * Switches a loading overlay between loading, no-network, failed, empty and hidden states, and
 * keeps three flags that the query methods report. The constructor looks up the overlay and its
 * children once, makes the overlay visible and starts the animation. Each state method then sets
 * visibility, text, image and click listeners on those cached views, and dismiss fades the overlay
 * out. Listeners and empty texts are only read when a state method runs, so set them before
 * showing the state they should apply to.
 */
package com.galbedex.base.views.widget.loading;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.galbedex.base.R;

/**
 * Drives a loading overlay found by R.id.loading_layout inside the given view; if that layout is
 * absent every state method only logs and returns.
 */
public class DefaultLoadingViewManager implements ILoadingView {
	/**
	 * Bound to the button and the text in the no-network and failed states, and in the empty state
	 * when no empty listener is set.
	 */
	private View.OnClickListener refreshListener;
	private LinearLayout loading_layout;
	private ImageView loading_iv;
	private Button loading_btn;
	private ImageView loading_failed;
	private TextView loading_tv;
	private boolean isLoadingViewShow;
	/**
	 * Starts true, so isLoading reports true before loading() is called, even when no overlay was
	 * found.
	 */
	private boolean isloading = true;
	private boolean isEmpty;
	/**
	 * Empty-state text from setEmptyMessage, and also the fallback when loading_empty gets a null
	 * message.
	 */
	private String emptyStr;
	/**
	 * When non-empty, the empty state shows the button with this label; otherwise the button stays
	 * hidden.
	 */
	private String emptyBtnStr;
	private View.OnClickListener emptyClickListner;

	public DefaultLoadingViewManager(ViewGroup decorView) {
		initView(decorView);
	}

	/**初始化view*/
	private void initView(View view) {
		// A null view, or a view without R.id.loading_layout, leaves every view field null, and
		// the state methods then only log.
		if(view != null)
		{
			loading_layout = (LinearLayout) view.findViewById(R.id.loading_layout);
			if(loading_layout != null)
			{
				loading_layout.setVisibility(View.VISIBLE);
				isLoadingViewShow = true;
				// The loading image's drawable must be an AnimationDrawable or the cast below
				// throws ClassCastException; starting it here makes the first state a running
				// animation without a call to loading().
				loading_iv = (ImageView) loading_layout.findViewById(R.id.loading_img);
				loading_failed = (ImageView) loading_layout.findViewById(R.id.loading_failed);
				((AnimationDrawable)loading_iv.getDrawable()).start();
				loading_tv =  (TextView) loading_layout.findViewById(R.id.loading_text);
				loading_btn = (Button) loading_layout.findViewById(R.id.loading_btn);
			}
		}
	}
	@Override
	public void setEmptyMessage(String msg,String btnMsg){
		// Only stored; the text and button label appear the next time loading_empty runs.
		emptyStr = msg;
		emptyBtnStr = btnMsg;
	}
	@Override
	public String getEmptyMessage(){
		return emptyStr;
	}
	@Override
	public void loading() {
		if(loading_layout == null) {
			Logger.d("no loading layout");
			return;
		}
		isloading = true;
		isEmpty = false;
		isLoadingViewShow = true;
		loading_layout.clearAnimation();
		loading_layout.setVisibility(View.VISIBLE);
		// Hides a retry or empty button left over from an earlier state.
		loading_btn.setVisibility(View.GONE);
		loading_tv.setText("正在加载中...");
		loading_tv.setVisibility(View.VISIBLE);
		loading_iv.setVisibility(View.VISIBLE);
		loading_failed.setVisibility(View.GONE);
		((AnimationDrawable)loading_iv.getDrawable()).start();
	}

	@Override
	public void loading_noNet() {
		if(loading_layout == null) {
			Logger.d("no loading layout");
			return;
		}
		isloading = false;
		isEmpty = false;
		isLoadingViewShow = true;
		loading_layout.clearAnimation();
		loading_layout.setVisibility(View.VISIBLE);
		loading_btn.setVisibility(View.VISIBLE);
		loading_btn.setText("点击重新刷新");
		loading_tv.setText("网络连接失败");
		loading_tv.setVisibility(View.VISIBLE);
		loading_failed.setVisibility(View.VISIBLE);
		loading_failed.setImageResource(R.drawable.bg_integral_mall_dev);
		loading_iv.setVisibility(View.GONE);
		// Both the button and the text carry the refresh listener, so a tap on either retries.
		if(loading_btn!=null){
			loading_btn.setOnClickListener(refreshListener);
		}
		if(loading_tv!=null){
			loading_tv.setOnClickListener(refreshListener);
		}
	}

	@Override
	public void loading_failed() {
		loading_failed("数据加载失败");
	}

	@Override
	public void loading_failed(String errorMsg) {
		if(loading_layout == null) {
			Logger.d("no loading layout");
			return;
		}
		isloading = false;
		isEmpty = false;
		isLoadingViewShow = true;
		// A failure after dismiss: the fade (or the transparent frame it holds) goes, the text shows again.
		loading_layout.clearAnimation();
		loading_layout.setVisibility(View.VISIBLE);
		loading_btn.setVisibility(View.VISIBLE);
		loading_btn.setText("点击重新刷新");
		loading_tv.setText(errorMsg);
		loading_tv.setVisibility(View.VISIBLE);
		loading_iv.setVisibility(View.GONE);
		
		loading_failed.setVisibility(View.VISIBLE);
		loading_failed.setImageResource(R.drawable.bg_integral_mall_dev);
		if(loading_btn!=null){
			loading_btn.setOnClickListener(refreshListener);
		}
		if(loading_tv!=null){
			loading_tv.setOnClickListener(refreshListener);
		}
	}

	@Override
	public void loading_empty() {
		// With no stored text a built-in default is used; for example, setEmptyMessage("No
		// orders", null) followed by loading_empty() shows "No orders" with the button hidden.
		loading_empty(null,emptyStr==null?"没有数据":emptyStr);
	}

	@Override
	public void loading_empty(String errorMsg) {
		loading_empty(null,errorMsg);
	}

	@Override
	public void loading_empty(Drawable drawable,String errorMsg) {
		if(loading_layout == null) {
			Logger.d("no loading layout");
			return;
		}
		isloading = false;
		isLoadingViewShow = true;
		isEmpty = true;
		loading_layout.clearAnimation();
		loading_layout.setVisibility(View.VISIBLE);
		// Hidden first so a failed state's retry button does not remain when no empty button label
		// is set.
		loading_btn.setVisibility(View.GONE);
		if(!TextUtils.isEmpty(emptyBtnStr)){
			loading_btn.setText(emptyBtnStr);
			loading_btn.setVisibility(View.VISIBLE);
		}
		// A null errorMsg falls back to emptyStr, which may itself be null.
		loading_tv.setText(errorMsg==null?emptyStr:errorMsg);
		loading_tv.setVisibility(View.VISIBLE);
		loading_iv.setVisibility(View.GONE);
		loading_failed.setVisibility(View.VISIBLE);
		// A null drawable keeps whatever image loading_failed last showed, such as the
		// failed-state image.
		if(drawable !=null){
			loading_failed.setImageDrawable(drawable);
		}

		// For example, if only setOnRefreshClickListener was called, taps in the empty state go to
		// the refresh listener.
		View.OnClickListener onClickListner = emptyClickListner == null?refreshListener:emptyClickListner;
		if(loading_btn!=null){
			loading_btn.setOnClickListener(onClickListner);
		}
		if(loading_tv!=null){
			loading_tv.setOnClickListener(onClickListner);
		}
	}

	@Override
	public void dismiss() {
		// These run before the null check on loading_layout, so they only run when the views were found.
		if(loading_layout != null) {
			loading_btn.setVisibility(View.GONE);
			loading_tv.setVisibility(View.GONE);
		}
		// isEmpty and isloading are cleared on every call, even when the overlay is already hidden
		// or missing.
		isEmpty = false;
		// A false flag means dismiss already ran or no overlay was found, so no second fade
		// starts.
		if(!isLoadingViewShow) {
			isloading = false;
			return;
		}
		isloading = false;
		isLoadingViewShow = false;
		//给加载视图添加一个渐变消失的动画
		if(loading_layout == null) {
			Logger.d("no loading layout");
			return;
		}
		//如果已经是隐藏，不做任务处理
		if(loading_layout.getVisibility() == View.GONE) {
			return;
		}
		// Fades from opaque to transparent over 300 ms at a constant rate; setFillAfter keeps the
		// last, transparent frame after the end until clearAnimation runs.
		Animation animation = new AlphaAnimation(1.0f,0.0f);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// A state shown while the fade ran keeps the layout.
				if(!isLoadingViewShow) loading_layout.setVisibility(View.GONE);
				loading_layout.setAlpha(1.0f);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		
		animation.setDuration(300l);
		animation.setFillAfter(true);
		animation.setInterpolator(new LinearInterpolator());
		loading_layout.startAnimation(animation);
	}

	@Override
	public View getLayoutView() {
		// Null when the overlay was not found.
		return loading_layout;
	}

	@Override
	public boolean isLoading() {
		return isloading;
	}

	@Override
	public boolean isLoadingEmpty() {
		return isEmpty;
	}

	@Override
	public void setOnRefreshClickListener(View.OnClickListener listener) {
		refreshListener = listener;
	}

	@Override
	public void setOnEmptyClickListener(View.OnClickListener listener) {
		emptyClickListner = listener;
	}

	@Override
	public boolean isLoadingViewShow() {
		return isLoadingViewShow;
	}

}
