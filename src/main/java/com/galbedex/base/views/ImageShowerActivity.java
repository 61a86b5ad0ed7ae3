package com.galbedex.base.views;

import android.view.View;
import android.widget.ImageView;

import com.galbedex.base.R;
import com.galbedex.base.util.GetPhotoUtil;
import com.galbedex.base.util.HttpStringUtil;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.net.loader.ImageLoader;

/**
 * Shows one picture full screen (extras of {@link GetPhotoUtil}: images, position); a tap closes it.
 */
public class ImageShowerActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_image_shower;
    }

    @Override
    protected void initViewsAndEvents() {
        String[] images = getIntent().getStringArrayExtra(GetPhotoUtil.EXTRA_IMAGES);
        int position = getIntent().getIntExtra(GetPhotoUtil.EXTRA_POSITION, 0);
        ImageView iv = (ImageView) findViewById(R.id.base_image_shower_iv);
        if (images != null && position >= 0 && position < images.length) {
            ImageLoader.getInstance().load(this, HttpStringUtil.getImageRealUrl(images[position]), iv);
        }
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
