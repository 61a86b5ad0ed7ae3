/*
 * Shows a list of question categories and opens the question-asking screen for the one the user
 * taps. onCreate loads the categories into typeList through the manager, then attaches
 * SimpleAdapter, which reads that shared list on every bind. Each row gets the category name, its
 * description and one of six background images. A tap starts AskingQuesActivity with the category
 * id and name as extras. The title-bar back button and the hardware back key both close the screen
 * with the same roll_down exit animation.
 */
package com.galbedex.sm.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmAskQuestionType;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.manager.impl.SmAskQuestionTypeManagerImpl;

import java.sql.SQLException;
import java.util.List;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.ECLAIR)
public  class SelectQuesActivity extends BaseActivity {
	private String TAG="SelectQuesActivity";

	ListView listView;
	/**
	 * Six row backgrounds used in turn by position modulo 6, so position 6 reuses the first image
	 * and position 7 the second.
	 */
	private int[] ids=new int[]{R.drawable.askquestype_item0,R.drawable.askquestype_item1,R.drawable.askquestype_item2,R.drawable.askquestype_item3,R.drawable.askquestype_item4,R.drawable.askquestype_item5};
	UserSystem userSystem;
	private  List<SmAskQuestionType> typeList;
	private SmAskQuestionTypeManagerImpl manager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectques);
		((TextView)findViewById(R.id.titlename_text)).setText("请选择提问类别");
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0,R.anim.roll_down);
			}
		});
		// Runs before the adapter is attached so typeList is filled at first layout; on
		// SQLException typeList stays unset and the list shows no rows.
		loadData();
     userSystem=getUserSystem(this);
	 listView=(ListView)findViewById(R.id.listView);
	 listView.setAdapter(new SimpleAdapter());
	}
	
	private void loadData(){
		try {
			manager=new SmAskQuestionTypeManagerImpl();
			 typeList = manager.getSmAskQuesType(this, syhcDao);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean intercept = false;
		// Returning true consumes the back key so the default handling does not also run; other
		// keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(0,R.anim.roll_down);
			return true;
		} else {
			intercept = super.onKeyDown(keyCode, event);
		}
		return intercept;
		}


	 class SimpleAdapter extends BaseAdapter {  
	        LayoutInflater inflater=getLayoutInflater();  
	        public SimpleAdapter() {  

	        }  

	        public int getCount() {  
	        	// A null list and an empty list both give 0 rows, so getView is never called
	        	// without data.
	        	return typeList!=null&&typeList.size()>0?typeList.size():0;
	              }  
	  
	        public   SmAskQuestionType getItem(int pos) {  
	        	return typeList!=null?typeList.get(pos):null;  
	        }  
	  
	        public long getItemId(int arg0) {  
	            return 0;  
	        }  
	        
	        public View getView(int position, View convertView, ViewGroup parent) {  
	        	 ViewHolder holder;  
	             // Views are inflated and looked up only for new rows; recycled rows get their
	             // holder back from the tag.
	             if (convertView == null) {  
	                 convertView = inflater.inflate(R.layout.askquestype_list_item, null);  
	                 holder = new ViewHolder();  
	                 holder.imageView=(ImageView)convertView.findViewById(R.id.selectques_item_bg);
	                 holder.textView=(TextView)convertView.findViewById(R.id.selectques_item_text);
	                 holder.rel=(LinearLayout)convertView.findViewById(R.id.rel1);
	                 holder.quesTypeDes=(TextView)convertView.findViewById(R.id.questype_des);
	                 convertView.setTag(holder);  
	             } else {  
	            	 holder=(ViewHolder) convertView.getTag();  
	             }
	          // Safe to index here because getCount returns 0 whenever typeList is null.
	          final   SmAskQuestionType quesType=(SmAskQuestionType)typeList.get(position);
	             holder.textView.setTextColor(getResources().getColor(R.color.select_que));
	             holder.textView.setText(quesType.getSmAskQuestionTypeName());
	             holder.quesTypeDes.setText(quesType.getDescription());
	             holder.imageView.setBackgroundResource(ids[position% 6]);
	             // The listener is set again on every bind so a recycled row opens the category it
	             // now shows, not the one it showed earlier.
	             holder.rel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(SelectQuesActivity.this,AskingQuesActivity.class);
						 intent.putExtra("askTypeId",quesType.getSmAskQuestionTypeId());
						 intent.putExtra("smAskType", quesType.getSmAskQuestionTypeName());
						 startActivity(intent);
						overridePendingTransition(R.anim.fade,R.anim.hold);
					}
				});
	          
	             
	           
	             return convertView;
	        }
	    }  
	     /**
	      * Caches the four child views of one row so getView skips findViewById on reuse.
	      */
	     static   class ViewHolder{
		      ImageView imageView;
              TextView textView;
              LinearLayout rel;
              TextView quesTypeDes;

		 }
}
