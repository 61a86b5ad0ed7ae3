/*
 * Turns each SmCashJson record into one marquee row. generateMarqueeItemView, the MarqueeFactory
 * override, inflates the item layout, loads the user head image as a circle from the URL that
 * HttpStringUtil resolves, and fills the name and price texts.
 */
package com.galbedex.hb.sign;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gongwen.marqueen.MarqueeFactory;
import com.galbedex.base.util.HttpStringUtil;
import com.galbedex.hb.R;
import com.galbedex.net.loader.ImageLoader;
import com.galbedex.sm.db.entity.SmCashJson;

public class CashMarqueeAdapter extends MarqueeFactory<LinearLayout, SmCashJson> {

    private LayoutInflater inflater;
    private Activity activity;

    public CashMarqueeAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
    }

    @Override
    public LinearLayout generateMarqueeItemView(SmCashJson smCashJson) {
        // The layout is inflated with a null parent, so layout_* attributes on its root are not
        // applied and the row is not attached anywhere here.
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.lamap_item, null);
        ImageLoader.getInstance().loadCircle(activity, HttpStringUtil.getImageRealUrl(smCashJson.getUserhead()),
                (ImageView) linearLayout.findViewById(R.id.lamap_user_header));

        // The name is followed by a fixed phrase meaning "just withdrew cash"; a null name would
        // print as "null".
        String userName = smCashJson.getUsername();
        ((TextView) linearLayout.findViewById(R.id.lamap_name)).setText(userName + "刚刚提现了");
        ((TextView) linearLayout.findViewById(R.id.lamap_money)).setText(smCashJson.getPrice());
        return linearLayout;
    }
}
