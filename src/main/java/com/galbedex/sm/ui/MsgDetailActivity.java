package com.galbedex.sm.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmAskQuestionJson;

import java.sql.SQLException;
import java.util.List;

/**
 * 问题详情: the question "skAskQuestionId" that the old index (IndexActivity) lists, read from the
 * local question table.
 */
public class MsgDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.old_title_screen);
		((TextView) findViewById(R.id.title)).setText(R.string.old_msg_detail_title);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		try {
			List<SmAskQuestionJson> found = askDao.queryForEq("smAskQuestionId", getIntent().getIntExtra("skAskQuestionId", -1));
			if (!found.isEmpty()) {
				((TextView) findViewById(R.id.content)).setText(found.get(0).getQueDes());
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
