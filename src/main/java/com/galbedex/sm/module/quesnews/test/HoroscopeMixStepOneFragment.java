/*
 * Collects a person's name, sex, birth date and hour, birth place and phone for the first step of
 * the mixed horoscope flow, or lets the user pick a saved record instead. The presenter loads the
 * user's saved records at start and again after each submission; the first record becomes the
 * default selection, and the whole list goes to HoroscopeRecodeActivity, whose result can replace
 * it. Submitting checks the inputs in a fixed order and then shows a confirmation dialog; only
 * that dialog's confirm sends data to the presenter. When the presenter reports success, a record
 * is built from the form and the picker state, handed to the hosting
 * HoroscopeMixInfoEditActivity's step two, and the form is cleared.
 */
package com.galbedex.sm.module.quesnews.test;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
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
import com.jalvatra.datapicker.view.CityPickerDialogBuilder;
import com.jalvatra.datapicker.view.DataPickerDialog.OnDataSelectListener;
import com.jalvatra.datapicker.view.DateTimePickerDialog;
import com.jalvatra.datapicker.view.DateTimePickerDialog.OnTimeSelectListener;
import com.galbedex.base.util.annotation.Presenter;
import com.galbedex.base.views.base.BaseFragment;
import com.galbedex.comment.util.AppUtil;
import com.galbedex.comment.util.ScreenUtils;
import com.galbedex.comment.util.StringUtil;
import com.galbedex.sm.db.entity.ReturnJson;
import com.galbedex.sm.db.entity.SmUserData;
import com.galbedex.sm.module.quesnews.dialog.HoroscopeCheckDialog;
import com.galbedex.sm.module.quesnews.dialog.HoroscopeCheckDialog.SubmitListener;
import com.galbedex.sm.module.quesnews.listener.HoroscopeView;
import com.galbedex.sm.module.quesnews.presenter.HoroscopeInfoPresenter;
import com.galbedex.sm.module.quesnews.ques.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests go out through getPresenter(), and results come back through the HoroscopeView
 * callbacks onSubmitInfoResult and onGetHoroscopeListResult.
 */
