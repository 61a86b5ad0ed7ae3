/*
 * Base for the app's activities: onCreate sets a white status bar, registers the activity on
 * ActivityManagerUtil's stack and inflates the subclass layout. It then sets up the toolbar
 * defaults, attaches a loading view through an IBaseViewAgency and binds the annotated presenter
 * before handing over to initViewsAndEvents. The agency is the shared state behind presenter
 * lookup and every loading and IBaseView callback, so it must exist before any of them is used.
 * The toolbar methods look up optional views by id and do nothing for views the layout lacks. The
 * lifecycle overrides pair Umeng statistics and ImageLoader with resume and pause, and release
 * share, pay and presenter state on destroy.
 */
package com.galbedex.base.views.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.galbedex.base.R;
import com.galbedex.base.UserDataManager;
import com.galbedex.base.model.PayManager;
import com.galbedex.base.presenter.BasePresenter;
import com.galbedex.base.util.StatusBarUtil;
import com.galbedex.base.util.ThirdShareManager;
import com.galbedex.base.util.annotation.AnnotationProcessor;
import com.galbedex.base.views.impl.IBaseView;
import com.galbedex.base.views.utils.CommentUISetUtil;
import com.galbedex.base.views.widget.loading.ILoadingView;
import com.galbedex.comment.util.ActivityManagerUtil;
import com.galbedex.comment.util.PermissionUtil;
import com.galbedex.net.loader.ImageLoader;
import com.galbedex.sm.db.entity.UserSystem;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import in.srain.cube.views.ptr.PtrFrameLayout;

