/*
 * Builds a developer options screen. Its parts are a toolbar back button that only finishes, a
 * server switch shown only in debug builds, and a label for the stored image-display setting. It
 * also has shortcut rows for a crash list, a test gold top-up, joining a chat room by a typed id,
 * and opening the live appointment screen. All wiring happens once, in initViewsAndEvents. The
 * server switch rewrites NetConfig.GET_URL_NEW, reinitializes NetLib with it, and saves the chosen
 * index so that the dialog preselects it next time.
 */
package com.galbedex.sm.ui.views.home;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.galbedex.base.UserDataManager;
import com.galbedex.base.config.ActivityRouterConfig;
import com.galbedex.base.config.BaseConfig;
import com.galbedex.base.config.NetConfig;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.base.views.widget.dialog.SmDefaultDialog;
import com.galbedex.comment.util.AppUtil;
import com.galbedex.net.NetLib;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.views.myinfo.CrashListActivity;

import io.rong.imkit.RongIMManager;
import io.rong.imlib.RongIMClient;

public class DevSettingActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_dev_settings;
    }

    @Override
    protected void initViewsAndEvents() {
        setToolBarTitle("开发者选项");
        setToolBarBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Starts a Rong connection only when RongIMClient has no instance; the chat room row below
        // goes through RongIMManager.
        if (RongIMClient.getInstance() == null) {
            RongIMManager.getInstance().rongConnect(this);
        }


        String version = AppUtil.getAppVersionName(this);
        // The server switch appears only when the version name contains "debug"; a null or empty
        // version name hides it.
        if (!TextUtils.isEmpty(version) && version.contains("debug")) {
            findViewById(R.id.ll_dev_test).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_dev_test).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stored network type is used as the checked index, so its value lines up
                    // with the order of the three labels.
                    new AlertDialog.Builder(DevSettingActivity.this).setSingleChoiceItems(new String[]{"正式服务器", "线上测试服务器", "本地测试服务器"}, UserDataManager.getInstance().getUserSetting().getNetworkType(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Indexes 1 and 2 pick their own base URLs; index 0 and any other
                            // value fall to the default branch.
                            switch (which) {
                                case 1:
                                    NetConfig.GET_URL_NEW = "http://a.service.example:8082/sm/";
                                    break;
                                case 2:
                                    NetConfig.GET_URL_NEW = "http://192.168.1.110:8082/sm/";
                                    break;
                                default:
                                    NetConfig.GET_URL_NEW = "http://test.service.example/sm/";
                                    break;
                            }
                            // NetLib is reinitialized right after the assignment so that later
                            // requests use the new base, and the index is saved last.
                            NetLib.init(DevSettingActivity.this, NetConfig.GET_URL_NEW);
                            UserDataManager.getInstance().getUserSetting().setNetworkType(which);
                        }
                    }).show();
                }
            });
        } else {
            findViewById(R.id.ll_dev_test).setVisibility(View.GONE);
        }


        TextView imageShow = (TextView) findViewById(R.id.ll_list_image_tv);
        if (imageShow != null) {
            // Values 0 and 2 have their own labels; 1 or any other value shows the default label.
            switch (UserDataManager.getInstance().getUserSetting().getImageShow()) {
                case 0:
                    imageShow.setText("自适应");
                    break;
                case 2:
                    imageShow.setText("不显示");
                    break;
                default:
                    imageShow.setText("显示");
                    break;
            }
        }
        findViewById(R.id.ll_list_contacts_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(DevSettingActivity.this, CrashListActivity.class);
                startActivity(it);
            }
        });
        findViewById(R.id.ll_dev_test_add_gold).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a top-up of 100 for the logged-in user. The reply string is shown as it is
                // in a dialog, and then a broadcast reports that the user's values changed.
                HttpManager.getGetModeImpl().baibao_chongzhi(getLoginUser().getUserId(), 100, new ResultUICallback<String>(DevSettingActivity.this) {
                    @Override
                    public void onNext(String result) {
                        super.onNext(result);
                        new SmDefaultDialog.Builder((DevSettingActivity.this))
                                .setMessage(result)
                                .showPositiveButton(false)
                                .setNegativeButton("知道了",
                                        new SmDefaultDialog.OnClickListener() {
                                            @Override
                                            public void onClick(Dialog dialog,
                                                                int which) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                        BaseConfig.sendUserValueChangeBroadcast(DevSettingActivity.this);
                        Logger.d((Object) result);
                    }
                }.unShowDefaultMessage());
            }
        });
        findViewById(R.id.ll_dev_test_join_chat_room).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText edit = (EditText) findViewById(R.id.ll_dev_test_join_chat_room_et);
                // The room id is read from the text field exactly as typed, without trimming, and
                // passed with a fixed second argument.
                RongIMManager.getInstance().joinExistChatRoom(DevSettingActivity.this, edit.getText().toString(), "1044671");
            }
        });
        findViewById(R.id.ll_dev_test_start_chat_room).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the live appointment screen through the router, with 0 as its extra
                // argument.
                ActivityRouter.startActivity(DevSettingActivity.this, ActivityRouterConfig.ACTIVITY_LIVE_APPOINTMENT,0);
            }
        });
    }
}
