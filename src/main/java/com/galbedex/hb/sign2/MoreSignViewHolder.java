/*
 * Holds the views of one extended sign-in row: a time label, two sign icons and the row layout,
 * created through SignBaseHolder from rv_more_sign_item and found once in the constructor with
 * findView, then exposed as public fields for binding code to set.
 */
package com.galbedex.hb.sign2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.hb.R;
import com.galbedex.hb.sign.SignBaseHolder;

public class MoreSignViewHolder extends SignBaseHolder {
    public TextView timeText7;
    public ImageView sign7Icon;
    public ImageView sign8Icon;
    public View itemLayout;

    public MoreSignViewHolder(ViewGroup rv) {
        super(rv, R.layout.rv_more_sign_item);

        timeText7 = (TextView) findView(R.id.item_club_time7);
        sign7Icon = (ImageView) findView(R.id.club_sign7);
        sign8Icon = (ImageView) findView(R.id.club_sign8);
        itemLayout = findView(R.id.club_sign_item_layout);
    }

}
