/*
 * Lets the user pick a province and then a city from two cyclic wheels in a full-width dialog
 * anchored to the bottom, and exposes the joined text through getPlace once confirm is pressed.
 * The province list comes from a string array resource. Each province change selects the matching
 * city array resource and hands it to the city wheel. The confirm handler reads the shared pro and
 * citys fields that the change listener updates, joins them and dismisses the dialog.
 */
package com.galbedex.base.views.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.galbedex.base.R;
import com.galbedex.base.views.widget.custom.time.OnTimeWheelChangedListener;
import com.galbedex.sm.ui.util.time.TextWheelAdapter;
import com.galbedex.base.views.widget.custom.time.TimeWheelView;

/**
 * 得到用户的地区
 * 
 */
public class PlaceDialog extends Dialog implements View.OnClickListener {
	private TimeWheelView province;
	private TimeWheelView city;//市
	/**
	 * Name of the selected province; it starts as the first array entry and is updated only by the
	 * province wheel's change listener.
	 */
	private String pro;
	/**
	 * City names for the selected province. This stays null until the province wheel first
	 * changes, so the city wheel has no adapter before then.
	 */
	private String[] citys = null;//市
	/**
	 * Result of the last confirm; null until confirm is pressed.
	 */
	private String place;
	public PlaceDialog(Context context) {
		super(context);
		init(context);
	}

	public PlaceDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	private void init(final Context context) {
		citys = null;
		View view = LayoutInflater.from(context).inflate(R.layout.dearcount_address, null);
		TextView confirmTxt = (TextView) view.findViewById(R.id.dearcount_confirm_txt);
		province = (TimeWheelView) view.findViewById(R.id.province_master_view);
		city = (TimeWheelView) view.findViewById(R.id.city_master_view);
		final String [] provinces = context.getResources().getStringArray(R.array.shengfen);
		OnTimeWheelChangedListener changeListener = null;
		pro = provinces[0];
		province.setAdapter(new TextWheelAdapter(provinces));
		province.setCyclic(true);
		// Provinces are matched by substring, and the first matching branch wins. A province that
		// matches none gets a single empty city name, so confirming yields the province name
		// alone.
		changeListener = new OnTimeWheelChangedListener() {
			@Override
			public void onChanged(TimeWheelView wheel, int oldValue,int newValue) {
				pro = provinces[newValue];
				if (pro.contains("河北")) {//河北
					citys = context.getResources().getStringArray(R.array.hb);
				} else if(pro.contains("山西"))//山西
				{
					citys = context.getResources().getStringArray(R.array.sx);
				}
				else if(pro.contains("台湾"))//台湾
				{
					citys = context.getResources().getStringArray(R.array.tw);
				}
				else if(pro.contains("辽宁"))//辽宁
				{
					citys = context.getResources().getStringArray(R.array.ln);
				}
				else if(pro.contains("吉林"))//吉林
				{
					citys = context.getResources().getStringArray(R.array.jl);
				}
				else if(pro.contains("黑龙江"))//黑龙江
				{
					citys = context.getResources().getStringArray(R.array.hlj);
				}
				else if(pro.contains("江苏"))//江苏
				{
					citys = context.getResources().getStringArray(R.array.js);
				}
				else if(pro.contains("浙江"))//浙江
				{
					citys = context.getResources().getStringArray(R.array.zj);
				}
				else if(pro.contains("安徽"))//安徽
				{
					citys = context.getResources().getStringArray(R.array.aw);
				}
				else if(pro.contains("福建"))//福建
				{
					citys = context.getResources().getStringArray(R.array.fj);
				}
				else if(pro.contains("江西"))//江西
				{
					citys = context.getResources().getStringArray(R.array.jx);
				}
				else if(pro.contains("山东"))//山东
				{
					citys = context.getResources().getStringArray(R.array.sd);
				}
				else if(pro.contains("河南"))//河南
				{
					citys = context.getResources().getStringArray(R.array.henan);
				}
				else if(pro.contains("湖北"))//湖北
				{
					citys = context.getResources().getStringArray(R.array.hubei);
				}
				else if(pro.contains("湖南"))//湖南
				{
					citys = context.getResources().getStringArray(R.array.hunan);
				}
				else if(pro.contains("广东"))//广东
				{
					citys = context.getResources().getStringArray(R.array.gd);
				}
				else if(pro.contains("甘肃"))//甘肃
				{
					citys = context.getResources().getStringArray(R.array.gs);
				}
				else if(pro.contains("四川"))//四川
				{
					citys = context.getResources().getStringArray(R.array.sc);
				}
				else if(pro.contains("贵州"))//贵州
				{
					citys = context.getResources().getStringArray(R.array.gz);
				}
				else if(pro.contains("海南"))//海南
				{
					citys = context.getResources().getStringArray(R.array.hainan);
				}
				else if(pro.contains("云南"))//云南
				{
					citys = context.getResources().getStringArray(R.array.yn);
				}
				else if(pro.contains("青海"))//青海
				{
					citys = context.getResources().getStringArray(R.array.qh);
				}
				else if(pro.contains("陕西"))//陕西
				{
					citys = context.getResources().getStringArray(R.array.shanxi);
				}
				else if(pro.contains("广西"))//广西
				{
					citys = context.getResources().getStringArray(R.array.gx);
				}
				else if(pro.contains("西藏"))//西藏
				{
					citys = context.getResources().getStringArray(R.array.xz);
				}
				else if(pro.contains("宁夏"))//宁夏
				{
					citys = context.getResources().getStringArray(R.array.nx);
				}
				else if(pro.contains("新疆"))//新疆
				{
					citys = context.getResources().getStringArray(R.array.xj);
				}
				else if(pro.contains("内蒙古"))//内蒙古
				{
					citys = context.getResources().getStringArray(R.array.nmg);
				}				
				else{
					citys = new String[] { "" };
				}
				// Holds whenever the chosen resource array is non-empty; an empty array leaves the
				// previous city adapter in place.
				if (citys != null && citys.length > 0) {
					city.setAdapter(new TextWheelAdapter(citys));
				}
			}
		};
		city.setCyclic(true);
		province.addChangingListener(changeListener);
		confirmTxt.setOnClickListener(this);

		// The content goes on the window, which then gets an animation style, a transparent
		// background and full-width bottom placement, so the dialog sits along the bottom edge of
		// the screen.
		getWindow().setContentView(view);
		getWindow().setWindowAnimations(R.style.Animation_Popwindow_anim_bottom);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams wl = getWindow().getAttributes();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(wl);
		place = null;
	}

	@Override
	public void onClick(View view) {
		// If the province wheel was never moved, citys is null and the result is just provinces[0]
		// followed by an empty city.
		if (view.getId() == R.id.dearcount_confirm_txt) {
			String cityS ="";
			if (citys != null && citys.length > 0) {
				int cindex = city.getCurrentItem();
				// Clamps a city index that runs past the current list so the array read stays in
				// bounds. For example, index 10 against 5 cities becomes 4.
				if (cindex > citys.length - 1) {
					cindex = citys.length - 1;
				}
				cityS = citys[cindex];
			}
			// Province and city are concatenated with no separator.
			place = pro + cityS;
			dismiss();
		}
	}

	
	/**
	 * Returns null before the first confirm; each later confirm overwrites it.
	 */
	public String getPlace() {
		return place;
	}

}
