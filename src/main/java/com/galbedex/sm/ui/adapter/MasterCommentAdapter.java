/*
 * Shows at most five of a master's reviews. Each row has the reviewer's name, type, text, time,
 * rating and round avatar. `getItemCount` caps the count at five. The last visible row also shows
 * a "more" link that opens the full evaluation screen with the user passed along.
 */
package com.galbedex.sm.ui.adapter;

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
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.MasterAppraisedJson;
import com.galbedex.sm.db.entity.UserSystem;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MasterCommentAdapter extends BaseRVAdapter<MasterAppraisedJson> {
    /**最多显示的条数*/
    private static final int MAX_SHOW_COUNT=5;
    private BaseActivity activity;
    private UserSystem user;

    public MasterCommentAdapter(BaseActivity activity,UserSystem user) {
        this.activity = activity;
        this.user=user;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.item_master_info_comment_item,
                parent, false);
        return new SparseArrayViewHolder(view);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, int realPosition) {
        SparseArrayViewHolder viewHolder= (SparseArrayViewHolder) holder;
        //初始状态隐藏更多按钮
        viewHolder.getView(R.id.item_master_more_layout).setVisibility(View.GONE);
        // Compares against the capped count, so with eight reviews the link goes on the fifth row.
        if (position==getItemCount()-1){
            viewHolder.getView(R.id.item_master_more_layout).setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.item_master_more_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The target is found by an action string built from
                    // `SmApplication.ACTION_HEADER`. The user travels under "user" inside the
                    // "sm_bundle" bundle.
                    final Intent intent = new Intent(SmApplication.ACTION_HEADER + ".EvaluationActivity");
                    final Bundle bundle = new Bundle();
                    bundle.putSerializable("user",user);
                    intent.putExtra("sm_bundle", bundle);
                    activity.startActivity(intent);
                }
            });
        }
        MasterAppraisedJson item=getData().get(position);
        // The creation time is read as epoch milliseconds. A value that `Long.valueOf` cannot
        // parse throws here.
        Date date=new Date(Long.valueOf(item.getCreatetime()));
        // A new formatter is built per bind and given the pattern "yy-MM-dd HH:mm:ss".
        SimpleDateFormat format = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
        format.applyPattern("yy-MM-dd HH:mm:ss");
        viewHolder.setText(R.id.item_master_username_tv,item.getUsername())
                .setText(R.id.item_master_type_tv,""+item.getStname())
                .setText(R.id.item_master_content_tv,item.getMaContent())
                .setText(R.id.item_master_time_tv,format.format(date));
        RatingBar ratingBar= (RatingBar) viewHolder.getView(R.id.ratingBar);
        if(item.getMaLevel()==null){
            // A review with no level shows four stars.
            ratingBar.setRating(4);
        }else{
            ratingBar.setRating(item.getMaLevel());

        }
        ImageView headImage= (ImageView) viewHolder.getView(R.id.item_master_head_iv);
        String url = HttpStringUtil.getImageRealUrl(item.getUserhead());
        ImageLoader.getInstance().loadCircle(activity,url,headImage);
    }

    @Override
    public int getItemCount() {
        // Subtracts the items beyond `MAX_SHOW_COUNT`. Eight items give 8 - (8 - 5) = 5, and three
        // items stay 3.
        int itemCount=super.getItemCount();
        if (getData().size()>MAX_SHOW_COUNT){
            itemCount-=(getData().size()-MAX_SHOW_COUNT);
        }
        return itemCount;
    }
}
