/*
 * Binds self-test types to square grid cells, each showing an image, a name and a popularity
 * count. The constructor computes the cell side once from screen width and density, and every
 * newly inflated cell gets that size. The context must be an Activity because it is cast to read
 * the window's display. setSmTestTypes supplies the list read by getCount and getView, and cells
 * are recycled through a ViewHolder kept in the view's tag.
 */
package com.galbedex.sm.ui.util.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmTestType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class WeekSelfTestingAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context mContext;
	private ViewHolder holder;
	private List<SmTestType> smTestTypes;
    private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private int width;
	private int screenWidth;
	private float dentify;
	
	 public WeekSelfTestingAdapter(Context c,ImageLoader imageLoader,DisplayImageOptions options) {
		this.mContext = c;
		this.imageLoader = imageLoader;
		this.options = options;
		this.inflater = LayoutInflater.from(this.mContext);
		this.dentify = mContext.getResources().getDisplayMetrics().density;
		screenWidth = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
		// Takes 32dp and 44dp off the screen width and splits the rest three ways: at 1080 px and
		// density 3, (1080 - 96 - 132) / 3 = 284 px per side.
		width = (int) ((screenWidth-32*dentify-44*dentify)/3);
	}
	
	public void setSmTestTypes(List<SmTestType> smTestTypes) {
		this.smTestTypes = smTestTypes;
	}

	@Override
	public int getCount() {
		return smTestTypes!=null?smTestTypes.size():0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = inflater.inflate(R.layout.selftesting_head_item, null);
			holder = new ViewHolder();
			holder.itemRelative = (RelativeLayout) convertView.findViewById(R.id.head_item_relative);
			// The same value is used for width and height so every cell is square; it is set only
			// at inflation because recycled cells keep their params.
			holder.itemRelative.setLayoutParams(new LinearLayout.LayoutParams(width, width));
			holder.itemImg = (ImageView) convertView.findViewById(R.id.head_item_img);
			holder.itemText = (TextView) convertView.findViewById(R.id.head_item_txt);
			holder.popularityText = (TextView) convertView.findViewById(R.id.popularity_txt);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		SmTestType smTestType = smTestTypes.get(position);
		if(smTestType!=null){
			if(smTestType.getImgUrl()!=null&&smTestType.getImgUrl().length()>0){
				// The image path is relative to the fixed media base; a null or empty path shows
				// the bundled icon.
				imageLoader.displayImage("http://test.example/sm/"+"media/"+smTestType.getImgUrl(), holder.itemImg, options);
			}else{
				holder.itemImg.setImageResource(R.drawable.icon);
			}
			// Appending "" means a null name displays as the text "null" rather than passing null
			// to setText.
			holder.itemText.setText(smTestType.getSelfTestingName() + "");
			holder.popularityText.setText("人气: "+smTestType.getW_popularity());
		}
		return convertView;
	}
	
	class ViewHolder{
		RelativeLayout itemRelative;
		ImageView itemImg;
		TextView itemText,popularityText;
	}

}
