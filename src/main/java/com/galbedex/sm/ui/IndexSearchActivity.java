/*
 * Shows a search screen where typed text goes to SearchedResultActivity, and a grid of six preset
 * topics and two short lists open other screens. The activity hosts one SearchFragment in the
 * content area. Its onCreate opens the ORMLite helper and loads the current user, and onDestroy
 * releases the helper. The fragment builds its views from the activity's text and drawable arrays,
 * and it reads the activity's user when the expert row is tapped. Typed searches carry type 1, and
 * preset topics go to SearchResultActivity with type 2.
 */
package com.galbedex.sm.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.db.base.SmDbOpenHelper;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.ui.util.BaseFragment;
import com.galbedex.sm.ui.util.CornerListView;
import com.galbedex.sm.ui.util.MyGridView;
import com.galbedex.sm.ui.util.Utility;
import com.galbedex.sm.ui.util.adapter.SearchAdpater;
import com.umeng.analytics.MobclickAgent;

import java.sql.SQLException;

public class IndexSearchActivity extends FragmentActivity{
	
	
	/**
	 * Drawables for the expert rows, matched by index to expert_texts. SearchAdapter reads
	 * ids[position] for every row, so each id array needs at least as many entries as its text
	 * array.
	 */
	int []expert_ids=new int[]{
			R.drawable.zj_tag,
			R.drawable.gs_tag
	};

	int []classic_ids=new int[]{
		R.drawable.xs_tag,
		R.drawable.zrm_tag
	};
	
	

	
	/**
	 * Preset topics for the grid. The index of a tapped cell selects the text that is sent as the
	 * search term.
	 */
	String[] item_texts=new String[]{
			"姻缘桃花","财运事业","起名改名","手相面相","心理疏导","流年运势"
	};
	
	String [] expert_texts=new String[]{
		"认证专家"	
	};
	
	String [] classic_texts=new String[]{
			"最高悬赏榜","最热门",	
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentManager fm = getSupportFragmentManager();
		
		// After a re-creation the fragment manager has already restored the fragment, so a new one
		// is added only when none is present.
		if (fm.findFragmentById(android.R.id.content) == null) {
			SearchFragment st = new SearchFragment();
			fm.beginTransaction().add(android.R.id.content, st).commit();
		}
		// OpenHelperManager counts references, so the releaseHelper call in onDestroy pairs with
		// this getHelper. If the DAO or user lookup throws, the error is only printed and user
		// stays null.
		try {
			if (dataHelper == null) {
				dataHelper = OpenHelperManager.getHelper(this,
						SmDbOpenHelper.class);
			}
			userDao = dataHelper.getUserSystemDao();
			user = FactoryManager.getUserManager().getUserSystem(userDao,this);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dataHelper != null) {
			OpenHelperManager.releaseHelper();
			dataHelper = null;
		}
	}

	/**
	 * Static, so the system can re-create it on a restore; it reaches the activity's arrays, user
	 * and finish() through the activity field.
	 */
	@SuppressLint("ValidFragment")
	public static class SearchFragment extends BaseFragment{
		IndexSearchActivity activity;
		SearchAdpater adapter;
		CornerListView expertList;
		CornerListView classicList;
		MyGridView listView;
		ImageButton back_btn,search_btn;
		EditText search_content;
		private Dao<UserSystem, Integer> dao;
		
		SearchAdapter adapter1,adapter2;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			// The activity is cached for the listeners and adapters below. The window feature is
			// requested before the fragment's view is added to the window, because Android refuses
			// feature requests after content is added.
			activity = (IndexSearchActivity) getActivity();
			activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
			super.onCreate(savedInstanceState);
		}
		
		TextView title;
		String select_str;
		
		UserSystem userSystem;
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View v= inflater.inflate(R.layout.search_layout, container, false);
			
