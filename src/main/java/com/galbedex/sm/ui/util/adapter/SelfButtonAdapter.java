/*
 * Shows one button per SelfTesting entry and opens that entry's activity when it is pressed. Each
 * bind labels the button with the test name and attaches a new click listener that remembers the
 * row position. At click time the listener reads the shared selfTestings list to build the Intent,
 * passing the test id under the extra key "smSelfTestingId".
 */
package com.galbedex.sm.ui.util.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.galbedex.sm.R;
import com.galbedex.sm.ui.NewSelfTestingTabFragment;

import java.util.List;

public class SelfButtonAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Overwritten on every getView call; it only carries the current row's views within one bind.
	 */
	private ViewHolder holder;
	private List<NewSelfTestingTabFragment.SelfTesting> selfTestings;
	
	class ViewHolder{
		Button button;
	}
	
	public SelfButtonAdapter(Context context, List<NewSelfTestingTabFragment.SelfTesting> list){
		mContext = context;
		selfTestings = list;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return selfTestings != null ? selfTestings.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the SelfTesting entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = inflater.inflate(R.layout.selftesting_item_button, null);
			holder = new ViewHolder();
			holder.button = (Button) convertView.findViewById(R.id.selftesting_button);
			convertView.setTag(holder);
		}else{
			holder  = (ViewHolder) convertView.getTag();
		}
		// Concatenating with an empty string turns the name into text whatever its type.
		holder.button.setText(""+selfTestings.get(position).testingName);
		// A fresh listener is set on every bind so that a recycled button launches the test for
		// its current position, not the one it was first created for.
		holder.button.setOnClickListener(new BtnOnClick(position));
		return convertView;
	}
	
	private class BtnOnClick implements View.OnClickListener{
		private int pos;
		public BtnOnClick(int pos){
			this.pos = pos;
		}
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext,selfTestings.get(pos).cls);
			intent.putExtra("smSelfTestingId", selfTestings.get(pos).testingId);
			mContext.startActivity(intent);
		}
		
	}

}