public abstract class BaseActivity<T extends BasePresenter> extends
		RxAppCompatActivity implements IBaseView {

	/**
	 * When false, onResume and onPause skip the per-page Umeng start and end calls, but session
	 * tracking still runs; keep it unchanged between onResume and onPause so each page start gets
	 * its matching end.
	 */
	private boolean analyze = true; //是否进行友盟统计
	/**
	 * Created in onCreate; presenter lookup, loading views and the four IBaseView callbacks all
	 * dereference it, so calling them before onCreate throws NullPointerException.
	 */
	private IBaseViewAgency mIBaseViewHandler;
	/**
	 * Kept so onDestroy unbinds the same instance that onCreate bound.
	 */
	private T mPresenter;
	public Context mContext;
	/**
	 * Root of the inflated layout, also returned by getContentView and handed to the agency for
	 * loading views.
	 */
	View rootView;
	
    /**
     * Epoch millis of the previous checkDoubleClick call, 0 until the first call.
     */
    private long lastClickTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		// change status bar color to white
		this.setStatusBar(false,
				ContextCompat.getColor(this, R.color.color_toolbar_white), true);
		// moving activity to the top of stack
		ActivityManagerUtil.getScreenManager().pushActivity(this);

		// Inflated with no parent, so the root's own layout_ attributes are not applied;
		// setContentView(View) then gives it match_parent size.
		rootView = LayoutInflater.from(this).inflate(getLayoutId(), null,
				false);

		// Must run before initLoadingView and getPresenter below, which both use the agency;
		// subclasses can supply their own by overriding onCreateBaseAgency.
		mIBaseViewHandler = onCreateBaseAgency();

		// Must come before the findViewById calls below, which search the content view for the
		// toolbar ids.
		this.setContentView(rootView);

		// initialize top bar

		this.setToolBarBack(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseActivity.this.finish();
			}
		});
		// Both right-side buttons start hidden, but only when the layout has both of them; a
		// layout with just one leaves that one as inflated. The setToolBarRight overloads later
		// reveal one of them.
		TextView tvRight = (TextView) findViewById(R.id.btn_reply);
		ImageButton ibRight = (ImageButton) findViewById(R.id.toolbar_right_ib);
		if (null == ibRight || null == tvRight) {
		} else {
			ibRight.setVisibility(View.GONE);
			tvRight.setVisibility(View.GONE);
		}
		// Activities only attach the loading view here and never call loading(), unlike both
		// fragment bases, which start in the loading state.
		initLoadingView((ViewGroup) rootView);

		// Bound before initViewsAndEvents so subclass setup can already use the presenter; a null
		// result is tolerated and simply leaves nothing bound.
		mPresenter = getPresenter();
		if (null != mPresenter) {
			mPresenter.bindView(this);
		}

		// initialize views and addListener
		initViewsAndEvents();

	}

	/**
	 * 创建Activity所用到的基础的Interface
	 * {@link com.galbedex.base.views.base.IBaseViewAgency}
	 * @return
	 */
	protected IBaseViewAgency onCreateBaseAgency() {
		// Called once per onCreate; override to supply a different IBaseViewAgency.
		return new IBaseViewAgency();
	}

	/**
	 * 绑定ContentView的根控件
	 * 若一个根控件要用两次以上，可先在{@link #getLayoutId()}绑定
	 * 再通过此方法获得
	 * @return
	 */
	public View getContentView(){
		// The same view passed to setContentView; null before onCreate.
		return rootView;
	}
	
	/**
	 * set layout and return layout id
	 * 
	 * @return
	 */
	public abstract int getLayoutId();

	/**
	 * initialize views and addListener
	 */
	protected abstract void initViewsAndEvents();

	/**
	 * set top back button and addListener
	 * <p>
	 * add button listener
	 * </p>
	 */
	public void setToolBarBack(OnClickListener onClickListener) {
		// Replaces the listener on the left image button, which onCreate sets to finish(); a
		// layout without toolbar_left_ib makes this a no-op.
		View view = findViewById(R.id.toolbar_left_ib);

		if (null != view) {
			view.setOnClickListener(onClickListener);
		}
	}

	/**
	 * 
	 * set top back button and addListener
	 * <p>
	 * add back title
	 * </p>
	 * 
	 * @param backTitle
	 * @param onClickListener
	 */
	public void setToolBarBack(CharSequence backTitle,
			OnClickListener onClickListener) {

		// Swaps the icon back button for a text one: the image button is hidden and tv_last_step
		// shows backTitle and gets the listener; either view may be absent.
		View view = findViewById(R.id.toolbar_left_ib);

		if (null != view) {
			view.setVisibility(View.GONE);
		}
		TextView lastStep = (TextView) findViewById(R.id.tv_last_step);
		if (null != lastStep) {
			lastStep.setVisibility(View.VISIBLE);
			lastStep.setText(backTitle);
			lastStep.setOnClickListener(onClickListener);
		}
	}



    //控制第二个toolbar_left_ib的显示
	public void showLeftSeconedBack( boolean isShow) {
		// The early return skips work when the button is already VISIBLE and asked to show, or
		// GONE and asked to hide; an INVISIBLE button always falls through. Each change installs a
		// finish() listener, also when hiding.
		View view = findViewById(R.id.toolbar_left_ib_2);
		if (null != view) {
			if ((view.getVisibility() == View.VISIBLE  && isShow) ||
					(view.getVisibility() == View.GONE&& !isShow)) {
				return;
			}
			view.setVisibility(isShow ? View.VISIBLE : View.GONE);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseActivity.this.finish();
				}
			});

		}
	}


	/**
	 * set toolbar title
	 * <p>
	 * title
	 * </p>
	 * 
	 * @param title
	 */
	public void setToolBarTitle(CharSequence title) {
		// Passing null replaces any listener an earlier call put on the title.
		setToolBarTitle(title, null);
	}

    /**
     * set toolbar title and addListener
     * <p>
     * title
     * </p>
     *
     * @param title
     */
    public void setToolBarTitle(CharSequence title, OnClickListener onClickListener) {
        TextView titleView = (TextView) findViewById(R.id.tv_topbar_title);
        if (null != titleView) {
            titleView.setText(title);
            titleView.setOnClickListener(onClickListener);
        }

    }

	/**
	 * set toolbar title and text size
	 * <p>
	 * title
	 * </p>
	 *
	 * @param title
     * @param sp 字体大小  无则0
	 */
	public void setToolBarTitle(CharSequence title, int sp) {
		// An sp of 0 keeps the current size, other values go through setTextSize(float), which
		// reads them as sp; unlike the other overloads, the click listener is left as it was.
		TextView titleView = (TextView) findViewById(R.id.tv_topbar_title);
		if (null != titleView) {
			titleView.setText(title);
			if (sp != 0){
				titleView.setTextSize(sp);
			}
		}

	}

	/**
	 * hide toolbar right image button
	 */
	public void hideToolBarRightButton() {
		View ivRight = findViewById(R.id.toolbar_right_ib);
		if (null != ivRight) {
			ivRight.setVisibility(View.GONE);
		}
	}

	/**
	 * 
	 * set toolbar right text button and hide the right image button
	 * 
	 * @param greenbar
	 *            when false the text button gets no background and the bar's text colour
	 * @param title
	 *            the text showing
	 * @param textSize
	 *            text size in dp, null keeps the current size
	 * @param onClickListener
	 *            the callback listener
	 */
    //自定义
	public void setToolBarRight(CharSequence title, Integer textSize, boolean greenbar,
			OnClickListener onClickListener) {
		TextView tvRight = (TextView) findViewById(R.id.btn_reply);

		ImageButton ibRight = (ImageButton) findViewById(R.id.toolbar_right_ib);

		if (null != tvRight) {
			// greenbar false removes the background and applies base_toolbar_text; true leaves the
			// view's current styling, so a later true call does not undo an earlier false one.
			if (!greenbar) {
				tvRight.setBackground(null);
				tvRight.setTextColor(ContextCompat.getColor(this, R.color.base_toolbar_text));
			}
            tvRight.setText(title);
            // Applied in dip rather than sp, so it ignores the user's font scale; null keeps the
            // current size.
            if (textSize != null) {
                tvRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);
            }
            tvRight.setOnClickListener(onClickListener);
            tvRight.setVisibility(View.VISIBLE);

		}

		if (null != ibRight) {
			ibRight.setVisibility(View.GONE);

		}
	}
    //自定义
    public void setToolBarRight(CharSequence title, boolean greenbar,
			OnClickListener onClickListener) {
		TextView tvRight = (TextView) findViewById(R.id.btn_reply);
		ImageButton ibRight = (ImageButton) findViewById(R.id.toolbar_right_ib);
		// A null or empty title hides the text button and leaves the image button as it is; if
		// btn_reply is absent, the else branch runs and only hides the image button.
		if (null != tvRight && TextUtils.isEmpty(title)) {
			tvRight.setVisibility(View.GONE);
		} else {
			if (null != tvRight) {
				if (!greenbar) {
					tvRight.setBackground(null);
					tvRight.setTextColor(ContextCompat.getColor(this, R.color.base_toolbar_text));
				}
				// The SPANNABLE buffer stores the text as a Spannable, so spans on it can be
				// changed after display.
				tvRight.setText(title, BufferType.SPANNABLE);
				tvRight.setOnClickListener(onClickListener);
				tvRight.setVisibility(View.VISIBLE);

			}

			if (null != ibRight) {
				ibRight.setVisibility(View.GONE);

			}
		}

	}

    //图标
    public void setToolBarRight( @DrawableRes int resId,
                                OnClickListener onClickListener) {
        TextView tvRight = (TextView) findViewById(R.id.btn_reply);
        ImageButton ibRight = (ImageButton) findViewById(R.id.toolbar_right_ib);

        // Inverse of the text overloads: the text button is hidden and the image button shows
        // resId and takes the listener.
        if (null != tvRight ) {
            tvRight.setVisibility(View.GONE);
        }

        if (null != ibRight) {
            ibRight.setImageResource(resId);
            ibRight.setVisibility(View.VISIBLE);
            ibRight.setOnClickListener(onClickListener);
        }

    }

    /**
     *  置为false则当前activity不进行统计
     * @param analyze
     */
    public void setAnalyze(boolean analyze) {
        // Takes effect at the next onResume or onPause.
        this.analyze = analyze;
    }

    public static void initPtrFrameLayout(PtrFrameLayout ptrFrameLayout,
                                          Runnable refreshRunnable) {
        // Thin static wrapper over CommentUISetUtil with no AppBarLayout, so it needs no activity
        // state.
        CommentUISetUtil.initPtrFrameLayout(ptrFrameLayout, null, 0, refreshRunnable);
    }

    public static void initPtrFrameLayout(PtrFrameLayout ptrFrameLayout, AppBarLayout appBarLayout,
                                          Runnable refreshRunnable) {
        CommentUISetUtil.initPtrFrameLayout(ptrFrameLayout, appBarLayout, 0, refreshRunnable);
    }

    public UserSystem getLoginUser() {
        return UserDataManager.getInstance().getUserSystem();
    }

	public T getPresenter() {
		// Reads the presenter type from the annotation on the concrete subclass via
		// AnnotationProcessor and asks the agency for it; each call asks again, so mPresenter
		// holds the instance bound in onCreate. The unchecked cast relies on that annotation
		// naming a subtype of T.
		return (T)mIBaseViewHandler.getPresenter(AnnotationProcessor.getPresenterAnnation(this.getClass()));
	}

