/*
 * Runs a three-step master chat flow in a pager that cannot be swiped, so steps change only
 * through onFragmentChanged. Setup finds the master from the "sm_bundle" extra or from router
 * string params, and fetches the user from the server when only an id is known. It then requires a
 * logged-in user before building the pager. The shared MasterQuestion, master user and chosen type
 * live here, and the step fragments read or fill them through the public accessors. The back key
 * steps back from the second page, warns about the created order on the third, and offers an exit
 * dialog on the first.
 */
package com.galbedex.qince.views;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.chenenyu.router.Router;
import com.chenenyu.router.annotation.InjectParam;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.SimpleSubscriber;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.base.views.widget.NoScrollViewPager;
import com.galbedex.base.views.widget.dialog.CheckDepositExitDialog;
import com.galbedex.base.views.widget.dialog.SmDefaultDialog;
import com.galbedex.base.views.widget.dialog.SmProgressDialog;
import com.galbedex.comment.util.StringUtil;
import com.galbedex.qince.R;
import com.galbedex.sm.db.entity.MasterQuestion;
import com.galbedex.sm.db.entity.SmMasterType;
import com.galbedex.sm.db.entity.UserSystem;

/**
 * 约聊大师 主界面。
 */
public class MasterChatActivity extends BaseActivity {

	/**
	 * The bundle stores the selected type and uid as ints, while the router params store them as
	 * strings under the same key names.
	 */
	public static final String EXTRA_NAME_JSON = "master";
	public static final String EXTRA_NAME_SELECT_TYPE = "selectedtype";
	public static final String EXTRA_NAME_NAME = "name";
	public static final String EXTRA_NAME_UID = "uid";
	public static final String EXTRA_NAME_BUNDLE = "sm_bundle";

	@Override
	public int getLayoutId() {
		return R.layout.acticity_chat_with_master;
	}

	/**
	 * Step indicator: the line grows to the centre of the current point, and each of the three
	 * points shows a done, current or pending icon.
	 */
	ImageView masterLine;
	ImageView masterPoint1;
	ImageView masterPoint2;
	ImageView masterPoint3;
	NoScrollViewPager viewpager;
	FragmentPagerAdapter mPagerAdapter;

	/**
	 * This order is built up across the steps; the fragments get this same instance through
	 * getMasterQuestion and fill in its fields.
	 */
	private MasterQuestion masterQuestion = new MasterQuestion();

	/**
	 * Both start at -1 so that setup can tell whether the bundle supplied them before it tries the
	 * router strings.
	 */
	private int selectedTypeId = -1;
	private int masterUid = -1;

	/**
	 * Router.injectParams fills these from the intent extras, and they stay null when the keys are
	 * absent.
	 */
	@InjectParam(key = "selectedtype")
	String selectedTypeIdStr;
	@InjectParam(key = "name")
	String name;
	@InjectParam(key = "uid")
	String uidStr;

	private UserSystem masterUser;
	UserSystem me;
	SmMasterType masterType;
	private SmProgressDialog loadingDialog;

