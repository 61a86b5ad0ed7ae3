/*
 * Shows the About screen with the installed version, a three-row list and a back button. Row 0
 * opens the guide, and row 1 opens feedback or a login dialog depending on the user's login state.
 * Row 2 shows a progress dialog and asks the server whether a newer version exists. The reply goes
 * to asyncHttp, which dismisses the progress dialog, parses the reply and may build an
 * UpgradeDialog. That dialog's buttons are handled in onClick, which either starts the download
 * service or just closes the dialog.
 */
package com.galbedex.sm.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.util.AbListViewActivity;
import com.galbedex.sm.ui.util.CornerListView;
import com.galbedex.sm.ui.util.CustomProgressDialog;
import com.galbedex.sm.ui.util.LoginDialog;
import com.galbedex.sm.ui.util.UpgradeDialog;
import com.galbedex.sm.util.JudgeUtil;
import com.galbedex.sm.listeners.PpyUpgradeService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class AboutUsActivity extends AbListViewActivity implements View.OnClickListener{
	
	private CornerListView listView;
	private ImageButton backBtn;
	private TextView titleText;
	private ProgressDialog dialog;
	private String versionName;
	private UpgradeDialog upgradeDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		// versionName is read here for display and again in the upgrade check; row 2 sends the
		// request only when it is non-empty.
		versionName = JudgeUtil.getInstallApkInfo(AboutUsActivity.this);
		TextView versionTxt = (TextView)findViewById(R.id.tv_version_name);
		versionTxt.setText("V"+versionName);
		init();
		setListener();
	}

	private void init(){
		backBtn = (ImageButton)findViewById(R.id.back_btn);
		titleText = (TextView)findViewById(R.id.titlename_text);
		titleText.setText("关于知命");
		listView = (CornerListView)findViewById(R.id.about_list);
		// Each map's "item" value is bound to the item_title view, so the order built in
		// getDataSource2 fixes the positions tested in the click switch.
		SimpleAdapter adapter2 = new SimpleAdapter(this, getDataSource2()
				, R.layout.simple_list_item_1, new String[] {"item" }
		, new int[] {R.id.item_title});
		listView.setAdapter(adapter2);
	}
	
	private void setListener(){
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AboutUsActivity.this.finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					Intent intentXs = new Intent(AboutUsActivity.this,GuideActivity.class);
					startActivity(intentXs);
					break;
				case 1:
					// Any result from getUserWin other than 10 leads to the login dialog instead
					// of the feedback screen.
					if(FactoryManager.getUserManager().getUserWin(AboutUsActivity.this, getUserSystem(AboutUsActivity.this))!=10){//没登录
						LoginDialog.initDialog(AboutUsActivity.this, 0);
					}else{
						Intent intents = new Intent(AboutUsActivity.this,FeedbackActivity.class);
						startActivity(intents);
					}
					break;
				case 2:
					// The progress dialog is kept in a field so that both asyncHttp callbacks can
					// dismiss it.
					dialog = CustomProgressDialog.show(AboutUsActivity.this, null, "正在检查软件是否有新的版本...");
					if(versionName!=null&&versionName.length()>0)
						FactoryManager.getGetObject().isUpgradeApps(versionName, AboutUsActivity.this, asyncHttp);
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * Rows must stay in this order, because positions 0, 1 and 2 map to the guide, feedback and
	 * version check in the click handler.
	 */
	public List<Map<String, Object>> getDataSource2(){
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("item", "新手指南");
		list.add(map);
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("item", "用户反馈");
		list.add(map1);
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("item", "检查新版本");
		list.add(map2);
		return list;
	}
	
	AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			String content = new String(responseBody);
			if(dialog!=null&&dialog.isShowing()){
			   dialog.dismiss();
			   dialog.cancel();
			}
			// Only a reply that starts with "yes" is parsed; any other reply is reported as
			// already up to date. For example, "yes#a#b#2.1#fix1#fix2" gives substr
			// "a#b#2.1#fix1#fix2", so retVals[2] "2.1" is the new version and fields 3 onward
			// build info "fix1\nfix2".
			if(content!=null&&content.startsWith("yes")){
	    		int index = content.indexOf("#");
	    		String substr = content.substring(index+1);
	    		String[] retVals = substr.split("#");
	    		String info = "";
	    		for(int i=3;i<retVals.length;i++){
	    			info = info+retVals[i]+"\n";
	    		}
	    		// Each field was followed by a newline, so the last one is dropped; with no fields
	    		// from index 3 on, info stays empty.
	    		if(info.endsWith("\n")){
	    			info = info.substring(0,info.lastIndexOf("\n"));
	    		}
	    		float version = Float.parseFloat(retVals[2]);
	    		versionName = JudgeUtil.getInstallApkInfo(AboutUsActivity.this);
	    		// Versions are compared as floats, so the installed version name must parse as a
	    		// number such as 1.5. The dialog is built only when the server's number is larger;
	    		// otherwise nothing is shown.
	    		float curVersion = Float.parseFloat(versionName);
		    	if (curVersion<version) {
					upgradeDialog = UpgradeDialog.createDialog(AboutUsActivity.this,"亲 , 知命升级为"+version+"版本了!",info,"马上升级","下次再说");
				}
			}else{
				showErrorMsg("这已是最新版本！");
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			if(dialog!=null&&dialog.isShowing()){
			   dialog.dismiss();
			   dialog.cancel();
			}
			showErrorMsg("检查新版本信息出错");
		}

		@Override
		public void onFinish() {
		}
	};
	
	/**
	 * Handles the two upgrade dialog buttons. upgradeDialog is assigned only in onSuccess, so
	 * these ids are expected only after that dialog exists.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.to_upgrade_txt:
			upgradeDialog.dismiss(upgradeDialog);
			// The download address reaches PpyUpgradeService as the downUrl extra.
			Intent intent = new Intent(this, PpyUpgradeService.class);
			intent.putExtra("downUrl", "https://test.example/sm/android_client_update.html?doAction=downloadUpdateFile&and_code=mrkj_sm_jj&complete=0");
			startService(intent);
			break;
		case R.id.next_upgrade_txt:
			upgradeDialog.dismiss(upgradeDialog);
			break;
		default:
			break;
		}
	}
}
