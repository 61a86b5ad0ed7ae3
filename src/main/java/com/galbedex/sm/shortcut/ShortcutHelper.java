/*
 * Manages the app's home-screen shortcut through launcher broadcasts and shows update prompts. It
 * can check the launcher's favorites provider for a row titled with the app name, and can send an
 * install broadcast that launches WelcomeActivity or an uninstall broadcast that targets the
 * package's launch intent. handleUpdateMessage parses a '#'-separated message: a "yes" marker, a
 * force flag, a size in bytes, a version name and optional note lines. It then shows an
 * UpdateDialog on the current activity, and when the force flag is "yes", cancelling that dialog
 * ends the process.
 */
package com.galbedex.sm.shortcut;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galbedex.comment.util.ActivityManagerUtil;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.WelcomeActivity;
import com.galbedex.update.UpdateDialog;

public class ShortcutHelper {
	
	/**
	 * 判断是否已创建桌面快捷方式图标
	 */
	public boolean isShortcutInstalled(Activity activity) {

		boolean isInstallShortcut = false;

		final ContentResolver cr = activity.getContentResolver();
		// Queries the favorites table of this launcher authority for rows whose title equals the
		// trimmed app name; the iconResource column is requested but never read.
		final String AUTHORITY = "com.android.launcher.settings";
		final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
				+ "/favorites?notify=true");

		Cursor c = cr.query(CONTENT_URI, new String[] { "title",
				"iconResource" }, "title=?",
				new String[] { activity.getString(R.string.app_name).trim() },
				null);
		// The cursor is closed whether or not it has rows.
		if (c != null) {
			// ContentResolver.query can return null, for example when no provider answers this
			// authority, and the result is then false.
			isInstallShortcut = c.getCount() > 0;
			c.close();
		}

		return isInstallShortcut; // 监测是否已创建过属于本应用的快捷方式
	}

	/**
	 * 删除快捷方式
	 */
	public static void removeShortcut(Context context) {
		Intent shortcut = new Intent(
				"com.android.launcher.action.UNINSTALL_SHORTCUT");

		// 获取当前应用名称
		String title = null;
		// Any lookup failure is ignored, so the broadcast is still sent, with a null shortcut
		// name.
		try {
			final PackageManager pm = context.getPackageManager();
			title = pm.getApplicationLabel(
					pm.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA)).toString();
		} catch (Exception e) {
		}

		// 快捷方式名称
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
		// The package's launch intent is sent as the intent of the shortcut to remove.
		Intent appClass = context.getPackageManager()
				.getLaunchIntentForPackage(context.getPackageName());
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, appClass);

		context.sendBroadcast(shortcut);

	}

	/**
	 * 添加快捷方式
	 */
	public void addShortcut(Activity activity) {
		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		// 快捷方式名称
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				activity.getString(R.string.app_name));

		// 不允许重复创建
		shortcut.putExtra("duplicate", false);
		// 快捷方式启动 WelcomeActivity
		String className = WelcomeActivity.class.getName();
		// An explicit ACTION_MAIN intent aimed at WelcomeActivity, so the shortcut always opens
		// that screen.
		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
		shortcutIntent.setClassName(activity, className);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

		// 快捷方式的图标
		Parcelable iconResource = Intent.ShortcutIconResource.fromContext(
				activity, R.mipmap.ic_launcher);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

		// 广播通知桌面去创建
		activity.sendBroadcast(shortcut);

	}

	public static boolean handleUpdateMessage(String messgae, boolean isDebug) {

		// The prefix test is loose; the exact check on the first field comes after the split.
		// "yesno#..." passes here but fails that later check. A null message throws here.
		if (messgae.startsWith("yes")) {
			String[] split = messgae.split("#");
			// Fewer than four fields returns false with no dialog.
			if (split.length < 4) {
				return false;
			}
			if (TextUtils.equals(split[0], "yes")) {
				boolean runshell = TextUtils.equals(split[1], "yes");
				StringBuilder sb = new StringBuilder();
				String size = "";
				if (TextUtils.isDigitsOnly(split[2])) {
					// Example: "2097152" gives 2097152/1024 = 2048 in long division, then
					// 2048/1024.0 = 2.0, so size becomes "2.0m". A non-digit field leaves size
					// empty.
					size = Long.valueOf(split[2]) / 1024 / 1024.0 + "m";
				}
				final String versionName = split[3];
				String info = "";
				// Without note fields, info stays empty and the size line is not added.
				if (split.length > 4) {
					for (int i = 4; i < split.length; i++) {
						String item = split[i];
						if (TextUtils.isEmpty(item)) {
							continue;
						}
						// An extra newline goes before the second note only. Example:
						// "yes#no#1048576#2.1#Fixes#Speedup" builds
						// "Fixes\n\nSpeedup\n\n更新包大小：1.0m". An empty field at index 5 is skipped
						// together with that extra newline.
						if (i == 5) {
							sb.append("\n");
						}
						sb.append(item);
						sb.append("\n");
					}
					sb.append("\n").append("更新包大小：").append(size);
					info = sb.toString();
				}
				Activity act = ActivityManagerUtil.getScreenManager()
						.currentActivity();
				// With no live current activity, a valid message still returns false.
				if (act != null && !act.isFinishing()) {
					if (runshell) {
						new UpdateDialog(act, "新版本(" + versionName + ")",
								info).setNoShowAnyMoreCheckBox(isDebug).setCacelClickListener(
								new Runnable() {
									@Override
									public void run() {
										// Cancelling the forced-update dialog exits the whole
										// process.
										System.exit(0);
									}
								}).show();
					} else {
						new UpdateDialog(act, "新版本(" + versionName + ")",
								info).setNoShowAnyMoreCheckBox(isDebug).show();
					}
					// True is returned only when a dialog was actually shown.
					return true;
				}

			}
		}
		return false;
	}

}