	@Override
	protected void initViewsAndEvents() {
		setAnalyze(false);
		// This must run before the bundle checks below, because they fall back to these injected
		// strings.
		Router.injectParams(this);
		initViews();

		// The width is read in a posted runnable so that it is taken after layout; before layout
		// getWidth returns 0 and the line would get no width.
		masterPoint1.post(new Runnable() {

			@Override
			public void run() {
				ViewGroup.LayoutParams layoutParams = masterLine
						.getLayoutParams();
				layoutParams.width = masterPoint1.getWidth() / 2;
				masterLine.setLayoutParams(layoutParams);
			}
		});
		setToolBarTitle("约聊大师");
		// 从首页跳转过来时，包含一个大师的UserSystem对象和自定义选择的项目id
		Bundle bundle = getIntent().getBundleExtra(EXTRA_NAME_BUNDLE);
		if (bundle != null) {
			masterUser = (UserSystem) bundle.getSerializable(EXTRA_NAME_JSON);
			// These ints take priority, and a value still at -1 here lets the router string below
			// decide.
			selectedTypeId = bundle.getInt(EXTRA_NAME_SELECT_TYPE, -1);
			masterUid = bundle.getInt(EXTRA_NAME_UID, -1);
			if (TextUtils.isEmpty(name)) {
				name = bundle.getString(EXTRA_NAME_NAME);
			}
		}

		// 从其他页面通过路由参数过来时，取字符串形式的项目id和大师用户id
		if (selectedTypeId == -1)
			selectedTypeId = StringUtil.integerValueOf(selectedTypeIdStr,
					-11111);
		if (masterUid == -1)
			masterUid = StringUtil.integerValueOf(uidStr, -1);

		// 如果UserSystem对象为空，而大师id不为空时，去服务器查询大师
		if (masterUser == null && masterUid != -1) {
			loadMaster(masterUid);
		} else if (masterUser == null) {
			Toast.makeText(mContext, "暂时约聊不到大师，请稍后再试", Toast.LENGTH_SHORT)
					.show();
			finish();
			return;
		}
		// Read again because loadMaster returns early when nobody is logged in; that case is
		// reported and the page closed here.
		me = getLoginUser();
		if (me == null) {
			Toast.makeText(mContext, "请您先登录", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			// 设置大师信息
			setupMasterQuestion();

			mPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

				@Override
				public int getCount() {
					return 3;
				}

				@Override
				public Fragment getItem(int position) {
					Bundle args = new Bundle();
					Fragment result;
					// Only step 0 gets real arguments; the other two steps receive an empty
					// bundle.
					if (position == 0) {
						result = new MasterChatFirstFragment();
						args.putInt("selectedType", selectedTypeId);
						// 从首页过来，那么此时UserSystem对象有值
						if (masterUser != null) {
							// If loadMaster has already finished by the time the page is created,
							// masterUser is set and its id is used.
							args.putInt("uid", masterUser.getUserId());
						} else {// 从其他页面过来，只有id，没有UserSystem
							args.putInt("uid", masterUid);
						}
					} else if (position == 1) {
						result = new MasterChatSecondFragment();
					} else {
						result = new MasterChatThirdFragment();
					}
					result.setArguments(args);
					return result;
				}
			};
			// Swiping is turned off so pages change only through onFragmentChanged, which keeps
			// the indicator in step with the pager.
			viewpager.setNoScroll(true);
			viewpager.setAdapter(mPagerAdapter);
			viewpager.setOffscreenPageLimit(0);
		}
	}

	private void initViews() {
		masterLine = (ImageView) findViewById(R.id.master_line);
		masterPoint1 = (ImageView) findViewById(R.id.master_point1);
		masterPoint2 = (ImageView) findViewById(R.id.master_point2);
		masterPoint3 = (ImageView) findViewById(R.id.master_point3);
		viewpager = (NoScrollViewPager) findViewById(R.id.viewpager);
	}

	/**
	 * Requires me to be non-null, and both callers make sure of it: initViewsAndEvents calls this
	 * only in its logged-in branch, and loadMaster only after its own login check.
	 */
	private void setupMasterQuestion() {

		// 如果大师信息不为空，说明是从首页传入的
		if (masterUser != null) {
			masterQuestion.setMasterheadurl(masterUser.getUserHeadUrl());
			masterQuestion.setMastername(masterUser.getUserName());
			masterQuestion.setmUserid(masterUser.getUserId());
			masterQuestion.setUserid(me.getUserId());
		} else {
			// 如果大师信息为空，说明目前只交过来一个大师用户id，还需要在本页请求用户服务器
			masterQuestion.setmUserid(masterUid);
			masterQuestion.setUserid(me.getUserId());
			// The name comes from the router param or the bundle; if it is empty, the question's
			// master name stays unset until the fetched user fills it.
			if (!TextUtils.isEmpty(name))
				masterQuestion.setMastername(name);
		}

	}

