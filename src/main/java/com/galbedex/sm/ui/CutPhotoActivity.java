/*
 * Lets the user crop a picture loaded from the path in the "url" extra and hands the crop back as
 * JPEG bytes. The "isFromDetail" extra picks between returning an activity result and sending an
 * app-local broadcast. Either way the screen then finishes.
 */
package com.galbedex.sm.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.galbedex.sm.R;
import com.galbedex.sm.ui.util.ImageUtil;
import com.galbedex.sm.ui.util.cutphoto.ClipImageView;

import java.io.ByteArrayOutputStream;

public class CutPhotoActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton backBtn;
	private Button      useBtn;
	private ClipImageView img;
	private String	   url;
	private boolean	isFromDetail  = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cut_photo);
		url = getIntent().getStringExtra("url");
		isFromDetail = getIntent().getBooleanExtra("isFromDetail",false);
		
		init();
		setListener();
	}
	
	private void init(){
		backBtn=(ImageButton)findViewById(R.id.back_btn);
		useBtn=(Button) findViewById(R.id.photo_use_btn);
		img	= (ClipImageView) findViewById(R.id.src_pic);
		// Decodes the picture at the given path and shows it in the crop view.
		Bitmap bitmap = ImageUtil.getimageIo(url);
		img.setImageBitmap(bitmap);
	}
	
	
	private void setListener(){
		backBtn.setOnClickListener(this);
		useBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_btn:
			finish();
			break;
		case R.id.photo_use_btn:
			// clip() yields the bitmap of the crop area; it is packed as JPEG at quality 100 so it
			// can travel as a byte array extra.
			Bitmap bitmap = img.clip();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();    
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);  
            byte[] bitmapByte = baos.toByteArray(); 
          
            // Callers that came from the detail screen get the bytes back as result code 11;
            // everyone else receives them through the "com.galbedex.photozoom" broadcast tagged isFrom
            // 2.
            if(isFromDetail){
                Intent intent = new Intent();
                intent.putExtra("bitmap", bitmapByte);
                setResult(11,intent);
			}else {
                Intent intent = new Intent("com.galbedex.photozoom");
                // Limits delivery to receivers inside this app's own package.
                intent.setPackage(getPackageName());
                intent.putExtra("isFrom", 2);
                intent.putExtra("bitmap", bitmapByte);
                sendBroadcast(intent);
            }
			finish();
			break;
		}
	}

}
