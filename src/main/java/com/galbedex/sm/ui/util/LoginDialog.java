package com.galbedex.sm.ui.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.galbedex.sm.ui.views.login.LoginActivity;

/**
 * Dialogs of the old screens: the "log in first" prompt, and waiting dialogs.
 */
public class LoginDialog {

    /**
     * Asks the user to log in and opens the login screen on "登录". Type 1 is the prompt of the
     * fortune tests, whose result needs a logged-in user; type 0 the general one.
     */
    public static void initDialog(final Context context, int type) {
        String message = type == 1 ? "登录后才能查看测算结果，是否现在登录？" : "您还没有登录，是否现在登录？";
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Told when the SMS charge is not open to the user's carrier (China Unicom).
     */
    public static void LTToast(Context context) {
        Toast.makeText(context, "联通用户暂不支持此功能", Toast.LENGTH_SHORT).show();
    }

    public static Dialog publicShow(Context context, String message) {
        return CustomProgressDialog.show(context, null, message);
    }

    public static Dialog publicShow(Context context, String title, String message) {
        return CustomProgressDialog.show(context, title, message);
    }
}
