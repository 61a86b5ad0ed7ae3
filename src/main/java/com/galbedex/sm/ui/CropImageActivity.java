package com.galbedex.sm.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.galbedex.sm.R;
import com.galbedex.sm.ui.util.cutphoto.ClipImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Crops the picture at the Uri of extra "imageuri" to the clip frame and answers result code 5
 * with the cropped JPEG's file path in extra "data".
 */
public class CropImageActivity extends Activity implements View.OnClickListener {

	public static final int RESULT_CROPPED = 5;

	private ClipImageView img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cut_photo);
		img = (ClipImageView) findViewById(R.id.src_pic);
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.photo_use_btn).setOnClickListener(this);
		Uri uri = getIntent().getParcelableExtra("imageuri");
		Bitmap bitmap = null;
		if (uri != null) {
			try {
				InputStream in = getContentResolver().openInputStream(uri);
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (bitmap == null) {
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		img.setImageBitmap(bitmap);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.photo_use_btn) {
			try {
				File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
				FileOutputStream out = new FileOutputStream(file);
				img.clip().compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();
				Intent data = new Intent();
				data.putExtra("data", file.getAbsolutePath());
				setResult(RESULT_CROPPED, data);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
			}
		}
		finish();
	}
}
