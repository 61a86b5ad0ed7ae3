/*
 * Settings screen for a floating ball: a switch turns it on or off, two checkboxes pick where it
 * shows, and on Lollipop and later two buttons open permission screens. Each choice is written to
 * the user setting held by UserDataManager. It then takes effect by starting or stopping
 * FloatingService, whose start intent carries data from floatJson plus the stored show mode.
 */
package com.galbedex.sm.ui.views.info

import android.content.Intent
import android.os.Build
import android.support.v7.widget.AppCompatCheckBox
import android.support.v7.widget.SwitchCompat
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast

import com.galbedex.base.bindView
import com.galbedex.base.UserDataManager
import com.galbedex.base.presenter.BasePresenter
import com.galbedex.base.views.base.BaseActivity
import com.galbedex.base.views.impl.IBaseView
import com.galbedex.base.views.widget.dialog.SmDefaultDialog
import com.galbedex.base.views.widget.fx.FloatWindowManager
import com.galbedex.base.views.widget.fx.FloatingService
import com.galbedex.comment.util.ScreenUtils
import com.galbedex.sm.R

class FloatSettingActivity : BaseActivity<BasePresenter<IBaseView>>() {
    override fun getLayoutId(): Int = R.layout.activity_float_setting

    override fun initViewsAndEvents() {
        setToolBarTitle("悬浮球设置")
        setToolBarBack { finish() }

        openSwitch.setChecked(UserDataManager.getInstance().getUserSetting().isFloat)
        // A stored value of 1 selects desktop-only display; any other value checks the all-screens
        // box instead.
        if (UserDataManager.getInstance().getUserSetting().getWhere2ShowFloatView() == 1) {
            deskCheckBox.setChecked(true);
        } else {
            allCheckBox.setChecked(true);
        }
        if (openSwitch.isChecked()) {
            settingLayout.visibility = View.VISIBLE;
        } else {
            settingLayout.visibility = View.GONE;
        }

        // When turned on, the mode matching the checked box is saved before the service starts, so
        // the WHERE_2_SHOW extra read in startFloatWindow matches the screen.
        openSwitch.setOnCheckedChangeListener { compoundButton, _ ->
            if (compoundButton.isChecked) {
                settingLayout.visibility = View.VISIBLE;
                UserDataManager.getInstance().getUserSetting().setIsFloat(true)
                if (deskCheckBox.isChecked()) {
                    UserDataManager.getInstance().getUserSetting().setWhere2ShowFloatView(1);
                } else {
                    UserDataManager.getInstance().getUserSetting().setWhere2ShowFloatView(0);
                }
                startFloatWindow()

            } else {
                settingLayout.visibility = View.GONE;
                UserDataManager.getInstance().getUserSetting().setIsFloat(false)
                stopFloatWindow()
            }
        }
        // Below Lollipop the permission rows are hidden, and the desktop checkbox skips its
        // usage-permission check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            permissionLayout.visibility = View.GONE
        } else {
            permissionLayout.visibility = View.VISIBLE
            // The "(已获得)" prefix marks a granted permission; because onResume reruns this method,
            // the label updates after the user returns from the system screen.
            if (FloatWindowManager.getInstance().checkPermission(this)) {
                floatBtn.text = "(已获得)" + floatText;
            } else {
                floatBtn.text = floatText
            }

            if (FloatWindowManager.getInstance().checkUsePermission(this)) {
                useBtn.text = "(已获得)" + useText
            } else {
                useBtn.text = useText
            }
            floatBtn.setOnClickListener {
                FloatWindowManager.getInstance().applyPermission(this);
            }
            useBtn.setOnClickListener {
                ScreenUtils.startSavityActivity(this);
            }

        }
        // The two checkboxes act as a radio pair. Checking one unchecks the other, stores 0 or 1,
        // and restarts the service. Unchecking the only checked box re-checks it, so one box
        // always stays selected.
        allCheckBox.setOnClickListener {
            if (allCheckBox.isChecked()) {
                deskCheckBox.setChecked(false)
                UserDataManager.getInstance().getUserSetting().setWhere2ShowFloatView(0);
                startFloatWindow()
            } else {
                if (!deskCheckBox.isChecked()) {
                    allCheckBox.setChecked(true);
                }
            }
        }
        deskCheckBox.setOnClickListener {
            // Desktop-only mode needs the usage permission. Without it, a dialog offers to open
            // the permission screen and the box is unchecked again, so the stored mode is not
            // changed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !FloatWindowManager
                    .getInstance()
                    .checkUsePermission(this)) {
                SmDefaultDialog.Builder(this)
                        .setMessage("请开启功能：允许应用获知是否正在显示桌面。")
                        .setPositiveButton("前往开启", SmDefaultDialog.OnClickListener { dialog, _ ->
                            dialog.dismiss()
                            ScreenUtils.startSavityActivity(this)
                        })
                        .setNegativeButton("取消", null)
                        .show()
                deskCheckBox.setChecked(false)
            } else {
                if (deskCheckBox.isChecked()) {
                    allCheckBox.setChecked(false)
                    UserDataManager.getInstance().getUserSetting().setWhere2ShowFloatView(1);
                    startFloatWindow()
                } else {
                    if (!allCheckBox.isChecked()) {
                        deskCheckBox.setChecked(true)
                    }
                }
            }
        }
    }

    /**
     * Stops FloatingService; the user setting has already been set to off by the switch listener.
     */
    private fun stopFloatWindow() {
        val intent = Intent(this, FloatingService::class.java)
        stopService(intent)
    }

    private val openSwitch: SwitchCompat by bindView(R.id.float_setting_open)
    private val settingLayout: LinearLayout by bindView(R.id.float_setting_layout)
    val allCheckBox: AppCompatCheckBox by bindView(R.id.float_setting_all_cb)
    val deskCheckBox: AppCompatCheckBox by bindView(R.id.float_setting_desk_cb)
    val permissionLayout: LinearLayout by bindView(R.id.float_setting_permission_layout)
    val floatBtn: Button by bindView(R.id.float_setting_permission_float)
    val useBtn: Button by bindView(R.id.float_setting_permission_use)

    /**
     * Base button labels; the granted prefix is added in front of these when a permission check
     * passes.
     */
    val floatText = "允许应用获得显示悬浮球权限"
    val useText = "允许应用获知是否正在显示桌面"


    /**
     * Needs floatJson from UserDataManager; if it is null, only a toast is shown and the service
     * is neither started nor updated. Calling startService on a running service delivers the new
     * intent to it instead of creating a second instance, which is how a changed show mode reaches
     * it.
     */
    private fun startFloatWindow() {
        val floatJson = UserDataManager.getInstance().floatJson
        if (floatJson == null) {
            Toast.makeText(this@FloatSettingActivity, "数据获取失败,未能打开悬浮窗", Toast.LENGTH_SHORT).show()
            return
        }
        val intent = Intent(this, FloatingService::class.java)
        intent.putExtra(FloatingService.URL, floatJson.getGodurl())
        intent.putExtra(FloatingService.IMG, floatJson.getGodLocalImage())
        intent.putExtra(FloatingService.WHERE_2_SHOW,
                UserDataManager.getInstance().getUserSetting().getWhere2ShowFloatView())
        startService(intent)
    }

    // Re-read settings and permission state, e.g. after returning from the system settings
    override fun onResume() {
        super.onResume()
        // Each call also assigns the listeners again, replacing the earlier ones rather than
        // adding to them.
        initViewsAndEvents()
    }
}
