/*
 * Collects a profile form (name, gender, birth time, birth place, phone, QQ, address) and posts it
 * as an SmMingshu record for the logged-in user. initViewsAndEvents looks up the views, attaches
 * the click listeners, and then reads the current UserSystem, which the submit listener later
 * passes to HttpManager. Birth time and birth place come from picker dialogs that write into
 * TextViews. The submit handler checks the required fields in order, shows a progress dialog and
 * sends the request. The shared asyncHttpResponseHandler reads the server's reply string, sets an
 * activity result code and closes the screen on success, and it dismisses the progress dialog on
 * both the response and the failure path.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvatra.datapicker.view.CityPickerDialogBuilder;
import com.jalvatra.datapicker.view.DataPickerDialog;
import com.jalvatra.datapicker.view.DateTimePickerDialog;
import com.galbedex.base.UserDataManager;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.UICallback;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.base.views.widget.dialog.SmProgressDialog;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmMingshu;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.ui.util.customwidget.RadioButtonPlus;

import java.io.IOException;

import okhttp3.Call;

public class MingShuActivity extends BaseActivity {
    private TextView titlename_text;
    private Button cmmit_btn;
    private EditText username;
    private RadioButtonPlus rb_gender_male;
    private View user_birthday_view;
    private TextView user_birthday;
    private View user_place_view;
    private TextView user_place;
    private TextView user_phone;
    private EditText user_qq;
    private EditText address;
    private ImageButton ib_back;
    /**
     * Logged-in user read in initViewsAndEvents; it is only used inside the submit click handler,
     * where it is sent along with the form.
     */
    private UserSystem userSystem;
    @Override
    public int getLayoutId() {
        return R.layout.mingshu_layout;
    }

    @Override
    protected void initViewsAndEvents() {
        // init must run before setListener, because the listeners are attached to views that init
        // looks up.
        init();
        setListener();
        userSystem = UserDataManager.getInstance().getUserSystem();
    }

    private void init() {
        setToolBarBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toolbar back returns result code 1 without a data Intent and closes the screen
                // without submitting.
                setResult(1);
                finish();
            }
        });
        setToolBarTitle("完善资料即可获赠");
        username = (EditText) findViewById(R.id.username);
        rb_gender_male = (RadioButtonPlus) findViewById(R.id.rb_gender_male);
        user_birthday_view = findViewById(R.id.user_birthday_view);
        user_birthday = (TextView) findViewById(R.id.user_birthday);
        user_place_view = findViewById(R.id.user_place_view);
        user_place = (TextView) findViewById(R.id.user_place);
        user_phone = (TextView) findViewById(R.id.user_phone);
        user_qq = (EditText) findViewById(R.id.qq);
        address = (EditText) findViewById(R.id.address);
        cmmit_btn = (Button) findViewById(R.id.cmmit_btn);
    }

    private SmProgressDialog dialogProgessView;
    private void setListener() {
        cmmit_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String usernamestr = username.getText().toString().trim();
                String user_birthdaystr = user_birthday.getText().toString().trim();
                String user_placestr = user_place.getText().toString().trim();
                String user_phonestr = user_phone.getText().toString().trim();
                String user_qqstr = user_qq.getText().toString().trim();
                String addressstr = address.getText().toString().trim();

                // Gender is encoded as 0 when the male button is checked and 1 otherwise, so a
                // form with neither button checked still submits 1.
                int gender = 1;
                if (rb_gender_male.isChecked()) {
                    gender = 0;
                }
                // Only the first empty required field is reported, checked in form order; QQ is
                // not checked, so it may be submitted empty.
                if (TextUtils.isEmpty(usernamestr)) {
                    Toast.makeText(mContext, "请填写姓名", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(user_birthdaystr)) {
                    Toast.makeText(mContext, "请选择出生时间", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(user_placestr)) {
                    Toast.makeText(mContext, "请选择出生地点", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(user_phonestr)) {
                    Toast.makeText(mContext, "请填写联系方式", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(addressstr)) {
                    Toast.makeText(mContext, "请填写收获地址", Toast.LENGTH_SHORT).show();
                } else {
                    SmMingshu smmingshu = new SmMingshu();
                    smmingshu.setUsername(usernamestr);
                    smmingshu.setAddress(addressstr);
                    smmingshu.setPhone(user_phonestr);
                    smmingshu.setBirthday(user_birthdaystr);
                    smmingshu.setPlace(user_placestr);
                    smmingshu.setQq(user_qqstr);
                    smmingshu.setSex(gender);
                    // The dialog is built and shown here; the callback dismisses it, so it
                    // must exist before the request is sent.
                    dialogProgessView = new SmProgressDialog.Builder(MingShuActivity.this)
                            .setMessage("正在提交...").create();
                    dialogProgessView.show();
                    // The call passes this activity and the shared handler; the server's reply is
                    // interpreted in asyncHttpResponseHandler below.
                    HttpManager.getPostObject().addmingshu(userSystem, smmingshu, MingShuActivity.this,
                            asyncHttpResponseHandler);
                }

            }
        });
        user_birthday_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The picker's formatted timeStr is stored as it is and later submitted verbatim as
               // the birthday; the numeric values and the limit flag are ignored.
               new DateTimePickerDialog.Builder(MingShuActivity.this)
                       .setOnTimeListener(new DateTimePickerDialog.OnTimeSelectListener() {
                           @Override
                           public void onTime(int[] values, String timeStr, boolean limit) {
                               user_birthday.setText(timeStr);
                           }
                       })
                       .create()
                       .show();
            }
        });

        user_place_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CityPickerDialogBuilder(MingShuActivity.this)
                        .setOnCitySelectListener(new DataPickerDialog.OnDataSelectListener() {
                            @Override
                            public void onSelected(String data, int... index) {
                                // An empty selection keeps the previous place text, so a place
                                // that was chosen once is never cleared.
                                if (!TextUtils.isEmpty(data)) {
                                    user_place.setText(data);
                                }
                            }
                        })
                        .create()
                        .show();
            }
        });
    }

    /**
     * Built as a field initializer with this activity when the activity is constructed, and reused
     * for every submission.
     */
    UICallback asyncHttpResponseHandler = new UICallback(this){
        @Override
        public void _onResponse(Call call, String obj) throws IOException {
            // A reply of "-1" counts as failure and keeps the form open for a retry. "2" returns
            // result code 1 with an empty Intent, and any other string returns code 2; both
            // success paths call finish().
            if ("-1".equals(obj)) {
                Toast.makeText(mContext, "提交失败", Toast.LENGTH_SHORT).show();
            } else {
                if ("2".equals(obj)) {
                    Intent intent = new Intent();
                    setResult(1, intent);
                    Toast.makeText(mContext, "提交成功,您还有领取命书的机会!", Toast.LENGTH_SHORT).show();
                } else {
                    setResult(2);
                    Toast.makeText(mContext, "提交成功,请耐心等待工作人员联系!", Toast.LENGTH_SHORT).show();
                }
                finish();
            }

            // Reached after every branch, including the success paths that have already called
            // finish().
            dialogProgessView.dismiss();
        }


        @Override
        protected void _onFailure(Call call, Exception e) {
            // A network or callback failure shows the same message as a "-1" reply and leaves the
            // form filled in for another attempt.
            Toast.makeText(mContext, "提交失败", Toast.LENGTH_SHORT).show();
            dialogProgessView.dismiss();
        }
    };
}
