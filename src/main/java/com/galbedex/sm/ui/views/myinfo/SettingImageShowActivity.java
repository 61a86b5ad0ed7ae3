/*
 * Lets the user pick an image display mode from three rows whose checkboxes act as one radio
 * group. The current value comes from the SmSystemSetting returned by UserDataManager. Adjust is
 * 0, always is 1 and no is 2. Each row click checks the matching box and writes the value back
 * into that same setting object.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.galbedex.base.UserDataManager;
import com.galbedex.base.model.entity.SmSystemSetting;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.sm.R;

public class SettingImageShowActivity extends BaseActivity implements View.OnClickListener{

    RelativeLayout settingImageShowAdjust;
    CheckBox settingImageShowAdjustCb;
    RelativeLayout settingImageShowAlways;
    CheckBox settingImageShowAlwaysCb;
    RelativeLayout settingImageShowNo;
    CheckBox settingImageShowNoCb;

    private SmSystemSetting mSetting;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_image_show;
    }

    @Override
    protected void initViewsAndEvents() {
        settingImageShowAdjust = (RelativeLayout) findViewById(R.id.setting_image_show_adjust);
        settingImageShowAdjustCb = (CheckBox) findViewById(R.id.setting_image_show_adjust_cb);
        settingImageShowAlways = (RelativeLayout) findViewById(R.id.setting_image_show_always);
        settingImageShowAlwaysCb = (CheckBox) findViewById(R.id.setting_image_show_always_cb);
        settingImageShowNo = (RelativeLayout) findViewById(R.id.setting_image_show_no);
        settingImageShowNoCb = (CheckBox) findViewById(R.id.setting_image_show_no_cb);
        setToolBarTitle("图片浏览设置");
        setToolBarBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        hideToolBarRightButton();
        // The setting has to be loaded before setupCheckBox uses its value, and it is kept for the
        // writes in onClick.
        mSetting = UserDataManager.getInstance().getUserSetting();
        setupCheckBox(mSetting.getImageShow());
        settingImageShowAdjust.setOnClickListener(this);
        settingImageShowAlways.setOnClickListener(this);
        settingImageShowNo.setOnClickListener(this);
    }

    // 0: adjust, 2: no, otherwise: always
    private void setupCheckBox(int type){
        // All three boxes are cleared before one is checked, so exactly one ends up checked. An
        // unexpected value such as 5 falls to the default branch and shows as "always".
        settingImageShowAlwaysCb.setChecked(false);
        settingImageShowAdjustCb.setChecked(false);
        settingImageShowNoCb.setChecked(false);
        switch (type) {
            case 0:
                settingImageShowAdjustCb.setChecked(true);
                break;
            case 2:
                settingImageShowNoCb.setChecked(true);
                break;
            default:settingImageShowAlwaysCb.setChecked(true);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int type;
        // Any view other than the adjust and no rows, which here is only the always row, maps to
        // 1.
        switch (v.getId()){
            case R.id.setting_image_show_adjust:
                type = 0;
                break;
            case R.id.setting_image_show_no:
                type = 2;
                break;
            default:type = 1;
                break;
        }
        setupCheckBox(type);
        // The checkboxes are updated first, and then the same value is stored in the setting
        // object held since initViewsAndEvents.
        mSetting.setImageShow(type);
    }
}
