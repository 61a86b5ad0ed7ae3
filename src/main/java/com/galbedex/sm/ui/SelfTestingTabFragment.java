/*
 * Runs the self-testing tab: fixed tiles that each open a divination activity, plus a grid adapter
 * and ad flow fed from cached and then downloaded JSON. A tile or grid click records the choice in
 * selfTesting or selfTestingJson. A background thread then decides between launching directly and
 * offering a paid popup, and reports back by posting numbered messages to the handler, which does
 * all dialog, popup and activity work. HTTP replies land in MyAsync, whose requestType decides
 * whether the body is a test list, a top-ad list or an upgrade answer. selfList is shared by the
 * loader, the adapter and item clicks.
 */
package com.galbedex.sm.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.MemoryJson;
import com.galbedex.sm.dao.entity.TopAd;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.json.bean.SmSelfTestingJson;
import com.galbedex.sm.manager.ParameterManager;
import com.galbedex.sm.manager.impl.ParameterManagerImpl;
import com.galbedex.sm.sf.SfPzG;
import com.galbedex.sm.sf.SmsUtil;
import com.galbedex.sm.ui.util.BaseFragment;
import com.galbedex.sm.ui.util.CustomProgressDialog;
import com.galbedex.sm.ui.util.DataLoadingView;
import com.galbedex.sm.ui.util.adapter.AdViewFlowAdapter;
import com.galbedex.sm.ui.util.viewflow.ViewFlow;
import com.galbedex.sm.util.JudgeUtil;
import com.galbedex.sm.listeners.PpyUpgradeService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.apache.http.Header;

public class SelfTestingTabFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, DataLoadingView.OnLoadingAgain, View.OnClickListener {
	private DataLoadingView loadingView;
	private GridView gridView;
	private LinearLayout parent;
	private GridAdapter gridAdapter;
	private ProgressDialog pdialog;
	
	private DisplayImageOptions options2;

	private String key;
	private ParameterManager paraManager;

	private UserSystem user;
	private Dao<MemoryJson, Integer> memoryDao;
	
	private ViewFlow viewFlow;
	
	private AdViewFlowAdapter myAdapter;

	private List<TopAd> topAdList;
	private List<SmSelfTestingJson> selfList;
	private SmSelfTestingJson selfTestingJson;
	private RefreshReceiver receiver;
	private PopupWindow chargePopup;
	private SfPzG sfPzG = null;
	private boolean isSMSing = false;

	
	/**
	 * The most recent tile choice; onClick overwrites it, and it is read later by message 11 and
	 * by showCharge, so it must be set before either runs.
	 */
	private SelfTesting selfTesting;
	
	/**
	 * Holds one tile's test id, display name, popup description and the activity class to launch.
	 */
	private class SelfTesting {

		int testingId;
		String testingName;
		String testingDesc;
		Class<?> cls;
	}
	
	
	/**
	 * Bound to the Looper of the thread that constructs the fragment, so worker threads and HTTP
	 * callbacks post a message code here and the UI work runs on that thread, in posting order.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Code 0 refreshes the grid from selfList, and code 1 hides the loading view; loaders
			// send them as a pair once a non-empty list exists.
			case 0:
				gridAdapter.notifyDataSetChanged();
				break;
			case 1:
				loadingView.endLoading();
				break;
			// Code 2 shows the failure view and registers this fragment as the retry target, so a
			// retry reaches againLoading.
			case 2:
				loadingView.failedLoading("自测项目加载失败,请重试!",
						"正在加载自测项目数据...", SelfTestingTabFragment.this);
				break;

			// Code 3 sizes the ad flow's side buffer to the ad count before handing the list to
			// the adapter.
			case 3:
				viewFlow.setmSideBuffer(topAdList.size());
				myAdapter.setTopAdList(topAdList);
				myAdapter.notifyDataSetChanged();
				break;
			// Codes 4 and 11 are the two launch paths: 4 routes by the server-supplied
			// selfTestingJson, and 11 uses the tile chosen in onClick.
			case 4:
				transition();
				break;
			case 5:
				showSuccessMsg("请检查sim卡是否存在！");
				break;
			// Code 6 closes whichever progress dialog pdialog last held; codes 8 and 10 are the
			// ones that open such dialogs.
			case 6:
				if (pdialog != null)
					pdialog.dismiss();
				break;
			// Code 7 builds a fresh charge popup each time and centres it over the root layout;
			// the popup's start button later posts code 9.
			case 7:
				chargePopup = showCharge();
				chargePopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
				break;
			case 8:
				pdialog = CustomProgressDialog.show(getActivity(), null,
						"短信付费中...");
				break;
			case 9:
				startCharge();
				break;
			case 10:
				 pdialog = CustomProgressDialog.show(getActivity(), null,"请稍候...");
				break;
			case 11:
				Intent intent = new Intent();
				intent.putExtra("smSelfTestingId", selfTesting.testingId);
				intent.putExtra("name", selfTesting.testingName);
				intent.setClass(getActivity(), selfTesting.cls);
				startActivity(intent);
				break;
			default:
				break;
			}

		};
	};
	
	/**
	 * Keeps the successful body in sucContent and does all handling in onFinish, so failures and
	 * empty bodies arrive there with sucContent still null.
	 */
	private class MyAsync extends AsyncHttpResponseHandler {
		private int requestType;
		private String sucContent;

