/*
 * Shows an upgrade prompt built from the "info" extra, whose '#'-separated parts give the version
 * and the release notes. Choosing to upgrade either offers to install an apk already at the
 * expected external path or starts PpyUpgradeService, whose "com.service.progress" broadcasts
 * drive the progress bar; at 100 the handler installs. Before any install, isSignedAsThisApp
 * checks that the archive has this app's package name and signatures, and rejectPackage deletes a
 * failing file and brings back the prompt. Skipping finishes and broadcasts "com.galbedex.close",
 * and the first press of the back key is swallowed. broad is unregistered once, either at
 * completion or in onDestroy.
 */
package com.galbedex.sm.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galbedex.sm.R;
import com.galbedex.sm.listeners.PpyUpgradeService;

import java.io.File;
import java.util.Arrays;

public class ForcedUpgradeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Needs at least two parts: showData reads infos[1], which fails if the extra has no '#'.
	 */
	private String[] infos=null;
	private LinearLayout infoLinear;
	private TextView titleTxt,contentTxt;
	private TextView upgradeTxt,nextTxt;
	private RelativeLayout upgradeRelative;
	private TextView txt;
	private ProgressBar bar;
	private ResufeNumBroad broad;
	private String url=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upgrade_tips);
		// For example "3.2#notes" gives infos {"3.2", "notes"} and url "<external
		// storage>/sm/upgrade/zhiming3.2.apk"; an empty version leaves url null.
		infos=getIntent().getStringExtra("info").split("#");
		if(infos[0]!=null&&infos[0].length()>0){
			url=Environment.getExternalStorageDirectory() + "/sm/upgrade/"
					+"zhiming"+infos[0]+".apk";
		}
		init();
		showData();
		setListener();
		broad=new ResufeNumBroad();
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.service.progress");
		registerReceiver(broad, filter);
		
		
	}
	private void init(){
		infoLinear=(LinearLayout)findViewById(R.id.upgrade_info_linear);
		titleTxt=(TextView)findViewById(R.id.tips_title_txt);
		contentTxt=(TextView)findViewById(R.id.tips_content_txt);
		upgradeTxt=(TextView)findViewById(R.id.to_upgrade_txt);
		nextTxt=(TextView)findViewById(R.id.next_upgrade_txt);
		upgradeRelative=(RelativeLayout)findViewById(R.id.upgradeing_relative);
		txt=(TextView)findViewById(R.id.upgrade_view_text1);
		bar=(ProgressBar)findViewById(R.id.content_view_progress);
	}
	private void showData(){
		titleTxt.setText("亲 , 知命升级为"+infos[0]+"版本了!");
		String content=infos[1];
		// Drops one trailing newline, e.g. "a\nb\n" becomes "a\nb", before trimming.
		if(content.endsWith("\n")){
			content=content.substring(0,content.lastIndexOf("\n"));
		}
		contentTxt.setText(content.trim());
	}
	private void setListener(){
		upgradeTxt.setOnClickListener(this);
		nextTxt.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.to_upgrade_txt:
			
			// The download starts when there is no url or no file at it; an existing file is
			// offered for install instead of being downloaded again.
			if(url!=null&&url.length()>0){
				File file=new File(url);
				if(file.exists()){
					showHasDialog();
				}else{
					infoLinear.setVisibility(View.GONE);
					upgradeRelative.setVisibility(View.VISIBLE);
					Intent intent = new Intent(
							ForcedUpgradeActivity.this, PpyUpgradeService.class);
					intent.putExtra("version",infos[0]);
					intent.putExtra("downUrl",
							"https://appserver.example/sm/android_client_update.html?doAction=downloadUpdateFile&and_code=mrkj_sm_jj&complete=0");
					startService(intent);
				}
			}else{
				infoLinear.setVisibility(View.GONE);
				upgradeRelative.setVisibility(View.VISIBLE);
				Intent intent = new Intent(
						ForcedUpgradeActivity.this, PpyUpgradeService.class);
				intent.putExtra("version",infos[0]);
				intent.putExtra("downUrl",
						"https://appserver.example/sm/android_client_update.html?doAction=downloadUpdateFile&and_code=mrkj_sm_jj&complete=0");
				startService(intent);
			}
			
			
			break;
		case R.id.next_upgrade_txt:
			// Finishing alone is not enough; the close broadcast is sent for other receivers
			// registered for that action.
			finish();
			Intent intents=new Intent("com.galbedex.close");
			sendBroadcast(intents);
			break;
		default:
			break;
		}
	}
	private void showHasDialog(){
		new AlertDialog.Builder(this).setTitle("更新提示：")
		.setMessage("您已经下载过最新的包了，是否立即安装?")
		.setPositiveButton("安装", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				File apk=new File(url);
				// The archive is checked at install time, not at download time, so a file left
				// from an earlier run is verified too.
				if(!isSignedAsThisApp(apk)){
					rejectPackage(apk);
					return;
				}
				Intent intent=new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(apk), 
						"application/vnd.android.package-archive");
				startActivity(intent);
				
			}
		}).setNegativeButton("取消", null).show();
	}
	/**
	 * Reads the archive's signatures and this app's own, returning true only when the package
	 * names match and Arrays.equals finds the same signatures in the same order; a missing or
	 * empty signature list or a name lookup failure gives false.
	 */
	private boolean isSignedAsThisApp(File apk){
		try{
			PackageManager pm=getPackageManager();
			PackageInfo archive=pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo own=pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if(archive==null||archive.signatures==null||archive.signatures.length==0||own.signatures==null){
				return false;
			}
			return getPackageName().equals(archive.packageName)
					&& Arrays.equals(archive.signatures, own.signatures);
		}catch(PackageManager.NameNotFoundException e){
			return false;
		}
	}
	/**
	 * Deleting the file makes the next upgrade tap download again, since file.exists will then be
	 * false.
	 */
	private void rejectPackage(File apk){
		apk.delete();
		Toast.makeText(this, "安装包校验失败，请重新下载", Toast.LENGTH_SHORT).show();
		upgradeRelative.setVisibility(View.GONE);
		infoLinear.setVisibility(View.VISIBLE);
	}
	private Handler handler=new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			
			// What 2 is sent only by the progress receiver when the download reaches 100.
			if(msg.what==2 ){
				if(url==null){
					upgradeRelative.setVisibility(View.GONE);
					infoLinear.setVisibility(View.VISIBLE);
					return false;
				}
				// Setting broad to null lets onDestroy see the receiver is already unregistered.
				if(broad!=null){
					unregisterReceiver(broad);
					// already unregistered; keep onDestroy from unregistering twice
					broad=null;
				}
				 File apk=new File(url);
				 if(!isSignedAsThisApp(apk)){
					 rejectPackage(apk);
					 return false;
				 }
				 Intent intent=new Intent(Intent.ACTION_VIEW);
				 intent.setDataAndType(Uri.fromFile(apk),
				 "application/vnd.android.package-archive");
				 startActivity(intent);
				 Intent intents=new Intent("com.galbedex.close");
				 sendBroadcast(intents);
				
			}
			return false;
		}
	});
	private class ResufeNumBroad extends  BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			int downloadCount = intent.getIntExtra("downloadCount", 0);
			// A missing extra reads as 0; exactly 100 hands off to the handler, every other value
			// just updates the label and bar.
			if (downloadCount == 100) {
				handler.sendEmptyMessage(2);
			} else {
				txt.setText("下载中"+downloadCount+"%");
				bar.setProgress(downloadCount);
			}
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press is consumed, which keeps the prompt from closing on back; repeated
		// key events go on to the normal handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Skipped when the handler already unregistered the receiver and set broad to null.
		if(broad!=null){
			unregisterReceiver(broad);
		}
	}
}
