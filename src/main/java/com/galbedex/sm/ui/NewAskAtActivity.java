/*
 * Runs a two-page picker where the user chooses up to three people to mention: fans on one page
 * and masters on the other. Each page is a child activity started through a LocalActivityManager,
 * and its decor view becomes a ViewPager page. The children reach back through the static
 * askAtActivity field to add and remove entries in the shared public userList. This activity
 * reaches the children through their own static fields to trigger loading, keyword searches, and
 * image-loader pause and resume. Confirm returns the picks in an Intent with result code 14.
 */
package com.galbedex.sm.ui;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.UserBase;

import java.util.ArrayList;
import java.util.List;

public class NewAskAtActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Set in onCreate so the child pages can reach userList; it keeps pointing at the most
	 * recently created instance.
	 */
	public static NewAskAtActivity askAtActivity;
	private ImageButton backBtn;
	private TextView titleText,fansText,masterText,masterToastText;
	private Button confirmBtn;
    private ViewPager viewPager;  //对应的viewPager
    private List<View> listviews;
    private ImageView searchImg;
    private EditText keyEdit;
    private LocalActivityManager manager=null;
    /**
     * Picks shared with both pages; null until the first pick. The three-person cap is enforced by
     * the pages' click handlers, not here.
     */
    public ArrayList<UserBase> userList;
	/**
	 * Index of the visible page (0 fans, 1 masters); the search button uses it to choose which
	 * page receives the keyword.
	 */
	private int current = 0;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.newaskat);
    	askAtActivity = this;
    	// The manager must exist and receive dispatchCreate before InitViewPager, because getView
    	// asks it to start the child activities.
    	manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);
    	// init must run first, since setCurrentItem(0) inside InitViewPager styles the views found
    	// there.
    	init();
    	InitViewPager();
    	setListener();
    }
    private void init(){
    	backBtn = (ImageButton)findViewById(R.id.back_btn);
    	titleText = (TextView)findViewById(R.id.at_title_txt);
    	confirmBtn = (Button)findViewById(R.id.at_confirm_btn);
    	fansText = (TextView)findViewById(R.id.new_fans_txt);
    	masterText = (TextView)findViewById(R.id.new_master_txt);
    	keyEdit = (EditText)findViewById(R.id.at_keys_edit);
    	searchImg = (ImageView)findViewById(R.id.key_search_img);
    	viewPager = (ViewPager)findViewById(R.id.new_pager); 
    	masterToastText = (TextView)findViewById(R.id.master_txt);
    }
    private void InitViewPager(){
    	listviews = new ArrayList<View>();
    	Intent intent = new Intent(this, NewAtFansActivity.class);
		// Insertion order fixes the page indices: 0 is fans and 1 is masters, matching
		// setCurrentItem and current.
		listviews.add(getView("NewAtFansActivity", intent));
		
		Intent intent2 = new Intent(this, NewAtMasterActivity.class);
		listviews.add(getView("NewAtMasterActivity", intent2));
    	viewPager.setAdapter(new MyAdapter(listviews));
    	setCurrentItem(0);
    	viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }
    private void setListener(){
    	backBtn.setOnClickListener(this);
    	confirmBtn.setOnClickListener(this);
    	fansText.setOnClickListener(this);
    	masterText.setOnClickListener(this);
    	searchImg.setOnClickListener(this);
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			break;
		case R.id.at_confirm_btn:
			// Confirm closes only when at least one user is picked; otherwise it shows an error
			// and stays open.
			if(userList!=null&&userList.size()>0){
				Intent data = new Intent();
				// The ArrayList goes into the Intent as a Serializable extra under the key the
				// caller reads back.
				data.putExtra("list", userList);
				setResult(14, data);
				this.finish();
			}else{
				showErrorMsg("尚未选择");
			}
			break;
		case R.id.new_fans_txt:
			setCurrentItem(0);
			break;
		case R.id.new_master_txt:
			setCurrentItem(1);
			break;
		case R.id.key_search_img:
			// The key is routed by current as a what-0 message with the text in obj; an empty key
			// shows a prompt and nothing is sent.
			String key = keyEdit.getText().toString();
			if(current==0){
				if(key==null||key.length()==0){
					showErrorMsg("请输入粉丝昵称的关键字！");
				}else{
					Message message = new Message();
					message.obj = key;
					message.what = 0;
					// While the page's static reference is still null, the search is dropped
					// without feedback.
					if(NewAtFansActivity.atFansActivity!=null){
						NewAtFansActivity.atFansActivity.handler.sendMessage(message);
						
					}
				}
			}else if(current==1){
				if(key==null||key.length()==0){
					showErrorMsg("请输入认证大师昵称的关键字！");
				}else{
					Message message = new Message();
					message.obj = key;
					message.what = 0;
					if(NewAtMasterActivity.atMasterActivity!=null){
						NewAtMasterActivity.atMasterActivity.handler.sendMessage(message);
					}
				}
			}
			break;

		default:
			break;
		}
		
	}
	/**
	 * Tab clicks and swipes both end here. It records current, clears the search box, restyles the
	 * two tabs, shows the master notice only on page 1, asks that page to load, then moves the
	 * pager.
	 */
	private void setCurrentItem(int item){
		current = item;
		if(item ==0){
			titleText.setText("选择我的粉丝");
			// Clearing the box keeps a keyword typed on one page from carrying over to the other.
			keyEdit.setText("");
			keyEdit.setHint("我的粉丝昵称的关键字");
			fansText.setTextColor(getResources().getColor(R.color.White));
			fansText.setBackgroundResource(R.drawable.fortune_select_left_corner);
			masterText.setTextColor(getResources().getColor(R.color.fortune_txt_color));
			masterText.setBackgroundResource(0);
			masterToastText.setVisibility(View.GONE);
			if(NewAtFansActivity.atFansActivity!=null){
				// loadData skips the request when rows are already present, so switching back does
				// not refetch.
				NewAtFansActivity.atFansActivity.loadData();
			}
		}else if(item==1){
			titleText.setText("选择大师");
			keyEdit.setText("");
			keyEdit.setHint("认证大师昵称的关键字");
			fansText.setTextColor(getResources().getColor(R.color.fortune_txt_color));
			fansText.setBackgroundResource(0);
			masterText.setTextColor(getResources().getColor(R.color.White));
			masterText.setBackgroundResource(R.drawable.fortune_select_right_corner);
			masterToastText.setVisibility(View.VISIBLE);
			if(NewAtMasterActivity.atMasterActivity!=null){
				NewAtMasterActivity.atMasterActivity.loadData();
			}
		}
		// When this is reached from onPageSelected the pager already shows the item, so no further
		// selection event follows and the two calls do not loop.
		viewPager.setCurrentItem(item);        
	}
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int arg0) {
			// Routing swipes through setCurrentItem keeps the tabs, title and current in step with
			// the visible page.
			setCurrentItem(arg0);
		}
		
	}
	 /**
	  * Serves the fixed list of child decor views; each page key is the view itself, which is why
	  * isViewFromObject compares by identity.
	  */
	 public class MyAdapter extends PagerAdapter {

			private List<View> listViews;// content

			public MyAdapter(List<View> listViews) {
				this.listViews = listViews;
			}

			@Override
			public void destroyItem(View arg0, int arg1, Object arg2) {
				((ViewPager) arg0).removeView(listViews.get(arg1));
			}

			@Override
			public void finishUpdate(View arg0) {
			}

			@Override
			public int getCount() {
				return listViews != null ? listViews.size() : 0;
			}

			@Override
			public Object instantiateItem(View arg0, int arg1) {
				((ViewPager) arg0).addView(listViews.get(arg1), 0);
				// Returning the same view that was added lets destroyItem remove it again by
				// position.
				return listViews.get(arg1);
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public void restoreState(Parcelable arg0, ClassLoader arg1) {
			}

			@Override
			public Parcelable saveState() {
				// No pager state is saved, which is consistent with the empty restoreState.
				return null;
			}

			@Override
			public void startUpdate(View arg0) {
			}
		}
	//查看其他页卡viewpage的布局
	private View getView(String id,Intent intent){
		// Starts the child under the given id and uses its window's decor view as page content;
		// the two ids must differ so the children stay separate.
		return manager.startActivity(id, intent).getDecorView();
	}
	@Override
	public void onResume(){
		super.onResume();
		// Child image loaders follow this activity's resume and pause; a child whose static
		// reference is null is skipped.
		if(NewAtFansActivity.atFansActivity!=null){
			NewAtFansActivity.atFansActivity.resume();
		}
		if(NewAtMasterActivity.atMasterActivity!=null){
			NewAtMasterActivity.atMasterActivity.resume();
        }
		
	}
	@Override
	public void onPause(){
		super.onPause();
		if(NewAtFansActivity.atFansActivity!=null){
			NewAtFansActivity.atFansActivity.pause();
		}
		if(NewAtMasterActivity.atMasterActivity!=null){
			NewAtMasterActivity.atMasterActivity.pause();
       }
	}
}