		public MyAsync(int requestType) {
			this.requestType = requestType;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {

		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			// A null body leaves sucContent null, which every onFinish branch must tolerate.
			if (responseBody != null) {
				String content = new String(responseBody);
				sucContent = content;
			}
		}

		@Override
		public void onFinish() {
			// Types 0, 1 and 2 are handled here; type 3, used by addPopularity, matches no case
			// and is ignored.
			switch (requestType) {
			// Type 0 is the test list: the raw JSON is cached under the SmSelfTestingJson key
			// before parsing, so a later loadData can show it from memory.
			case 0:
				List<SmSelfTestingJson> list = null;
				if (HasDatas(sucContent)) {
					try {
						FactoryManager.getMemoryJsonDao(getActivity())
								.InsertOrUpdate(
										memoryDao,
										"SmSelfTestingJson",
										sucContent);
						list = FactoryManager.getFromJson().fromJson(
								sucContent,
								"SmSelfTestingJson");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// A fresh non-empty list replaces selfList and refreshes the grid. Otherwise the
				// failure view appears only when no cached list is already shown, so stale data
				// wins over an error.
				if(list != null && list.size() != 0) {
					selfList = list;
					handler.sendEmptyMessage(0);
					handler.sendEmptyMessage(1);
				}else if(selfList == null || selfList.size() == 0) {
					handler.sendEmptyMessage(2);
				}
				
				
				
				break;

			// Type 1 is the top-ad list; the body is cached and the ad flow is refreshed only when
			// at least one ad parsed.
			case 1:
				try {
					topAdList = FactoryManager.getFromJson().fromJson(
							sucContent, "TopAd");
					if (topAdList != null && topAdList.size() > 0) {
						FactoryManager.getMemoryJsonManager().setStringToMemory(
								getActivity(), memoryDao, TopAd.class,
								sucContent, "3");
						handler.sendEmptyMessage(3);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Type 2 is the upgrade check started from toastVersion; it first closes that method's
			// progress dialog.
			case 2:
				if (pdialog != null && pdialog.isShowing()) {
					pdialog.dismiss();
					pdialog.cancel();
				}
				// A body starting with "yes" starts the download service. The activity is checked
				// because the fragment may be detached by the time the reply arrives.
				if (sucContent != null && sucContent.startsWith("yes")) {
					Activity activity = getActivity();
					if (activity != null) {
						Intent intent = new Intent(activity,
								PpyUpgradeService.class);
						intent.putExtra("downUrl",
								"https://test.app.example/sm/android_client_update.html?doAction=downloadUpdateFile&and_code=mrkj_sm_jj&complete=0");
						activity.startService(intent);
					}
				} else {
					showErrorMsg("这已是最新版本！");
				}
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		paraManager = new ParameterManagerImpl();
		try {
			// A failed lookup is only logged, leaving user null.
			user = FactoryManager.getUserManager().getUserSystem(dao,
					getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Each of the 13 tile views routes to onClick, which tells them apart by view id.
		View view = inflater.inflate(
				R.layout.self_testing_waterfall_layout, container,
				false);
		parent = (LinearLayout) view.findViewById(R.id.parent);
		view.findViewById(R.id.otherHalf).setOnClickListener(this);
		view.findViewById(R.id.constellation).setOnClickListener(this);
		view.findViewById(R.id.tarot).setOnClickListener(this);
		view.findViewById(R.id.horoscope).setOnClickListener(this);
		view.findViewById(R.id.palmistry).setOnClickListener(this);
		view.findViewById(R.id.testName).setOnClickListener(this);
		view.findViewById(R.id.bone).setOnClickListener(this);
		view.findViewById(R.id.mating).setOnClickListener(this);
		view.findViewById(R.id.number).setOnClickListener(this);
		view.findViewById(R.id.shakeSign).setOnClickListener(this);
		
		view.findViewById(R.id.newYears).setOnClickListener(this);
		view.findViewById(R.id.fatten).setOnClickListener(this);
		view.findViewById(R.id.fortune_linear).setOnClickListener(this);
		
		return view;
	}

	/**
	 * Fills a new SelfTesting from the tapped tile. For example, R.id.number gives id 3, the
	 * matching name and NumbersDivinationActivity; message 11 then starts that activity with
	 * smSelfTestingId 3 and the name as extras.
	 */
	@Override
	public void onClick(View v) {
		selfTesting = new SelfTesting();
		boolean isCase = true;
		
		switch (v.getId()) {
		case R.id.number:
			selfTesting.testingId = 3;
			selfTesting.testingName = "号码吉凶";
			selfTesting.testingDesc = "每一个数字都会有其隐藏的含义，嘘，小声点告诉我，你的数字号码是多少，让我为你解密。";
			selfTesting.cls = NumbersDivinationActivity.class;
			break;

		case R.id.otherHalf:
			selfTesting.testingId = 13;
			selfTesting.testingName = "Ta的长相";
			selfTesting.testingDesc = "百年修得同船渡，千年修得共枕眠，人生大事，岂能犹抱琵琶半遮面？提早知道你的另一半长什么样吧！";
			selfTesting.cls = OtherHalfActivity.class;
			
			break;
		case R.id.fortune_linear:
			selfTesting.testingId = 14;
			selfTesting.testingName = "星座运势";
			selfTesting.testingDesc = "“梦是什么”、“人为什么会做梦”、“梦中的情形为什么通常稀奇古怪”？让周公告诉你，梦的源泉。";
			selfTesting.cls = FortuneActivity.class;
			
			break;
		case R.id.constellation:
			selfTesting.testingId = 12;
			selfTesting.testingName = "星宿算命";
			selfTesting.testingDesc = "28星宿算命为超远古的星座运势测试，起源于千年之前，运用大自然的神秘力量，告诉你想知道的一切。";
			selfTesting.cls = ConstellationActivity.class;
			
			break;
		case R.id.tarot:
			selfTesting.testingId = 11;
			selfTesting.testingName = "塔罗占卜";
			selfTesting.testingDesc = "西方古老的占卜工具塔罗牌，可预测恋爱、健康、财运、婚姻等诸多运势运程。";
			selfTesting.cls = TarotDivinationActivity.class;
			
			break;
		case R.id.horoscope:
			selfTesting.testingId = 10;
			selfTesting.testingName = "星座命运";
			selfTesting.testingDesc = "通过生日密码分析您所属星座的属性，走向等各方面运势。";
			selfTesting.cls = HoroscopeFortuneActivity.class;
			
			break;
		case R.id.palmistry:
			selfTesting.testingId = 7;
			selfTesting.testingName = "周公解梦";
			selfTesting.testingDesc = "“梦是什么”、“人为什么会做梦”、“梦中的情形为什么通常稀奇古怪”？让周公告诉你，梦的源泉。";
			selfTesting.cls = PalmistryActivity.class;
			
			
			break;
		case R.id.testName:
			selfTesting.testingId = 5;
			selfTesting.testingName = "在线测名";
			selfTesting.testingDesc = "名字代表了父母的期望，也代表了人的性格，更可以影射人物的命运，想知道你名字的好坏？来测一测就知道了！";
			selfTesting.cls = TestNameActivity.class;
			
			
			break;
		case R.id.bone:
			selfTesting.testingId = 4;
			selfTesting.testingName = "称骨算命";
			selfTesting.testingDesc = "你的时辰值多少钱？你的命运又是哪一种？称骨，即可知命。";
			selfTesting.cls = CalledBoneActivity.class;
			
			break;
		case R.id.mating:
			selfTesting.testingId = 2;
			selfTesting.testingName = "婚配指数";
			selfTesting.testingDesc = "于万千人中寻觅到TA，又岂能轻易让缘分溜走？无需鼎鼎誓言，只需输入名字，即可知道相配指数。";
			selfTesting.cls = MatingIndexActivity.class;
			
			break;
		case R.id.shakeSign:
			selfTesting.testingId = 1;
			selfTesting.testingName = "狐仙灵签";
			selfTesting.testingDesc = "摇一摇，求一求，只要有诚心，上签在你手。";
			selfTesting.cls = ShakeSignActivity.class;
			
			break;
		case R.id.newYears:
			selfTesting.testingId = 8;
			selfTesting.testingName = "新年运势";
			selfTesting.testingDesc = "一天之计在于晨，一年之计在于春，整年运势，越早知道便越好。";
			selfTesting.cls = NewYearsFortune.class;
			
			break;
		case R.id.fatten:
			selfTesting.testingId = 9;
			selfTesting.testingName = "财运测试";
			selfTesting.testingDesc = "输入名字，换来用之不尽的财运。";
			selfTesting.cls = FattenActivity.class;
			
			break;
		default:
			isCase = false;
			break;
		}
		
		
		
		// An unknown view id skips the launch and shows the update dialog instead.
		if(isCase) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// Messages run in order, so the wait dialog from code 10 exists before either
					// branch's code 6 closes it.
					handler.sendEmptyMessage(10);
					
					if (isFree2Test()) {
						handler.sendEmptyMessage(6);
						handler.sendEmptyMessage(11);
					} else {
						// The SIM check runs on this worker thread. Without a SIM, code 5 shows a
						// notice; with one, code 7 opens the charge popup.
						boolean isSimExit = FactoryManager.getNetCheckUtil()
								.JudgeSIMIsExit(getActivity());
						handler.sendEmptyMessage(6);
						if (isSimExit) {
							handler.sendEmptyMessage(7);
						} else {
							handler.sendEmptyMessage(5);
						}
					}
				}
			}).start();
		}else {
			toastVersion();
		}
		
	}

	/**
	 * Decides whether a test opens without payment; it returns true, so both click paths post the
	 * direct-launch messages.
	 */
	private boolean isFree2Test() {
		return true;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Grid taps take the test from selfList, open a wait dialog on the UI thread, and use the same
	 * free-or-charge decision as onClick, ending in code 4 rather than 11.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Guards against a position that is no longer inside selfList after a reload.
		if (position < selfList.size()) {
			selfTestingJson = (SmSelfTestingJson) selfList.get(position);
			if (selfTestingJson != null) {
				pdialog = CustomProgressDialog.show(getActivity(), null,
						"请稍候...");
				new Thread(new Runnable() {

					@Override
					public void run() {
						if (isFree2Test()) {
							handler.sendEmptyMessage(6);
							handler.sendEmptyMessage(4);
						} else {
							boolean isSimExit = FactoryManager.getNetCheckUtil()
									.JudgeSIMIsExit(getActivity());
							if (isSimExit) {
								handler.sendEmptyMessage(6);
								handler.sendEmptyMessage(7);
							} else {
								handler.sendEmptyMessage(6);
								handler.sendEmptyMessage(5);
							}
						}
					}
				}).start();

			}


		}
	}
	
	/**
	 * Routes the selected server test to an activity by pageId and typeId. The popularity call
	 * runs first and its reply is ignored.
	 */
	private void transition() {
		int selfTestingId = selfTestingJson.getSmSelfTestingId();
		
		addPopularity(selfTestingId);

		short pageId = selfTestingJson.getPageId();
		short typeId = selfTestingJson.getTypeId();

		// pageId 0 maps typeId to an activity. For example, typeId 4 opens CalledBoneActivity with
		// smSelfTestingId taken from the JSON.
		if (pageId == 0) {
			boolean isCase = true;
			Intent intent = new Intent();
			switch (typeId) {
			case 1:
				intent.setClass(getActivity(),
						PurpleStarAstrologyActivity.class);
				break;
			case 12:
				intent.setClass(getActivity(),
						ConstellationActivity.class);
				break;
			case 2:
				intent.setClass(getActivity(), MatingIndexActivity.class);
				break;
			case 3:
				intent.setClass(getActivity(), NumbersDivinationActivity.class);
				break;
			case 4:
				intent.setClass(getActivity(), CalledBoneActivity.class);
				break;
			case 5:
				intent.setClass(getActivity(), TestNameActivity.class);
				break;
			case 13:
				intent.setClass(getActivity(), OtherHalfActivity.class);
				break;
			case 8:
				intent.setClass(getActivity(), NewYearsFortune.class);
				break;

			// Only typeId 9 also passes the server-side name, under the "name" extra.
			case 9:
				intent.putExtra("name", selfTestingJson.getSelfTestingName());
				intent.setClass(getActivity(), FattenActivity.class);
				break;
			case 10:
				intent.setClass(getActivity(), HoroscopeFortuneActivity.class);
				break;
			case 11:
				intent.setClass(getActivity(), TarotDivinationActivity.class);
				break;
			// An unmapped typeId clears isCase, so no activity starts and the update dialog
			// appears.
			default:
				isCase = false;
				toastVersion();
				break;
			}

			if (isCase) {
				intent.putExtra("smSelfTestingId", selfTestingId);
				startActivity(intent);
			}

		} else if (pageId == 1) {
			// pageId 1 supports only typeId 7; any other typeId, or any other pageId, leads to the
			// update dialog.
			if (typeId == 7) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), PalmistryActivity.class);
				intent.putExtra("smSelfTestingId", selfTestingId);
				startActivity(intent);
			} else {
				toastVersion();
			}
		} else {
			toastVersion();
		}

	}
	
	@Override
	public void againLoading() {
		loadData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// The receiver is unregistered only when it was assigned, which avoids unregistering one
		// that was never registered.
		if(receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}
	}

	/**
	 * Shows any cached list first, then always requests a fresh one whose reply arrives in MyAsync
	 * type 0.
	 */
	private void loadData() {
		try {
			selfList = FactoryManager.getMemoryJsonManager().getFromMemoryByTask(getActivity(), memoryDao);
			if(selfList != null && selfList.size() > 0) {
				handler.sendEmptyMessage(0);
				handler.sendEmptyMessage(1);
			}
			FactoryManager.getMemoryJsonManager().getByLogo(getActivity(), new MyAsync(0));
		} catch (Exception e) {
			e.printStackTrace();
			// If reading the cache or starting the request throws, the failure view appears only
			// when nothing is already displayed.
			if (selfList == null || selfList.size() == 0) {
				handler.sendEmptyMessage(2);
			}
		}
		
	}
	/**
	 * Reports a use of the test to the server; type 3 has no onFinish case, so the reply changes
	 * nothing.
	 */
	private void addPopularity(int smSelfTestingId) {
		 FactoryManager.getGetObject().addPopularity(getActivity(),
				 smSelfTestingId,
		 new MyAsync(3));
	}

	/**
	 * Offers an upgrade for features this build cannot route. Confirming opens a progress dialog
	 * and starts the version check, whose MyAsync type 2 reply closes that dialog.
	 */
	public void toastVersion() {
		final Activity context = getActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.tip));
		builder.setMessage("该功能需更新至最新版才能使用!");
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				pdialog = CustomProgressDialog.show(getActivity(), null,
						"更新中...");
				String versionName = JudgeUtil.getInstallApkInfo(context);
				// The check is sent only when the installed version name is non-empty.
				if (null != versionName && versionName.length() > 0) {
					FactoryManager.getGetObject().isUpgradeApps(versionName,
							context, new MyAsync(2));
				}

			}
		});
		builder.setNegativeButton(context.getString(R.string.dialog_right),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create();
		builder.show();
	}

	/**
	 * Reads selfList directly, so code 0 must follow any change to selfList for the grid to match
	 * it.
	 */
	private class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null or empty list gives zero cells, so getView is never asked for a row.
			return (selfList != null && selfList.size() > 0) ? selfList.size()
					: 0;
		}

		@Override
		public SmSelfTestingJson getItem(int position) {
			return (selfList != null && selfList.size() > 0) ? selfList
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parentView) {
			ViewHolder holder;

			// Rows are reused: inflation and lookups happen once per new view, and the holder is
			// kept in the view's tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.infer_item, null);
				holder = new ViewHolder();
				holder.inferImg = (ImageView) convertView
						.findViewById(R.id.infer_img);
				holder.inferNameText = (TextView) convertView
						.findViewById(R.id.infer_txt);
				holder.sentimentText = (TextView) convertView
						.findViewById(R.id.sentiment_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			SmSelfTestingJson self = selfList.get(position);

			if (self != null) {
				String imgUrl = self.getImgUrl();
				if (imgUrl != null && imgUrl.trim().length() > 0) {
					if (!imgUrl.startsWith("http://")) {
						imgUrl = "http://test.app.example/sm/media/" + imgUrl;
					}
				} else {
					imgUrl = "http://test.app.example/sm/upload/ic_stub.png";
				}
				imageLoader.displayImage(imgUrl, holder.inferImg, options);

				String name = self.getSelfTestingName();
				holder.inferNameText.setText("" + name);

				// A missing popularity is shown as 0.
				Integer popularity = self.getPopularity();
				if (popularity == null) {
					popularity = 0;
				}
				holder.sentimentText.setText("" + popularity);
			}

			return convertView;
		}

		private class ViewHolder {
			ImageView inferImg;
			TextView inferNameText;
			TextView sentimentText;
		}
	}

	private class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}

	/**
	 * Builds a full-screen focusable popup showing the selected tile's name and description.
	 */
	private PopupWindow showCharge() {
		View popView = LayoutInflater.from(getActivity()).inflate(
		                                R.layout.unfree_self_testing_popup_window, null);
		
		final PopupWindow resultPop = new PopupWindow(popView,
		               LinearLayout.LayoutParams.MATCH_PARENT,
		               LinearLayout.LayoutParams.MATCH_PARENT, true);
		                       
		resultPop.setFocusable(true);
		resultPop.setOutsideTouchable(true);
		// A background drawable is set so that outside touches and the back key can dismiss the
		// popup on older Android versions.
		resultPop.setBackgroundDrawable(new BitmapDrawable());
		
		((TextView)popView.findViewById(R.id.testName)).setText(selfTesting.testingName);
		((TextView)popView.findViewById(R.id.testDesc)).setText(selfTesting.testingDesc);
		
		popView.findViewById(R.id.startTest).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (chargePopup != null && chargePopup.isShowing()) {
					chargePopup.dismiss();
				}
				
				// The charge starts 200 ms later through code 9, after the popup has been
				// dismissed.
				Message msg = new Message();
				msg.what = 9;
				handler.sendMessageDelayed(msg, 200);
			}
		});
		
		popView.findViewById(R.id.cancelTest).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (chargePopup != null && chargePopup.isShowing()) {
					chargePopup.dismiss();
				}
			}
		});
		
		
		return resultPop;
		
		
	}

	/**
	 * SIM key 3 only records duration events with both analytics services. Every other key sends
	 * through SmsUtil and then posts code 11, which launches the chosen tile's activity.
	 */
	private void startCharge() {
		if (3 == sfPzG.getSimKey()) {
			StatService.onEventDuration(getActivity(), "ziceltff", "自测联通开始付费", 100);
			MobclickAgent.onEventDuration(getActivity(), "ziceltff", "自测联通开始付费", 100);
		} else {
			SmsUtil smu = new SmsUtil();
			smu.sfCheckMMS(getActivity(), sfPzG, key);
			handler.sendEmptyMessage(11);
		}
	}
	@Override
	protected void initImageLoader() {
		// Options for grid images: one placeholder for loading, empty and failed images, memory
		// and disk caching, exact scaling, and a 100 ms fade-in. RGB_565 uses 2 bytes per pixel,
		// half of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.photodefault)
				.showImageForEmptyUri(R.drawable.photodefault)
				.showImageOnFail(R.drawable.photodefault)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.resetViewBeforeLoading(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(100))
				.build();
	}
	
	/**
	 * Same settings as initImageLoader but with the ad placeholder, stored in options2.
	 */
	protected void initImageLoader2() {
		options2 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_ranking_ad)
				.showImageForEmptyUri(R.drawable.default_ranking_ad)
				.showImageOnFail(R.drawable.default_ranking_ad)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.resetViewBeforeLoading(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(100))
				.build();
	}
}
