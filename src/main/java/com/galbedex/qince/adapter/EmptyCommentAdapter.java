/*
 * Renders placeholder comment rows: each row uses the same layout as a real master comment but
 * blanks every text field, hides the "more" footer and zeroes the rating, so the list shows as
 * many empty cards as the data holds.
 */
package com.galbedex.qince.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.galbedex.base.views.widget.rv.BaseRVAdapter;
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.qince.R;

public class EmptyCommentAdapter extends BaseRVAdapter{


    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_master_info_comment_item, parent, false);
        return new SparseArrayViewHolder(view);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int realPosition, int realViewType) {
        SparseArrayViewHolder viewHolder = (SparseArrayViewHolder) holder;

        //隐藏更多
        viewHolder.getView(R.id.item_master_more_layout).setVisibility(View.GONE);

        getData().get(realPosition);
        //设置内容
        viewHolder.setText(R.id.item_master_username_tv, "")
                .setText(R.id.item_master_type_tv, "")
                .setText(R.id.item_master_content_tv, "")
                .setText(R.id.item_master_time_tv, "");
        RatingBar ratingBar = ((RatingBar) viewHolder.getView(R.id.ratingBar));
        ratingBar.setRating(0);
    }
}