	private void loadMaster(int uid) {
		me = getLoginUser();
		if (me == null) {
			// 未登录时由调用处提示登录并关闭页面
			return;
		}
		loadingDialog = new SmProgressDialog.Builder(this).setMessage("请稍等...")
				.show();
		HttpManager
				.getGetModeImpl()
				.getOtherUserById(uid, me.getUserId(),
						new SimpleSubscriber<UserSystem>(this) {
							@Override
							public void onNext(UserSystem userSystem) {
								// Fills the shared question again with the fetched head image and
								// name; a fragment that is already built sees the user only when
								// it next calls getMasterUser.
								masterUser = userSystem;
								setupMasterQuestion();
							};

							@Override
							public void onError(Throwable e) {
								super.onError(e);
								loadingDialog.dismiss();
							}

							@Override
							public void onComplete() {
								super.onComplete();
								// Dismissed here and in onError, so either ending closes the dialog.
								loadingDialog.dismiss();
							}
						});
	}

	// ==============向fragment中暴露的一些方法

	/** Fragment获取masterQuestion对象 */
	public MasterQuestion getMasterQuestion() {
		return masterQuestion;
	}

	public SmMasterType getMasterType() {
		return masterType;
	}

	public void setMasterType(SmMasterType masterType) {
		this.masterType = masterType;
	}

	public UserSystem getMasterUser() {
		return masterUser;
	}

	/**
	 * Fragment要求切换
	 * 
	 * @param nextPosition
	 *            切换到指定的位置。
	 */
	public void onFragmentChanged(final int nextPosition) {
		// The widths assume all three points are the same size: with 60 px points the line ends at
		// 30, 90 and 150 px for steps 0, 1 and 2. Any other position leaves the width at 0.
		masterPoint1.post(new Runnable() {

			@Override
			public void run() {
				ViewGroup.LayoutParams layoutParams;
				layoutParams = masterLine.getLayoutParams();
				int width = 0;
				if (nextPosition == 0)
					width = masterPoint1.getWidth() / 2;
				else if (nextPosition == 1)
					width = masterPoint1.getWidth()
							+ masterPoint2.getWidth() / 2;
				else if (nextPosition == 2)
					width = masterPoint1.getWidth() * 2
							+ masterPoint3.getWidth() / 2;
				layoutParams.width = width;
				masterLine.setLayoutParams(layoutParams);
			}
		});

		// The icons below mark the points before the target as done, the target as current and
		// later points as pending.
		viewpager.setCurrentItem(nextPosition);

		if (nextPosition == 0) {
			masterPoint1.setImageResource(R.drawable.icon_master_appling);
			masterPoint2.setImageResource(R.drawable.icon_master_nodo);
			masterPoint3.setImageResource(R.drawable.icon_master_nodo);
		} else if (nextPosition == 1) {
			masterPoint1.setImageResource(R.drawable.icon_wancheng_normal);
			masterPoint2.setImageResource(R.drawable.icon_master_appling);
			masterPoint3.setImageResource(R.drawable.icon_master_nodo);

		} else if (nextPosition == 2) {
			masterPoint1.setImageResource(R.drawable.icon_wancheng_normal);
			masterPoint2.setImageResource(R.drawable.icon_wancheng_normal);
			masterPoint3.setImageResource(R.drawable.icon_master_appling);
		}

	}

	@Override
	public void onBackPressed() {
		// Going back from step 2 moves the pager and updates the indicator line and icons.
		if (viewpager.getCurrentItem() == 1) {
			onFragmentChanged(0);
		} else if (viewpager.getCurrentItem() == 2) {
			new SmDefaultDialog.Builder(this).setMessage("亲测订单已经生成.\n"
					+ "您可以在[我的订单]中查看相应的订单信息").setPositiveButton("继续支付",
					new SmDefaultDialog.OnClickListener() {

						@Override
						public void onClick(Dialog dialog, int which) {
							dialog.dismiss();
						}
					}).setNegativeButton("知道了", new SmDefaultDialog.OnClickListener() {

				@Override
				public void onClick(Dialog dialog, int which) {
					finish();
					dialog.dismiss();
				}
			}).show();
		} else {
			// Reached on step 0, where the activity closes only through the dialog's cancel
			// button.
			showExitDialog();
		}
	}

	private void showExitDialog() {
		new CheckDepositExitDialog(this).setOnCancelClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		}).show();
	}

}
