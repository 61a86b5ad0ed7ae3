/*
 * Fills a two-way grid with checkbox cells holding zodiac or star-sign names, chosen by kind, and
 * tracks one selected position. The constructor registers the adapter as the grid's item-click
 * listener. A click on a new cell, or a call to setStatusHashMap, stores the position and redraws
 * the grid. Only clicks report the new position through ItemWidgetClickCallback.
 */
package com.galbedex.sm.ui.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.galbedex.sm.R;
import com.galbedex.sm.ui.util.twowaygridview.TwoWayAbsListView;
import com.galbedex.sm.ui.util.twowaygridview.TwoWayAdapterView;
import com.galbedex.sm.ui.util.twowaygridview.TwoWayGridView;

import java.util.HashMap;
import java.util.Map;

/**
 * 类名称：StarsignOrZodiacTwoWayGridAdapter
 * 类的功能描述：星座和生肖两向型网格的填充器。
 */
public class StarsignOrZodiacTwoWayGridAdapter extends BaseAdapter implements TwoWayAdapterView.OnItemClickListener
{
	/**
	 * kind：7生肖；8星座。
	 */
	private String[] names;
	private Context context;
	private LayoutInflater inflater;
	private ItemWidgetClickCallback callback;
	
	/**
	 * key：0。
	 * 
	 * value：选中项的position。
	 */
	private Map<Integer,Integer> statusHashMap;
	public StarsignOrZodiacTwoWayGridAdapter(Context context,int kind,TwoWayGridView twGridView,ItemWidgetClickCallback callback)
	{
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Any kind other than 7 or 8 leaves names null, so the grid shows no cells.
		if (kind == 8)
		{
			names = context.getResources().getStringArray(R.array.starsign_name);
		}
		else if (kind == 7)
		{
			names = context.getResources().getStringArray(R.array.zodiac_name);
		}
		
		twGridView.setOnItemClickListener(this);
		this.callback = callback;
		statusHashMap = new HashMap<Integer,Integer>();
		
		// Position 0 starts out selected, so the first name is checked before any click.
		statusHashMap.put(0, 0);
	}
	
	public void setStatusHashMap(int value)
	{
		// Out-of-range values are ignored. With 12 names, for example, 12 or -1 changes nothing.
		// This path never calls the callback.
		if (value > -1 && value < names.length)
		{
			statusHashMap.put(0, value);
			
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount()
	{
		return names != null ? names.length : 0;
	}

	@Override
	public String getItem(int position)
	{
		return names != null ? names[position] : null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{	
		ViewHolder holder;
		
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_starsign_or_zodiac_tw_grid, parent, false);
			
			// Cells are sized for the two-way grid: width wraps the text and height fills the row.
			ViewGroup.LayoutParams params = new TwoWayAbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);			
			convertView.setLayoutParams(params);			
			holder = new ViewHolder();
			
			holder.cb_starsign_or_tarot = (CheckBox)convertView.findViewById(R.id.cb_starsign_or_tarot);
			convertView.setTag(holder);
		}
		else 
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.cb_starsign_or_tarot.setText(getItem(position));
		// The checked state is set in both branches because cells are recycled, and a reused cell
		// may still be checked from another position.
		if (position == statusHashMap.get(0))
		{
			holder.cb_starsign_or_tarot.setChecked(true);
		}
		else 
		{
			holder.cb_starsign_or_tarot.setChecked(false);
		}
		
		return convertView;
	}
	
	private class ViewHolder
	{
		CheckBox cb_starsign_or_tarot;
	}

	/**
	 * 方法功能：item控件被点击后的回调接口。
	 */
	public interface ItemWidgetClickCallback
	{
		/**
		 * 方法功能：
		 * @param positionOrStatus 	被点击项的position。
		 */
		public void itemWidgetClick(int positionOrStatus);
	}

	@Override
	public void onItemClick(TwoWayAdapterView<?> adapterView, View view, int position,
			long id)
	{
		
		// A click on the cell that is already selected neither redraws nor calls the callback.
		if (position != statusHashMap.get(0))
		{
			statusHashMap.put(0, position);
			notifyDataSetChanged();
			
			/*
	 		 * 把被点击项的position回调给接口定义页面。
	 		 */
			callback.itemWidgetClick(position);
		}
	}
}
