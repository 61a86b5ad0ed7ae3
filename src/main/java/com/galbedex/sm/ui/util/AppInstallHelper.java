/*
 * Offers two static helpers with no shared state: an installed-package check, and two alert
 * dialogs that tell the user a required app is missing. The package check collects the name of
 * every installed package and then tests the list for the requested name. Each dialog method
 * builds a hard-coded message with two buttons. The positive button dismisses the dialog and opens
 * a web page through an ACTION_VIEW intent. The negative button only dismisses. The dialog methods
 * need a Context that can both host a dialog and start an activity.
 */
package com.galbedex.sm.ui.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.galbedex.sm.R;

import java.util.ArrayList;
import java.util.List;

public class AppInstallHelper {

    /**
     * Cost is linear in the number of installed packages, and the match is an exact,
     * case-sensitive comparison. Flags of 0 ask the PackageManager for no extra PackageInfo
     * details, because only packageName is read.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        // A null package list leaves pName empty, so the method returns false instead of throwing.
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);
    }


    /**
     * The context is final because the anonymous click listener captures it to start the browser
     * activity after the dialog closes.
     */
    public static void showWeiboMissingDialog(final Context context) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        mBuilder.setTitle(context.getString(R.string.tip));
        mBuilder.setMessage("您的手机中未找到新浪微博应用，请先安装新浪微博客户端！");
        mBuilder.setPositiveButton(context.getString(R.string.yes),
                new AlertDialog.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before the intent is launched, so it does not
                        // stay on screen behind the opened page.
                        dialog.dismiss();
                        Uri uri = Uri.parse("http://app.sina.com.cn/appdetail.php?appID=84560&");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent);
                    }

                });
        mBuilder.setNegativeButton(
                context.getString(R.string.dialog_right),
                new AlertDialog.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                });
        mBuilder.create();
        mBuilder.show();
    }

    /**
     * Follows the same steps as the other dialog method and differs only in its message and target
     * page. Here the startActivity call is wrapped in try/catch.
     */
    public static void showWeixinMissingDialog(final Context context) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        mBuilder.setTitle(context.getString(R.string.tip));
        mBuilder.setMessage("您的手机中未找到微信应用，请先安装微信客户端！");
        mBuilder.setPositiveButton(context.getString(R.string.yes),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Uri uri = Uri.parse("http://weixin.qq.com");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // Any exception from launching the page, such as when no activity handles
                        // the URI, is printed and swallowed so the click cannot crash the app.
                        try {
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
        mBuilder.setNegativeButton(
                context.getString(R.string.dialog_right),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                });
        mBuilder.create();
        mBuilder.show();
    }
}
