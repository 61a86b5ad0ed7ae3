/*
 * Queries the system ActivityManager about the foreground task and the running services.
 * isMySystem and getTopAppName read the top task's topActivity, and isServiceRunning scans the
 * running service list for an exact class name. Every query goes through the activityManager
 * field, which the one-argument constructor supplies and the no-argument one leaves null.
 */
package com.galbedex.sm.util;

import android.app.ActivityManager;
import android.content.ComponentName;

import com.galbedex.sm.SmBackService;

import java.util.List;

/**
 * 检查是否回到桌面
 *
 */
public class ActivityManagerUtil implements Runnable {

	ActivityManager activityManager = null;
	String packageName;

	public ActivityManagerUtil(ActivityManager activityManager) {
		this.activityManager = activityManager;
	}

	public ActivityManagerUtil() {
		this.activityManager = null;
	}

	@Override
	public void run() {
	}

	// 检查是不是系统桌面
	private void checkIsLauncher() {
		List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
		if (taskInfo != null && taskInfo.size() > 0) {
			ComponentName cn = taskInfo.get(0).topActivity;
			if (cn != null) {
				packageName = cn.getPackageName();
				if (packageName != null
						&& packageName.endsWith(".phone") == false
						&& packageName.equals("com.galbedex.sm") == false) {
					if (packageName.endsWith("launcher")
							|| packageName.endsWith("home")) {
						if (SmBackService.deskService.getNowCaseid() == 5) {
							if (SmBackService.deskService.activityManagerIsRun) {
								synchronized (SmBackService.deskService.ActivityMU_FloatDeskL) {
									if (SmBackService.deskService.activityManagerIsRun) {
										SmBackService.deskService.setNowCaseid(2);
									}
								}
							}
							
						}

					} else if (packageName.endsWith(".mms")
							|| packageName.endsWith(".conversations")
							|| packageName.endsWith(".youni")) {
						SmBackService.deskService.getNowCaseid();
					}
				}
				

			}
		}
	}

	/**
	 * 返回智能管家是否为顶层
	 * 
	 * @return
	 */
	public boolean isMySystem() {
		// Asks for at most one task, so the loop below checks only the foreground task; true means
		// this app's package, com.galbedex.sm, is on top.
		List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
		if (taskInfo != null && taskInfo.size() > 0) {
			int taskSize = taskInfo.size();
			for (int i = 0; i < taskSize; i++) {
				// Skipped when the top task has no topActivity.
				if (taskInfo.get(i).topActivity != null
						&& taskInfo.get(i).topActivity.getPackageName().equals(
						"com.galbedex.sm")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 获得程序顶层Activity
	 * 
	 * @return
	 */
	public String getTopAppName() {
		// Returns the package of the foreground task's top activity, or null when no task is
		// reported or the task has no topActivity.
		List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
		if (taskInfo != null && taskInfo.size() > 0) {
			ComponentName cn = taskInfo.get(0).topActivity;
			if (cn != null) {
				return cn.getPackageName();
			}
		}
		return null;
	}

	/**
	 * 判断服务是否开启
	 * 
	 * @return
	 */
	public boolean isServiceRunning(String className) {
		boolean isRunning = false;
		// Integer.MAX_VALUE asks for every running service; the match is an exact, case-sensitive
		// comparison with the fully qualified class name, and the loop stops at the first hit.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(Integer.MAX_VALUE);
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}
}
