/*
 * Receives system broadcasts for finished downloads, clicked download notifications and newly
 * added packages, and hands them to the DownloadManager singleton's task list. For a finished
 * download it looks up the local URI and reports it to the matching task; if a task matched and a
 * file was found, it opens the package installer. A package-added event for a tracked task whose
 * download has finished launches the new app. A notification click opens the system downloads
 * screen.
 */
package com.baidu.soleagencysdk.downloadapk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.soleagencysdk.util.IoUtil;

import java.io.File;

public class CompleteReceiver extends BroadcastReceiver {
    
    /**
     * Per-task listener. onDownloaded fires when the download finishes; onInstalled and then
     * onFinished fire when the package appears. extend is the object given at enqueue time, handed
     * back unchanged.
     */
    public interface DownloadListener {
    	void onDownloaded(Object extend, String path_uri);
    	void onInstalled(Object extend);
    	void onFinished(Object extend);
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
        if (action.equals(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            // A missing extra yields 0, which is then looked up like any other ID.
            long reference = intent.getLongExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            String uri = queryLocalUri(context, reference);
            // A failed download has no local file: its listener still hears of it, with no path.
            if (DownloadManager.getInstance().onDownloadComplete(reference, uri)
            		&& !TextUtils.isEmpty(uri)) {
                installApk(context, uri);
            }
            
        } else if (action.equals(android.app.DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
            Intent pendingIntent = new Intent(android.app.DownloadManager.ACTION_VIEW_DOWNLOADS);
            pendingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Checking resolveActivity first keeps startActivity from failing on devices that have
            // no downloads viewer.
            if (pendingIntent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(pendingIntent);
            }
        } else if (action.equals("android.intent.action.PACKAGE_ADDED")){
            // The data string has the form "package:<name>"; dropping its first 8 characters
            // ("package:") leaves the package name.
            final String packageName = intent.getDataString().substring(8);
        	// Only packages that DownloadManager downloaded and saw complete are launched; other
        	// installs are ignored.
        	if (DownloadManager.getInstance().onPackageAdded(packageName)) {
        	    new Intent();
        	    Intent intent2 = context.getPackageManager().getLaunchIntentForPackage(packageName);
        	    // NEW_TASK is needed because the receiver's context is not an Activity.
        	    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        	    context.startActivity(intent2);
        	}
        }
	}
	
	private String queryLocalUri(Context context, long downloadId) {
        String uri = null;
        try {
            android.app.DownloadManager.Query query = new android.app.DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor c = ((android.app.DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).query(query);
            int uri_index = -1;
            // Rows are scanned until one has a non-empty local URI. If the cursor is empty or
            // lacks the column, the result is null, and an exception is logged and also leaves
            // null.
            if (c != null && c.moveToFirst() && ( uri_index = c.getColumnIndex(android.app.DownloadManager.COLUMN_LOCAL_URI)) >= 0) {
                do {
                    uri = c.getString(uri_index);
                } while (TextUtils.isEmpty(uri) && c.moveToNext());
            } else {
                uri = null;
            }
            
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
		return uri;
	}

	/**
	 * Opens the system installer through an ACTION_VIEW intent with the APK MIME type. When IoUtil
	 * reports storage as not mounted, the URI is first turned into a file path; otherwise it is
	 * passed as it is.
	 */
	public static void installApk(Context context, String uri){
		if (!IoUtil.isExternalStorageMounted()) {
			String path = IoUtil.getFilePathFromUri(context, Uri.parse(uri));
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
			install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(install);
		}else {
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.parse(uri),"application/vnd.android.package-archive");
			install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(install);
        }

	}

}
