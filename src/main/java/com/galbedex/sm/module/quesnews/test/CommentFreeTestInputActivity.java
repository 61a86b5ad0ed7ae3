/*
 * Collects the input for a free test, sends it to the server and opens
 * CommentFreeTestResultActivity with the reply. initViewsAndEvents resolves the SmTestType from a
 * "sm_bundle" parcelable or from the injected JSON. initViews then builds one of three forms by
 * test id (30/31, 32, any other), and loadData fills the banner, title and text. Picker callbacks
 * started from onClick store the chosen date in shared fields. The OK button runs checkInput,
 * which fills missing values and reads the form, and only if it returns true runs postInfo, which
 * builds the request from those same fields.
 */
package com.galbedex.sm.module.quesnews.test;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.chenenyu.router.Router;
import com.chenenyu.router.annotation.InjectParam;
import com.jalvatra.datapicker.view.DateTimePickerDialog;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.util.HttpStringUtil;
import com.galbedex.base.util.chinesealmanac.CalendarUtil;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.base.views.widget.dialog.SmProgressDialog;
import com.galbedex.comment.util.StringUtil;
import com.galbedex.common.GsonSingleton;
import com.galbedex.net.loader.ImageLoader;
import com.galbedex.sm.db.entity.ReturnJson;
import com.galbedex.sm.db.entity.SmPayTestResult;
import com.galbedex.sm.db.entity.SmTestType;
import com.galbedex.sm.module.quesnews.ques.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

/**
 * 
 * 免费测算信息输入
 * 
 */
