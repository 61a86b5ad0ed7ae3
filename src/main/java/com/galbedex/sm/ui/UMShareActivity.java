package com.galbedex.sm.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.galbedex.sm.Configuration;
import com.galbedex.sm.ui.util.adapter.SelfShareAdapter;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Share sheet of a test result: the share grid; a platform shares the text of extra "content" (and
 * the picture of "media_url"). Answers result 2 when the share went out.
 */
public class UMShareActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	public static final int RESULT_SHARED = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		grid.setAdapter(new SelfShareAdapter(this));
		grid.setOnItemClickListener(this);
		setContentView(grid);
		setSsoHandler();
		supportPlatform();
		setShareContent(getIntent().getStringExtra(mediaExtra()), getIntent().getStringExtra(contentExtra()),
				getIntent().getStringExtra(targetExtra()));
	}

	protected String contentExtra() {
		return "content";
	}

	protected String mediaExtra() {
		return "media_url";
	}

	protected String targetExtra() {
		return "target_url";
	}

	protected int sharedResult() {
		return RESULT_SHARED;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Configuration.mController.directShare(this, platforms[position], new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				if (eCode == 200) {
					showSuccessMsg(platform + "分享成功");
					setResult(sharedResult());
					finish();
				} else {
					showErrorMsg(platform + "分享失败");
				}
			}
		});
	}
}
