/*
 * Singleton that enqueues APK downloads with the platform DownloadManager and keeps tasks in a
 * list held only in this object; each task is a map of download ID, package name, listener and an
 * opaque extend value. CompleteReceiver calls onDownloadComplete and then onPackageAdded, so a
 * task goes from enqueued to loaded to removed. A package-added event for a task that has not
 * finished downloading is ignored, and that task stays in the list.
 */
package com.baidu.soleagencysdk.downloadapk;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.baidu.soleagencysdk.downloadapk.CompleteReceiver.DownloadListener;
import com.baidu.soleagencysdk.util.FileUtil;
import com.baidu.soleagencysdk.util.IoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class DownloadManager {
	/**
	 * Keys of each task map; KEY_HAS_LOADED is absent until the download completes.
	 */
	private static final String KEY_PACKAGE_NAME = "KEY_PACKAGE_NAME";
	private static final String KEY_DOWNLOAD_ID = "KEY_DOWNLOAD_ID";
	private static final String KEY_CALLBACK = "KEY_CALLBACK";
	private static final String KEY_HAS_LOADED = "KEY_HAS_LOADED";
	private static final String KEY_EXTEND = "KEY_EXTEND";
	
	/**
	 * Holder idiom: the instance is created on the first getInstance call, and class
	 * initialization makes that happen once.
	 */
	private static class SingletonHolder {
		private static DownloadManager instance = new DownloadManager();
	}
	
	public static DownloadManager getInstance() {
		return SingletonHolder.instance;
	}
	
	private ArrayList<HashMap<String, Object>> tasks;
	
	private DownloadManager() {
	}
	
	public void enqueueDownload(Context context, String url, String packageName, DownloadListener callback, Object extend) {
		android.app.DownloadManager downloadManager = (android.app.DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(Uri.parse(url));

		// A fixed destination is set only when external storage is mounted and the folder exists.
		// Before that, files matching the package name and the apk extension are deleted from the
		// folder; otherwise the platform's default location is used.
		if (IoUtil.isExternalStorageMounted()) {
			File path = getPublicDir("soleagency/downloadapp");
			boolean available = FileUtil.ensureDirectory(path);
			if (available) {
				FileUtil.deleteMatchingFiles(path, packageName, "apk");
				request.setDestinationInExternalPublicDir("soleagency/downloadapp", packageName + ".apk");
			}
		}

		request.setVisibleInDownloadsUi(true);
		request.setTitle("应用下载");
		long reference = downloadManager.enqueue(request);
		// The task is registered with the ID that enqueue returned, and the completion broadcast
		// is matched against that ID.
		addTask(reference, packageName, callback, extend);
	}

	public boolean onDownloadComplete(long reference, String uri) {
		for (int i = 0; i < getTasks().size(); i++) {
			HashMap<String, Object> task = getTasks().get(i);
			// Tasks with other IDs are skipped. The first match is marked loaded and its listener
			// is told, with a uri that may be null, and true lets the receiver try to install.
			if (((Long)task.get(KEY_DOWNLOAD_ID)) != reference)
				continue;
			
			task.put(KEY_HAS_LOADED, true);
			DownloadListener cb = (DownloadListener) task.get(KEY_CALLBACK);
			if (cb != null) {
				cb.onDownloaded(task.get(KEY_EXTEND), uri);
			}

			return true;
		}
		
		return false;
	}
	
	public boolean onPackageAdded(String packageName) {
		boolean result = false;
		ArrayList<HashMap<String, Object>> taskList = getTasks();
		// The index advances only when a task is kept; after a removal the next task shifts into
		// position i. So every loaded task for the package is told and removed, e.g. two such
		// tasks both get onInstalled and onFinished.
		for (int i = 0; i < taskList.size(); ) {
			HashMap<String, Object> task = taskList.get(i);
			
			String taskPackage = (String) task.get(KEY_PACKAGE_NAME);
			
			Object o = task.get(KEY_HAS_LOADED);
			// A missing flag counts as not loaded.
			Boolean b = o == null ? false : (Boolean)o;
			if (!taskPackage.equals(packageName)) {
				i++;
				continue;
			}
			
			if (!b) {
				i++;
				continue;
			}
			
			result = true;
			DownloadListener cb = (DownloadListener) task.get(KEY_CALLBACK);
			if (cb != null) {
				Object extend = task.get(KEY_EXTEND);
				cb.onInstalled(extend);
				cb.onFinished(extend);
			}
			taskList.remove(i);

		}
		
		return result;
	}

    private File getPublicDir(String path) {
        return Environment.getExternalStoragePublicDirectory(path);
	}
	
	private ArrayList<HashMap<String, Object>> getTasks() {
		// The list is created on first use.
		if (tasks == null) {
			tasks = new ArrayList<HashMap<String,Object>>();
		}
		return tasks;
	}
	
	private void addTask(long reference, String packageName, DownloadListener callback, Object extend) {
		HashMap<String, Object> task = new HashMap<String, Object>();
		task.put(KEY_DOWNLOAD_ID, reference);
		task.put(KEY_PACKAGE_NAME, packageName);
		task.put(KEY_CALLBACK, callback);
		task.put(KEY_EXTEND, extend);
		getTasks().add(task);
	}
}
