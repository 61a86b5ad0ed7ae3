/*
 * Shows the user's favorited questions in a list, or a single centered message row when there are
 * none. getItemViewType decides from the whole list, not the position. A null or empty list yields
 * one type-0 row built in code, and otherwise every row is type 1, inflated from a layout and
 * given a ViewHolder. favoriteType picks the row text: 1 shows the description with highlighted
 * @-names, and any other value shows the title. In edit mode the delete label passes its row
 * position to the ItemWidgetClickCallback given to the constructor.
 */
package com.galbedex.sm.ui.util.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.ui.util.ViewUtil;
import com.galbedex.sm.util.Formater;
import com.galbedex.sm.util.ScreenUtils;

import java.util.Date;
import java.util.List;

public class MyFavoriteListAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	private List<SmAskQuestionJson> jsonList;
	private ItemWidgetClickCallback callback;
	private boolean isEdit;
	private int favoriteType;
	
	public MyFavoriteListAdapter(Context context ,ItemWidgetClickCallback callback, int favoriteType) {
		this.context = context;
		this.callback = callback;
		this.inflater = LayoutInflater.from(context);
		this.favoriteType = favoriteType;
	}
	
	public void setJsonList(List<SmAskQuestionJson> jsonList) {
		this.jsonList = jsonList;
	}
	
	public void setIsEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}
	
	@Override
	public int getViewTypeCount() {
		// Two view types keep the code-built empty row and the inflated item rows in separate
		// recycling pools.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		return (jsonList == null || jsonList.size() == 0 ? 0 : 1);
	}
	
	@Override
	public int getCount() {
		// A null or empty list counts as one row so the empty-state view shows.
		return jsonList != null && jsonList.size() > 0 ? jsonList.size() : 1;
	}

	@Override
	public SmAskQuestionJson getItem(int position) {
		return jsonList != null ? jsonList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		int itemViewType = getItemViewType(position);
		if (itemViewType == 0) {
			TextView tv = new TextView(context);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(context, 56.0F));
			tv.setLayoutParams(lp);
			tv.setText("您还没有该类收藏!");
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tv.setGravity(Gravity.CENTER);
			convertView = tv;
			// A null tag marks this view as the empty-state row, so the check below inflates a new
			// item row instead of casting its tag.
			convertView.setTag(null);
		}else {
			if (convertView == null || convertView.getTag() == null) {
				convertView = inflater.inflate(R.layout.item_my_favorite_list, parent, false);
				holder = new ViewHolder();
				holder.tv_favorite_des = (TextView) convertView.findViewById(R.id.tv_favorite_des);
				holder.tv_favorite_date = (TextView) convertView.findViewById(R.id.tv_favorite_date);
				holder.tv_favorite_del = (TextView) convertView.findViewById(R.id.tv_favorite_del);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			SmAskQuestionJson smAskQuestionJson = getItem(position);
			if (smAskQuestionJson != null) {
				if(1 == favoriteType){
					String queDes = smAskQuestionJson.getQueDes();
					if (TextUtils.isEmpty(queDes))
						queDes = "诚心求解";
					//@相关
					if (smAskQuestionJson.getJoinUsers() != null && smAskQuestionJson.getJoinUsers().length() > 0) {
						String at_users = "";
						// Each '#'-separated entry adds the text before its first '=', followed by
						// a space. For joinUsers 'a=1#b=2', at_users becomes 'a b ' and its
						// trimmed length 3 is the span end, so 'a b' at the start of the text is
						// colored.
						String tagusers[] = smAskQuestionJson.getJoinUsers().split("#");
						for (int i = 0; i < tagusers.length; i++) {
							// The -1 limit keeps trailing empty fields. Only element 0 is used, so
							// an entry without '=' is added whole.
							at_users += tagusers[i].split("=", -1)[0] + " ";
						}
						int at_length = at_users.trim().length();
						SpannableStringBuilder style = new SpannableStringBuilder(ViewUtil.ToDBC(at_users + queDes.trim()));
						style.setSpan(new ForegroundColorSpan(Color.parseColor("#D53D50")), 0, at_length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						holder.tv_favorite_des.setText(style);
					} else {
						holder.tv_favorite_des.setText(queDes.trim());
					}
				} else {
					holder.tv_favorite_des.setText(smAskQuestionJson.getAskTitle());
				}
				// The favorite date is read as milliseconds since the epoch, as java.util.Date
				// expects, and then formatted by Formater.
				holder.tv_favorite_date.setText(""+Formater.formatAsDate(new Date(smAskQuestionJson.getMyFavoritesDate())));
				if (isEdit) {
					holder.tv_favorite_del.setVisibility(View.VISIBLE);
					// The listener is attached only in edit mode. Outside it the label is GONE, so
					// a listener left on a recycled row cannot be tapped.
					holder.tv_favorite_del.setOnClickListener(new ItemWidgetClickListener(position));
				}else {
					holder.tv_favorite_del.setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}
	

	private class ViewHolder{
		TextView tv_favorite_des,tv_favorite_date,tv_favorite_del;
	}
	
	private class ItemWidgetClickListener implements View.OnClickListener{
		private int position;
		public ItemWidgetClickListener(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View arg0) {
			if (callback != null) {
				callback.delFavorite(position);
			}
		}
	}
	
	public interface ItemWidgetClickCallback {
		public void delFavorite(int position);
	}
}
