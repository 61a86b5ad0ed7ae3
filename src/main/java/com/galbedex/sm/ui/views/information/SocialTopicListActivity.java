package com.galbedex.sm.ui.views.information;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultListUICallback;
import com.galbedex.base.views.base.BaseListActivity;
import com.galbedex.base.views.impl.IBaseAdapterImpl;
import com.galbedex.base.views.impl.OnCreateListAdapterListener;
import com.galbedex.base.views.impl.SimpleOnCreateListAdapterListener;
import com.galbedex.base.views.widget.rv.BaseRVAdapter;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmSocialTopicItemJson;

import java.util.List;

/**
 * All topics. Started with "select" true (from the post editor) a tap returns the topic's title
 * as "title" with result code 10010; otherwise a tap opens the topic's page.
 */
public class SocialTopicListActivity extends BaseListActivity {
    private RecyclerView listRv;
    private BaseRVAdapter<SmSocialTopicItemJson> mAdapter;
    private boolean select;

    private OnCreateListAdapterListener adapterListener = new SimpleOnCreateListAdapterListener() {
        @Override
        public IBaseAdapterImpl onCreateRecyclerViewAdapter() {
            mAdapter = new BaseRVAdapter<SmSocialTopicItemJson>() {
                @Override
                protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_social_huati_layout_item, parent, false);
                    return new RecyclerView.ViewHolder(view) {
                    };
                }

                @Override
                protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int dataPosition, int viewType) {
                    ((TextView) holder.itemView.findViewById(R.id.social_huati_item_text))
                            .setText("#" + getData().get(dataPosition).getTitle() + "#");
                }
            };
            mAdapter.setItemClickListener(new BaseRVAdapter.OnRvItemClickListener() {
                @Override
                public void onClick(RecyclerView.ViewHolder holder, int position) {
                    String title = mAdapter.getData().get(position).getTitle();
                    if (select) {
                        Intent data = new Intent();
                        data.putExtra("title", title);
                        setResult(10010, data);
                        finish();
                    } else {
                        Intent intent = new Intent(SocialTopicListActivity.this, SocialTopicDetailActivity.class);
                        intent.putExtra("data", title);
                        startActivity(intent);
                    }
                }
            });
            return mAdapter;
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_social_topic_list;
    }

    @Override
    protected void initViewsAndEvents() {
        setToolBarTitle("话题");
        select = getIntent().getBooleanExtra("select", false);
        listRv = (RecyclerView) findViewById(R.id.social_topic_list_rv);
        loadData(getDefaultPageOne());
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return listRv;
    }

    @Override
    protected void loadData(int page) {
        // The topics come in one list.
        if (page != getDefaultPageOne()) {
            onLoadDataCompleted(true);
            return;
        }
        HttpManager.getGetModeImpl().getDynamicsWordList(new ResultListUICallback<List<SmSocialTopicItemJson>>(this) {
            @Override
            public void onNext(List<SmSocialTopicItemJson> list) {
                super.onNext(list);
                if (mAdapter == null)
                    initRecyclerViewOrListView(adapterListener);
                mAdapter.clearData();
                mAdapter.addDataList(list);
            }
        });
    }
}
