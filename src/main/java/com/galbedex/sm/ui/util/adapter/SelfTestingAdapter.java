/*
 * Builds a two-level list of self tests. Each ParentSelfTesting row shows a type icon and name and
 * embeds a MyGridView whose cells are buttons from a SelfButtonAdapter over that parent's child
 * tests. Parent rows are recycled through a ViewHolder, while the inner grid gets a new adapter on
 * every bind so its buttons always match the current parent.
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
import com.galbedex.sm.ui.NewSelfTestingTabFragment;
import com.galbedex.sm.ui.util.MyGridView;

import java.util.List;

public class SelfTestingAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<NewSelfTestingTabFragment.ParentSelfTesting> parentSelfTestings;
	private ViewHolder holder;
	
	class ViewHolder{
		MyGridView gridView;
		ImageView typeImg;
		TextView nameText;
	}
	
	public SelfTestingAdapter(Context context,List<NewSelfTestingTabFragment.ParentSelfTesting> list){
		mContext = context;
		parentSelfTestings = list;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return parentSelfTestings!=null? parentSelfTestings.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the ParentSelfTesting, so callers needing the entry read it
		// from their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = inflater.inflate(R.layout.selftesting_item, null);
			holder = new ViewHolder();
			holder.typeImg = (ImageView) convertView.findViewById(R.id.test_type_img);
			holder.nameText = (TextView) convertView.findViewById(R.id.test_type_name_txt);
			holder.gridView = (MyGridView) convertView.findViewById(R.id.test_gridview);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Reading by index requires the position to be below the list size that getCount reported.
		NewSelfTestingTabFragment.ParentSelfTesting selfTesting = parentSelfTestings.get(position);
		if(selfTesting != null){
			holder.typeImg.setImageResource(selfTesting.resId);
			holder.nameText.setText(selfTesting.typeName);
			
			//设置二级自测题
			SelfButtonAdapter adapter = new SelfButtonAdapter(mContext, selfTesting.selfTestings);
			// Creating the child adapter on every bind replaces whatever adapter a recycled row's
			// grid had, so buttons from an earlier parent do not remain.
			holder.gridView.setAdapter(adapter);
		}
		return convertView;
	}

}
