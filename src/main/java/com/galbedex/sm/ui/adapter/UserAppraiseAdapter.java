/*
 * Shows user comments in a RecyclerView, one row each with avatar, name, date, content and type,
 * and opens a details screen when a row is tapped. onBindItemViewHolder reads the comment at the
 * position from the base class data and fills the row's views through SparseArrayViewHolder.
 */
package com.galbedex.sm.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galbedex.base.util.HttpStringUtil;
import com.galbedex.base.views.widget.rv.BaseRVAdapter;
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.net.loader.ImageLoader;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.UserAppraiseJson;
import com.galbedex.sm.ui.views.home.CommentDetailsActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 用户评论列表适配器
 */

public class UserAppraiseAdapter extends BaseRVAdapter<UserAppraiseJson> {
    private Activity activity;
    public UserAppraiseAdapter(Activity mActivity) {
        activity=mActivity;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_info, parent, false);
        return new SparseArrayViewHolder(view);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, int type) {
        SparseArrayViewHolder itemViewHolder= (SparseArrayViewHolder) holder;
        ImageView view= (ImageView) itemViewHolder.getView(R.id.user_info_header);

        final UserAppraiseJson appraise = (UserAppraiseJson) getData().get(position);
        String createtime = appraise.getCreatetime();
        // createtime must be a numeric epoch-millisecond string; anything else makes Long.valueOf
        // throw.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.valueOf(createtime)));

        // A missing username shows the placeholder "用户" and a missing type shows nothing.
        itemViewHolder.setText(R.id.user_info_name, appraise.getUsername()==null?"用户":appraise.getUsername())
                .setText(R.id.user_info_time, date)
                .setText(R.id.user_info_content, appraise.getContent())
                .setText(R.id.user_info_type, appraise.getType()==null?"":appraise.getType());

        // Uses the userinfo drawable as the default avatar image.
        ImageLoader.getInstance().load(activity, HttpStringUtil.getImageRealUrl(appraise.getUserhead()), view,R.drawable.userinfo);

        // The listener captures this row's comment, so a tap on a reused view opens the comment
        // bound last.
        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), CommentDetailsActivity.class);
                // The details screen reads the comment content, username and mid under the keys
                // "content", "name" and "mid".
                intent.putExtra("content", appraise.getContent());
                intent.putExtra("name", appraise.getUsername());
                intent.putExtra("mid",appraise.getMid());
                activity.startActivity(intent);
            }
        });
    }
}
