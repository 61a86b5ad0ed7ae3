package com.galbedex.sm.ui.views.information;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.base.BaseListActivity;
import com.galbedex.base.views.impl.OnCreateListAdapterListener;
import com.galbedex.base.views.impl.SimpleOnCreateListAdapterListener;
import com.galbedex.base.views.widget.rv.BaseVLayoutAdapter;
import com.galbedex.base.views.widget.rv.RecyclerViewVLayoutAdapter;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmSocialTopicJson;
import com.galbedex.sm.ui.adapter.SocialItemAdapter;

import java.util.List;

/**
 * One topic (the "data" extra is its title): its description and the posts tagged with it, page
 * by page; "join" opens the post editor with the topic as tag.
 */
public class SocialTopicDetailActivity extends BaseListActivity {
    private RecyclerView listRv;
    private TextView titleTv;
    private TextView contentTv;
    private SocialItemAdapter mAdapter;
    private String title;

    private OnCreateListAdapterListener adapterListener = new SimpleOnCreateListAdapterListener() {
        @Override
        public void onBindVLayoutAdapter(RecyclerViewVLayoutAdapter parentAdapter, List<BaseVLayoutAdapter> adapterList) {
            mAdapter = new SocialItemAdapter(SocialTopicDetailActivity.this, getLoginUser());
            adapterList.add(mAdapter);
            parentAdapter.setMainDataAdapter(mAdapter);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_social_topic_detail;
    }

    @Override
    protected void initViewsAndEvents() {
        title = getIntent().getStringExtra("data");
        setToolBarTitle("#" + title + "#");
        titleTv = (TextView) findViewById(R.id.social_topic_title);
        contentTv = (TextView) findViewById(R.id.social_topic_content);
        listRv = (RecyclerView) findViewById(R.id.social_topic_rv);
        titleTv.setText("#" + title + "#");
        findViewById(R.id.social_topic_join).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getLoginUser() == null) {
                    ActivityRouter.goToLoginActivity(SocialTopicDetailActivity.this);
                } else {
                    Intent intent = new Intent(SocialTopicDetailActivity.this, SocialAddActivity.class);
                    intent.putExtra("tag", title);
                    startActivity(intent);
                }
            }
        });
        loadData(getDefaultPageOne());
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return listRv;
    }

    @Override
    protected void loadData(final int page) {
        HttpManager.getGetModeImpl().getDynamicsWordDetail(title, page, new ResultUICallback<SmSocialTopicJson>(this) {
            @Override
            public void onNext(SmSocialTopicJson json) {
                super.onNext(json);
                if (mAdapter == null)
                    initRecyclerViewOrListView(adapterListener);
                if (page == getDefaultPageOne()) {
                    contentTv.setText(json.getContent());
                    mAdapter.clearData();
                }
                if (json.getList() != null)
                    mAdapter.addDataList(json.getList());
            }
        });
    }
}
