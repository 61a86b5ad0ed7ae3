package com.galbedex.sm.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbedex.sm.R;
import com.galbedex.sm.ui.util.CustomProgressDialog;
import com.galbedex.sm.ui.util.DateParse;
import com.galbedex.sm.ui.util.MyDateTimePickerDialogH;
import com.galbedex.sm.ui.util.MyGridView;
import com.galbedex.sm.ui.util.time.TimeData;
import com.galbedex.sm.util.BaZi;
import com.galbedex.sm.util.DimensUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PurpleStarAstrologyActivity extends BaseActivity implements
		android.view.View.OnClickListener,
		android.widget.RadioGroup.OnCheckedChangeListener {

	private EditText nameEt;

	private TextView birthTv;
	private MyGridView gridView;

	private ProgressDialog dialog;

	private CheckBox checkBox;

	private LinearLayout item;

	private RelativeLayout topBar;

	private boolean isGone;

	private LinearLayout form;

	private LinearLayout main;

	private TextView nameTv;

	private TextView ageTv;

	private TextView sexTv;

	private TextView solarTv;

	private TextView lunarTv;

	private TextView year1;

	private TextView month1;

	private TextView day1;

	private TextView hour1;

	private TextView year2;

	private TextView month2;

	private TextView day2;

	private TextView hour2;

	private String name;

	private Date birth;

	// 1 = male, 2 = female
	private int sex = 1;

	private GridAdapter gridAdapter;

	private String sexAttributes;

	private RelativeLayout result;

	private TextView fiveElementsTv;

	private TextView mingZhuTv;

	private TextView shenZhuTv;

	private int itemWidth;
	private int itemHeight;

	private LinearLayout mainItem;

	private int count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.purple_star_astrology_layout);
		findViewById(R.id.back_btn).setOnClickListener(this);
		gridView = (MyGridView) findViewById(R.id.gridView);
		mainItem = (LinearLayout) findViewById(R.id.mainItem);
		topBar = (RelativeLayout) findViewById(R.id.topBar);
		form = (LinearLayout) findViewById(R.id.form);
		nameEt = (EditText) findViewById(R.id.name);
		birthTv = (TextView) findViewById(R.id.birth);
		birthTv.setOnClickListener(this);
		result = (RelativeLayout) findViewById(R.id.result);
		RadioGroup group = (RadioGroup) findViewById(R.id.radioGroup);
		group.setOnCheckedChangeListener(this);
		findViewById(R.id.startTest).setOnClickListener(this);

		main = (LinearLayout) findViewById(R.id.main);
		item = (LinearLayout) findViewById(R.id.item);
		item.setOnClickListener(this);

		nameTv = (TextView) findViewById(R.id.nameTv);
		ageTv = (TextView) findViewById(R.id.ageTv);
		sexTv = (TextView) findViewById(R.id.sexTv);
		solarTv = (TextView) findViewById(R.id.solarTv);
		lunarTv = (TextView) findViewById(R.id.lunarTv);
		fiveElementsTv = (TextView) findViewById(R.id.fiveElementsTv);
		mingZhuTv = (TextView) findViewById(R.id.mingZhuTv);
		shenZhuTv = (TextView) findViewById(R.id.shenZhuTv);

		year1 = (TextView) findViewById(R.id.year1);
		month1 = (TextView) findViewById(R.id.month1);
		day1 = (TextView) findViewById(R.id.day1);
		hour1 = (TextView) findViewById(R.id.hour1);

		year2 = (TextView) findViewById(R.id.year2);
		month2 = (TextView) findViewById(R.id.month2);
		day2 = (TextView) findViewById(R.id.day2);
		hour2 = (TextView) findViewById(R.id.hour2);

	}

	@Override
	protected void onStart() {
		super.onStart();
		int width = DimensUtil.dip2px(this, 2.0F);
		if (itemHeight == 0 || itemHeight == 0) {
			// Four cells across and down share the screen, after three 2dp gaps.
			itemWidth = (DimensUtil.getScreenWidth(this) - width * 3) / 4;
			itemHeight = (DimensUtil.getScreenHeight(this) - width * 3) / 4;
		}
		// the center cell spans 2x2 grid items
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				itemWidth * 2 + width, itemHeight * 2 + width);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		mainItem.setLayoutParams(layoutParams);
		mainItem.setOnClickListener(this);
		// This keeps the toggle flag in step with the top bar's actual visibility.
		isGone = topBar.getVisibility() == View.GONE;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.birth:
			final MyDateTimePickerDialogH timePickerDialog = new MyDateTimePickerDialogH(
					PurpleStarAstrologyActivity.this,
					new MyDateTimePickerDialogH.OnDateTimeSetListener() {

						@Override
						public void onDateTimeSet(String datatype, int year,
								int monthOfYear, int dayOfMonth, String hour) {
							// The picker reports "农历" for lunar dates. TimeData.datatype stores 0
							// for those and 1 otherwise.
							if ("农历".equals(datatype)) {
								TimeData.datatype = 0;
							} else {
								TimeData.datatype = 1;
							}
							TimeData.curr_year = year;
							TimeData.curr_day = dayOfMonth;
							TimeData.curr_month = monthOfYear;
							// The hour arrives as text, and only its digits are kept as the hour
							// tag.
							TimeData.curr_hour_tag = Integer
									.parseInt(TimeData
											.filterUnNumber(hour));
							// The two-digit padding lets the "yyyy-MM-dd HH" pattern below parse
							// the string.
							String date = new StringBuilder().append(year)
									.append("-").append(change(monthOfYear))
									.append("-").append(change(dayOfMonth))
									.toString();
							// Lunar input is converted to a Gregorian date before parsing, so
							// birth always holds a solar time.
							if ("农历".equals(datatype)) {
								date = DateParse.getGregorianCalendar(date);
							}
							date +=" "+TimeData.curr_hour_tag;
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");
							// If parsing fails, birth keeps its previous value. On the first pick
							// that is null, and valid() then rejects the form.
							try {
								birth = sdf.parse(date);
							} catch (ParseException e) {
								e.printStackTrace();
							}
							String obj = new StringBuilder().append(datatype)
									.append(year).append("-")
									.append(change(monthOfYear)).append("-")
									.append(change(dayOfMonth)).append(hour)
									.toString();
							birthTv.setText(obj);
						}
					});
			timePickerDialog.show();
			break;
		case R.id.startTest:
			InputMethodManager imm = (InputMethodManager)
					getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden before the form is replaced by the chart.
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			if (valid()) {
				dialog = CustomProgressDialog.show(this, null, "正在排盘...");
				// The typed name, empty when none was typed, heads the chart.
				name = nameEt.getText().toString();
				if (name != null) {
					nameTv.setText(name);
				}
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH点");
				BaZi baZi = new BaZi(birth);
				ageTv.setText(baZi.calculateDatePoor());
				// The returned label selects the forward or backward ordering used in getView.
				sexAttributes = baZi.getYinYangSex(sex);
				sexTv.setText(sexAttributes);
				solarTv.setText(sdf.format(birth));
				lunarTv.setText(new StringBuilder().append(
						baZi.getLunarDateString()).append(
						baZi.getLunarHourString()).toString());

				year1.setText(baZi.getYearGanZhi());
				month1.setText(baZi.getMonthGanZhi());
				day1.setText(baZi.getDayGanZhi());
				hour1.setText(baZi.getHourGanZhi());

				year2.setText(baZi.getCyclicaYear());
				month2.setText(baZi.getCyclicaMonth());
				day2.setText(baZi.getCyclicaDay());
				hour2.setText(baZi.getHourGanZhi());

				// init() must run before the adapter is attached, because getView reads every
				// index it computes.
				gridAdapter = new GridAdapter(baZi);
				gridAdapter.init();
				gridView.setAdapter(gridAdapter);
				gridView.setOnItemClickListener(gridAdapter);

				form.setVisibility(View.GONE);
				result.setVisibility(View.VISIBLE);
				topBar.setVisibility(View.GONE);
				isGone = true;
				// The grid fills after a 500 ms delay, through message 2 on myHandler.
				myHandler.sendEmptyMessageDelayed(2,500);
			}
			break;
		case R.id.mainItem:
			// A tap on the centre cell toggles the top bar and clears any highlighted cell.
			if (isGone) {
				topBar.setVisibility(View.VISIBLE);
				isGone = false;
			} else {
				topBar.setVisibility(View.GONE);
				isGone = true;
			}
			if (checkBox != null) {
				checkBox.setChecked(false);
				checkBox = null;
			}
			break;
		case R.id.item:
			if (checkBox != null) {
				checkBox.setChecked(false);
				checkBox = null;
			}
			// Closing the enlarged view discards its copy and shows the grid again.
			item.removeAllViews();
			item.setVisibility(View.GONE);
			main.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * This pads to two digits, so 3 becomes "03".
	 */
	private String change(int i) {
		return String.format("%02d", i);
	}

	/**
	 * Only the birth time is required. The name may be empty.
	 */
	private boolean valid() {
		boolean flag = true;
		if (birth == null) {
			showErrorMsg("请输入真实生辰");
			flag = false;
		}
		return flag;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// sex is 1 or 2, and it keeps its last value if neither button matches.
		if (R.id.male == checkedId) {
			sex = 1;
		} else if (R.id.female == checkedId) {
			sex = 2;
		}
	}

	private class GridAdapter extends BaseAdapter implements
			AdapterView.OnItemClickListener {
		private BaZi baZi;
		private ViewHolder holder = null;
		private int plus;
		private Map<String, String> siHuaMap;
		private int fiveEleIndex;
		private int birthMonthIndex;
		private int hourDiZhi;
		private int yearDiZhi;
		private int yearTianGan;
		private int monthTianGan;
		private int monthDiZhi;
		private int huoIndex;
		private int xiaoXianIndex;
		private int lifeHouseIndex;
		private int bodyHouseIndex;
		private int tianKuiIndex;
		private int tianYueIndex;
		private int lingIndex;
		private int tianMaIndex;
		private int luCunIndex;
		private int diKongIndex;
		private int diJieIndex;
		private int tianShangIndex;
		private int tianShiIndex;
		private int tianXingIndex;
		private int tianYaoIndex;
		private int sanTaiIndex;
		private int baZuoIndex;
		private int tianKuIndex;
		private int tianXuIndex;
		private int longChiIndex;
		private int fengGeIndex;
		private int taiFuIndex;
		private int fengGaoIndex;
		private int hongLuanIndex;
		private int tianXiIndex;
		private int tianCaiIndex;
		private int tianShouIndex;
		private int enGuangIndex;
		private int tianGuiIndex;
		private int tianGuanIndex;
		private int tianFuIndex;
		private int wenChangIndex;
		private int wenQuIndex;
		private int zuoFuIndex;
		private int youBiIndex;
		private int guChenIndex;
		private int guaXiuIndex;
		private int jieShaIndex;
		private int xianChiIndex;
		private int feiLianIndex;
		private int poSuiIndex;
		private int huaGaiIndex;
		private int tianDeIndex;
		private int yueDeIndex;
		private int daHaoIndex;
		private int jieShenIndex;
		private int tianWuIndex;
		private int tianYueIndex1;
		private int yinShaIndex;
		private int jieLuIndex;
		private int kongWangIndex;
		private int tianChuIndex;
		private int longevityIndex;
		private int daXianNum;
		private int ziWeisIndex;
		private int tianFusIndex;

		public GridAdapter(BaZi baZi) {
			this.baZi = baZi;
		}

		private void init() {
			siHuaMap = new HashMap<>();
			yearTianGan = baZi.getTianGanYear();
			monthTianGan = baZi.getTianGanMonth();
			// The hour branch comes from the parsed Gregorian birth hour, not from the picker's
			// hour tag.
			hourDiZhi = baZi.getDiZhiHour(birth.getHours());
			yearDiZhi = baZi.getDiZhiYear();
			monthDiZhi = baZi.getDiZhiMonth();
			// Order matters here. zodiacTianGan sets plus, and bodyLifeZodiac sets the life and
			// body palaces. Later steps depend on both, including the bureau, the palace-based
			// stars and 紫薇.
			zodiacTianGan();
			bodyLifeZodiac();
			fiveElementsTv.setText(getFiveElementsStr());
			// The life master index is keyed by the life palace branch, and the body master index
			// by the year branch.
			mingZhuTv.setText(BaZi.lifeZhu[getLifeBodyZhuIndex(0, lifeHouseIndex)]);
			shenZhuTv.setText(BaZi.bodyZhu[getLifeBodyZhuIndex(1, yearDiZhi)]);
			// Worked values for hour branch 0: wenChangIndex 10, wenQuIndex 4, diKongIndex 11,
			// diJieIndex 11.
			wenChangIndex = (10 - hourDiZhi + 12) % 12;
			wenQuIndex = (hourDiZhi + 4) % 12;
			// Lunar month 1 puts 左辅 at 4 and 右弼 at 10. From there each month moves them one step
			// in opposite directions.
			zuoFuIndex = (baZi.getLunarMonth() + 4 - 1) % 12;
			youBiIndex = (10 - (baZi.getLunarMonth() - 1) + 12) % 12;
			tianYueTianKui();
			tianMaIndex = getTianMaZodiac();
			luCunIndex = getLuCunZodiac();
			getHuoLingZodiac();
			diKongIndex = (11 - hourDiZhi + 12) % 12;
			diJieIndex = (hourDiZhi + 11) % 12;
			tianShangIndex = (lifeHouseIndex - 7 + 12) % 12;
			tianShiIndex = (lifeHouseIndex - 5 + 12) % 12;
			tianXingIndex = (baZi.getLunarMonth() + 9 - 1) % 12;
			tianYaoIndex = (baZi.getLunarMonth() + 1 - 1) % 12;
			// 三台 counts lunar days forward from 左辅, and 八座 counts them back from 右弼. The +36 keeps
			// the sum positive for days up to 30.
			sanTaiIndex = (zuoFuIndex + baZi.getLunarDay() - 1) % 12;
			baZuoIndex = (youBiIndex - (baZi.getLunarDay() - 1) + 36) % 12;
			tianKuIndex = (6 - yearDiZhi + 12) % 12;
			tianXuIndex = (yearDiZhi + 6) % 12;
			longChiIndex = (yearDiZhi + 4) % 12;
			fengGeIndex = (10 - yearDiZhi + 12) % 12;
			taiFuIndex = (wenQuIndex + 2) % 12;
			fengGaoIndex = (wenQuIndex - 2 + 12) % 12;
			hongLuanIndex = (3 - yearDiZhi + 12) % 12;
			tianXiIndex = (hongLuanIndex + 6) % 12;
			tianCaiIndex = (lifeHouseIndex + yearDiZhi) % 12;
			tianShouIndex = (bodyHouseIndex + yearDiZhi) % 12;
			// 恩光 and 天贵 count forward from 文昌 and 文曲 by lunar day minus 2.
			enGuangIndex = (wenChangIndex + baZi.getLunarDay() - 1 - 1) % 12;
			tianGuiIndex = (wenQuIndex + baZi.getLunarDay() - 1 - 1) % 12;
			getTianGuanTianFuZodiac();
			getJTTYZodiac();
			getGuChenGuaXiuZodiac();
			getJieShaXianChiZodiac();
			getFPTHZodiac();
			getLongevityZodiac();
			// This must follow getLongevityZodiac, because getZiWeiZodiac reads fiveEleIndex,
			// which getFiveElementsStr set earlier.
			getZiWeiZodiac();
			// Tian Fu mirrors Zi Wei across the Yin-Shen axis
			tianFusIndex = (2 - (ziWeisIndex - 2) + 12) % 12;
		}

		@Override
		public int getViewTypeCount() {
			// The count is four, covering types 0 to 3.
			return 4;
		}

		@Override
		public int getItemViewType(int position) {
			int type = 0;
			switch (position) {
			case 0:
				type = 1;
				break;
			case 1:
				type = 2;
				break;
			case 2:
				type = 3;
				break;
			case 3:
				type = 1;
				break;
			case 4:
				type = 3;
				break;
			case 7:
				type = 2;
				break;
			case 8:
				type = 2;
				break;
			case 11:
				type = 3;
				break;
			case 12:
				type = 1;
				break;
			case 13:
				type = 2;
				break;
			case 14:
				type = 3;
				break;
			case 15:
				type = 1;
				break;
			default:
				break;
			}
			return type;
		}

		@Override
		public int getCount() {
			// This stays 0 until message 2 sets it to 16, so the grid renders nothing while the
			// progress dialog is showing.
			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getView(position, convertView, false);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Opening a cell always hides the top bar.
			if (!isGone) {
				topBar.setVisibility(View.GONE);
				isGone = true;
			}
			if (checkBox != null) {
				checkBox.setChecked(false);
			}
			// The tapped cell's checkbox is remembered so that the next tap, or closing the
			// enlarged view, can clear it.
			checkBox = ((ViewHolder) view.getTag()).checkBox;
			checkBox.setChecked(true);
			main.setVisibility(View.GONE);
			item.removeAllViews();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// Passing null forces a fresh inflate, so the enlarged copy does not reuse a recycled
			// grid cell.
			item.addView(getView(position, null, true), params);
			item.setVisibility(View.VISIBLE);
		}

		private View getView(int position, View convertView, boolean isFullShow) {
			int itemViewType = getItemViewType(position);

			if (convertView == null) {
				// Each new cell gets its own holder, stored as the view tag. Recycled cells read
				// theirs back with getTag.
				holder = new ViewHolder();
				if (itemViewType == 1) {
					convertView = getLayoutInflater().inflate(
							R.layout.purple_star_astrology_zodiac_item_one,
							null, false);
					holder.bgImg = (ImageView) convertView
							.findViewById(R.id.bgImg);
				} else if (itemViewType == 2) {
					convertView = getLayoutInflater().inflate(
							R.layout.purple_star_astrology_zodiac_item_two,
							null, false);
					holder.bgImg = (ImageView) convertView
							.findViewById(R.id.bgImg);
				} else if (itemViewType == 3) {
					convertView = getLayoutInflater().inflate(
							R.layout.purple_star_astrology_zodiac_item_three,
							null, false);
					holder.bgImg = (ImageView) convertView
							.findViewById(R.id.bgImg);
				} else {
					convertView = getLayoutInflater().inflate(
							R.layout.purple_star_astrology_zodiac_item,
							null, false);
				}
				// Every cell is sized to a quarter of the screen, using the values computed in
				// onStart.
				AbsListView.LayoutParams param = new AbsListView.LayoutParams(
						itemWidth, itemHeight);
				convertView.setLayoutParams(param);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.checkBox);

				holder.tianGanTv = (TextView) convertView
						.findViewById(R.id.tianGanTv);
				holder.diZhiTv = (TextView) convertView
						.findViewById(R.id.diZhiTv);
				holder.bodyTv = (TextView) convertView.findViewById(R.id.bodyTv);
				holder.lifeTv = (TextView) convertView.findViewById(R.id.lifeTv);
				holder.wenChangTv = (TextView) convertView
						.findViewById(R.id.wenChangTv);
				holder.wenQuTv = (TextView) convertView
						.findViewById(R.id.wenQuTv);
				holder.zuofuTv = (TextView) convertView
						.findViewById(R.id.zuofuTv);
				holder.youbiTv = (TextView) convertView
						.findViewById(R.id.youbiTv);
				holder.tianKuiTv = (TextView) convertView
						.findViewById(R.id.tianKuiTv);
				holder.tianYueTv = (TextView) convertView
						.findViewById(R.id.tianYueTv);
				holder.tianYueTv = (TextView) convertView
						.findViewById(R.id.tianYueTv);
				holder.tianMaTv = (TextView) convertView
						.findViewById(R.id.tianMaTv);
				holder.luCunTv = (TextView) convertView
						.findViewById(R.id.luCunTv);
				holder.qingyangTv = (TextView) convertView
						.findViewById(R.id.qingyangTv);
				holder.tuoluoTv = (TextView) convertView
						.findViewById(R.id.tuoluoTv);
				holder.huoTv = (TextView) convertView.findViewById(R.id.huoTv);
				holder.lingTv = (TextView) convertView.findViewById(R.id.lingTv);
				holder.diKongTv = (TextView) convertView
						.findViewById(R.id.diKongTv);
				holder.diJieTv = (TextView) convertView
						.findViewById(R.id.diJieTv);
				holder.tianShangTv = (TextView) convertView
						.findViewById(R.id.tianShangTv);
				holder.tianShiTv = (TextView) convertView
						.findViewById(R.id.tianShiTv);
				holder.tianXingTv = (TextView) convertView
						.findViewById(R.id.tianXingTv);
				holder.tianYaoTv = (TextView) convertView
						.findViewById(R.id.tianYaoTv);
				holder.sanTaiTv = (TextView) convertView
						.findViewById(R.id.sanTaiTv);
				holder.baZuoTv = (TextView) convertView
						.findViewById(R.id.baZuoTv);
				holder.tianKuTv = (TextView) convertView
						.findViewById(R.id.tianKuTv);
				holder.tianXuTv = (TextView) convertView
						.findViewById(R.id.tianXuTv);
				holder.longChiTv = (TextView) convertView
						.findViewById(R.id.longChiTv);
				holder.fengGeTv = (TextView) convertView
						.findViewById(R.id.fengGeTv);
				holder.taiFuTv = (TextView) convertView
						.findViewById(R.id.taiFuTv);
				holder.fengGaoTv = (TextView) convertView
						.findViewById(R.id.fengGaoTv);
				holder.hongLuanTv = (TextView) convertView
						.findViewById(R.id.hongLuanTv);
				holder.tianXiTv = (TextView) convertView
						.findViewById(R.id.tianXiTv);
				holder.tianCaiTv = (TextView) convertView
						.findViewById(R.id.tianCaiTv);
				holder.tianShouTv = (TextView) convertView
						.findViewById(R.id.tianShouTv);
				holder.enGuangTv = (TextView) convertView
						.findViewById(R.id.enGuangTv);
				holder.tianGuiTv = (TextView) convertView
						.findViewById(R.id.tianGuiTv);
				holder.tianGuanTv = (TextView) convertView
						.findViewById(R.id.tianGuanTv);
				holder.tianFuTv = (TextView) convertView
						.findViewById(R.id.tianFuTv);
				holder.jieShenTv = (TextView) convertView
						.findViewById(R.id.jieShenTv);
				holder.tianWuTv = (TextView) convertView
						.findViewById(R.id.tianWuTv);
				holder.tianYueTv1 = (TextView) convertView
						.findViewById(R.id.tianYueTv1);
				holder.yinShaTv = (TextView) convertView
						.findViewById(R.id.yinShaTv);
				holder.tianChuTv = (TextView) convertView
						.findViewById(R.id.tianChuTv);
				holder.guChenTv = (TextView) convertView
						.findViewById(R.id.guChenTv);
				holder.guaXiuTv = (TextView) convertView
						.findViewById(R.id.guaXiuTv);
				holder.jieShaTv = (TextView) convertView
						.findViewById(R.id.jieShaTv);
				holder.xianChiTv = (TextView) convertView
						.findViewById(R.id.xianChiTv);
				holder.tianDeTv = (TextView) convertView
						.findViewById(R.id.tianDeTv);
				holder.huaGaiTv = (TextView) convertView
						.findViewById(R.id.huaGaiTv);
				holder.feiLianTv = (TextView) convertView
						.findViewById(R.id.feiLianTv);
				holder.poSuiTv = (TextView) convertView
						.findViewById(R.id.poSuiTv);
				holder.yueDeTv = (TextView) convertView
						.findViewById(R.id.yueDeTv);
				holder.daHaoTv = (TextView) convertView
						.findViewById(R.id.daHaoTv);
				holder.boShiTv = (TextView) convertView
						.findViewById(R.id.boShiTv);
				holder.jieLuTv = (TextView) convertView
						.findViewById(R.id.jieLuTv);
				holder.kongWangTv = (TextView) convertView
						.findViewById(R.id.kongWangTv);
				holder.changShengTv = (TextView) convertView
						.findViewById(R.id.changShengTv);
				holder.daXianTv = (TextView) convertView
						.findViewById(R.id.daXianTv);
				holder.xiaoXianTv = (TextView) convertView
						.findViewById(R.id.xiaoXianTv);
				holder.tianFusTv = (TextView) convertView
						.findViewById(R.id.tianFusTv);
				holder.ziWeisTv = (TextView) convertView
						.findViewById(R.id.ziWeisTv);
				holder.lv = (LinearLayout) convertView.findViewById(R.id.lv);

				holder.ziWeiSiHua = (TextView) convertView.findViewById(R.id.ziWeiSiHua);
				holder.tianFuSiHua = (TextView) convertView.findViewById(R.id.tianFuSiHua);
				holder.wenChangSiHua = (TextView) convertView.findViewById(R.id.wenChangSiHua);
				holder.wenQuSiHua = (TextView) convertView.findViewById(R.id.wenQuSiHua);
				holder.zuofuSiHua = (TextView) convertView.findViewById(R.id.zuofuSiHua);
				holder.youbiSiHua = (TextView) convertView.findViewById(R.id.youbiSiHua);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			int itemZodiac = getItemZodiac(position);
			// Index 12 marks the four centre positions, so those cells get no chart data.
			if (itemZodiac != 12) {
				// Each cell's stem counts on from the year's starting stem in plus. Branches 0 and
				// 1 close the cycle after branches 2..11, so they get two extra steps. For
				// example, plus 6 gives branch 2 stem 8 and branch 0 stem (0 + 6 + 2) % 10 = 8.
				int tianGanIndex = itemZodiac + plus;
				if (itemZodiac == 0 || itemZodiac == 1) {
					tianGanIndex += 2;
				}
				String tianGan = BaZi.tianGan[tianGanIndex % 10];
				holder.tianGanTv.setText(tianGan);
				holder.diZhiTv.setText(BaZi.diZhi[itemZodiac]);
				if (itemZodiac == bodyHouseIndex) {
					holder.bodyTv.setText("身");
				}
				int zodiacIndex = (lifeHouseIndex - itemZodiac);
				if (zodiacIndex < 0) {
					zodiacIndex += 12;
				}
				String zodiac = BaZi.zodiac[zodiacIndex];
				if (itemZodiac == bodyHouseIndex) {
					zodiac = zodiac.substring(0, 1);
				}
				holder.lifeTv.setText(zodiac);
				if (itemZodiac == wenChangIndex) {
					holder.wenChangTv.setText("文昌");
					// The 四化 marks are looked up by star name in siHuaMap. getTianGuanTianFuZodiac
					// fills the map from the year stem with four entries.
					if (siHuaMap.containsKey("文昌")) {
						holder.wenChangSiHua.setText(siHuaMap.get("文昌"));
					}
				}
				if (itemZodiac == wenQuIndex) {
					holder.wenQuTv.setText("文曲");
					if (siHuaMap.containsKey("文曲")) {
						holder.wenQuSiHua.setText(siHuaMap.get("文曲"));
					}
				}
				if (itemZodiac == zuoFuIndex) {
					holder.zuofuTv.setText("左辅");
					if (siHuaMap.containsKey("左辅")) {
						holder.zuofuSiHua.setText(siHuaMap.get("左辅"));
					}
				}
				if (itemZodiac == youBiIndex) {
					holder.youbiTv.setText("右弼");
					if (siHuaMap.containsKey("右弼")) {
						holder.youbiSiHua.setText(siHuaMap.get("右弼"));
					}
				}
				if (itemZodiac == tianYueIndex) {
					holder.tianYueTv.setText("天钺");
				}
				if (itemZodiac == tianKuiIndex) {
					holder.tianKuiTv.setText("天魁");
				}
				if (itemZodiac == tianMaIndex) {
					holder.tianMaTv.setText("天马");
				}
				if (itemZodiac == luCunIndex) {
					holder.luCunTv.setText("禄存");
				}
				// 擎羊 sits one palace after 禄存 and 陀罗 one palace before it.
				if (itemZodiac == (luCunIndex + 1) % 12) {
					holder.qingyangTv.setText("擎羊");
				}
				if (itemZodiac == (luCunIndex - 1 + 12) % 12) {
					holder.tuoluoTv.setText("陀罗");
				}
				if (itemZodiac == huoIndex) {
					holder.huoTv.setText("火星");
				}
				if (itemZodiac == lingIndex) {
					holder.lingTv.setText("铃星");
				}
				if (itemZodiac == diKongIndex) {
					holder.diKongTv.setText("地空");
				}
				if (itemZodiac == diJieIndex) {
					holder.diJieTv.setText("地劫");
				}
				if (itemZodiac == tianShangIndex) {
					holder.tianShangTv.setText("天伤");
				}
				if (itemZodiac == tianShiIndex) {
					holder.tianShiTv.setText("天使");
				}
				if (itemZodiac == tianXingIndex) {
					holder.tianXingTv.setText("天刑");
				}
				if (itemZodiac == tianYaoIndex) {
					holder.tianYaoTv.setText("天姚");
				}
				if (itemZodiac == sanTaiIndex) {
					holder.sanTaiTv.setText("三台");
				}
				if (itemZodiac == baZuoIndex) {
					holder.baZuoTv.setText("八座");
				}
				if (itemZodiac == tianKuIndex) {
					holder.tianKuTv.setText("天哭");
				}
				if (itemZodiac == tianXuIndex) {
					holder.tianXuTv.setText("天虚");
				}
				if (itemZodiac == longChiIndex) {
					holder.longChiTv.setText("龙池");
				}
				if (itemZodiac == fengGeIndex) {
					holder.fengGeTv.setText("凤阁");
				}
				if (itemZodiac == taiFuIndex) {
					holder.taiFuTv.setText("台辅");
				}
				if (itemZodiac == fengGaoIndex) {
					holder.fengGaoTv.setText("封诰");
				}
				if (itemZodiac == hongLuanIndex) {
					holder.hongLuanTv.setText("红鸾");
				}
				if (itemZodiac == tianXiIndex) {
					holder.tianXiTv.setText("天喜");
				}
				if (itemZodiac == tianCaiIndex) {
					holder.tianCaiTv.setText("天才");
				}
				if (itemZodiac == tianShouIndex) {
					holder.tianShouTv.setText("天寿");
				}
				if (itemZodiac == enGuangIndex) {
					holder.enGuangTv.setText("恩光");
				}
				if (itemZodiac == tianGuiIndex) {
					holder.tianGuiTv.setText("天贵");
				}
				if (itemZodiac == tianGuanIndex) {
					holder.tianGuanTv.setText("天官");
				}
				if (itemZodiac == tianFuIndex) {
					holder.tianFuTv.setText("天福");
				}
				if (itemZodiac == jieShenIndex) {
					holder.jieShenTv.setText("解神");
				}
				if (itemZodiac == tianWuIndex) {
					holder.tianWuTv.setText("天巫");
				}
				if (itemZodiac == tianYueIndex1) {
					holder.tianYueTv1.setText("天月");
				}
				if (itemZodiac == yinShaIndex) {
					holder.yinShaTv.setText("阴煞");
				}
				if (itemZodiac == tianChuIndex) {
					holder.tianChuTv.setText("天厨");
				}
				if (itemZodiac == guChenIndex) {
					holder.guChenTv.setText("孤辰");
				}
				if (itemZodiac == guaXiuIndex) {
					holder.guaXiuTv.setText("寡宿");
				}
				if (itemZodiac == jieShaIndex) {
					holder.jieShaTv.setText("劫煞");
				}
				if (itemZodiac == xianChiIndex) {
					holder.xianChiTv.setText("咸池");
				}
				if (itemZodiac == feiLianIndex) {
					holder.feiLianTv.setText("蜚廉");
				}
				if (itemZodiac == poSuiIndex) {
					holder.poSuiTv.setText("破碎");
				}
				if (itemZodiac == tianDeIndex) {
					holder.tianDeTv.setText("天德");
				}
				if (itemZodiac == huaGaiIndex) {
					holder.huaGaiTv.setText("华盖");
				}
				if (itemZodiac == yueDeIndex) {
					holder.yueDeTv.setText("月德");
				}
				if (itemZodiac == daHaoIndex) {
					holder.daHaoTv.setText("大耗");
				}
				// yang male / yin female count forward, yin male / yang female backward
				if ("阳男".equals(sexAttributes)
						|| "阴女".equals(sexAttributes)) {
					// The 12-god and longevity lists start at luCunIndex and longevityIndex and
					// advance one entry per palace. The +12 keeps indexes non-negative.
					holder.boShiTv.setText(BaZi.DrTwelveGods[(12 - luCunIndex
							+ itemZodiac) % 12]);
					holder.changShengTv
							.setText(BaZi.TwelveLongevitySpot[(12 - longevityIndex
									+ itemZodiac) % 12]);
					// A forward decade counts palaces clockwise from the life palace. Each step
					// adds 10 years on top of daXianNum. With lifeHouseIndex 2, itemZodiac 4 and
					// daXianNum 3 the offset is 2, so the text reads "23~32".
					holder.daXianTv.setText(((12 - lifeHouseIndex + itemZodiac)
							% 12) * 10 + daXianNum + "~"
							+ ((((12 - lifeHouseIndex + itemZodiac) % 12) + 1)
							* 10 + daXianNum - 1));
				} else if ("阴男".equals(sexAttributes)
						|| "阳女".equals(sexAttributes)) {
					holder.boShiTv.setText(BaZi.DrTwelveGods[(luCunIndex
							- itemZodiac + 12) % 12]);
					holder.changShengTv
							.setText(BaZi.TwelveLongevitySpot[(longevityIndex
									- itemZodiac + 12) % 12]);
					// This is the mirror of the forward branch, counting palaces backwards from
					// the life palace with the same 10-year spans.
					holder.daXianTv.setText(((lifeHouseIndex + 12 - itemZodiac)
							% 12) * 10 + daXianNum + "~"
							+ ((((lifeHouseIndex + 12 - itemZodiac) % 12) + 1)
							* 10 + daXianNum - 1));
				}
				if (itemZodiac == jieLuIndex) {
					holder.jieLuTv.setText("截路");
				}
				if (itemZodiac == kongWangIndex) {
					holder.kongWangTv.setText("空亡");
				}
				// The string stays empty when sex is neither 1 nor 2.
				String xiaoXianStr = "";
				if (1 == sex) {
					for (int i = 0; i < 9; i++) {
						// This lists the small-limit ages for the cell. The first age is 1 plus
						// the offset from xiaoXianIndex, and each later age adds 12 while it stays
						// under 100. With offset 0 that is 1, 13, ... 97. Nine passes cover every
						// offset, since the ninth value reaches at least 97.
						int j = ((itemZodiac - xiaoXianIndex + 12) % 12)
								+ i * 12 + 1;
						if (j < 100) {
							xiaoXianStr += " " + j;
						} else {
							break;
						}
					}

				} else if (2 == sex) {
					for (int i = 0; i < 9; i++) {
						// For sex 2 the offset runs the other way round the circle from
						// xiaoXianIndex.
						int j = ((xiaoXianIndex - itemZodiac + 12) % 12) + i
								* 12 + 1;
						if (j < 100) {
							xiaoXianStr += " " + j;
						} else {
							break;
						}
					}
				}
				holder.xiaoXianTv.setText(xiaoXianStr);
				if (itemZodiac == ziWeisIndex) {
					holder.ziWeisTv.setText("紫薇");
					if (siHuaMap.containsKey("紫薇")) {
						holder.ziWeiSiHua.setText(siHuaMap.get("紫薇"));
					}
				}
				if (itemZodiac == ((ziWeisIndex - 1 + 12) % 12)) {
					holder.ziWeisTv.setText("天机");
					if (siHuaMap.containsKey("天机")) {
						holder.ziWeiSiHua.setText(siHuaMap.get("天机"));
					}
				}
				if (itemZodiac == ((ziWeisIndex - 3 + 12) % 12)) {
					holder.ziWeisTv.setText("太阳");
					if (siHuaMap.containsKey("太阳")) {
						holder.ziWeiSiHua.setText(siHuaMap.get("太阳"));
					}
				}
				if (itemZodiac == ((ziWeisIndex - 4 + 12) % 12)) {
					holder.ziWeisTv.setText("武曲");
					if (siHuaMap.containsKey("武曲")) {
						holder.ziWeiSiHua.setText(siHuaMap.get("武曲"));
					}
				}
				if (itemZodiac == ((ziWeisIndex - 5 + 12) % 12)) {
					holder.ziWeisTv.setText("天同");
					if (siHuaMap.containsKey("天同")) {
						holder.ziWeiSiHua.setText(siHuaMap.get("天同"));
					}
				}
				if (itemZodiac == ((ziWeisIndex - 8 + 12) % 12)) {
					holder.ziWeisTv.setText("廉贞");
					if (siHuaMap.containsKey("廉贞")) {
						holder.ziWeiSiHua.setText(siHuaMap.get("廉贞"));
					}
				}
				if (itemZodiac == tianFusIndex) {
					holder.tianFusTv.setText("天府");
					if (siHuaMap.containsKey("天府")) {
						holder.tianFuSiHua.setText(siHuaMap.get("天府"));
					}
				}
				if (itemZodiac == ((tianFusIndex + 1) % 12)) {
					holder.tianFusTv.setText("太阴");
					if (siHuaMap.containsKey("太阴")) {
						holder.tianFuSiHua.setText(siHuaMap.get("太阴"));
					}
				}
				if (itemZodiac == ((tianFusIndex + 2) % 12)) {
					holder.tianFusTv.setText("贪狼");
					if (siHuaMap.containsKey("贪狼")) {
						holder.tianFuSiHua.setText(siHuaMap.get("贪狼"));
					}
				}
				if (itemZodiac == ((tianFusIndex + 3) % 12)) {
					holder.tianFusTv.setText("巨门");
					if (siHuaMap.containsKey("巨门")) {
						holder.tianFuSiHua.setText(siHuaMap.get("巨门"));
					}
				}
				if (itemZodiac == ((tianFusIndex + 4) % 12)) {
					holder.tianFusTv.setText("天相");
					if (siHuaMap.containsKey("天相")) {
						holder.tianFuSiHua.setText(siHuaMap.get("天相"));
					}
				}
				if (itemZodiac == ((tianFusIndex + 5) % 12)) {
					holder.tianFusTv.setText("天梁");
					if (siHuaMap.containsKey("天梁")) {
						holder.tianFuSiHua.setText(siHuaMap.get("天梁"));
					}
				}
				if (itemZodiac == ((tianFusIndex + 6) % 12)) {
					holder.tianFusTv.setText("七杀");
					if (siHuaMap.containsKey("七杀")) {
						holder.tianFuSiHua.setText(siHuaMap.get("七杀"));
					}
				}
				if (itemZodiac == ((tianFusIndex + 10) % 12)) {
					holder.tianFusTv.setText("破军");
					if (siHuaMap.containsKey("破军")) {
						holder.tianFuSiHua.setText(siHuaMap.get("破军"));
					}
				}
				// The full view is built only for the enlarged copy shown in item. There the
				// checkbox is hidden and the extra rows are shown.
				if (isFullShow) {
					holder.checkBox.setVisibility(View.GONE);
					int id = 0;
					try {
						// The background drawable is looked up by name as "zodiac_line_" plus the
						// branch index. If no such field exists, the exception is only printed and
						// bgImg stays hidden.
						id = R.drawable.class.getDeclaredField("zodiac_line_"
								+ itemZodiac).getInt(R.drawable.class);
						holder.bgImg.setBackgroundResource(id);
						holder.bgImg.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
					}
					holder.changShengTv.setVisibility(View.VISIBLE);
					holder.xiaoXianTv.setVisibility(View.VISIBLE);
					holder.lv.setVisibility(View.VISIBLE);
				}
			}
			return convertView;
		}

		// maps a 4x4 grid position to an earthly branch index; 12 marks the center cells
		public int getItemZodiac(int position) {
			int type = 12;
			switch (position) {
			case 0:
				type = 5;
				break;
			case 1:
				type = 6;
				break;
			case 2:
				type = 7;
				break;
			case 3:
				type = 8;
				break;
			case 4:
				type = 4;
				break;
			case 7:
				type = 9;
				break;
			case 11:
				type = 10;
				break;
			case 12:
				type = 2;
				break;
			case 13:
				type = 1;
				break;
			case 14:
				type = 0;
				break;
			case 15:
				type = 11;
				break;
			case 8:
				type = 3;
			default:
				break;
			}
			return type;
		}

		private void zodiacTianGan() {
			// Doubling the year stem picks the stem of the branch-2 palace. Subtracting 10 keeps
			// plus in 0..8, so year stem 7 gives 14 - 10 = 4.
			plus = yearTianGan * 2;
			if (plus > 8) {
				plus -= 10;
			}
		}

		private void bodyLifeZodiac() {
			// The life palace counts back by the hour branch from the month position, and the body
			// palace counts forward by it. For example, lunar month 1 and hour branch 0 put both
			// palaces at index 2.
			birthMonthIndex = baZi.getLunarMonth() + 1;
			lifeHouseIndex = (birthMonthIndex - hourDiZhi + 12) % 12;
			bodyHouseIndex = (birthMonthIndex + hourDiZhi) % 12;
		}

		private String getFiveElementsStr() {
			// The stem is computed the same way as for grid cells in getView, so the bureau
			// matches the stem shown in the life palace.
			int tianGanIndex = lifeHouseIndex + plus;
			if (lifeHouseIndex == 0 || lifeHouseIndex == 1) {
				tianGanIndex += 2;
			}
			switch (tianGanIndex % 10) {
			case 0:
			case 1:
				switch (lifeHouseIndex) {
				case 0:
				case 1:
				case 6:
				case 7:
					fiveEleIndex = 2;
					break;
				case 2:
				case 3:
				case 8:
				case 9:
					fiveEleIndex = 0;
					break;
				case 4:
				case 5:
				case 10:
				case 11:
					fiveEleIndex = 4;
					break;

				default:
					break;
				}
				break;
			case 2:
			case 3:
				switch (lifeHouseIndex) {
				case 0:
				case 1:
				case 6:
				case 7:
					fiveEleIndex = 0;
					break;
				case 2:
				case 3:
				case 8:
				case 9:
					fiveEleIndex = 4;
					break;
				case 4:
				case 5:
				case 10:
				case 11:
					fiveEleIndex = 3;
					break;

				default:
					break;
				}
				break;
			case 4:
			case 5:
				switch (lifeHouseIndex) {
				case 0:
				case 1:
				case 6:
				case 7:
					fiveEleIndex = 4;
					break;
				case 2:
				case 3:
				case 8:
				case 9:
					fiveEleIndex = 3;
					break;
				case 4:
				case 5:
				case 10:
				case 11:
					fiveEleIndex = 1;
					break;

				default:
					break;
				}
				break;
			case 6:
			case 7:
				switch (lifeHouseIndex) {
				case 0:
				case 1:
				case 6:
				case 7:
					fiveEleIndex = 3;
					break;
				case 2:
				case 3:
				case 8:
				case 9:
					fiveEleIndex = 1;
					break;
				case 4:
				case 5:
				case 10:
				case 11:
					fiveEleIndex = 2;
					break;

				default:
					break;
				}
				break;
			case 8:
			case 9:
				switch (lifeHouseIndex) {
				case 0:
				case 1:
				case 6:
				case 7:
					fiveEleIndex = 1;
					break;
				case 2:
				case 3:
				case 8:
				case 9:
					fiveEleIndex = 2;
					break;
				case 4:
				case 5:
				case 10:
				case 11:
					fiveEleIndex = 0;
					break;

				default:
					break;
				}
				break;
			default:
				break;
			}
			// The bureau index depends on the life palace stem, taken in pairs, and on the life
			// palace branch, grouped as {0,1,6,7}, {2,3,8,9} and {4,5,10,11}. fiveEleIndex must
			// stay within 0..4, because getLongevityZodiac and getZiWeiZodiac switch on it.
			return BaZi.fiveElementsStrs[fiveEleIndex];
		}

		private void tianYueTianKui() {
			switch (baZi.getTianGanYear()) {
			case 0:
			case 4:
				tianKuiIndex = 1;
				tianYueIndex = 7;
				break;
			case 1:
			case 5:
				tianKuiIndex = 0;
				tianYueIndex = 8;
				break;
			case 2:
			case 3:
				tianKuiIndex = 11;
				tianYueIndex = 9;
				break;
			case 6:
			case 7:
				tianKuiIndex = 2;
				tianYueIndex = 6;
				break;
			case 8:
			case 9:
				tianKuiIndex = 3;
				tianYueIndex = 5;
				break;
			default:
				break;
			}
		}

		private int getTianMaZodiac() {
			// This returns -1 when the month branch is outside 0..11, and then no cell matches 天马.
			int i = -1;
			switch (baZi.getDiZhiMonth()) {
			case 0:
			case 4:
			case 8:
				i = 2;
				break;
			case 1:
			case 5:
			case 9:
				i = 11;
				break;
			case 2:
			case 6:
			case 10:
				i = 8;
				break;
			case 3:
			case 7:
			case 11:
				i = 5;
				break;
			default:
				break;
			}
			return i;
		}

		private int getLuCunZodiac() {
			// Likewise, this returns -1 for a stem outside 0..9.
			int i = -1;
			switch (baZi.getTianGanYear()) {
			case 0:
				i = 2;
				break;
			case 1:
				i = 3;
				break;
			case 2:
			case 4:
				i = 5;
				break;
			case 3:
			case 5:
				i = 6;
				break;
			case 6:
				i = 8;
				break;
			case 7:
				i = 9;
				break;
			case 8:
				i = 11;
				break;
			case 9:
				i = 0;
				break;
			default:
				break;
			}
			return i;
		}

		private void getHuoLingZodiac() {
			switch (baZi.getDiZhiYear()) {
			case 0:
			case 4:
			case 8:
				huoIndex = (hourDiZhi + 2) % 12;
				lingIndex = (hourDiZhi + 10) % 12;
				// xiaoXianIndex, the small-limit start, is set here from the year-branch triple
				// together with 火星 and 铃星.
				xiaoXianIndex = 10;
				break;
			case 1:
			case 5:
			case 9:
				huoIndex = (hourDiZhi + 3) % 12;
				lingIndex = (hourDiZhi + 10) % 12;
				xiaoXianIndex = 7;
				break;
			case 2:
			case 6:
			case 10:
				huoIndex = (hourDiZhi + 1) % 12;
				lingIndex = (hourDiZhi + 3) % 12;
				xiaoXianIndex = 4;
				break;
			case 3:
			case 7:
			case 11:
				huoIndex = (hourDiZhi + 9) % 12;
				lingIndex = (hourDiZhi + 10) % 12;
				xiaoXianIndex = 1;
				break;
			default:
				break;
			}
		}

		private void getTianGuanTianFuZodiac() {
			switch (yearTianGan) {
			case 0:
				tianGuanIndex = 7;
				tianFuIndex = 9;
				tianChuIndex = 5;
				jieLuIndex = 8;
				kongWangIndex = 9;

				// Each year stem assigns 禄, 权, 科 and 忌 to four stars. getView shows a mark only in
				// the cell where that star sits.
				siHuaMap.put("廉贞","禄");
				siHuaMap.put("破军","权");
				siHuaMap.put("武曲","科");
				siHuaMap.put("太阳","忌");
				break;
			case 1:
				tianGuanIndex = 4;
				tianFuIndex = 8;
				tianChuIndex = 6;
				jieLuIndex = 6;
				kongWangIndex = 7;

				siHuaMap.put("天机","禄");
				siHuaMap.put("天梁","权");
				siHuaMap.put("紫薇","科");
				siHuaMap.put("太阴","忌");
				break;
			case 2:
				tianGuanIndex = 5;
				tianFuIndex = 0;
				tianChuIndex = 0;
				jieLuIndex = 4;
				kongWangIndex = 5;

				siHuaMap.put("天同","禄");
				siHuaMap.put("天机","权");
				siHuaMap.put("文昌","科");
				siHuaMap.put("廉贞","忌");
				break;
			case 3:
				tianGuanIndex = 2;
				tianFuIndex = 11;
				tianChuIndex = 5;
				jieLuIndex = 2;
				kongWangIndex = 3;

				siHuaMap.put("太阴","禄");
				siHuaMap.put("天同","权");
				siHuaMap.put("天机","科");
				siHuaMap.put("巨门","忌");
				break;
			case 4:
				tianGuanIndex = 3;
				tianFuIndex = 3;
				tianChuIndex = 6;
				jieLuIndex = 0;
				kongWangIndex = 1;

				siHuaMap.put("贪狼","禄");
				siHuaMap.put("太阴","权");
				siHuaMap.put("右弼","科");
				siHuaMap.put("天机","忌");
				break;
			case 5:
				tianGuanIndex = 9;
				tianFuIndex = 2;
				tianChuIndex = 8;
				jieLuIndex = 8;
				kongWangIndex = 9;

				siHuaMap.put("武曲","禄");
				siHuaMap.put("贪狼","权");
				siHuaMap.put("天梁","科");
				siHuaMap.put("文曲","忌");
				break;
			case 6:
				tianGuanIndex = 11;
				tianFuIndex = 6;
				tianChuIndex = 2;
				jieLuIndex = 6;
				kongWangIndex = 7;

				siHuaMap.put("太阳","禄");
				siHuaMap.put("武曲","权");
				siHuaMap.put("太阴","科");
				siHuaMap.put("天同","忌");
				break;
			case 7:
				tianGuanIndex = 9;
				tianFuIndex = 5;
				tianChuIndex = 6;
				jieLuIndex = 4;
				kongWangIndex = 5;

				siHuaMap.put("巨门","禄");
				siHuaMap.put("太阳","权");
				siHuaMap.put("文曲","科");
				siHuaMap.put("文昌","忌");
				break;
			case 8:
				tianGuanIndex = 10;
				tianFuIndex = 6;
				tianChuIndex = 9;
				jieLuIndex = 2;
				kongWangIndex = 3;

				siHuaMap.put("天梁","禄");
				siHuaMap.put("紫薇","权");
				siHuaMap.put("左辅","科");
				siHuaMap.put("武曲","忌");
				break;
			case 9:
				tianGuanIndex = 6;
				tianFuIndex = 5;
				tianChuIndex = 11;
				jieLuIndex = 0;
				kongWangIndex = 1;

				siHuaMap.put("破军","禄");
				siHuaMap.put("巨门","权");
				siHuaMap.put("太阴","科");
				siHuaMap.put("贪狼","忌");
				break;
			default:
				break;
			}
		}

		private void getJTTYZodiac() {
			switch (baZi.getLunarMonth()) {
			case 1:
				jieShenIndex = 8;
				tianWuIndex = 5;
				tianYueIndex1 = 10;
				yinShaIndex = 2;
				break;
			case 2:
				jieShenIndex = 8;
				tianWuIndex = 8;
				tianYueIndex1 = 5;
				yinShaIndex = 0;
				break;
			case 3:
				jieShenIndex = 10;
				tianWuIndex = 2;
				tianYueIndex1 = 4;
				yinShaIndex = 10;
				break;
			case 4:
				jieShenIndex = 10;
				tianWuIndex = 11;
				tianYueIndex1 = 2;
				yinShaIndex = 8;
				break;
			case 5:
				jieShenIndex = 0;
				tianWuIndex = 5;
				tianYueIndex1 = 7;
				yinShaIndex = 6;
				break;
			case 6:
				jieShenIndex = 0;
				tianWuIndex = 8;
				tianYueIndex1 = 3;
				yinShaIndex = 4;
				break;
			case 7:
				jieShenIndex = 2;
				tianWuIndex = 2;
				tianYueIndex1 = 11;
				yinShaIndex = 2;
				break;
			case 8:
				jieShenIndex = 2;
				tianWuIndex = 11;
				tianYueIndex1 = 7;
				yinShaIndex = 0;
				break;
			case 9:
				jieShenIndex = 4;
				tianWuIndex = 5;
				tianYueIndex1 = 2;
				yinShaIndex = 10;
				break;
			case 10:
				jieShenIndex = 4;
				tianWuIndex = 8;
				tianYueIndex1 = 6;
				yinShaIndex = 8;
				break;
			case 11:
				jieShenIndex = 6;
				tianWuIndex = 2;
				tianYueIndex1 = 10;
				yinShaIndex = 6;
				break;
			case 12:
				jieShenIndex = 6;
				tianWuIndex = 11;
				tianYueIndex1 = 2;
				yinShaIndex = 4;
				break;
			default:
				break;
			}
		}

		private void getGuChenGuaXiuZodiac() {
			switch (baZi.getDiZhiYear()) {
			case 0:
			case 1:
			case 11:
				guChenIndex = 2;
				guaXiuIndex = 10;
				break;
			case 2:
			case 3:
			case 4:
				guChenIndex = 5;
				guaXiuIndex = 1;
				break;
			case 5:
			case 6:
			case 7:
				guChenIndex = 8;
				guaXiuIndex = 4;
				break;
			case 8:
			case 9:
			case 10:
				guChenIndex = 11;
				guaXiuIndex = 7;
				break;
			default:
				break;
			}
		}

		private void getJieShaXianChiZodiac() {
			switch (baZi.getDiZhiYear()) {
			case 0:
			case 4:
			case 8:
				jieShaIndex = 5;
				xianChiIndex = 9;
				break;
			case 1:
			case 5:
			case 9:
				jieShaIndex = 2;
				xianChiIndex = 6;
				break;
			case 2:
			case 6:
			case 10:
				jieShaIndex = 11;
				xianChiIndex = 3;
				break;
			case 3:
			case 7:
			case 11:
				jieShaIndex = 8;
				xianChiIndex = 0;
				break;
			default:
				break;
			}
		}

		private void getFPTHZodiac() {
			switch (baZi.getDiZhiYear()) {
			case 0:
				feiLianIndex = 8;
				poSuiIndex = 5;
				huaGaiIndex = 4;
				tianDeIndex = 9;
				yueDeIndex = 5;
				daHaoIndex = 7;
				break;
			case 1:
				feiLianIndex = 9;
				poSuiIndex = 1;
				huaGaiIndex = 1;
				tianDeIndex = 10;
				yueDeIndex = 6;
				daHaoIndex = 6;
				break;
			case 2:
				feiLianIndex = 10;
				poSuiIndex = 9;
				huaGaiIndex = 10;
				tianDeIndex = 11;
				yueDeIndex = 7;
				daHaoIndex = 9;
				break;
			case 3:
				feiLianIndex = 11;
				poSuiIndex = 5;
				huaGaiIndex = 7;
				tianDeIndex = 0;
				yueDeIndex = 8;
				daHaoIndex = 8;
				break;
			case 4:
				feiLianIndex = 0;
				poSuiIndex = 1;
				huaGaiIndex = 4;
				tianDeIndex = 1;
				yueDeIndex = 9;
				daHaoIndex = 11;
				break;
			case 5:
				feiLianIndex = 1;
				poSuiIndex = 9;
				huaGaiIndex = 1;
				tianDeIndex = 2;
				yueDeIndex = 10;
				daHaoIndex = 10;
				break;
			case 6:
				feiLianIndex = 2;
				poSuiIndex = 5;
				huaGaiIndex = 10;
				tianDeIndex = 3;
				yueDeIndex = 11;
				daHaoIndex = 1;
				break;
			case 7:
				feiLianIndex = 3;
				poSuiIndex = 1;
				huaGaiIndex = 7;
				tianDeIndex = 4;
				yueDeIndex = 0;
				daHaoIndex = 0;
				break;
			case 8:
				feiLianIndex = 4;
				poSuiIndex = 9;
				huaGaiIndex = 4;
				tianDeIndex = 5;
				yueDeIndex = 1;
				daHaoIndex = 3;
				break;
			case 9:
				feiLianIndex = 5;
				poSuiIndex = 5;
				huaGaiIndex = 1;
				tianDeIndex = 6;
				yueDeIndex = 2;
				daHaoIndex = 2;
				break;
			case 10:
				feiLianIndex = 6;
				poSuiIndex = 1;
				huaGaiIndex = 10;
				tianDeIndex = 7;
				yueDeIndex = 3;
				daHaoIndex = 5;
				break;
			case 11:
				feiLianIndex = 7;
				poSuiIndex = 9;
				huaGaiIndex = 7;
				tianDeIndex = 8;
				yueDeIndex = 4;
				daHaoIndex = 4;
				break;
			default:
				break;
			}
		}

		private void getLongevityZodiac() {
			// longevityIndex sets where the longevity list starts. daXianNum is the first age of
			// the life palace decade.
			switch (fiveEleIndex) {
			case 0:
				longevityIndex = 8;
				daXianNum = 2;
				break;
			case 1:
				longevityIndex = 11;
				daXianNum = 3;
				break;
			case 2:
				longevityIndex = 5;
				daXianNum = 4;
				break;
			case 3:
				longevityIndex = 8;
				daXianNum = 5;
				break;
			case 4:
				longevityIndex = 2;
				daXianNum = 6;
				break;
			default:
				break;
			}
		}

		// zhuType 0 returns the life master index, otherwise the body master index
		private int getLifeBodyZhuIndex(int zhuType, int majorZhuType) {
			int life = 0;
			int body = 1;
			switch (majorZhuType) {
			case 0:
				life = 0;
				body = 0;
				break;
			case 1:
				life = 1;
				body = 1;
				break;
			case 2:
				life = 2;
				body = 2;
				break;
			case 3:
				life = 3;
				body = 3;
				break;
			case 4:
				life = 5;
				body = 4;
				break;
			case 5:
				life = 6;
				body = 5;
				break;
			case 6:
				life = 4;
				body = 0;
				break;
			case 7:
				life = 6;
				body = 1;
				break;
			case 8:
				life = 5;
				body = 2;
				break;
			case 9:
				life = 3;
				body = 3;
				break;
			case 10:
				life = 2;
				body = 4;
				break;
			case 11:
				life = 1;
				body = 5;
				break;

			default:
				break;
			}
			int majorZhu = life;
			if (zhuType != 0) {
				majorZhu = body;
			}
			return majorZhu;
		}

		// locates Zi Wei from the lunar day and the five-element bureau number
		private void getZiWeiZodiac() {
			int a = baZi.getLunarDay();
			int b = 0;
			// the bureau numbers of BaZi.fiveElementsStrs: water 2, wood 3, metal 4, earth 5, fire 6
			switch (fiveEleIndex) {
			case 0:
				b = 2;
				break;
			case 1:
				b = 3;
				break;
			case 2:
				b = 4;
				break;
			case 3:
				b = 5;
				break;
			case 4:
				b = 6;
				break;
			default:
				break;
			}
			// The palace for 紫薇 comes from the lunar day a and the bureau number b, found from
			// fiveEleIndex. x is how much a falls short of the next multiple of b, so x == 0 when
			// a divides evenly. c is that rounded-up quotient. An even x moves c forward by x and
			// an odd x moves it back. For example, day 10 with b 3 gives y 1, x 2 and c 4, so d is
			// 6 and ziWeisIndex is 7; day 2 with b 2 gives x 0 and c 1, so ziWeisIndex is 2 (寅).
			int y = a % b;
			int x = (b - y) % b;
			int c = (a + x) / b;
			int d = 0;
			if (x % 2 == 0) {
				d = (c + x) % 12;
			}else{
				d = (c - x + 12) % 12;
			}
			ziWeisIndex = (d + 1) % 12;
		}
	}

	private Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				// Message 1 is handled but does nothing.
				case 1:

					break;
				case 2:
					// The 16 cells match the 4x4 layout that getItemZodiac and getItemViewType
					// assume. The dialog is dismissed only after the grid has been refreshed.
					count = 16;
					gridAdapter.notifyDataSetChanged();
					if(dialog != null){
						dialog.dismiss();
					}
					break;
			}
		}
	};

	private class ViewHolder{
		LinearLayout lv;
		CheckBox checkBox;
		ImageView bgImg;
		TextView tianGanTv;
		TextView diZhiTv;
		TextView bodyTv;
		TextView lifeTv;
		TextView wenChangTv;
		TextView wenQuTv;
		TextView zuofuTv;
		TextView youbiTv;
		TextView tianKuiTv;
		TextView tianYueTv;
		TextView tianMaTv;
		TextView luCunTv;
		TextView qingyangTv;
		TextView tuoluoTv;
		TextView huoTv;
		TextView lingTv;
		TextView diKongTv;
		TextView diJieTv;
		TextView tianShangTv;
		TextView tianShiTv;
		TextView tianXingTv;
		TextView tianYaoTv;
		TextView sanTaiTv;
		TextView baZuoTv;
		TextView tianKuTv;
		TextView tianXuTv;
		TextView longChiTv;
		TextView fengGeTv;
		TextView taiFuTv;
		TextView fengGaoTv;
		TextView hongLuanTv;
		TextView tianXiTv;
		TextView tianCaiTv;
		TextView tianShouTv;
		TextView enGuangTv;
		TextView tianGuiTv;
		TextView tianGuanTv;
		TextView tianFuTv;
		TextView jieShenTv;
		TextView tianWuTv;
		TextView tianYueTv1;
		TextView yinShaTv;
		TextView tianChuTv;
		TextView guChenTv;
		TextView guaXiuTv;
		TextView jieShaTv;
		TextView xianChiTv;
		TextView feiLianTv;
		TextView poSuiTv;
		TextView tianDeTv;
		TextView huaGaiTv;
		TextView yueDeTv;
		TextView daHaoTv;
		TextView boShiTv;
		TextView jieLuTv;
		TextView kongWangTv;
		TextView changShengTv;
		TextView daXianTv;
		TextView xiaoXianTv;
		TextView tianFusTv;
		TextView ziWeisTv;
		TextView tianFuSiHua;
		TextView ziWeiSiHua;
		TextView wenChangSiHua;
		TextView wenQuSiHua;
		TextView zuofuSiHua;
		TextView youbiSiHua;
	}
}