public class CommentFreeTestInputActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set by Router.injectParams under key DATA; holds the JSON of a SmTestType and is read only
	 * when no parcelable arrives.
	 */
	@InjectParam(key = DATA)
	String smTestStr;
	public final static String DATA = "data";
	ImageView testInputImg;
	TextView testInputContent;
	Button testInputOkBtn;
	TextView testInputToolbarTitle;
	/**
	 * Drives everything below: its getSmSelfTestingId picks the form in initViews, the checks in
	 * checkInput and the request in postInfo.
	 */
	private SmTestType smPayTest;
	// year month day time 依次 生日年 月 日 时间 时
	private int year, month, day, hour, minute;
	private DateTimePickerDialog.Builder dateTimeDialog;
	/**
	 * Starts true, is forced false for ids 30/31, and follows the lunar radio and the picker's
	 * mode; in postInfo false means the date is converted to lunar before sending.
	 */
	private boolean isLunar = true;
	EditText inputMaleNameEt;
	FrameLayout inputParentLayout;
	EditText testInputYearEt;
	EditText testInputMonthEt;
	EditText testInputDayEt;
	//类型30和31需要
	String maleAnimal, femaleAnimal;
	/**
	 * Zodiac names from a resource array, indexed directly by spinner position.
	 */
	String[] chaoxiangStrs;
	ImageButton backIb;
	private String name, neName;
	private int sex;
	//类型32需要
	EditText testInputNeNameEt;
	EditText testInputTimeEt;
	RadioButton testInputMaleRb;
	RadioButton testInputFemaleRb;
	RadioButton testInputLunarRb;
	RadioButton testInputCalendarRb;
	@Override
	public int getLayoutId() {
		return R.layout.activity_test_input;
	}

	@Override
	protected void initViewsAndEvents() {
		// Must run before smTestStr is parsed below, or the JSON fallback would see an unset
		// field.
		Router.injectParams(this);
		testInputToolbarTitle = findViewById(R.id.tv_topbar_title);
		testInputImg = findViewById(R.id.test_input_img);
		testInputContent = findViewById(R.id.test_input_content);
		testInputOkBtn = findViewById(R.id.test_input_ok_btn);
		backIb = findViewById(R.id.toolbar_left_ib);
		inputParentLayout = findViewById(R.id.test_input_parent_layout);
		findViewById(R.id.toolbar_right_ib).setVisibility(View.GONE);
		// A parcelable under DATA inside "sm_bundle" takes precedence over the injected JSON
		// string.
		Bundle bundle = getIntent().getBundleExtra("sm_bundle");
		if (bundle!=null){
			smPayTest = bundle.getParcelable(DATA);
		}
		if(smPayTest==null)
			smPayTest = GsonSingleton.getInstance().fromJson(smTestStr, SmTestType.class);

		// Returning here skips initViews, so the form is never built and neither the back nor the
		// OK button gets a click listener.
		if (smPayTest == null) {
			Toast.makeText(mContext, "数据异常", Toast.LENGTH_SHORT).show();
			return;
		}
		testInputToolbarTitle.setText(smPayTest.getSelfTestingName());

		// Hides the loading view after 500 ms, posted on the back button's message queue.
		backIb.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (getLoadingViewManager() != null) {
					getLoadingViewManager().dismiss();

				}
			}
		}, 500);
		
		initViews();
		loadData();
	}

	private void initViews() {
		backIb.setOnClickListener(this);
		testInputOkBtn.setOnClickListener(this);
		dateTimeDialog = new DateTimePickerDialog.Builder(this);
		// The container is cleared so exactly one form is present whatever the test id.
		inputParentLayout.removeAllViews();
		View inflate = null;
		switch (smPayTest.getSmSelfTestingId()) {
		case 30:
		case 31:
			// Ids 30/31 only need a year and month: the picker is limited to 2010–2020, hides the
			// day and hour wheels and is set to solar, matching isLunar = false.
			dateTimeDialog.setStarTime(2010)//
					.setEndTime(2020)//
					.selecetFutureTime(true)
					.showDayWheelView(false)
					.showHourWheelView(false).showLunar(false);
			isLunar = false;
			inflate = getLayoutInflater().inflate(R.layout.include_free_test_input_type0, inputParentLayout,
					false);
			inputParentLayout.addView(inflate);
			//男女性生肖选择
			AppCompatSpinner inputAnimalMale = findViewById(R.id.test_input_animal_male);
			AppCompatSpinner inputAnimalFemale = findViewById(R.id.test_input_animal_female);
			chaoxiangStrs = getResources().getStringArray(R.array.zodiac_name);
			inputAnimalMale.setPrompt("男士生肖");
			ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,  Arrays.asList(chaoxiangStrs));
			adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
			inputAnimalMale.setAdapter(adapter);
			inputAnimalMale.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					maleAnimal = chaoxiangStrs[position];
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					// Falls back to the first zodiac name when the spinner reports no selection.
					maleAnimal = chaoxiangStrs[0];

				}
			});
			inputAnimalFemale.setPrompt("女士生肖");
			ArrayAdapter<String> adapter1 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, Arrays.asList(chaoxiangStrs));
			adapter1.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
			inputAnimalFemale.setAdapter(adapter1);
			inputAnimalFemale.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					femaleAnimal = chaoxiangStrs[position];
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					femaleAnimal = chaoxiangStrs[0];
				}
			});

			// This form has no day or time fields, so testInputDayEt, testInputTimeEt and the
			// radios stay null; checkInput and the picker callback test for that.
			testInputYearEt = inflate.findViewById(R.id.test_input_year_et);
			testInputYearEt.setOnClickListener(this);
			testInputMonthEt = inflate.findViewById(R.id.test_input_month_et);
			testInputMonthEt.setOnClickListener(this);
			break;
		case 32:
			inflate = getLayoutInflater().inflate(R.layout.include_free_test_input_type1, inputParentLayout,
					false);
			inputParentLayout.addView(inflate);
			testInputNeNameEt = inflate.findViewById(R.id.test_input_word_et);
			testInputNeNameEt.setOnClickListener(this);
			testInputMaleRb = inflate.findViewById(R.id.test_input_male_rb);
			testInputFemaleRb = inflate.findViewById(R.id.test_input_female_rb);
			inputMaleNameEt = inflate.findViewById(R.id.test_input_name_et);
			testInputLunarRb = inflate.findViewById(R.id.test_input_lunar_rb);
			testInputCalendarRb = inflate.findViewById(R.id.test_input_calendar_rb);
			testInputYearEt = inflate.findViewById(R.id.test_input_year_et);
			testInputYearEt.setOnClickListener(this);
			testInputMonthEt = inflate.findViewById(R.id.test_input_month_et);
			testInputMonthEt.setOnClickListener(this);
			testInputDayEt = inflate.findViewById(R.id.test_input_day_et);
			testInputDayEt.setOnClickListener(this);
			testInputTimeEt = inflate.findViewById(R.id.test_input_time_et);
			testInputTimeEt.setOnClickListener(this);
			// Keeps isLunar in step with the lunar radio while the user toggles it.
			testInputLunarRb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							isLunar = isChecked;
						}
					});
			break;
		default:
			// Inflated against the content view only for layout parameters, then added to
			// inputParentLayout like the other forms.
			inflate = getLayoutInflater().inflate(R.layout.include_input_type1, (ViewGroup) getContentView(),
					false);
			inputParentLayout.addView(inflate);
			testInputMaleRb = inflate.findViewById(R.id.test_input_male_rb);
			testInputFemaleRb = inflate.findViewById(R.id.test_input_female_rb);
			inputMaleNameEt = inflate.findViewById(R.id.test_input_name_et);
			testInputLunarRb = inflate.findViewById(R.id.test_input_lunar_rb);
			testInputCalendarRb = inflate.findViewById(R.id.test_input_calendar_rb);
			testInputYearEt = inflate.findViewById(R.id.test_input_year_et);
			testInputYearEt.setOnClickListener(this);
			testInputMonthEt = inflate.findViewById(R.id.test_input_month_et);
			testInputMonthEt.setOnClickListener(this);
			testInputDayEt = inflate.findViewById(R.id.test_input_day_et);
			testInputDayEt.setOnClickListener(this);
			testInputTimeEt = inflate.findViewById(R.id.test_input_time_et);
			testInputTimeEt.setOnClickListener(this);
			testInputLunarRb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					isLunar = isChecked;
				}
			});
			break;
		}
	}
	
	
	/**
	 * Returns false only for id 32 with a blank nickname or name. A date that was never picked is
	 * still 0 and is taken from the field's hint, e.g. a hint of "1990" gives year 1990.
	 * Integer.parseInt throws NumberFormatException on a non-numeric hint. hour and minute get no
	 * such default and stay 0.
	 */
	private boolean checkInput() {
		if(year==0){
			year = Integer.parseInt(testInputYearEt.getHint().toString().trim());
		}
		if(month==0){
			month = Integer.parseInt(testInputMonthEt.getHint().toString().trim());
		}
		// Only forms with a day field have one; for ids 30/31 day stays 0.
		if(day==0&&testInputDayEt!=null){
			day = Integer.parseInt(testInputDayEt.getHint().toString().trim());
		}
		switch(smPayTest.getSmSelfTestingId()) {
		case 30:
		case 31:
			break;
		case 32:
			// sex is 1 when the male radio is checked and 0 otherwise, including when neither is
			// checked.
			sex = testInputMaleRb.isChecked()?1:0;
			isLunar = testInputLunarRb.isChecked();
			name = inputMaleNameEt.getText().toString().trim();
			neName = testInputNeNameEt.getText().toString().trim();
			// The nickname is checked before the name, so at most one toast is shown per press.
			if(TextUtils.isEmpty(neName)){
				Toast.makeText(mContext, "请输入网名", Toast.LENGTH_SHORT).show();
				return false;
			}
			if(TextUtils.isEmpty(name)){
				Toast.makeText(mContext, "请输入姓名", Toast.LENGTH_SHORT).show();
				return false;
			}
			break;
		default:
			sex = testInputMaleRb.isChecked()?1:0;
			isLunar = testInputLunarRb.isChecked();
			name = inputMaleNameEt.getText().toString().trim();
			if(TextUtils.isEmpty(name)){
				// Unlike id 32, a blank name is accepted and replaced by "匿名". neName is never set
				// on this path.
				name = "匿名";
			}
			break;
		}
		
		
		
		return true;
	}

	private void loadData() {
		ImageLoader.getInstance()//
				.load(this, HttpStringUtil.getImageRealUrl(smPayTest.getBanner()), testInputImg,
						R.drawable.icon_default_horizontal);
		testInputToolbarTitle.setText(smPayTest.getSelfTestingName());
		testInputContent.setText(smPayTest.getMsg());
	}

	private void postInfo() {
		// uid is sent as 0 when nobody is logged in.
		int uid = 0;
		if (getLoginUser() != null) {
			uid = getLoginUser().getUserId();
		}
		// The dialog is dismissed in each callback's onComplete.
		SmProgressDialog smProgressDialog = new SmProgressDialog.Builder(this).setMessage("努力测算中,请稍等").show();
		Map<String, String> hashMap = new ArrayMap<>();
		hashMap.put("uid", uid + "");
		hashMap.put("smSelfTestingId", smPayTest.getSmSelfTestingId() + "");
		switch(smPayTest.getSmSelfTestingId()) {
		case 30:
		case 31:

			// act is 1 for id 30 and 2 for id 31.
			if (smPayTest.getSmSelfTestingId() == 30) {
				hashMap.put("act", String.valueOf(1));
			} else {
				hashMap.put("act", String.valueOf(2));
			}
			hashMap.put("y", String.valueOf(year));
			hashMap.put("m", String.valueOf(month));
			hashMap.put("sx1", maleAnimal);
			hashMap.put("sx2", femaleAnimal);
			// On success, the reply's content string goes under "data" and the test under "test",
			// both inside a Bundle stored as "bundle".
			HttpManager.getGetModeImpl().getFreeTestContent(hashMap, new ResultUICallback<ReturnJson>(this) {
				@Override
				public void onNext(ReturnJson result) {
					super.onNext(result);
					Intent intent = new Intent(CommentFreeTestInputActivity.this,
							CommentFreeTestResultActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("data", result.getContent());
					bundle.putParcelable("test", smPayTest);
					intent.putExtra("bundle", bundle);
					startActivity(intent);
				}

				@Override
				public void onComplete() {
					super.onComplete();
					smProgressDialog.dismiss();
				}
			});
			break;
		default:
			// The server receives a lunar date. A solar entry is converted with CalendarUtil, and
			// month - 1 is needed because Calendar months are zero-based: solar 1990-05-20 becomes
			// set(1990, 4, 20) before the conversion.
			int myear = year;
			int mmonth = month;
			int mday = day;
			if (!isLunar) {
				Calendar mCalendar = Calendar.getInstance();
				mCalendar.set(year, month - 1, day);
				CalendarUtil mCalendarUtil = new CalendarUtil(mCalendar);
				myear = mCalendarUtil.getmLuchYear();
				mmonth = mCalendarUtil.getmLuchMonth();
				mday = mCalendarUtil.getmLuchDay();
			}
			hashMap.put("year", String.valueOf(myear));
			hashMap.put("month", String.valueOf(mmonth));
			hashMap.put("day", String.valueOf(mday));
			hashMap.put("hour", String.valueOf(hour));
			hashMap.put("minute", String.valueOf(minute));
			hashMap.put("sex", String.valueOf(sex));
			hashMap.put("name", name);
			hashMap.put("word", neName);
			// The whole SmPayTestResult is passed as a Serializable under "data_list", next to the
			// test under "test".
			HttpManager.getGetModeImpl().getFreeTestList(hashMap, new ResultUICallback<SmPayTestResult>(this) {
				@Override
				public void onNext(SmPayTestResult result) {
					super.onNext(result);
					Intent intent = new Intent(CommentFreeTestInputActivity.this,
							CommentFreeTestResultActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("data_list", result);
					bundle.putParcelable("test", smPayTest);
					intent.putExtra("bundle", bundle);
					startActivity(intent);
				}

				@Override
				public void onComplete() {
					super.onComplete();
					smProgressDialog.dismiss();
				}
			});
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.toolbar_left_ib) {
			finish();

		} else if (id == R.id.test_input_ok_btn) {
			if (checkInput()) {
				postInfo();
			}
		} else if (id == R.id.test_input_year_et || id == R.id.test_input_month_et || id == R.id.test_input_day_et
				|| id == R.id.test_input_time_et) {
			// The picker opens in solar mode when there is no calendar radio (ids 30/31);
			// otherwise it follows that radio.
			boolean isS = true;
			if (testInputCalendarRb == null) {
				isS = true;
			} else {
				isS = testInputCalendarRb.isChecked();
			}
			dateTimeDialog.showSolarOrLunar(isS).setOnTimeListener(new DateTimePickerDialog.OnTimeSelectListener() {

				@Override
				public void onTime(int[] chooseTimes, String time, boolean isSolar) {
					// The mode chosen in the picker overrides isLunar, and both radios are updated
					// to match it.
					isLunar = !isSolar;
					isLunar = !isSolar;
					if (testInputCalendarRb != null) {
						testInputCalendarRb.setChecked(isSolar);
					}
					if (testInputLunarRb != null) {
						testInputLunarRb.setChecked(isLunar);
					}
					// chooseTimes holds year, month, day, hour and minute at indexes 0–4. Values
					// go to the fields, formatted with StringUtil.numberComplement apart from the
					// year. Day, hour and minute are stored even when their fields are absent.
					testInputYearEt.setText(chooseTimes[0] + "");
					year = chooseTimes[0];
					testInputMonthEt.setText(StringUtil.numberComplement(chooseTimes[1]) + "");
					month = chooseTimes[1];
					if(testInputDayEt!=null){
						testInputDayEt.setText(StringUtil.numberComplement(chooseTimes[2])+ "");
					}
					day = chooseTimes[2];
					if (testInputTimeEt != null) {
						testInputTimeEt.setText(
								StringUtil.numberComplement(chooseTimes[3]) + "时" + StringUtil.numberComplement(chooseTimes[4]) + "分");
					}
					hour = chooseTimes[3];
					minute = chooseTimes[4];
				}
			}).create().show();
		}
	}
}
