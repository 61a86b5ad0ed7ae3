/*
 * Lists ActivePackageJson packages as rows, each with an image and a button whose background
 * reflects the package status. Clicking the button when the status is 1 opens
 * ActivityListDetailPopupActivity for a result and passes the package. When the status is 2, the
 * click opens a dialog built by ShowHasDraw with the package's limit count; when it is 0, the
 * click does nothing. The context must be an Activity, because the click handler casts it in order
 * to start the popup for a result.
 */
package com.galbedex.sm.ui.util.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.ActivePackageJson;
import com.galbedex.sm.ui.ActivityListDetailPopupActivity;
import com.galbedex.sm.ui.util.ViewUtil;
import com.galbedex.sm.util.ExpressionUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

public class DrawAdapter extends BaseAdapter{

	private Context mContext;
	private List<ActivePackageJson>activePackageJsons;
	private LayoutInflater inflater;
	
	/**
	 * The latest dialog shown by ShowHasDraw; each call creates a new one.
	 */
	private Dialog dialog;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	public DrawAdapter(Context cContext,ImageLoader imageLoader, DisplayImageOptions options) {
		this.mContext = cContext;
		this.imageLoader = imageLoader;
		this.options = options;
		
		inflater = LayoutInflater.from(mContext);
	}

	public void setActivePackageJsons(List<ActivePackageJson> activePackageJsons) {
		this.activePackageJsons = activePackageJsons;
	}

	@Override
	public int getCount() {
		return activePackageJsons != null ? activePackageJsons.size(): 0;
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
		
		// A new row is inflated on every call and convertView is not reused, so no holder is kept.
		View view = inflater.inflate(R.layout.draw_item, null);
		ImageView img = (ImageView)view.findViewById(R.id.draw_value_img);
		Button btn = (Button)view.findViewById(R.id.draw_btn);
		
		ActivePackageJson json = activePackageJsons.get(position);
		if(json != null) {
			
			if(json.getImgUrl() != null) {
				// The image path is always appended to the fixed media base URL, with no check for
				// an http prefix.
				imageLoader.displayImage("http://media-host.example/sm/media/"+json.getImgUrl(), img, options);
			}
			
			
			if(json.getStatus() != null) {
				// The status is unboxed here. Any status other than 0, 1 or 2 keeps the layout's
				// default button background.
				switch (json.getStatus()) {
				case 0:  //不可领取
					btn.setBackgroundResource(R.drawable.draw_not_btn);
					break;
					
				case 1:  //可领取
					btn.setBackgroundResource(R.drawable.draw_press);
					break;
					
				case 2:  //已领取
					btn.setBackgroundResource(R.drawable.has_draw_btn);
					break;
				}
			}
		}
		
		
		// Each button gets a listener that holds its position, and the list is read again at that
		// position when the button is clicked.
		btn.setOnClickListener(new BtnOnClick(position));
		return view;
	}

	private class BtnOnClick implements View.OnClickListener{

		private int pos;
		public BtnOnClick(int position) {
			pos = position;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.draw_btn:
				// The status is read from the list at click time, so it reflects any change made
				// to the list after binding.
				if(activePackageJsons.get(pos).getStatus() != null){
					if(activePackageJsons.get(pos).getStatus().intValue() == 1){
						Intent redPacket=new Intent(mContext ,ActivityListDetailPopupActivity.class);  
						redPacket.putExtra("popupKind", 1);
						// The package is passed as Serializable. With request code 0, the result
						// comes back to the hosting activity's onActivityResult.
						redPacket.putExtra("activePackage", (Serializable)activePackageJsons.get(pos));
						((Activity) mContext).startActivityForResult(redPacket, 0);  
					}else if (activePackageJsons.get(pos).getStatus().intValue() == 2) {
						ShowHasDraw(activePackageJsons.get(pos).getLimitCount());
					}
				}
				
				
				break;
			}
		}
		
	}
	
	/**
	 * The count argument is shown as the per-person limit in the text.
	 */
	private void ShowHasDraw(int count){
		dialog = new Dialog(mContext, R.style.bgTransparent);
		dialog.getWindow().setContentView(R.layout.has_draw);
		TextView txt = (TextView)dialog.findViewById(R.id.has_txt);
		// The count is inserted into a fixed message that ends with s100. The pattern matches s000
		// to s099 and s100 to s109, so s100 is the token handed to
		// ExpressionUtil.getExpressionString.
		String string = ViewUtil.ToDBC("亲，您已经领过礼包了哦！每人限领" + count + "个，下次活动再来吧！s100");
		String zhengze = "s0[0-9]{2}|s10[0-9]";
		SpannableString spannableString = ExpressionUtil.getExpressionString(mContext, string, zhengze);
		txt.setText(spannableString);
		dialog.show();
	}
}
