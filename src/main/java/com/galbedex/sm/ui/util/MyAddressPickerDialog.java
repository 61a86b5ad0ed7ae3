/*
 * Shows a dialog with two spinners for choosing a province and then one of its cities, and reports
 * the pair to a listener when the positive button is pressed. The province spinner is filled from
 * a fixed string array. Each province selection reaches onItemSelected, which swaps the city
 * spinner's adapter for the array matching that province's name. onClick reads both current
 * selections and calls OnAddressSetListener.onAddressSet only when both exist and a listener was
 * given.
 */
package com.galbedex.sm.ui.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.galbedex.sm.R;

/**
 * Acts as its own button listener and province-selection listener.
 */
public class MyAddressPickerDialog extends AlertDialog implements
		DialogInterface.OnClickListener, AdapterView.OnItemSelectedListener {

	/**
	 * Kept because onItemSelected builds new city adapters from resources after construction.
	 */
	private Context context;
	/**
	 * May be null; the positive button then just closes the dialog without reporting.
	 */
	private OnAddressSetListener callback;
	/**
	 * The province spinner drives the city spinner, which gets no adapter until the first province
	 * selection event arrives.
	 */
	private Spinner province, city;

	public MyAddressPickerDialog(android.content.Context context,
			OnAddressSetListener callback) {
		super(context);
		this.context = context;
		this.callback = callback;
		// Inflated without a parent; setView below places it inside the dialog.
		View layout = getLayoutInflater().inflate(R.layout.view_province_city,
				null);
		province = (Spinner) layout.findViewById(R.id.province);
		city = (Spinner) layout.findViewById(R.id.city);
		// Create an ArrayAdapter using the string array and a default spinner
		// layout
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				context, R.array.shengfen,
				R.layout.province_or_city_spinner_item);
		// Specify the layout to use when the list of choices appears
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Apply the adapter to the spinner
		province.setAdapter(adapter);
		// 省选择监听
		province.setOnItemSelectedListener(this);
		// Clicks on the positive button are routed to this object's onClick.
		setButton("确定", this);
		// With a null listener, the cancel button only closes the dialog.
		setButton2("取消", (DialogInterface.OnClickListener) null);
		setView(layout);
	}

	/**
	 * Receives the selected province and city names exactly as the spinners show them.
	 */
	public interface OnAddressSetListener {
		public void onAddressSet(String province, String city);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * android.content.DialogInterface.OnClickListener#onClick(android.content
	 * .DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// If no province or no city is selected, returns before the callback.
		String pro = (String) province.getSelectedItem();
		if (pro == null)
			return;
		String ci = (String) city.getSelectedItem();
		if (ci == null)
			return;
		if (null != callback) {
			callback.onAddressSet(pro, ci);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * android.widget.AdapterView.OnItemSelectedListener#onItemSelected(android
	 * .widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the province spinner registers this listener, so parent is always that spinner.
		Spinner spinner = (Spinner) parent;
		String pro = (String) spinner.getItemAtPosition(position);
		ArrayAdapter<CharSequence> cityAdapter;
		// Create an ArrayAdapter using the string array and a default spinner
		// layout
		cityAdapter = ArrayAdapter.createFromResource(context,
				R.array.citydefault, android.R.layout.simple_spinner_item);
		// Exact string matching against names from the province array; a name written differently
		// there would fall back to the default list. For example, selecting 江苏省 loads R.array.js.
		if (pro.equals("河北省")) {
			cityAdapter = ArrayAdapter.createFromResource(context, R.array.hb,
					R.layout.province_or_city_spinner_item);
		} else if (pro.equals("山西省")) {
			cityAdapter = ArrayAdapter.createFromResource(context, R.array.sx,
					R.layout.province_or_city_spinner_item);
		} else if (pro.equals("台湾省")) {
			cityAdapter = ArrayAdapter.createFromResource(context, R.array.tw,
					R.layout.province_or_city_spinner_item);
		} else if (pro.equals("辽宁省")) {
			cityAdapter = ArrayAdapter.createFromResource(context, R.array.ln,
					R.layout.province_or_city_spinner_item);
		} else if (pro.equals("吉林省")) {
			cityAdapter = ArrayAdapter.createFromResource(context, R.array.jl,
					R.layout.province_or_city_spinner_item);
		} else if (pro.equals("黑龙江省")) {
			cityAdapter = ArrayAdapter.createFromResource(context, R.array.hlj,
					R.layout.province_or_city_spinner_item);
		} else if (pro.equals("江苏省")) {
			cityAdapter = ArrayAdapter.createFromResource(context, R.array.js,
					R.layout.province_or_city_spinner_item);
		} else if (pro.equals("浙江省")) {
			cityAdapter = ArrayAdapter.createFromResource(context, R.array.zj,
					R.layout.province_or_city_spinner_item);
		} else if (pro.equals("安徽省")) {
			cityAdapter = ArrayAdapter.createFromResource(context, R.array.aw,
					R.layout.province_or_city_spinner_item);
		} else if (pro.equals("福建省")) {
			cityAdapter = ArrayAdapter.createFromResource(context, R.array.fj,
					R.layout.province_or_city_spinner_item);
		} else if (pro.equals("江西省")) {
			cityAdapter = ArrayAdapter.createFromResource(context, R.array.jx,
					R.layout.province_or_city_spinner_item);
		} else if (pro.equals("山东省")) {
			cityAdapter = ArrayAdapter.createFromResource(context, R.array.sd,
					R.layout.province_or_city_spinner_item);
		} else if (pro.equals("河南省")) {
			cityAdapter = ArrayAdapter.createFromResource(context,
					R.array.henan, R.layout.province_or_city_spinner_item);
		} else if (pro.equals("湖北省")) {
			cityAdapter = ArrayAdapter.createFromResource(context,
					R.array.hubei, R.layout.province_or_city_spinner_item);
		} else if (pro.equals("湖南省")) {
			cityAdapter = ArrayAdapter.createFromResource(context,
					R.array.hunan, R.layout.province_or_city_spinner_item);
		} else if (pro.equals("广东省")) {
			cityAdapter = ArrayAdapter.createFromResource(context, R.array.gd,
					R.layout.province_or_city_spinner_item);
		} else if (pro.equals("甘肃省")) {
			cityAdapter = ArrayAdapter.createFromResource(context, R.array.gs,
					R.layout.province_or_city_spinner_item);
		} else if (pro.equals("四川省")) {
			cityAdapter = ArrayAdapter.createFromResource(context, R.array.sc,
					R.layout.province_or_city_spinner_item);
		} else if (pro.equals("贵州省")) {
			cityAdapter = ArrayAdapter.createFromResource(context, R.array.gz,
					R.layout.province_or_city_spinner_item);
		} else if (pro.equals("海南省")) {
			cityAdapter = ArrayAdapter.createFromResource(context,
					R.array.hainan, R.layout.province_or_city_spinner_item);
		} else if (pro.equals("云南省")) {
			cityAdapter = ArrayAdapter.createFromResource(context, R.array.yn,
					R.layout.province_or_city_spinner_item);
		} else if (pro.equals("青海省")) {
			cityAdapter = ArrayAdapter.createFromResource(context, R.array.qh,
					R.layout.province_or_city_spinner_item);
		} else if (pro.equals("陕西省")) {
			cityAdapter = ArrayAdapter.createFromResource(context,
					R.array.shanxi, R.layout.province_or_city_spinner_item);
		} else if (pro.equals("广西省")) {
			cityAdapter = ArrayAdapter.createFromResource(context, R.array.gx,
					R.layout.province_or_city_spinner_item);
		} else if (pro.equals("西藏")) {
			cityAdapter = ArrayAdapter.createFromResource(context, R.array.xz,
					R.layout.province_or_city_spinner_item);
		} else if (pro.equals("宁夏省")) {
			cityAdapter = ArrayAdapter.createFromResource(context, R.array.nx,
					R.layout.province_or_city_spinner_item);
		} else if (pro.equals("新疆")) {
			cityAdapter = ArrayAdapter.createFromResource(context, R.array.xj,
					R.layout.province_or_city_spinner_item);
		} else if (pro.equals("内蒙古")) {
			// Last branch. After the chain, the chosen adapter gets the dropdown layout and
			// replaces the city spinner's adapter, which discards the previous city choice.
			cityAdapter = ArrayAdapter.createFromResource(context,
					R.array.nmg, R.layout.province_or_city_spinner_item);
		}
		// Specify the layout to use when the list of choices appears
		cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Apply the adapter to the spinner
		city.setAdapter(cityAdapter);
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemSelectedListener#onNothingSelected(
	 * android.widget.AdapterView)
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}
}
