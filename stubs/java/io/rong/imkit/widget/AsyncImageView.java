// Stand-in for the Rong Cloud IMKit 2.x (io.rong.imkit.widget.AsyncImageView): an ImageView showing a local image by Uri.
package io.rong.imkit.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AsyncImageView extends ImageView {
    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResource(Uri uri) {
        setImageURI(uri);
    }
}
