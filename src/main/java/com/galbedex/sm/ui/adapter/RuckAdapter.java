/*
 * Lists rows built from maps, each showing an image, a name and an optional golds text. getView
 * reuses a tagged holder per row view and reads the "imgid", "name" and "golds" keys of the row's
 * map.
 */
package com.galbedex.sm.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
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
	private List<Map<String, Object>> data;
	private LayoutInflater layoutInflater;
	private Context context;
	/**
	 * Only the holder for the row being bound; getView reassigns it on every call.
	 */
	private RuckItemHolder holder;

	public RuckAdapter(Context context, List<Map<String, Object>> data) {
		this.context = context;
		this.data = data;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the row's map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.recharge_item, null);
			holder = new RuckItemHolder();
			holder.headerImage = (ImageView) convertView
					.findViewById(R.id.headre_img);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.namere_text);
			holder.goldsText = (TextView) convertView
					.findViewById(R.id.records_of_gold_txt);
			convertView.setTag(holder);
		} else {
			holder = (RuckItemHolder) convertView.getTag();
		}
		// "imgid" must hold an Integer drawable resource id; a missing key or other type makes
		// this cast throw.
		int iamgeId = (Integer) data.get(position).get("imgid");
		holder.headerImage.setImageResource(iamgeId);
		String title = (String) data.get(position).get("name");
		holder.nameText.setText(title);
		// "golds" and "name" must be Strings or null, since both are cast.
		holder.goldsText.setText((String) data.get(position).get("golds"));
		// This hides goldsText when the row has no golds and shows it otherwise.
		if (TextUtils.isEmpty((String) data.get(position).get("golds"))) {
			holder.goldsText.setVisibility(View.GONE);
		} else {
			holder.goldsText.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class RuckItemHolder {
		ImageView headerImage;
		TextView nameText;
		TextView goldsText;
	}

}
