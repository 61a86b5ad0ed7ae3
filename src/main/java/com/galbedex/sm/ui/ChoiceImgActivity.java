package com.galbedex.sm.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galbedex.sm.R;

/**
 * 选择图片: the picture picker; ImageShowActivity previews its pictures and closes it when done.
 */
public class ChoiceImgActivity extends BaseActivity {
	/** The open picker, which the preview (ImageShowActivity) closes once the choice is complete. */
	public static ChoiceImgActivity choice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.old_title_screen);
		((TextView) findViewById(R.id.title)).setText(R.string.old_choice_img_title);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		choice = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (choice == this) {
			choice = null;
		}
	}
}
