/*
 * Lists the available paid tests. Each row shows the test's icon, title and tips. Tapping a row
 * records an analytics event named after the row position. It then opens PayTestInputActivity with
 * the whole SmPayTest serialized under "data" in the "sm_bundle" extra.
 */
package com.galbedex.sm.module.quesnews.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galbedex.base.util.HttpStringUtil;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.base.views.widget.rv.BaseRVAdapter;
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.net.loader.ImageLoader;
import com.galbedex.sm.db.entity.SmPayTest;
import com.galbedex.sm.module.quesnews.ques.R;
import com.galbedex.sm.module.quesnews.test.PayTestInputActivity;
import com.umeng.analytics.MobclickAgent;

public class PayTestListAdapter extends BaseRVAdapter<SmPayTest> {

    /**
     * Used for inflating rows, image loading, the analytics call and starting the input screen.
     */
    private BaseActivity activity;

    public PayTestListAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        View view = activity.getLayoutInflater().inflate(R.layout.activity_more_pay_test_item, parent, false);
        return new SparseArrayViewHolder(view);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position, int itemType) {
        SparseArrayViewHolder viewHolder = (SparseArrayViewHolder) holder;
        final SmPayTest data = getData().get(position);
        if (data != null) {
            ImageView image = (ImageView) viewHolder.getView(R.id.pay_test_icon);
            ImageLoader.getInstance().load(activity, HttpStringUtil.getImageRealUrl(data.getIcon()), image);
            viewHolder.setText(R.id.pay_test_title, data.getTitle())
                    .setText(R.id.pay_test_sub, data.getTips());
            // The event id is "pay_test_list_" plus the bound position. A tap on the third row
            // sends "pay_test_list_2".
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /**统计行为*/
                    MobclickAgent.onEvent(activity, "pay_test_list_" + position);
                    Intent intent = new Intent(activity, PayTestInputActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", data);
                    intent.putExtra("sm_bundle", bundle);
                    activity.startActivity(intent);
                }
            });
        }
    }
}
