/*
 * Builds the day cells for one month of a calendar grid and draws each cell with its day number
 * and a second line of text from CalendarUtil. buildMonth fills mDays with days from the previous
 * month so that day 1 falls under its weekday column, then every day of the month, then days of
 * the next month to finish the last week, and it records which cell starts selected.
 * setSelectedPosition moves the single selected flag and refreshes the grid, and getView styles
 * each cell from its today, current and selected flags.
 */
package com.galbedex.sm.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galbedex.base.util.chinesealmanac.CalendarUtil;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.CalendarDay;
import com.galbedex.sm.db.entity.CalendarMonth;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarGridAdapter extends BaseAdapter {
	private static final String TAG = "CalendarGridAdapter";
	
	private Context mContext;
	private LayoutInflater mInflater;
	
	/**
	 * Cells in grid order, Sunday first, so the list index is the grid position.
	 */
	private List<CalendarDay> mDays;
	
	/**
	 * Index into mDays of the selected cell; it stays 0 if no day matches in buildMonth.
	 */
	private int selectedPosition;
	
	public CalendarGridAdapter(Context context,CalendarMonth calendarMonth){
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Log.d(TAG, simpleDateFormat.format(calendarMonth.getmCalendar().getTime()));
		
		buildMonth(calendarMonth);
	}
	
	public void buildMonth(CalendarMonth calendarMonth){
		mDays = new ArrayList<>();
		
		Calendar calendar = calendarMonth.getmCalendar();
		
		// Calendar numbers Sunday as 1 and Saturday as 7, so for a month whose first day is a
		// Wednesday this is 4, which means three leading cells.
		int minimumWeek = calendar.get(Calendar.DAY_OF_WEEK);
		Log.d(TAG, "minimumWeek " + minimumWeek);
		
		boolean isFill = false;
		// Steps back one day per leading cell and inserts at index 0, so the earlier days end up
		// first: for Wednesday the list becomes the previous month's last Sunday, Monday and
		// Tuesday.
		for (int i = 1; i < minimumWeek; i++) {
			calendar.add(Calendar.DATE, -1);
			CalendarDay day = new CalendarDay(calendar.getTime(),false);
			day.setCurrent(false);
			mDays.add(0, day);
			
			isFill = true;
		}
		
		Log.d(TAG, "isFill " + isFill);
		
		// After stepping back, the calendar sits in the previous month; moving to that month's
		// first day and adding one month returns it to the first day of the month being built, and
		// setTime(getTime()) recomputes the fields between steps.
		if(isFill){
			calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
			calendar.setTime(calendar.getTime());
			calendar.add(Calendar.MONTH, 1);
			calendar.setTime(calendar.getTime());
		}
		
		// 当前系统时间
		Calendar currentCalendar = Calendar.getInstance();
		
		int actualMaximum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int cDay = 1; cDay <= actualMaximum; cDay++) {
			calendar.set(Calendar.DAY_OF_MONTH, cDay);
			Date datetime = calendar.getTime();
			
			boolean selected = false;
			
			boolean current = false;
			if (calendarMonth.isCurrent()) {
				if (cDay == 1 && calendarMonth.isToday()) {
					current = true;
					
					selected = true;
					// Leading cells come first, so day cDay sits at (minimumWeek - 1) + cDay - 1;
					// with minimumWeek 4, day 1 is index 3.
					selectedPosition = (minimumWeek - 1) + cDay - 1;
				}else if(CalendarUtil.compareEquals(datetime, currentCalendar.getTime())){
					current = true;
					
					selected = true;
					selectedPosition = (minimumWeek - 1) + cDay - 1;
				}
			}else{
				// In a month other than the current one, day 1 starts selected.
				if (cDay == 1) {
					current = false;
					
					selected = true;
					selectedPosition = (minimumWeek - 1) + cDay - 1;
				}
			}
			
			CalendarDay day = new CalendarDay(datetime, current);
			day.setSelected(selected);
			
			mDays.add(day);
		}
		
		// The calendar is on the month's last day here; if that is a Friday (6), one Saturday cell
		// is added, and a Saturday end adds none.
		for (int i = calendar.get(Calendar.DAY_OF_WEEK) + 1 ; i < 8 ; i++) {
			calendar.add(Calendar.DATE, 1);
			CalendarDay day = new CalendarDay(calendar.getTime(),false);
			day.setCurrent(false);
			mDays.add(day);
		}
	}
	
	public int getSelectedPosition(){
		return selectedPosition;
	}
	
	/**
	 * Clears the old cell's flag before setting the new one, so only one cell is ever selected;
	 * position must be a valid index into mDays.
	 */
	public void setSelectedPosition(int position){
		if(position != selectedPosition){
			CalendarDay day = mDays.get(selectedPosition);
			day.setSelected(false);
			mDays.set(selectedPosition, day);
			
			selectedPosition = position;
			
			day = mDays.get(selectedPosition);
			day.setSelected(true);
			mDays.set(selectedPosition, day);
			
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mDays != null ? mDays.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getDay(position);
	}
	
	public CalendarDay getDay(int position){
		return mDays != null ? mDays.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CalendarDayHolder holder;
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_calendar_month_grid,
					parent, false);
			
			holder = new CalendarDayHolder();
			
			holder.dayText = (TextView) convertView.findViewById(R.id.tv_day);
			holder.chinaDayText = (TextView) convertView.findViewById(R.id.tv_china_day);
			
			convertView.setTag(holder);
		}else{
			holder = (CalendarDayHolder) convertView.getTag();
		}
		
		CalendarDay day = getDay(position);
		
		// Today's styling takes precedence; other days are dark when in the shown month and grey
		// when they come from a neighbouring month.
		if (day.isToday()) {
			holder.dayText.setTextColor(mContext.getResources().getColorStateList(R.color.calendar_today_text_color_selector));
			holder.dayText.setBackgroundResource(R.drawable.calendar_today_text_bg_selector);
		}else {
			if (day.isCurrent()) {
				holder.dayText.setTextColor(Color.parseColor("#080808"));
			}else{
				holder.dayText.setTextColor(Color.parseColor("#969696"));
			}
			holder.dayText.setBackgroundResource(R.drawable.calendar_other_day_text_bg_selector);
		}
		
		// The selected cell disables its day text and hides the second line.
		if (day.isSelected()) {
			holder.dayText.setEnabled(false);
			holder.chinaDayText.setVisibility(View.GONE);
		}else{
			holder.dayText.setEnabled(true);
			holder.chinaDayText.setVisibility(View.VISIBLE);
		}
		
		Date date = day.getmDate();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		
		holder.dayText.setText(String.valueOf(date.getDate()));
		holder.chinaDayText.setText(new CalendarUtil(calendar).toString());
		
		return convertView;
	}
	
	private class CalendarDayHolder{
		TextView dayText;
		TextView chinaDayText;
	}
}
