/*
 * Builds a short toast centred on screen, using a freshly inflated sm_toast_layout view each time.
 * The message-and-image variants fill the main text and set the image only when a drawable id is
 * given. The two-text variants hide the image and show the secondary text view instead. Nothing is
 * shared between calls, because each one creates its own view and Toast.
 */
package com.galbedex.comment.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galbedex.comment.util.R;

public class SmToast {

    public static void showToast(Context context, String msg, @DrawableRes int resId) {
        View v = LayoutInflater.from(context).inflate(R.layout.sm_toast_layout, null);
        TextView tv = (TextView) v.findViewById(R.id.id_tv_loadingmsg);
        ImageView iv = (ImageView) v.findViewById(R.id.loadingImageView);
        tv.setText(msg);
        // A resId of 0 is what the two-argument overload passes to mean "no image", so the
        // layout's own image is left as it is.
        if (resId!= 0)
            iv.setImageResource(resId);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(v);
        toast.show();
    }

    public static void showToast(Context context, String msg) {
        showToast(context, msg, 0);
    }

    public static void showToast(Context context, CharSequence msg, CharSequence msg2) {
        showToast(context, msg, msg2, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, CharSequence msg, CharSequence msg2, int duration) {
        View v = LayoutInflater.from(context).inflate(R.layout.sm_toast_layout, null);
        TextView messageTv = (TextView) v.findViewById(R.id.id_tv_loadingmsg);
        ImageView iv = (ImageView) v.findViewById(R.id.loadingImageView);
        // Hiding the image and revealing the small text view turns the same layout into its
        // two-line form.
        iv.setVisibility(View.GONE);
        TextView smallTv = (TextView) v.findViewById(R.id.loading_toast_tv);
        smallTv.setVisibility(View.VISIBLE);
        smallTv.setText(msg2);
        messageTv.setText(msg);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // The duration is passed through unchanged; the three-argument overload supplies
        // Toast.LENGTH_SHORT.
        toast.setDuration(duration);
        toast.setView(v);
        toast.show();

    }
}
