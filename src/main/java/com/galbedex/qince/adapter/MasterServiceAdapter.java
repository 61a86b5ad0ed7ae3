/*
 * Binds SmMasterType entries into a service list that mixes promotional image cards (stid -1) with
 * service rows showing title, price, description, consult count and icon. getRealItemType chooses
 * the kind, onCreateItemViewHolder inflates the matching layout, and onBindItemViewHolder fills it
 * and hides the divider under the last row.
 */
package com.galbedex.qince.adapter;

import android.support.v7.widget.RecyclerView;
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

public class MasterServiceAdapter extends BaseRVAdapter<SmMasterType> {

    private BaseActivity activity;
    private static final int typeImage = 1;
    private static final int typeService = 2;

    public MasterServiceAdapter(BaseActivity activity) {
        this.activity = activity;
    }


    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Any view type other than the service type gets the image layout, so this check must
        // agree with getRealItemType.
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
            // Builds the consult hint; a count of 3 gives "已有3人咨询过".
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
        } else {
            ImageView bj_img = (ImageView) viewHolder.getView(R.id.item_bg_layout);
            //绑定图片
            String url = HttpStringUtil.getRealUrl(type.getBigimg());
            // The banner load passes a default horizontal drawable, unlike the icon load above.
            ImageLoader.getInstance().load(activity, url, bj_img, R.drawable.icon_default_horizontal);
        }

        //分割线控制
        if (viewHolder.getView(R.id.item_master_line2) != null) {
            if (realPosition == getItemCount() - 1) {
                viewHolder.getView(R.id.item_master_line2).setVisibility(View.GONE);
            } else {

                // Set back to visible explicitly, because a view recycled from the last row would
                // otherwise keep the divider hidden.
                viewHolder.getView(R.id.item_master_line2).setVisibility(View.VISIBLE);
            }
        }


    }

    @Override
    public int getRealItemType(int position) {
        SmMasterType model = getData().get(position);
        // An stid of -1 marks the promotional entry; every other value is rendered as a service
        // row.
        if (model.getStid() == -1) {
            return typeImage;
        }
        return typeService;
    }

}
