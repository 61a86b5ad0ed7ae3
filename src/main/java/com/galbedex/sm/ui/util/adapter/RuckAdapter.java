/*
 * Binds a list of rows, each described by a map holding a drawable id under "imgid", a name under
 * "name", a gold text under "golds" and a background resource id under "gold_bj". getView reads
 * all four keys for every row, and the view holder is reused across recycled views.
 */
package com.galbedex.sm.ui.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.sm.R;

import java.util.List;
import java.util.Map;

public class RuckAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String,Object>> list;
	private LayoutInflater inflater;
	private ViewHolder holder;
	
	public RuckAdapter(final Context context,final List<Map<String,Object>> list){
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(this.context);
	}
	
	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row's map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = inflater.inflate(R.layout.recharge_item, null);
			holder = new ViewHolder();
			holder.headImg = (ImageView) convertView.findViewById(R.id.headre_img);
			holder.nameText = (TextView) convertView.findViewById(R.id.namere_text);
			holder.goldsText = (TextView) convertView.findViewById(R.id.records_of_gold_txt);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// "imgid" and "gold_bj" must hold Integer values and "name" and "golds" String values (or
		// null); a value of another type fails the cast, and a missing Integer entry fails when it
		// is unboxed.
		int id = (Integer) list.get(position).get("imgid");
		holder.headImg.setImageResource(id);
		
		String name = (String) list.get(position).get("name");
		holder.nameText.setText(name);
		
		String golds = (String) list.get(position).get("golds");
		holder.goldsText.setText(golds);
		
		int gold_bj = (Integer) list.get(position).get("gold_bj");
		// The background is set on the gold text itself, so each row can use a different resource
		// id.
		holder.goldsText.setBackgroundResource(gold_bj);
		return convertView;
	}

	class ViewHolder{
		ImageView headImg;
		TextView nameText;
		TextView goldsText;
	}
}
