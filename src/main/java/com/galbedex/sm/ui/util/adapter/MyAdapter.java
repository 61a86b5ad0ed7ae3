/*
 * Binds grid cells for the image files of one folder, each item a file name joined to mDirPath.
 * Tapping a cell's select icon adds the path to or removes it from the static
 * ImageUtil.shareImgeList, which holds at most imgsize entries. Before adding, it reads only the
 * image's size to reject small or very narrow images, and each tap that passes these checks sends
 * the "com.galbedex.choiceimg" broadcast.
 */
package com.galbedex.sm.ui.util.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.galbedex.sm.R;
import com.galbedex.sm.ui.util.CommonAdapter;
import com.galbedex.sm.ui.util.ImageUtil;
import com.galbedex.sm.ui.util.ViewHolder;

import java.util.List;

public class MyAdapter extends CommonAdapter<String> {

	/**
	 * 用户选择的文件夹路径
	 */
	private String mDirPath;
	/**
	 * Largest number of images the shared selection list may hold.
	 */
	private int imgsize;

	public MyAdapter(Context context, List<String> mDatas, int itemLayoutId, String dirPath, int imgsize) {
		super(context, mDatas, itemLayoutId);
		mDirPath = dirPath;
		this.imgsize = imgsize;
	}

	@Override
	public void convert(ViewHolder helper, final String item,final  int pos) {

		// 设置no_pic
		helper.setImageResource(R.id.id_item_image, R.drawable.ic_stub);
		// 设置no_selected
		helper.setImageResource(R.id.id_item_select, R.drawable.picture_unselected);
		// 设置图片
		helper.setImageByUrl(R.id.id_item_image, mDirPath + "/" + item);
		final ImageView mImageView = (ImageView) helper.getView(R.id.id_item_image);
		final ImageView mSelect = (ImageView) helper.getView(R.id.id_item_select);
		mImageView.setColorFilter(null);

		mSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The toast only warns; a path already selected can still be removed, but a new
				// one is not added.
				if (ImageUtil.shareImgeList.size() == imgsize) {
					Toast.makeText(mContext, "已经选够" + (imgsize) + "张图片！", Toast.LENGTH_SHORT).show();
				}

				if(ImageUtil.shareImgeList.contains(mDirPath + "/" + item)){
					mSelect.setImageResource(R.drawable.picture_unselected);
					mImageView.setColorFilter(null);
					ImageUtil.shareImgeList.remove(mDirPath + "/" + item);
				}else{
					if (ImageUtil.shareImgeList.size() < imgsize) {
						BitmapFactory.Options options = new BitmapFactory.Options();
						/**
						 * 不去真正解析图片， 只是获取图片的头部信息，包括宽高等；
						 */
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(mDirPath + "/" + item, options);
						// Either side under 300 is enough for rejection, so a 1000×200 image fails
						// this check.
						if (options.outHeight < 300 || options.outWidth < 300) {
							showToast("为了能尽快解决您的问题，请选择高宽大于300X300的图片");
							return;
						} else if (options.outWidth / options.outHeight > 4 || options.outHeight / options.outWidth > 4) {
							showToast("为了能尽快解决您的问题，请不要选择高宽比例相差过大的图片");
							return;
						}
						ImageUtil.shareImgeList.add(mDirPath + "/" + item);
						mSelect.setImageResource(R.drawable.pictures_selected);
						mImageView.setColorFilter(Color.parseColor("#77000000"));
					}
				}
				// Sent after removals and additions alike, and also at the limit, but not after
				// the size checks return.
				Intent intent = new Intent("com.galbedex.choiceimg");
				mContext.sendBroadcast(intent);
			}
		});

		// Puts back the tick and dark overlay when the path is already in the shared list.
		if(ImageUtil.shareImgeList.contains(mDirPath + "/" + item)){
			mSelect.setImageResource(R.drawable.pictures_selected);
			mImageView.setColorFilter(Color.parseColor("#77000000"));
		}
	}
	
	private void showToast(String msg){
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

}
