package com.galbedex.sm.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galbedex.sm.R;

/**
 * 发布问题: the ask screen the old index (IndexActivity) opens from its ask buttons.
 */
public class PublishQuestionsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.old_title_screen);
		((TextView) findViewById(R.id.title)).setText(R.string.old_publish_questions_title);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
