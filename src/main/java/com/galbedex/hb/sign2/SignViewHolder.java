/*
 * Holds one sign-in row's time label, sign icon and layout, created through SignBaseHolder from
 * rv_sign_item and looked up once in the constructor, so callers can set them directly through the
 * public fields.
 */
package com.galbedex.hb.sign2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.hb.R;
import com.galbedex.hb.sign.SignBaseHolder;

public class SignViewHolder extends SignBaseHolder {
    public volatile TextView timeText;
    public ImageView signIcon;
    public View signLayout;

    public SignViewHolder(ViewGroup rv) {
        super(rv, R.layout.rv_sign_item);
        timeText = (TextView) findView(R.id.item_club_time1);
        signIcon = (ImageView) findView(R.id.club_sign_iv);
        signLayout = findView(R.id.club_sign_layout);
    }

}