			try {
				dao=getHelper().getUserSystemDao();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
			listView=(MyGridView) v.findViewById(R.id.listView);
			listView.setVerticalSpacing(30);
			expertList=(CornerListView) v.findViewById(R.id.expert_list);
			classicList=(CornerListView) v.findViewById(R.id.classic_list);
			
			// Expert rows have one text and two drawables, so getCount gives one row and only
			// ids[0] is shown. Classic rows have two texts and two drawables.
			adapter1=new SearchAdapter(activity.expert_texts,activity.expert_ids);
			expertList.setAdapter(adapter1);
			Utility.setListViewHeightBasedOnChildrens(expertList);
			
			adapter2=new SearchAdapter(activity.classic_texts,activity.classic_ids);
			classicList.setAdapter(adapter2);
			Utility.setListViewHeightBasedOnChildrens(classicList);
			
			adapter=new SearchAdpater(getActivity(), activity.item_texts);
			listView.setAdapter(adapter);
			
			back_btn = (ImageButton)v.findViewById(R.id.back_btn);
			search_btn = (ImageButton)v.findViewById(R.id.search_btn);
			search_content = (EditText)v.findViewById(R.id.search_text);
			// This must follow the findViewById calls, because every listener is attached to a
			// view found above.
			setListener();
			return v;
		}
		private void setListener() {
			back_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					activity.finish();
				}
			});
			search_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// IME_ACTION_UNSPECIFIED is 0, the same value as the IME_NULL sent for the
					// Enter key. Other actions, such as Search or Done, do not start a search.
					// Returning false leaves the default editor handling in place.
					if(actionId==EditorInfo.IME_ACTION_UNSPECIFIED){
						String search_text = search_content.getText().toString();
						if (search_text!=null&&search_text.length()>0) {
							Intent intent = new Intent(activity,SearchedResultActivity.class);
							intent.putExtra("search_content",search_text);
							intent.putExtra("type", 1);
							startActivity(intent);
						}else {
							Toast.makeText(getActivity(), "请输入搜索内容", Toast.LENGTH_SHORT).show();
						}
						
					}
					return false;
				}
			});

			search_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Both analytics events are logged with a fixed duration of 100 before the
					// text is checked, so an empty search is still counted.
					StatService.onEventDuration(getActivity(), eventId, event_txt, 100);
					MobclickAgent.onEventDuration(getActivity(), eventId, event_txt, 100);
					String search_text = search_content.getText().toString();
					if (search_text!=null&&search_text.length()>0) {
						Intent intent = new Intent(activity,SearchedResultActivity.class);
						intent.putExtra("search_content",search_text);
						intent.putExtra("type", 1);
						startActivity(intent);
						
					}else {
						Toast.makeText(getActivity(), "请输入搜索内容", Toast.LENGTH_SHORT).show();
					}
				}
			});
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int index, long arg3) {
					// The grid position indexes item_texts directly. select_str is kept in the
					// fragment and read by startIntent.
					select_str = activity.item_texts[index];
					startIntent();
				}
			});
			
			expertList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent();
					// expert_texts has one entry, so the list shows one row and position 0 is the
					// case that occurs. It passes the user loaded in the activity's onCreate, with
					// the appraise type turned into a string, for example 2 becomes "2".
					if(position==0){
						intent.setClass(activity, ScpActivity.class);
						intent.putExtra("is_master", activity.user.getAppraiseType()+"");
					}else if(position==1){
						intent.setClass(activity, MasterActivity.class);
					}
					startActivity(intent);
				}
			});
			classicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int index, long arg3) {
					select_str=activity.classic_texts[index];
					// Row 0 records its text but opens nothing, and only row 1 starts a topic
					// search.
					if(index==0){
						return;
					}else{
						startIntent();
					}
				}
				
			});
			
			
		}
		
		/**
		 * Preset searches go to SearchResultActivity with type 2. Typed searches go to
		 * SearchedResultActivity with type 1.
		 */
		private void startIntent(){
			Intent intent = new Intent(activity,SearchResultActivity.class);
			intent.putExtra("search_content",select_str);
			intent.putExtra("type", 2);
			startActivity(intent);
		}
		
		/**
		 * The event id and label shared by the two analytics calls in the search button handler.
		 */
		private String eventId = "quessearch id";
		private String event_txt = "问题搜索点击";

		@Override
		public void onDestroyView() {
			super.onDestroyView();
		}
		
		/**
		 * This is an inner class whose constructor calls getActivity(), so it must be built while
		 * the fragment is attached, as it is in onCreateView.
		 */
		class SearchAdapter extends BaseAdapter{

			String [] strs;
			int [] ids;
			LayoutInflater inflater;
			
			public SearchAdapter(String [] strs,int [] ids) {
				this.strs=strs;
				this.ids=ids;
				inflater=getActivity().getLayoutInflater();
			}
			
			@Override
			public int getCount() {
				
				return strs!=null?strs.length:0;
			}

			@Override
			public Object getItem(int position) {
				// Returns the position itself, so no data object is exposed.
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				
				ViewHolder holder;
				
				View v;
				// A row is inflated only when no recycled view is given. Its ViewHolder is stored
				// as the tag, so recycled rows skip findViewById.
				if(convertView==null){
					v=inflater.inflate(R.layout.search_item, null);
					holder=new ViewHolder();
					holder.imageView=(ImageView) v.findViewById(R.id.search_item_img);
					holder.textView=(TextView) v.findViewById(R.id.search_item_content);
					v.setTag(holder);
				}else{
					v=convertView;
				}
				holder=(ViewHolder) v.getTag();
				
				holder.imageView.setBackgroundResource(ids[position]);
				holder.textView.setText(strs[position]);
				return v;
			}
			
			
		}
		
	}

	/**
	 * Caches the two child views of a search_item row and is reached through the row's tag.
	 */
	static class ViewHolder{
		ImageView imageView;
		TextView textView;
	}
	
	
	/**
	 * Set in onCreate and cleared in onDestroy after the helper is released.
	 */
	private SmDbOpenHelper dataHelper;
	private UserSystem user = null;
	private Dao<UserSystem, Integer> userDao = null;
}