@Presenter(HoroscopeInfoPresenter.class)
public class HoroscopeMixStepOneFragment extends BaseFragment<HoroscopeInfoPresenter> implements OnClickListener,
        HoroscopeView {

    private TextView nameTv;
    private TextView nameSelectBtn;
    private EditText fillNameEt;
    private TextView fillBirthDayEt;
    private ImageButton submitBtn;
    private RadioGroup sexRg;
    private TextView fillAddressEt;
    private TextView moreTv;
    private EditText phoneEt;

    /**
     * Birth date as year-month-day, with month and day passed through StringUtil.numberComplement;
     * only the date picker callback sets it, and it is sent as is on submit.
     */
    private String birth1;
    /**
     * Picker hour rounded to an even value, with 23 becoming 0, so an hour from 0 to 23 gives 0 to
     * 22; it is sent as an int on submit and as a string on the step-two record.
     */
    int birth2;
    /**
     * Result of CalendarTransform.getDiZhiByIndex(birth2 / 2); used only on the record handed to
     * step two.
     */
    private String birth2Str;
    /**
     * 0 when the picker reported a lunar date, 1 otherwise; it is sent with the submission and
     * stored on the step-two record.
     */
    private int datetype;

    /**
     * These two flags are set only by the city and date picker callbacks, so text in the fields
     * alone does not count as a choice; both are reset after a successful submission.
     */
    private boolean isSelecetAddress;
    private boolean isSelecetBirthday;
    /**
     * Saved records from the presenter or from HoroscopeRecodeActivity, passed back to that
     * activity under "data"; null until a non-empty list arrives.
     */
    private List<SmUserData> recodeData;
    /**
     * Record that the selector button sends to step two; it defaults to the first loaded record
     * and can be replaced or cleared by the record activity's result.
     */
    private SmUserData selectedUserData;

    @Override
    public int getLayoutID() {
        return R.layout.fragment_horoscope_edit;
    }

    @Override
    protected void initViewsAndEvents(View view) {
        findViewByIds(view);
        // Saved records are requested as soon as the views are bound; they arrive in
        // onGetHoroscopeListResult, which writes to nameTv.
        getPresenter().loadHoroscopeList(getLoginUser().getUserId());
    }

    private void findViewByIds(View view) {
        moreTv = (TextView) view.findViewById(R.id.horoscope_more);
        nameTv = (TextView) view.findViewById(R.id.horoscope_selector_name);
        nameSelectBtn = (TextView) view.findViewById(R.id.horoscope_selector_btn);
        fillNameEt = (EditText) view.findViewById(R.id.horoscope_fill_name);
        sexRg = (RadioGroup) view.findViewById(R.id.horoscope_fill_sex_rg);
        fillBirthDayEt = (TextView) view.findViewById(R.id.horoscope_fill_birthday);
        fillAddressEt = (TextView) view.findViewById(R.id.horoscope_fill_address);
        phoneEt = (EditText) view.findViewById(R.id.horoscope_fill_phone);
        submitBtn = (ImageButton) view.findViewById(R.id.horoscope_submit);
        submitBtn.setOnClickListener(this);
        moreTv.setOnClickListener(this);
        nameTv.setOnClickListener(this);
        nameSelectBtn.setOnClickListener(this);
        nameSelectBtn.setOnClickListener(this);
        fillBirthDayEt.setOnClickListener(this);
        fillAddressEt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Checks run one after another: name, then birth date, then place, then phone. The first
        // failure shows a toast, and a missing date or place also opens its picker at once.
        if (id == R.id.horoscope_submit) { // 提交
            String name = fillNameEt.getText().toString().trim();
            String phone = phoneEt.getText().toString().trim();
            if (StringUtil.checkInputNameWithToast(getContext(), name)) {// 检测名字是否有效
                if (!isSelecetBirthday) {
                    Toast.makeText(getContext(), "请选择出生日期", Toast.LENGTH_SHORT).show();
                    createBirthDialog();
                } else {
                    if (!isSelecetAddress) {
                        Toast.makeText(getContext(), "请选择出生地点", Toast.LENGTH_SHORT).show();
                        createPlaceSelectDialog();
                    } else {
                        if (StringUtil.checkMobilePhoneWithToast(getContext(), phone)) {// 检测电话号码是否有效
                            // Sex stays 0 unless the male button is checked, so no selection
                            // counts as 0.
                            int sex = 0;
                            String address = fillAddressEt.getText().toString().trim();
                            if (sexRg.getCheckedRadioButtonId() == R.id.horoscope_fill_sex_male) {
                                sex = 1;
                            }
                            // Nothing is sent yet; the confirmation dialog makes the actual submit
                            // call.
                            showInfoCheckDialog(name, sex, fillBirthDayEt.getText().toString(), address, phone);
                        }
                    }
                }
            }
        } else if (id == R.id.horoscope_more // 更多按钮
                || id == R.id.horoscope_selector_name) { // 选择吉凶纪录
            // The more link and the name row both open the record list; any loaded list travels in
            // a bundle under "sm_bundle", and the bundle is left out while no list has loaded.
            Intent intent = new Intent(getContext(), HoroscopeRecodeActivity.class);
            if (recodeData != null) {
                Bundle bundle = new Bundle();
                // putParcelableArrayList takes an ArrayList, so this cast relies on the stored
                // list being one.
                bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) recodeData);
                intent.putExtra("sm_bundle", bundle);

            }
            // 10110 must match the request code checked in onActivityResult.
            startActivityForResult(intent, 10110);
        } else if (id == R.id.horoscope_selector_btn) { // 选择吉凶按钮
            // Step two needs a selected record and a live HoroscopeMixInfoEditActivity host;
            // otherwise a no-saved-data toast shows and focus moves to the name field.
            if (selectedUserData != null && getActivity() instanceof HoroscopeMixInfoEditActivity
                    && !getActivity().isFinishing()) {
                ((HoroscopeMixInfoEditActivity) getActivity()).toStepTwo(selectedUserData);
                AppUtil.closeInputWindow(fillNameEt);
            } else {
                Toast.makeText(getContext(), "无保存资料，请填写资料", Toast.LENGTH_SHORT).show();
                fillNameEt.requestFocus();
            }
        } else if (id == R.id.horoscope_fill_birthday) { // 获取生日
            createBirthDialog();
        } else if (id == R.id.horoscope_fill_address) { // 获取出生地点
            createPlaceSelectDialog();
        }
    }

    private void createPlaceSelectDialog() {
        new CityPickerDialogBuilder(getContext()).setOnCitySelectListener(new OnDataSelectListener() {
            @Override
            public void onSelected(String data, int... position) {
                // An empty pick leaves both the address and its flag unchanged, so submit still
                // asks for a place.
                if (!TextUtils.isEmpty(data)) {
                    fillAddressEt.setText(data);
                    isSelecetAddress = true;
                }
            }
        }).create().show();
    }

    /**
     * 显示资料确认框，确认后提交资料
     */
    private void showInfoCheckDialog(final String name, final int sex, final String birthday, final String address,
            final String phone) {
        // Sex 0 is shown as 女 and any other value as 男.
        new HoroscopeCheckDialog(getContext()).setInfo(name, address, birthday, phone, sex == 0 ? "女" : "男")
                .setListener(new SubmitListener() {

                    @Override
                    public void onClick() {
                        // When checkDoubleClick returns true, the confirm tap is dropped without
                        // submitting.
                        if (checkDoubleClick()) {
                            return;
                        }
                        // Birth data is sent from the picker state (birth1, birth2, datetype), not
                        // from the birthday text, which only appears in the dialog.
                        getPresenter().submitInfo(getLoginUser().getUserId(), name, sex, datetype, birth1, birth2,
                                address, phone);
                    }
                }).show();
    }

    private void createBirthDialog() {
        // The minute wheel is hidden; the callback gets year, month and day at indexes 0 to 2 and
        // the hour at index 3.
        DateTimePickerDialog dialog = new DateTimePickerDialog.Builder(getContext()).cancelFromOutside(true)
                .showMinWheelView(false).setOnTimeListener(new OnTimeSelectListener() {

                    @Override
                    public void onTime(int[] times, String timeStr, boolean islunar) {
                        // Each pick overwrites every derived birth field, so the last pick wins.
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
                            // Odd hours round up: 7 becomes 8, 8 stays 8 and 22 stays 22; 23 is
                            // caught above as 0, so the value never reaches 24.
                            birth2 = times[3] % 2 == 0 ? times[3] : times[3] + 1;
                        }

                        // The index is birth2 / 2, so hour 8 gives index 4, and the range is 0 to
                        // 11.
                        birth2Str = CalendarTransform.getDiZhiByIndex(birth2 / 2);

                    }
                }).create();
        dialog.show();
    }

    @Override
    public void onSubmitInfoResult(ReturnJson json) {
        // Reloads the saved records so the new entry shows in the selector and in the record list.
        getPresenter().loadHoroscopeList(getLoginUser().getUserId());
        if (getActivity() instanceof HoroscopeMixInfoEditActivity && !getActivity().isFinishing()) {
            SmUserData userData = new SmUserData();
            userData.setBirthday1(birth1);
            userData.setBirthday2(String.valueOf(birth2));
            userData.setBirthday2Str(birth2Str);
            userData.setPhone(phoneEt.getText().toString().trim());
            userData.setUsername(fillNameEt.getText().toString().trim());
            // Status 1 is the value onActivityResult looks for when it picks a default from a
            // returned list.
            userData.setStatus(1);
            userData.setSex(sexRg.getCheckedRadioButtonId() == R.id.horoscope_fill_sex_male ? 1 : 0);
            userData.setDatatype(datetype);
            ((HoroscopeMixInfoEditActivity) getActivity()).toStepTwo(userData);
        }
        // The form and both flags are cleared after each success, so the next submission needs
        // fresh date and place picks; birth1, birth2 and datetype keep their values until the next
        // pick.
        fillNameEt.setText("");
        fillBirthDayEt.setText("");
        isSelecetBirthday = false;
        fillAddressEt.setText("");
        isSelecetAddress = false;
        phoneEt.setText("");
    }

    @Override
    public void onGetHoroscopeListResult(List<SmUserData> list) {
        // A null or empty list keeps the previous selection and label.
        if (list == null || list.isEmpty()) {
            return;
        }
        this.recodeData = list;
        SmUserData data = list.get(0);
        this.selectedUserData = data;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(data.getUsername())) {
            // A name over 10 characters is cut to 9 on the record object itself, so the shorter
            // name also appears in recodeData and in what step two receives.
            if (data.getUsername().length() > 10) {
                data.setUsername(data.getUsername().substring(0, 9));
            }
            SpannableString spannableString = new SpannableString(data.getUsername());
            spannableString.setSpan(new ForegroundColorSpan(ScreenUtils.getColorFromRes(getContext(), R.color.text_33)),
                    0, data.getUsername().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            builder.append(spannableString);
        }
        // The grey hint is always appended, so a record without a name still shows the default
        // marker.
        SpannableString spannableString = new SpannableString("(此选项为默认选择项)");
        spannableString.setSpan(new ForegroundColorSpan(ScreenUtils.getColorFromRes(getContext(), R.color.text_99)), 0,
                spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.append(spannableString);
        nameTv.setText(builder);
    }

    /**
     * Left empty; this fragment never calls testHoroscope.
     */
    @Override
    public void onGetHoroscopeTestResult(ReturnJson json) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the record list's result is handled; resultCode is not checked, so any returned
        // intent that carries the bundle is used.
        if (requestCode == 10110 && data != null && data.hasExtra("sm_bundle")) {
            Bundle bundle = data.getBundleExtra("sm_bundle");
            if (bundle == null) {
                return;
            }
            // An empty record list clears the selection, the list and the label, so the selector
            // button then shows the no-data toast.
            boolean isEmpty = bundle.getBoolean("is_empty_recode", false);
            if (isEmpty) {
                this.selectedUserData = null;
                this.recodeData = null;
                nameTv.setText("");
                return;
            }
            SmUserData selectData = bundle.getParcelable("data");
            // If no record was picked explicitly, the first record with status 1 in the returned
            // list is chosen; with neither a pick nor a list, the previous selection stays.
            List<SmUserData> recordList = bundle.getParcelableArrayList("data_list");
            if (recordList != null) {
                this.recodeData = recordList;
                if (selectData == null) {
                    for (SmUserData userData : recordList) {
                        if (userData.getStatus() == 1) {
                            selectData = userData;
                            break;
                        }
                    }
                }
            }

            if (selectData != null) {
                // Here the label is the plain name, without the coloured spans or hint suffix that
                // onGetHoroscopeListResult adds.
                nameTv.setText(selectData.getUsername());
                this.selectedUserData = selectData;

            }
        }
    }

}
