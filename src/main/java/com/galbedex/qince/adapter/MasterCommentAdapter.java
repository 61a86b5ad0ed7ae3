/*
 * Shows master reviews, each with username, service name, text, time, star rating and a circular
 * avatar. getItemCount caps the rows so longer lists are cut to five, and the row bound at the
 * last counted position shows a "more" link that opens the full evaluation screen with the
 * reviewed user passed along.
 */
package com.galbedex.qince.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.galbedex.base.SmApplication;
import com.galbedex.base.util.HttpStringUtil;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.base.views.widget.rv.BaseRVAdapter;
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.net.loader.ImageLoader;
import com.galbedex.qince.R;
import com.galbedex.sm.db.entity.MasterAppraisedJson;
import com.galbedex.sm.db.entity.UserSystem;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 大师信息评价
 *
 */

public class MasterCommentAdapter extends BaseRVAdapter<MasterAppraisedJson> {

    private BaseActivity activity;
    /**
     * Handed to the evaluation screen under "user" inside the "sm_bundle" extras.
     */
    private UserSystem userSystem;
    //过多时显示 更多的最多显示条数
    private static final int maxVisibleCount = 5;


    public MasterCommentAdapter(BaseActivity activity, UserSystem userSystem) {
        this.activity = activity;
        this.userSystem = userSystem;
    }


    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.item_master_info_comment_item, parent, false);
        return new SparseArrayViewHolder(view);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int realPosition, int realViewType) {
        SparseArrayViewHolder viewHolder = (SparseArrayViewHolder) holder;

        //最后一个item  显示更多
        viewHolder.getView(R.id.item_master_more_layout).setVisibility(View.GONE);
        if (realPosition == getItemCount() - 1) {
            viewHolder.getView(R.id.item_master_more_layout).setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.item_master_more_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The target is resolved by an implicit action built from the application's
                    // action prefix, so startActivity throws ActivityNotFoundException if nothing
                    // matches it.
                    Intent intent = new Intent(SmApplication.ACTION_HEADER + ".EvaluationActivity");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user", userSystem);
                    intent.putExtra("sm_bundle", bundle);
                    activity.startActivity(intent);
                }
            });

        }

        final MasterAppraisedJson data = getData().get(realPosition);
        // The creation time is treated as epoch milliseconds and shown with a two-digit year,
        // seconds included.
        Date date = new Date(Long.valueOf(data.getCreatetime()));
        SimpleDateFormat formatter = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
        formatter.applyPattern("yy-MM-dd HH:mm:ss");
        viewHolder.setText(R.id.item_master_username_tv, data.getUsername())
                .setText(R.id.item_master_type_tv, "测算项目：" + data.getStname())
                .setText(R.id.item_master_content_tv, data.getMaContent())
                .setText(R.id.item_master_time_tv, formatter.format(date));
        RatingBar ratingBar = ((RatingBar) viewHolder.getView(R.id.ratingBar));
        if (data.getMaLevel() == null) {
            // A review without a level shows four stars.
            ratingBar.setRating(4);
        } else {
            ratingBar.setRating(data.getMaLevel().intValue());
        }

        ImageView imageView = (ImageView) viewHolder.getView(R.id.item_master_head_iv);
        String url = HttpStringUtil.getImageRealUrl(data.getUserhead());
        ImageLoader.getInstance().loadCircle(activity, url, imageView);
    }

    @Override
    public int getItemCount() {
        //超出 maxVisibleCount 显示更多
        int itemCount = super.getItemCount();
        if (getData().size() > maxVisibleCount) {
            // Only the data part is capped, so any extra rows the base count adds are kept: with 8
            // reviews and no extras, 8 - 8 + 5 = 5 rows, and the one at position 4 carries the
            // "more" link. Lists of five or fewer are not trimmed, so their last review shows the
            // link too.
            itemCount = itemCount - getData().size() + maxVisibleCount;
        }
        return itemCount;
    }
}
