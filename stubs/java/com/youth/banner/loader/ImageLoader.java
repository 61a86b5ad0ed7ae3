// Stand-in for com.youth.banner.loader.ImageLoader (banner 1.4.x, not on Maven Central): the app's code
// that puts one banner image into its view. The app's loaders override either overload.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public abstract class ImageLoader {
    public void displayImage(Context context, Object path, ImageView imageView) {
        displayImage(context, path, (View) imageView);
    }

    public void displayImage(Context context, Object path, View imageView) {
    }

    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
