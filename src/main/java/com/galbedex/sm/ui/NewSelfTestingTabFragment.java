/*
 * Shows the fortune-test home tab: a list of test categories built from a fixed in-code catalogue,
 * topped by a header grid of this week's ranked tests that is fetched from the server. onCreate
 * builds the catalogue once; onCreateView inflates the list, attaches the header grid, binds both
 * adapters, loads the user's avatar and starts the ranking request. The AsyncHttp callback stores
 * the parsed ranking in smTestTypes and refreshes the grid adapter. A tap on a grid cell maps the
 * ranked test's id back to an activity class through GetById, and a tap on the avatar toggles the
 * host's sliding menu.
 */
package com.galbedex.sm.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmTestType;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.ui.util.BaseFragment;
import com.galbedex.sm.ui.util.MyGridView;
import com.galbedex.sm.ui.util.adapter.SelfTestingAdapter;
import com.galbedex.sm.ui.util.adapter.WeekSelfTestingAdapter;
import com.galbedex.sm.util.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 测算
 */
public class NewSelfTestingTabFragment extends BaseFragment {
	private ListView selfTestingView;
	private RoundImageView userImg;
	private MainFragmentActivity MainFragmentActivity;
	/**
	 * Built once in onCreate and handed to SelfTestingAdapter, so the category list never changes
	 * after creation.
	 */
	private List<ParentSelfTesting> parentSelfTestings;
	private SelfTestingAdapter adapter;
	private MyGridView myGridView;
	private WeekSelfTestingAdapter weekAdapter;
	/**
	 * Stays null until the ranking response parses into a non-empty list; the grid click handler
	 * indexes into it by grid position.
	 */
	private List<SmTestType> smTestTypes;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a MainFragmentActivity, or this cast throws ClassCastException; the
		// field is then used for requests, the user lookup and the sliding menu.
		MainFragmentActivity = (MainFragmentActivity) activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initImageLoader();
		parentSelfTestings = getSelfTestings();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View MyMainView =  inflater.inflate(R.layout.selftesting, null);
		userImg = (RoundImageView) MyMainView.findViewById(R.id.self_riv_user_head);
		selfTestingView = (ListView) MyMainView.findViewById(R.id.selftesting_listview);
		// Must run before setAdapter, because on older Android versions ListView.addHeaderView is
		// only allowed before an adapter is set; it also assigns myGridView, which setListener
		// needs later.
		initHeadView();
		adapter = new SelfTestingAdapter(getActivity(), parentSelfTestings);
		selfTestingView.setAdapter(adapter);
		showImg();
		// Asynchronous: the grid stays empty until AsyncHttp.onSuccess supplies data.
		getData();
		setListener();
		return MyMainView;
	}

	// 初始化本周排行布局
	private void initHeadView(){
		View v = getActivity().getLayoutInflater().inflate(R.layout.selftesting_head, null);
		myGridView = (MyGridView) v.findViewById(R.id.week_selftesting_grid);
		weekAdapter = new WeekSelfTestingAdapter(getActivity(), imageLoader, options);
		myGridView.setAdapter(weekAdapter);
		selfTestingView.addHeaderView(v);
	}
	
	//获取本周排行
	private void getData(){
		FactoryManager.getGetObject().GetOrder(MainFragmentActivity, new AsyncHttp());
	}
	
	private void showImg(){
		UserSystem user = getUserSystem(MainFragmentActivity);
		if (user != null) {
			String headurl = user.getUserHeadUrl();
			// A null or empty head URL leaves the avatar view at its layout default.
			if (headurl != null && headurl.length() > 0) {
				// Only values without an http: or https: scheme are treated as relative paths and
				// get the media base prefix; full URLs pass through unchanged.
				if (!headurl.startsWith("http:") && !headurl.startsWith("https:")) {
					headurl = "http://media.example/sm/media/" + headurl;
				}
				imageLoader.displayImage(headurl, userImg, options);
			}
		}
	}
	
	private void setListener(){
		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Grid position lines up with smTestTypes because the week adapter was filled from
				// this same list.
				SmTestType smTestType = smTestTypes.get(position);
				if (smTestType != null) {
					// A ranked test whose id is missing from the local catalogue yields null, and
					// the tap is then ignored.
					Class<?> cls = GetById(smTestType.getSmSelfTestingId());
					if (cls != null) {
						Intent intent = new Intent(getActivity(), cls);
						// The target activity receives the test id under the "smSelfTestingId"
						// extra.
						intent.putExtra("smSelfTestingId", smTestType.getSmSelfTestingId());
						startActivity(intent);
					}
				}
			}
		});
		
		userImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MainFragmentActivity.toggleSlidingMenu();
			}
		});
	}
	
	/**
	 * Rebuilds the whole catalogue and scans every group, then each test in it, returning the
	 * first class whose testingId matches. For example, id 17 is found in the second group and
	 * returns ZodiacPairingActivity. Returns null when no test matches.
	 */
	private Class<?> GetById(int smSelfTestingId){
		List<ParentSelfTesting> rs = getSelfTestings();
		for (int i = 0; i < rs.size(); i++) {
			List<SelfTesting> selfTestings = rs.get(i).selfTestings;
			for (int j = 0; j < selfTestings.size(); j++) {
				if (selfTestings.get(j).testingId == smSelfTestingId) {
					return selfTestings.get(j).cls;
				}
			}
		}
		return null;
	}
	
	/**
	 * Builds the catalogue in display order: five groups holding 3, 5, 6, 4 and 1 tests, each with
	 * a category icon and title. Each testingId appears only once across all groups, so a lookup
	 * by id in GetById has a single answer. A new test must be added here, with its id and
	 * activity class, for both the list and ranked-grid taps to reach it.
	 */
	private List<ParentSelfTesting> getSelfTestings() {
		List<ParentSelfTesting> rs = new ArrayList<NewSelfTestingTabFragment.ParentSelfTesting>();
		ParentSelfTesting parentSelfTesting = new ParentSelfTesting();
		parentSelfTesting.resId = R.drawable.fortune_telling;
		parentSelfTesting.typeName = "八字算命";
		
		List<SelfTesting> selfTestings = new ArrayList<NewSelfTestingTabFragment.SelfTesting>();
		SelfTesting selfTesting = new SelfTesting();
		selfTesting.testingId = 4;
		selfTesting.testingName = "称骨算命";
		selfTesting.cls = CalledBoneActivity.class;
		selfTestings.add(selfTesting);
		
		selfTesting = new SelfTesting();
		selfTesting.testingId = 9;
		selfTesting.testingName = "几岁发财";
		selfTesting.cls = FattenActivity.class;
		selfTestings.add(selfTesting);
		
		selfTesting = new SelfTesting();
		selfTesting.testingId = 15;
		selfTesting.testingName = "生命灵数";
		selfTesting.cls = NumberOfLifeSpiritActivity.class;
		selfTestings.add(selfTesting);
		
		parentSelfTesting.selfTestings = selfTestings;
		rs.add(parentSelfTesting);
		
		parentSelfTesting = new ParentSelfTesting();
		parentSelfTesting.resId = R.drawable.marriage;
		parentSelfTesting.typeName = "爱情婚配";
		
		selfTestings = new ArrayList<NewSelfTestingTabFragment.SelfTesting>();
		selfTesting = new SelfTesting();
		selfTesting.testingId = 16;
		selfTesting.testingName = "星座配对";
		selfTesting.cls = ConstellationPairingActivity.class;
		selfTestings.add(selfTesting);
		
		selfTesting = new SelfTesting();
		selfTesting.testingId = 17;
		selfTesting.testingName = "生肖配对";
		selfTesting.cls = ZodiacPairingActivity.class;
		selfTestings.add(selfTesting);
		
		selfTesting = new SelfTesting();
		selfTesting.testingId = 18;
		selfTesting.testingName = "血型配对";
		selfTesting.cls = BloodTypeActivity.class;
		selfTestings.add(selfTesting);
		
		selfTesting = new SelfTesting();
		selfTesting.testingId = 2;
		selfTesting.testingName = "姓名配对";
		selfTesting.cls = MatingIndexActivity.class;
		selfTestings.add(selfTesting);
		
		selfTesting = new SelfTesting();
		selfTesting.testingId = 13;
		selfTesting.testingName = "ta的长相";
		selfTesting.cls = OtherHalfActivity.class;
		selfTestings.add(selfTesting);
		
		
		parentSelfTesting.selfTestings = selfTestings;
		rs.add(parentSelfTesting);

		
		parentSelfTesting = new ParentSelfTesting();
		parentSelfTesting.resId = R.drawable.goodorillluck;
		parentSelfTesting.typeName = "吉凶测试";
		
		selfTestings = new ArrayList<NewSelfTestingTabFragment.SelfTesting>();
		selfTesting = new SelfTesting();
		selfTesting.testingId = 3;
		selfTesting.testingName = "手机号码";
		selfTesting.cls = NumbersDivinationActivity.class;
		selfTestings.add(selfTesting);
		
		selfTesting = new SelfTesting();
		selfTesting.testingId = 19;
		selfTesting.testingName = "QQ号码";
		selfTesting.cls = QQDivinationActivity.class;
		selfTestings.add(selfTesting);
		
		selfTesting = new SelfTesting();
		selfTesting.testingId = 20;
		selfTesting.testingName = "电话号码";
		selfTesting.cls = PhoneNumberActivity.class;
		selfTestings.add(selfTesting);
		
		selfTesting = new SelfTesting();
		selfTesting.testingId = 21;
		selfTesting.testingName = "车牌号码";
		selfTesting.cls = LicensePlateNumberActivity.class;
		selfTestings.add(selfTesting);
		
		selfTesting = new SelfTesting();
		selfTesting.testingId = 22;
		selfTesting.testingName = "眼跳吉凶";
		selfTesting.cls = SaccadeActivity.class;
		selfTestings.add(selfTesting);
		
		selfTesting = new SelfTesting();
		selfTesting.testingId = 23;
		selfTesting.testingName = "指纹吉凶";
		selfTesting.cls = FingerprintActivity.class;
		selfTestings.add(selfTesting);
		
		parentSelfTesting.selfTestings = selfTestings;
		rs.add(parentSelfTesting);

		

		parentSelfTesting = new ParentSelfTesting();
		parentSelfTesting.resId = R.drawable.divination;
		parentSelfTesting.typeName = "灵签卜卦";
		
		selfTestings = new ArrayList<NewSelfTestingTabFragment.SelfTesting>();
		selfTesting = new SelfTesting();
		selfTesting.testingId = 24;
		selfTesting.testingName = "观音灵签";
		selfTesting.cls = AvalokitesvaraActivity.class;
		selfTestings.add(selfTesting);
		
		selfTesting = new SelfTesting();
		selfTesting.testingId = 1;
		selfTesting.testingName = "狐仙灵签";
		selfTesting.cls = ShakeSignActivity.class;
		selfTestings.add(selfTesting);
		
		selfTesting = new SelfTesting();
		selfTesting.testingId = 25;
		selfTesting.testingName = "黄大仙灵签";
		selfTesting.cls = HuangWaveActivity.class;
		selfTestings.add(selfTesting);
		
		selfTesting = new SelfTesting();
		selfTesting.testingId = 26;
		selfTesting.testingName = "妈祖灵签";
		selfTesting.cls = MazuWaveActivity.class;
		selfTestings.add(selfTesting);
		
		parentSelfTesting.selfTestings = selfTestings;
		rs.add(parentSelfTesting);
		
		parentSelfTesting = new ParentSelfTesting();
		parentSelfTesting.resId = R.drawable.measure;
		parentSelfTesting.typeName = "其他测算";
		
		selfTestings = new ArrayList<NewSelfTestingTabFragment.SelfTesting>();
		selfTesting = new SelfTesting();
		selfTesting.testingId = 7;
		selfTesting.testingName = "周公解梦";
		selfTesting.cls = PalmistryActivity.class;
		selfTestings.add(selfTesting);
		
		parentSelfTesting.selfTestings = selfTestings;
		rs.add(parentSelfTesting);
		return rs;
	}
	
	//父对象
	public class ParentSelfTesting {
		public int resId;
		public String typeName;
		
		public List<SelfTesting> selfTestings;
	}
	
	//子对象
	public class SelfTesting {
		public String testingName;
		public Class<?> cls;
		public int testingId;
	}
	
	//用户本周排行
	private class AsyncHttp extends AsyncHttpResponseHandler{

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			// Failure only shows a message; the grid keeps whatever it had before.
			showErrorMsg("获取本周自测排行失败！");
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			try {
				// Decodes the body with the platform default charset.
				String data = new String(responseBody);
				if (data != null && HasDatas(data)) {
					smTestTypes = FactoryManager.getFromJson().fromJson(data, "SmTestType");
					// An empty or unparsable result leaves the adapter untouched, so a previously
					// shown ranking stays visible.
					if (smTestTypes != null && smTestTypes.size() > 0) {
						weekAdapter.setSmTestTypes(smTestTypes);
						weekAdapter.notifyDataSetChanged();
					}
				}
			} catch (Exception e) {
				// Any parsing or adapter exception is logged and swallowed, so a bad response
				// cannot crash the fragment.
				e.printStackTrace();
			}	
		}
		
	}
	
	
	
	
	
}
