/*
 * A list adapter that binds each user's head image, name and a coloured bottom bar into rows
 * inflated from one layout, reusing row views through a view holder stored as the view's tag. The
 * image address comes from the user's head URL, made absolute when it is relative, with a fixed
 * stub image when it is missing. The bar colour rotates through three drawables in the order rows
 * are bound, and notifyDataSetChanged restarts that rotation.
 */
package com.galbedex.sm.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.UserSystem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Callers swap the backing list with setList and then call notifyDataSetChanged so the list view
 * reloads and the bar rotation restarts.
 */
class ScpAdapter extends BaseAdapter{
	private ArrayList<UserSystem> userList;
    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private LayoutInflater inflater;
    // Cycles 0..2 to pick the bar drawable for each row
    private int colorIndex = -3;
    static class ViewHolder{
    	ImageView user_head;
    	TextView user_text;
    	ImageView user_bar;
    }

    public ScpAdapter(Context context, ArrayList<UserSystem> data,
            ImageLoader imageLoader, DisplayImageOptions options) {
        this.userList = data;
        this.context = context;
        this.imageLoader = imageLoader;
        this.options = options;
        inflater = LayoutInflater.from(context);
    }


    public void setList(ArrayList<UserSystem> list) {
        this.userList = list;
    }

    @Override
    public void notifyDataSetChanged() {
        // Resetting to -3 means the next getView increments to -2, which is below 0 and is forced
        // to 0, so the first row bound after a data change gets bar 0.
        colorIndex = -3;
        super.notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        // A null or empty list both report zero rows, so getView is not asked for any row in
        // either case.
        return (userList != null && userList.size() > 0) ? userList.size() : 0;
    }

    @Override
    public UserSystem getItem(int position) {
        // Returns null for a null or empty list; otherwise the position goes straight to the list
        // with no range check.
        return (userList != null && userList.size() > 0) ? userList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row view gets its child views looked up once and cached in a holder; a recycled
        // one gets its holder back from the tag.
        if (convertView == null) {
        	holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.scd_item_layout, null);
            holder.user_head = (ImageView) convertView.findViewById(R.id.user_head);
            holder.user_text = (TextView) convertView.findViewById(R.id.user_name);
            holder.user_bar = (ImageView) convertView.findViewById(R.id.user_bar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserSystem user = getItem(position);
        String headurl;
        // Values starting with "http" are used as given, other non-null values are appended to a
        // fixed media base address, and null falls back to a fixed stub image.
        if (user.getUserHeadUrl()!=null) {
        	if(user.getUserHeadUrl().startsWith("http")){
        		headurl = user.getUserHeadUrl();
        	}else{
        		headurl = "http://test.app.example/sm/media/" + user.getUserHeadUrl();
        	}
        }else{
        	headurl = "http://test.app.example/sm/upload/ic_stub.png";
        }
        imageLoader.displayImage(headurl,
				holder.user_head, options);
        if ((user.getUserName()!=null)) {
        	holder.user_text.setText(user.getUserName());
        } else {
        	// Recycled rows keep their old text unless it is overwritten, so a null name sets an
        	// empty string.
        	holder.user_text.setText("");
        }
        // The counter moves once per bind, not per position, so a row's bar depends on how many
        // rows were bound since the last reset. Example: binds give 0, 1, 2, then 3 is wrapped
        // back to 0.
        colorIndex++;
        if (colorIndex>2 || colorIndex<0) {
        	colorIndex=0;
		}
        if (colorIndex==0) {
        	holder.user_bar.setBackgroundResource(R.drawable.foot_bar0);
		}else if(colorIndex==1){
			holder.user_bar.setBackgroundResource(R.drawable.foot_bar1);
		}else if(colorIndex==2){
			holder.user_bar.setBackgroundResource(R.drawable.foot_bar2);
		}
        return convertView;
    }

}
