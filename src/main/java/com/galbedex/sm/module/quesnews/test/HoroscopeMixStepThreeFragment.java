/*
 * Second-person step of the mixed horoscope flow: the user either types a name, sex and birth date
 * and hour, or picks a saved record, and the presenter runs a horoscope test that pairs that
 * person with the record taken from the hosting HoroscopeMixInfoEditActivity. Saved records and
 * the host's record are fetched each time the page becomes visible to the user, not when the views
 * are created. The record list activity can replace the selection through onActivityResult. When
 * the test result arrives, its content opens as a URL in a web view titled with the host record's
 * username, and the form is cleared.
 */
package com.galbedex.sm.module.quesnews.test;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.util.ArrayMap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvatra.datapicker.view.CalendarTransform;
import com.jalvatra.datapicker.view.CalendarTransform.Lunar;
import com.jalvatra.datapicker.view.CalendarTransform.Solar;
import com.jalvatra.datapicker.view.DateTimePickerDialog;
import com.jalvatra.datapicker.view.DateTimePickerDialog.OnTimeSelectListener;
import com.galbedex.base.util.annotation.Presenter;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.base.BaseFragment;
import com.galbedex.comment.util.ScreenUtils;
import com.galbedex.comment.util.StringUtil;
import com.galbedex.sm.db.entity.ReturnJson;
import com.galbedex.sm.db.entity.SmUserData;
import com.galbedex.sm.module.quesnews.listener.HoroscopeView;
import com.galbedex.sm.module.quesnews.presenter.HoroscopeInfoPresenter;
import com.galbedex.sm.module.quesnews.ques.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Presenter(HoroscopeInfoPresenter.class)
public class HoroscopeMixStepThreeFragment extends BaseFragment<HoroscopeInfoPresenter> implements OnClickListener,
        HoroscopeView {
    private TextView nameTv;
    private TextView nameSelectBtn;
    private EditText fillNameEt;
    private TextView fillBirthDayEt;
    private ImageButton submitBtn;
    private RadioGroup sexRg;
    private TextView moreTv;

    /**
     * Date string built by the picker callback as year-month-day, with month and day passed
     * through StringUtil.numberComplement.
     */
    private String birth1;
    /**
     * Even hour, with 23 becoming 0; sent to testHoroscope as its decimal string.
     */
    private int birth2;
    /**
     * 0 for a lunar pick, 1 otherwise.
     */
    private int datetype;

    /**
     * Set by the picker and cleared after each test result; submit stops with a toast while it is
     * false.
     */
    private boolean isSelecetBirthday;

    private List<SmUserData> recodeData;
    private SmUserData selectedUserData;
    /**
     * Record from the host's getUserRecodeData, captured when the page becomes visible; every test
     * request pairs against it, and the result title uses its username.
     */
    private SmUserData myuserData;

    @Override
    public int getLayoutID() {
        return R.layout.fragment_horoscope_step_three;
    }

    @Override
    protected void initViewsAndEvents(View view) {
        // Nothing loads here; loading waits until setUserVisibleHint reports the page as visible.
        findViewByIds(view);
    }

    private void findViewByIds(View view) {
        moreTv = (TextView) view.findViewById(R.id.horoscope_more);
        nameTv = (TextView) view.findViewById(R.id.horoscope_selector_name);
        nameSelectBtn = (TextView) view.findViewById(R.id.horoscope_selector_btn);
        fillNameEt = (EditText) view.findViewById(R.id.horoscope_fill_name);
        sexRg = (RadioGroup) view.findViewById(R.id.horoscope_fill_sex_rg);
        fillBirthDayEt = (TextView) view.findViewById(R.id.horoscope_fill_birthday);
        submitBtn = (ImageButton) view.findViewById(R.id.horoscope_submit);

        nameTv.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        moreTv.setOnClickListener(this);
        nameSelectBtn.setOnClickListener(this);
        fillBirthDayEt.setOnClickListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs each time the page becomes visible, so coming back to it reloads the record list
        // and refreshes myuserData.
        if (isVisibleToUser) {
            getPresenter().loadHoroscopeList(getLoginUser().getUserId());
            // If getActivityByCheck fails or the host is another type, myuserData keeps its
            // previous value.
            if (getActivityByCheck() && getActivity() instanceof HoroscopeMixInfoEditActivity) {
                myuserData = ((HoroscopeMixInfoEditActivity) getActivity()).getUserRecodeData();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.horoscope_submit) { // 提交
            // Repeat taps caught by checkDoubleClick are dropped before any validation.
            if (checkDoubleClick()) {
                return;
            }
            // The name is passed untrimmed to both the check and the request.
            String name = fillNameEt.getText().toString();
            if (StringUtil.checkInputNameWithToast(getContext(), name)) {
                // A missing date only shows a toast here; no picker opens.
                if (!isSelecetBirthday) {
                    Toast.makeText(getContext(), "请选择出生日期", Toast.LENGTH_SHORT).show();
                    return;
                }
                int sex = 0;
                if (sexRg.getCheckedRadioButtonId() == R.id.horoscope_fill_sex_male) {
                    sex = 1;
                }
                // Sex and date type go as boxed Integers and birth2 as a string; for example, a
                // picked hour of 7 is sent as "8".
                getPresenter().testHoroscope(getLoginUser().getUserId(), myuserData,
                        Integer.valueOf(sex), Integer.valueOf(datetype), birth1, String.valueOf(birth2), name);

            }
        } else if (id == R.id.horoscope_more // 更多按钮
                || id == R.id.horoscope_selector_name) { // 选择吉凶纪录
            // The more link and the name row open the record list, passing any loaded list in a
            // bundle under "sm_bundle".
            Intent intent = new Intent(getContext(), HoroscopeRecodeActivity.class);
            if (recodeData != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) recodeData);
                intent.putExtra("sm_bundle", bundle);

            }
            // Request code 10110 is matched in onActivityResult.
            startActivityForResult(intent, 10110);
        } else if (id == R.id.horoscope_selector_btn) { // 选择吉凶按钮
            // The saved-record shortcut sends the selected record's stored fields instead of the
            // form; without both records the tap does nothing.
            if (selectedUserData != null && myuserData != null) {
                getPresenter().testHoroscope(getLoginUser().getUserId(), myuserData,
                        selectedUserData.getSex(), selectedUserData.getDatatype(), selectedUserData.getBirthday1(),
                        selectedUserData.getBirthday2(), selectedUserData.getUsername());
            }
        } else if (id == R.id.horoscope_fill_birthday) { // 获取生日
            createBirthDialog();
        }
    }

    private void createBirthDialog() {
        DateTimePickerDialog dialog = new DateTimePickerDialog.Builder(getContext()).cancelFromOutside(true)
                .showMinWheelView(false).setOnTimeListener(new OnTimeSelectListener() {

                    @Override
                    public void onTime(int[] times, String timeStr, boolean islunar) {
                        isSelecetBirthday = true;
                        fillBirthDayEt.setText(timeStr);
                        datetype = islunar ? 0 : 1;
                        if (!islunar) {
                            Lunar lunar = new Lunar();
                            lunar.lunarYear = times[0];
                            lunar.lunarMonth = times[1];
                            lunar.lunarDay = times[2];
                            Solar solar = CalendarTransform.lunarToSolar(lunar);
                            birth1 =
                                    solar.solarYear + "-" + StringUtil.numberComplement(solar.solarMonth) + "-"
                                            + StringUtil.numberComplement(solar.solarDay);
                        } else {
                            birth1 =
                                    times[0] + "-" + StringUtil.numberComplement(times[1]) + "-"
                                            + StringUtil.numberComplement(times[2]);
                        }
                        // 小时取整到偶数，23点归为0
                        if (times[3] == 23) {
                            birth2 = 0;
                        } else {
                            // Odd hours round up and 23 wraps to 0: 13 gives 14, 14 stays 14, and
                            // 23 gives 0.
                            birth2 = times[3] % 2 == 0 ? times[3] : times[3] + 1;
                        }

                    }
                }).create();
        dialog.show();
    }

    /**
     * Left empty; this step never calls submitInfo.
     */
    @Override
    public void onSubmitInfoResult(ReturnJson json) {

    }

    @Override
    public void onGetHoroscopeListResult(List<SmUserData> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        this.recodeData = list;
        SmUserData data = list.get(0);
        this.selectedUserData = data;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The name is shown at full length in text_33, followed by the always-present hint in
        // text_99.
        if (!TextUtils.isEmpty(data.getUsername())) {
            SpannableString spannableString = new SpannableString(data.getUsername());
            spannableString.setSpan(new ForegroundColorSpan(ScreenUtils.getColorFromRes(getContext(), R.color.text_33)),
                    0, data.getUsername().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            builder.append(spannableString);
        }
        SpannableString spannableString = new SpannableString("(此选项为默认选择项)");
        spannableString.setSpan(new ForegroundColorSpan(ScreenUtils.getColorFromRes(getContext(), R.color.text_99)), 0,
                spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.append(spannableString);
        nameTv.setText(builder);
    }

    @Override
    public void onGetHoroscopeTestResult(ReturnJson json) {
        // The response content is used as the page URL, and "from" is set to 3 for the web view.
        Map<String, Object> map = new ArrayMap<>();
        map.put("url", json.getContent());
        // myuserData is read without a check, so handling a result needs the host's record to have
        // been captured first.
        map.put("title", myuserData.getUsername() + "与" + "好友合八字");
        map.put("from", 3);
        ActivityRouter.startWebViewActivity(getContext(), map, 0);
        // Clears the name, the birthday text and the flag, so the next test needs a fresh pick;
        // birth1, birth2 and datetype keep their values.
        fillNameEt.setText("");
        fillBirthDayEt.setText("");
        isSelecetBirthday = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10110 && data != null && data.hasExtra("sm_bundle")) {
            Bundle bundle = data.getBundleExtra("sm_bundle");
            if (bundle == null) {
                return;
            }
            // The returned "data" record replaces the selection even when it is absent. A missing
            // pick falls back to the first status-1 record in "data_list"; if none is found, the
            // selection stays null and the label keeps its old text.
            this.selectedUserData = bundle.getParcelable("data");
            List<SmUserData> list = bundle.getParcelableArrayList("data_list");
            if (list != null) {
                this.recodeData = list;
                if (selectedUserData == null) {
                    for (SmUserData userData : list) {
                        if (userData.getStatus() == 1) {
                            selectedUserData = userData;
                            break;
                        }
                    }
                }
            }
            if (selectedUserData != null) {
                nameTv.setText(selectedUserData.getUsername());
            }
        }
    }

}
