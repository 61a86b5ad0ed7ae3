package com.galbedex.sm.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.galbedex.base.util.ExpressionUtil;
import com.galbedex.base.util.HttpStringUtil;
import com.galbedex.base.views.widget.rv.BaseVLayoutAdapter;
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.net.loader.ImageLoader;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SocialJson;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.ui.views.information.SocialDetailActivity;

/**
 * Rows of the social feed: the poster's head, name, tag and text; a tap opens the post's detail.
 */
public class SocialItemAdapter extends BaseVLayoutAdapter<SocialJson> {

    private Fragment mFragment;
    private Activity mActivity;
    private final UserSystem loginUser;

    public SocialItemAdapter(Fragment fragment, UserSystem loginUser) {
        this.mFragment = fragment;
        this.loginUser = loginUser;
    }

    public SocialItemAdapter(Activity activity, UserSystem loginUser) {
        this.mActivity = activity;
        this.loginUser = loginUser;
    }

    private Context getContext() {
        return mFragment != null ? mFragment.getContext() : mActivity;
    }

    @Override
    protected int getItemLayoutIds(int viewType) {
        return R.layout.item_social_list;
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int dataPosition) {
        final SocialJson data = getData().get(dataPosition);
        SparseArrayViewHolder viewHolder = (SparseArrayViewHolder) holder;
        ImageView headIv = viewHolder.getView(R.id.social_item_head);
        String headUrl = HttpStringUtil.getImageRealUrl(data.getUrl());
        if (mFragment != null) {
            ImageLoader.getInstance().loadCircle(mFragment, headUrl, headIv, R.drawable.icon_default);
        } else {
            ImageLoader.getInstance().loadCircle(mActivity, headUrl, headIv, R.drawable.icon_default);
        }
        boolean isMine = loginUser != null && loginUser.getUserId() == data.getUid();
        viewHolder.setText(R.id.social_item_name, isMine ? data.getUsername() + "（我）" : data.getUsername())
                .setText(R.id.social_item_tag, data.getTag())
                .setText(R.id.social_item_content, ExpressionUtil.getExpressionString(getContext(), data.getContent()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SocialDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("did", data.getId());
                intent.putExtra("sm_bundle", bundle);
                getContext().startActivity(intent);
            }
        });
    }
}
