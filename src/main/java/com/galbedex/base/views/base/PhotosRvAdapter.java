package com.galbedex.base.views.base;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galbedex.base.R;
import com.galbedex.base.util.GetPhotoUtil;
import com.galbedex.base.util.HttpStringUtil;
import com.galbedex.base.views.widget.SquareImageView;
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.net.loader.ImageLoader;

/**
 * Square photo cells of a question or reply; a tap opens the photos in the image viewer. Private
 * photos are shown blurred and do not open.
 */
public class PhotosRvAdapter extends RecyclerView.Adapter<SparseArrayViewHolder> {

    private final Activity activity;
    private final boolean isPrivate;
    private String[] urls = new String[0];

    public PhotosRvAdapter(Activity activity, boolean isPrivate) {
        this.activity = activity;
        this.isPrivate = isPrivate;
    }

    public void setUrls(String[] urls) {
        this.urls = urls == null ? new String[0] : urls;
    }

    @Override
    public SparseArrayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SquareImageView imageView = new SquareImageView(activity);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new SparseArrayViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(SparseArrayViewHolder holder, final int position) {
        ImageView imageView = (ImageView) holder.itemView;
        String url = HttpStringUtil.getImageRealUrl(urls[position]);
        if (isPrivate) {
            ImageLoader.getInstance().loadBlur(activity, url, imageView);
            imageView.setOnClickListener(null);
        } else {
            ImageLoader.getInstance().load(activity, url, imageView, R.drawable.icon_default_vertical);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GetPhotoUtil.openImagesShower(activity, position, urls);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return urls.length;
    }
}
