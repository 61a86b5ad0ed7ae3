/*
 * Shows the result after a prize is claimed and decides where the user goes next. The launching
 * intent carries the prize name, which draw this was (FIRST_DRAW or SECOND_DRAW) and whether
 * another draw is still owed. After a first draw, the again button opens either LuckyDrawActivity
 * marked as the second draw or SelectQuesActivity. After a second draw it broadcasts a page change
 * and closes.
 */
package com.galbedex.sm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galbedex.sm.R;

/**
 * 领取奖品成功界面
 */
public class AcceptAwardSucActivity extends BaseActivity implements View.OnClickListener {

	public final static String IS_TO_DRAW_EXTRA_ANEM = "is_to_draw";
	
	public final static String AWARD_NAME_EXTRA_NAME = "award_name";
	
	/**
	 * 再来一次
	 */
	private Button again;
	
	private String awardName;
	
	public final static String WHICH_DRAW_EXTRA_NAME = "which_draw";
	/**
	 * 第一次抽奖
	 */
	public static final int FIRST_DRAW = 0;
	/**
	 *第二次抽奖 
	 */
	public static final int SECOND_DRAW = 1;
	
	private int whichDraw = FIRST_DRAW; 
	
	private boolean isToDraw;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accept_award_suc_layout);
		
		again = (Button) findViewById(R.id.again);
		findViewById(R.id.back).setOnClickListener(this);
		again.setOnClickListener(this);
		awardName = getIntent().getStringExtra(AWARD_NAME_EXTRA_NAME);
		if(awardName != null){
			String info = "您已领取了"+ awardName +"！";
			((TextView)findViewById(R.id.award)).setText(info);
			// Only these two prizes reveal the service view; other prizes leave it as the layout
			// sets it.
			if("开运水晶".equals(awardName) || "大师精算年运".equals(awardName)){
				findViewById(R.id.service).setVisibility(View.VISIBLE);
			}
		}else{
			findViewById(R.id.award).setVisibility(View.GONE);
		}
		// A missing which_draw extra counts as the first draw; after the second draw the tips are
		// hidden and the button points to more activities instead of another try.
		whichDraw = getIntent().getIntExtra(WHICH_DRAW_EXTRA_NAME, FIRST_DRAW);
		if(whichDraw == SECOND_DRAW){
			findViewById(R.id.tips).setVisibility(View.GONE);
			again.setText("更多活动>");
		}
		// isToDraw matters only after a first draw, where it chooses between a second draw and the
		// question list.
		isToDraw = getIntent().getBooleanExtra(IS_TO_DRAW_EXTRA_ANEM, false);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(R.id.back == id){
			finish();
		}else if(R.id.again == id){
			if(whichDraw == FIRST_DRAW){
				//跳转相应界面
				//isToDraw为true表示还要去抽奖
				if(isToDraw){
					Intent intent = new Intent(this, LuckyDrawActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra(WHICH_DRAW_EXTRA_NAME, SECOND_DRAW);
					startActivity(intent);
					finish();
				}else{
					Intent intent = new Intent(this,
							SelectQuesActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.roll_up, R.anim.roll);
					finish();
				}
			}else if(whichDraw == SECOND_DRAW){
				// Sends the com.change.page broadcast with page_tag 1 to any receiver listening
				// for it, then closes this screen.
				Intent intent = new Intent("com.change.page");
				intent.putExtra("page_tag", 1);
				sendBroadcast(intent);
				finish();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		//屏蔽返回键
	}
	
}
