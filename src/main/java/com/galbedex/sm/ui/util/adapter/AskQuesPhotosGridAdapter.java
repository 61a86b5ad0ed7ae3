package com.galbedex.sm.ui.util.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galbedex.base.util.HttpStringUtil;
import com.galbedex.sm.ui.util.twowaygridview.TwoWayAbsListView;
import com.galbedex.sm.ui.util.twowaygridview.TwoWayGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The photos of a question, one cell each in the question's photo strip.
 */
public class AskQuesPhotosGridAdapter extends BaseAdapter {

    private final Activity activity;
    private String[] urls = new String[0];

    public AskQuesPhotosGridAdapter(Activity activity, TwoWayGridView gridView) {
        this.activity = activity;
    }

    public void setUrls(String[] urls) {
        this.urls = urls == null ? new String[0] : urls;
    }

    @Override
    public int getCount() {
        return urls.length;
    }

    @Override
    public Object getItem(int position) {
        return urls[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
        imageView.setLayoutParams(new TwoWayAbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(HttpStringUtil.getImageRealUrl(urls[position]), imageView);
        return imageView;
    }
}
