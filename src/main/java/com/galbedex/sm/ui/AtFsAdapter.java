/*
 * Backs a friend list with checkboxes for picking up to three users to mention. Selection is kept
 * twice: map holds the chosen UserFriends and userIdmap holds their ids as strings. getView checks
 * a row when its id is in userIdmap and adds that user to map, then attaches a listener that adds
 * or removes the user as the box changes. When adapterId is 1, id changes are also mirrored into
 * userIdList of the host AskAtFsActivity, so the context must be that activity in that case.
 */
package com.galbedex.sm.ui;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.UserFriends;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

class AtFsAdapter extends BaseAdapter
{
	private ArrayList<UserFriends> list;
	/**
	 * Chosen users; the contains check before each add relies on UserFriends equality to avoid
	 * duplicates.
	 */
	public ArrayList<UserFriends> map;
	/**
	 * Chosen ids as decimal strings; the three-user cap counts this list.
	 */
	public ArrayList<String> userIdmap;
	private ImageLoader imageLoader;
	private int adapterId;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private Context context;
	static class ViewHolder
	{
		CheckBox user_checkbox;
		ImageView user_head;
		TextView user_name;
	}
	public AtFsAdapter(Context context, int count, int adapterId,ArrayList<UserFriends> list,ImageLoader imageLoader,DisplayImageOptions options)
	{
		this.context = context;
		this.list = list;
		this.count = count;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader=imageLoader;
		this.options=options;
		map = new ArrayList<UserFriends>();
		userIdmap = new ArrayList<String>();
		this.adapterId = adapterId;
	}
	public ArrayList<UserFriends> getUser(){
		
		return map;
		
	}
	/**
	 * Keeps the caller's list itself, so later selection changes show up in the caller's list.
	 */
	public void  setUserMap(ArrayList<UserFriends> list)
	{
		this.map = list;
	}
	/**
	 * Copies the ids into this adapter's own list; a null argument is ignored and leaves the
	 * current selection unchanged.
	 */
	public void setuser(ArrayList<String> userIdmap){
		if( userIdmap!= null){
			Log.d("AskAtFsActivity", "userIdmap.size()_>"+userIdmap.size());
			this.userIdmap.clear();
			this.userIdmap.addAll(userIdmap);
		}
	}
	
	public void setList(ArrayList<UserFriends> list){
		this.list = list;
	}
	private int count;
	@Override
	public int getCount()
	{
		return list!=null?list.size():0;
	}

	@Override
	public UserFriends getItem(int position)
	{
		return this.list!=null?list.get(position):null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final ViewHolder holder;
		if(convertView == null)
		{
			holder = new ViewHolder();
			convertView =  inflater.inflate(R.layout.ask_at_item, null);
			holder.user_head = (ImageView)convertView.findViewById(R.id.user_head);
			holder.user_name = (TextView)convertView.findViewById(R.id.user_name);
			holder.user_checkbox = (CheckBox)convertView.findViewById(R.id.user_checkbox);
			
			convertView.setTag(holder);	
		}else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		final UserFriends user = getItem(position);
		holder.user_name.setText(user.getUserName());
		// Values not starting with "http" are treated as paths under the fixed media base; for
		// example, "a.jpg" is appended to it.
		if(user.getUserHeadUrl() != null){
			String headurl;
			if(user.getUserHeadUrl().startsWith("http")){
				headurl=user.getUserHeadUrl();
			}else {
				headurl="http://media.example/sm/media/"+user.getUserHeadUrl();
			}
			imageLoader.displayImage(headurl, holder.user_head, options);
		}
		
		// The row's current user travels on the checkbox tag because recycled views would
		// otherwise report a stale user.
		holder.user_checkbox.setTag(user);
		holder.user_checkbox.setOnCheckedChangeListener(null);
		Log.d("AskAtFsActivity", "输出-->"+userIdmap.size());
		// Ids are compared as strings, so user 42 matches "42".
		if(userIdmap.contains(user.getUserId()+"")){
			Log.d("AskAtFsActivity", "包含-->"+user.getUserId());
			if(!map.contains(user)){
				map.add(user);
			}
			// setChecked runs before the new listener is attached; the listener left by the
			// recycled row was cleared above, so no listener fires here.
			holder.user_checkbox.setChecked(true);
		}else{
			Log.d("AskAtFsActivity", "不包含-->"+user.getUserId());
			holder.user_checkbox.setChecked(false);
		}
		holder.user_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				Log.d("AskAtFsActivity", "执行状态监听");
				UserFriends user = (UserFriends)buttonView.getTag(); //获取列表项中的用户对象
				if(isChecked)
				{
					// At three ids, a new check is undone by setChecked(false), which calls this
					// listener again with isChecked false and runs the removal branch for a user
					// that was never added. Because userIdmap grows only when adapterId is 1, the
					// cap counts only selections made that way.
					if(userIdmap.size()==3){
						Toast.makeText(context, "只能@3位", Toast.LENGTH_SHORT).show();
						buttonView.setChecked(false);
					}else {
						if(!map.contains(user)){
							map.add(user);
							// Mirroring into the activity's list requires context to be an
							// AskAtFsActivity; otherwise the cast throws ClassCastException.
							if(adapterId == 1&&userIdmap!=null){
								if(!userIdmap.contains(user.getUserId()+"")){
									userIdmap.add(user.getUserId()+"");
									((AskAtFsActivity)context).userIdList.add(user.getUserId()+"");
								}
							}
						}
					}
				}else
				{
					// Ids are removed only for adapterId 1, but the user is always removed from
					// map.
					if(adapterId == 1){
						Log.d("AskAtFsActivity", "remove-->"+user.getUserId());
						userIdmap.remove(user.getUserId()+"");
						((AskAtFsActivity)context).userIdList.remove(user.getUserId()+"");
					}
					map.remove(user);
				}
			}
		});
		return convertView;
	}
	

}