//沉浸式status

	public void setStatusBar(int color) {
		// The shorter overloads fill in translucent true, or colour 0, and all end in the
		// three-argument form; onCreate calls that form with translucent false, white and
		// labelLight true.
		setStatusBar(true, color, false);
	}

	public void setStatusBar(int color, boolean labelLight) {
		setStatusBar(true, color, labelLight);
	}

	public void setStatusBar(boolean translucent, boolean labelLight) {
		setStatusBar(translucent, 0, labelLight);
	}

	public void setStatusBar(boolean translucent, int color, boolean labelLight) {
		// Transparency is applied before the colour, both through StatusBarUtil.
		StatusBarUtil.transparencyBar(this, translucent,labelLight);
		StatusBarUtil.setStatusBarColor(this, color, labelLight);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Umeng share and login results arrive through this callback, so the forward is what lets
		// those callbacks fire; PermissionUtil then receives the same result.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);//授权
		PermissionUtil.onActivityResult(this,requestCode,resultCode,data);
	}


	@Override
	protected void onResume() {
		super.onResume();
        // The page is named after the concrete class, so each subclass counts as its own page;
        // MobclickAgent.onResume runs whatever analyze is.
        if (analyze) {
            MobclickAgent.onPageStart(this.getClass().getName());//记录统计
        }
		MobclickAgent.onResume(this);//若activity未嵌套fragment
		// Image loading tied to this activity resumes here and pauses in onPause.
		ImageLoader.getInstance().resume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
        if (analyze) {
            MobclickAgent.onPageEnd(this.getClass().getName());//结束统计
        }
        MobclickAgent.onPause(this);//若activity未嵌套fragment
		ImageLoader.getInstance().pause(this);
		// Runs on every pause of any activity built on this base.
		ThirdShareManager.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaves the ActivityManagerUtil stack joined in onCreate, then the presenter is unbound,
		// Umeng share resources are released and PayManager's receiver is unregistered.
		ActivityManagerUtil.getScreenManager().popActivity(this);
		if (null != mPresenter) {
			mPresenter.unBindView();
		}
		UMShareAPI.get(this).release();
		PayManager.unregisterReceiver();
	}



	//-------------------loading
	public void setloadingManager(ILoadingView loadingView) {
		// Replaces the loading manager attached to rootView.
		mIBaseViewHandler.setLoadingManager(rootView, loadingView);
	}

	public ILoadingView getLoadingViewManager() {
		return mIBaseViewHandler.getLoadingViewManager();
	}

	protected void initLoadingView(ViewGroup container) {
		// A null container skips attachment, leaving the agency without a loading view.
		if (null != container) {
			mIBaseViewHandler.setLoadingView(container, null);
		}
	}
	@Override
	public void onLoadDataFailed(Throwable e) {
		// The four IBaseView callbacks only delegate to the agency, which owns the loading UI.
		mIBaseViewHandler.onLoadDataFailed(e);
	}

	@Override
	public void showNoNetWork() {
		mIBaseViewHandler.showNoNetWork();
	}

	@Override
	public void onLoadCacheSuccess() {
		mIBaseViewHandler.onLoadCacheSuccess();
	}

	@Override
	public void onLoadDataCompleted(boolean hideLoading) {
		mIBaseViewHandler.onLoadDataCompleted(hideLoading);
	}
	//-------------------loading


	protected void requestPermission(Runnable grantedRunnable,
			Runnable deniedRunnable, String... permissions) {
		// PermissionUtil also receives the results forwarded from onRequestPermissionsResult and
		// onActivityResult below.
		PermissionUtil.checkAndRequestPermissions(this, grantedRunnable,deniedRunnable,
                permissions);

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionUtil.onRequestPermissionsResult(this,requestCode, permissions, grantResults);
        // Only the first result is checked: if the first permission is denied, a toast names it
        // and says the request failed, while denials of later permissions in the same request show
        // nothing. An empty array, as a cancelled request gives, shows nothing.
        if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED){
            Toast.makeText(this,permissions[0]+"权限申请失败",Toast.LENGTH_SHORT).show();
        }
	}

	public boolean checkDoubleClick(){
		// Returns false when under 1000 ms passed since the previous call and true otherwise, so
		// true means the click may proceed; the first call compares against 0 and returns true.
		// The time is stored on every call, so taps under a second apart keep returning false.
		// BaseFragment's method of the same name returns the opposite sense.
		long currentClickTime = System.currentTimeMillis();
		long timeD = currentClickTime - lastClickTime;
		lastClickTime = currentClickTime;
		if ( timeD < 1000) {
			return false;
		}
		return true;
	}

}
