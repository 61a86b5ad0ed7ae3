/*
 * Binds a list of SmMasterType entries into two kinds of cards. An entry whose stid is -1 becomes
 * a promotional image card; any other entry becomes a service card with title, price, description,
 * consult count, icon and a colored background. getRealItemType picks the kind,
 * onCreateItemViewHolder inflates the matching layout and onBindItemViewHolder fills it. A caller
 * can also preselect a service by stid with setPendingStid, and the first bind of that entry fires
 * the base class's item click listener once.
 */
package com.galbedex.qince.adapter;

import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galbedex.base.util.HttpStringUtil;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.base.views.widget.rv.BaseRVAdapter;
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.net.loader.ImageLoader;
import com.galbedex.qince.R;
import com.galbedex.sm.db.entity.SmMasterType;

/**
 * 大师服务
 *
 */

public class MasterCardAdapter extends BaseRVAdapter<SmMasterType> {

    private BaseActivity activity;
    private static final int typeImage = 1;
    private static final int typeService = 2;
    /**
     * Stored and returned for callers only; binding does not read it.
     */
    private int selectedPosition;
    /**
     * Sentinel meaning no service is waiting to be auto-selected; it must not equal any real stid,
     * or that entry would be clicked automatically on bind.
     */
    private int pendingStid = -11111;

    public MasterCardAdapter(BaseActivity activity) {
        this.activity = activity;
    }


    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == typeService) {
            view = activity.getLayoutInflater().inflate(R.layout.item_master_info_service_item, parent, false);
        } else {
            //默认为宣传图
            view = activity.getLayoutInflater().inflate(R.layout.item_master_info_service_item_image, parent, false);
        }
        return new SparseArrayViewHolder(view);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int realPosition, int realViewType) {
        SparseArrayViewHolder viewHolder = (SparseArrayViewHolder) holder;
        SmMasterType type = getData().get(realPosition);
        if (realViewType == typeService) {

            String serviceType = type.getTitle();
            String price = type.getPristr();
            String introduce = type.getContent();
            // For a count of 12 this reads "已有12人咨询过".
            String tipsStr = "已有" + type.getCount() + "人咨询过";

            //数据绑定
            viewHolder.setText(R.id.item_master_service_type_tv, serviceType)
                    .setText(R.id.item_master_service_price_tv, price)
                    .setText(R.id.item_master_service_introduce_tv, introduce)
                    .setText(R.id.item_master_service_tips_tv, tipsStr);

            ImageView icon_img = (ImageView) viewHolder.getView(R.id.item_master_service_icon_iv);
            //绑定图片
            String url = HttpStringUtil.getRealUrl(type.getImgurl());
            ImageLoader.getInstance().load(activity, url, icon_img);


            //设置背景色
            String bgcolor = type.getBgcolor();
            if (TextUtils.isEmpty(bgcolor)) {
                // Fallback used when the entry has no color; Color.parseColor throws
                // IllegalArgumentException for any non-empty string it cannot parse.
                bgcolor = "#f44d4d";
            }
            int color = Color.parseColor(bgcolor);
            ((CardView) viewHolder.getView(R.id.item_bg_layout)).setCardBackgroundColor(color);
        } else {
            ImageView bj_img = (ImageView) viewHolder.getView(R.id.item_bg_layout);
            //绑定图片
            String url = HttpStringUtil.getRealUrl(type.getBigimg());
            ImageLoader.getInstance().load(activity, url, bj_img, R.drawable.icon_default_horizontal);
        }

        //绑定到待选中的服务时，触发一次item点击回调
        if (pendingStid == type.getStid()) {
            // The pending stid is cleared only after the listener fires, so if no listener is set
            // yet, a later bind of the same entry tries again.
            if (itemClickListener != null) {
                itemClickListener.onClick(holder, realPosition);
                pendingStid = -11111;
            }
        }


    }


    public void setPendingStid(int pendingStid) {
        this.pendingStid = pendingStid;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }


    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getRealItemType(int position) {
        SmMasterType model = getData().get(position);
        // An stid of -1 marks the promotional image entry; every other stid, including other
        // negative values, becomes a service card.
        if (model.getStid() == -1) {
            return typeImage;
        }
        return typeService;
    }

}
