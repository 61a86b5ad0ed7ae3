/*
 * Shows a pull-to-refresh social feed made of two stacked sections: one row holding a two-column
 * grid of topics, followed by the main list of posts. The first time the fragment becomes visible
 * it asks the data provider for page one, builds both section adapters through adapterListener and
 * fills them. When that request completes, it loads page one again over HTTP. A page-one load
 * replaces the contents of both adapters, while later pages only append posts to the main adapter.
 * The userType argument given to getInstance is sent with every request and passed on when the
 * add-post screen is opened.
 */
package com.galbedex.sm.ui.views.information;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.alibaba.android.vlayout.LayoutHelper;
import com.galbedex.base.config.ActivityRouterConfig;
import com.galbedex.base.model.cacheproviders.SmDataProvider;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.SmHttpClient;
import com.galbedex.base.model.net.callback.ResultListUICallback;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.util.HttpStringUtil;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.base.BaseLazyListFragment;
import com.galbedex.base.views.impl.OnCreateListAdapterListener;
import com.galbedex.base.views.impl.SimpleOnCreateListAdapterListener;
import com.galbedex.base.views.widget.rv.BaseRVAdapter;
import com.galbedex.base.views.widget.rv.BaseVLayoutAdapter;
import com.galbedex.base.views.widget.rv.RecyclerViewSpace;
import com.galbedex.base.views.widget.rv.RecyclerViewVLayoutAdapter;
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.comment.util.ScreenUtils;
import com.galbedex.net.impl.RxAsyncHandler;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SocialJson;
import com.galbedex.sm.db.entity.SocialMainJson;
import com.galbedex.sm.db.entity.SocialTopic;
import com.galbedex.sm.module.quesnews.listener.QuesPageListener;
import com.galbedex.sm.ui.adapter.SocialItemAdapter;
import com.galbedex.sm.ui.views.home.MainFragmentActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainSocialListFragment extends BaseLazyListFragment implements QuesPageListener{

    RecyclerView recyclerView;

    /**
     * Assigned only inside adapterListener, so any code that uses these adapters depends on a
     * page-one response having built them first.
     */
    private SocialTopicAdapter mTopicAdapter;
    private SocialItemAdapter mMainAdapter;
    /**
     * Builds the two sections in display order, topics and then posts, and marks the posts adapter
     * as the parent's main data adapter.
     */
    private OnCreateListAdapterListener adapterListener = new SimpleOnCreateListAdapterListener() {
        @Override
        public void onBindVLayoutAdapter(RecyclerViewVLayoutAdapter parentAdapter, List<BaseVLayoutAdapter> adapterList) {
            mTopicAdapter = new SocialTopicAdapter(MainSocialListFragment.this);
            adapterList.add(mTopicAdapter);
            mMainAdapter = new SocialItemAdapter(MainSocialListFragment.this,getLoginUser());
            adapterList.add(mMainAdapter);
            parentAdapter.setMainDataAdapter(mMainAdapter);
        }
    };

    /**
     * Stays 0 unless the "usertype" argument sets it in initViewsAndEvents.
     */
    private int userType = 0;

    /**
     * Stores userType under "usertype" in the arguments, where initViewsAndEvents reads it back.
     */
    public static Fragment getInstance(int userType){
        Fragment fragment = new MainSocialListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("usertype",userType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_social_list;
    }

    @Override
    protected void initViewsAndEvents(View rootView) {
        userType = getArguments().getInt("usertype",0);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        AppBarLayout appBarLayout;
        // Only inside MainFragmentActivity is there an app bar to hand to the refresh layout;
        // elsewhere the plain overload is used.
        if (getActivity() instanceof MainFragmentActivity){
            appBarLayout = ((MainFragmentActivity)getActivity()).getRankAppBarLayout();
        }else {
            appBarLayout = null;
        }
        if (appBarLayout != null){
            setPtrFrameLayout((PtrFrameLayout) rootView.findViewById(R.id.refresh_layout),appBarLayout,0);
        }else {
            setPtrFrameLayout((PtrFrameLayout) rootView.findViewById(R.id.refresh_layout));
        }

        FloatingActionButton floatingActionButton = (FloatingActionButton) rootView.findViewById(R.id.social_fab);
        // The layout may not contain the button, so all button setup is skipped when it is absent.
        if (floatingActionButton!=null){
            floatingActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adding a post needs a logged-in user, so a guest is sent to login instead.
                    if (getLoginUser() == null){
                        ActivityRouter.goToLoginActivity(getContext());
                    }else {
                        Map<String,String> maps = new HashMap<>();
                        // The type travels as a string extra, so 1 becomes "1".
                        maps.put("usertype",""+userType);
                        ActivityRouter.startActivity(getContext(),ActivityRouterConfig.ACTIVITY_SOCIAL_ADD,maps,false,0);
                    }
                }
            });
            // For userType 1 the button shows only for a logged-in user whose appraise type is 1.
            // For any other userType, the visibility set in the layout is left unchanged.
            if(userType ==1){
                if(getLoginUser() != null &&getLoginUser().getAppraiseType() == 1){
                    floatingActionButton.setVisibility(View.VISIBLE);
                }else {
                    floatingActionButton.setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    protected void onFirstUserVisible() {
        // The first fetch goes through the data provider. Its result builds the adapters and fills
        // both sections before any HTTP load runs.
        SmDataProvider.getInstance().getSocialMainList(null, 0,userType, getDefaultPageOne(), new ResultUICallback<SocialMainJson>(this) {
            @Override
            public void onNext(SocialMainJson ret) {
                super.onNext(ret);
                // The adapters are created through adapterListener here, so this call must come
                // before they are cleared or filled.
                initRecyclerViewOrListView(adapterListener);
                // Clearing before adding makes page one replace the old contents instead of
                // appending to them.
                mTopicAdapter.clearData();
                mMainAdapter.clearData();
                mTopicAdapter.addDataList(ret.getTop());
                mMainAdapter.addDataList(ret.getDate());
            }
            @Override
            public void onComplete() {
                super.onComplete();
                // Once the first result has been handled, page one is requested again over HTTP,
                // and its onNext rebuilds and refills both sections.
                loadData(getDefaultPageOne());
            }
        }.unShowDefaultMessage());
    }

    @Override
    protected void loadData(final int page) {
        // Page one returns both topics and posts; any other page returns only posts.
        if (page == getDefaultPageOne()){
            HttpManager.getGetModeImpl().getSocialMainList(0, userType, page, new ResultUICallback<SocialMainJson>(this) {
                @Override
                public void onNext(SocialMainJson ret) {
                    super.onNext(ret);
                    if (page == getDefaultPageOne()){
                        initRecyclerViewOrListView(adapterListener);
                    }
                    mTopicAdapter.clearData();
                    mMainAdapter.clearData();
                    mTopicAdapter.addDataList(ret.getTop());
                    mMainAdapter.addDataList(ret.getDate());
                }
            }.unShowDefaultMessage());
        }else {
            // Later pages are appended to the posts section only, so mMainAdapter must already
            // exist from a page-one load.
            HttpManager.getGetModeImpl().getSocialPageList(0, userType, page, new ResultListUICallback<List<SocialJson>>(this) {
                @Override
                public void onNext(List<SocialJson> list) {
                    super.onNext(list);
                    mMainAdapter.addDataList(list);
                }
            }.unShowDefaultMessage());
        }
    }

    @Override
    public void onRefresh() {
        // Jumps to the top of the list, then starts the refresh layout's automatic refresh.
        recyclerView.scrollToPosition(0);
        ((PtrFrameLayout)getRootView().findViewById(R.id.refresh_layout)).autoRefresh();
    }

    @Override
    public void onCurrentItemChanged(int position) {

    }

    /**
     * Topic section: exactly one row whose holder contains a nested RecyclerView showing every
     * topic in a two-column grid, with a spacer strip below it. Each bind builds a fresh inner
     * adapter from this adapter's data.
     */
    private class SocialTopicAdapter extends BaseVLayoutAdapter<SocialTopic> {
        /**
         * Placeholder icon shown beside each title until its downloaded image arrives.
         */
        private Drawable defaultDrawable;
        private Fragment mFragment;
        /**
         * One shared instance, so the remove-then-add in onBindItemViewHolder matches the
         * decoration already attached.
         */
        private RecyclerView.ItemDecoration decoration;

        SocialTopicAdapter(Fragment fragment) {
            mFragment = fragment;
            defaultDrawable = ScreenUtils.getDrawable(mFragment.getContext(), R.drawable.icon_default_vertical);
            // setCompoundDrawables uses the drawable's bounds as given, so the placeholder gets a
            // fixed 20 by 30 dp size here.
            defaultDrawable.setBounds(0,0,ScreenUtils.dp2px(mFragment.getContext(),20),ScreenUtils.dp2px(mFragment.getContext(),30));
            // Divider 1 dp thick in the line_dd colour.
            decoration = new RecyclerViewSpace(ScreenUtils.dp2px(mFragment.getContext(), 1), ScreenUtils.getColorFromRes(mFragment.getContext(), R.color.line_dd));
        }

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
            RecyclerView list = (RecyclerView) ((SparseArrayViewHolder)holder).getView(R.id.list);
            // Two columns, so for example 5 topics fill 3 rows, with the last row holding one
            // item.
            list.setLayoutManager(new GridLayoutManager(mFragment.getContext(),2));
            list.setHasFixedSize(true);
            // The decoration is removed before it is added, so rebinding the same view does not
            // stack extra dividers.
            list.removeItemDecoration(decoration);
            list.addItemDecoration(decoration);
            // Keeps the inner grid from scrolling on its own inside the outer feed.
            list.setNestedScrollingEnabled(false);
            // A new inner adapter is made on every bind and filled with the whole topic list.
            BaseRVAdapter saAdapter = new BaseRVAdapter<SocialTopic>() {

                @Override
                protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_social_huati_layout_item,parent,false);
                    return new SparseArrayViewHolder(view);
                }

                @Override
                protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int dataPosition, int viewType) {
                    // Each topic starts with the placeholder icon; the download below may replace
                    // it.
                    final SparseArrayViewHolder viewHolder = (SparseArrayViewHolder) holder;
                    ((TextView)viewHolder.getView(R.id.social_huati_item_text)).setCompoundDrawables(defaultDrawable,null,null,null);
                    ((TextView)viewHolder.getView(R.id.social_huati_item_text)).setText(getData().get(dataPosition).getTitle());
                    // Opens the topic detail screen, passing the topic's title as the "data"
                    // extra.
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(),SocialTopicDetailActivity.class);
                            intent.putExtra("data",getData().get(dataPosition).getTitle());
                            startActivity(intent);
                        }
                    });
                    // Download the topic icon in the background and show it beside the title
                    RxAsyncHandler<Drawable> rxAsyncHandler = new RxAsyncHandler<Drawable>(mFragment) {
                        @Override
                        public Drawable doSomethingBackground() {
                            Drawable drawable = null;
                            try {
                                InputStream is = SmHttpClient.executeGET(HttpStringUtil.getImageRealUrl(getData().get(dataPosition).getImgurl())).body().byteStream();
                                try {
                                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                                    if (bitmap != null) {
                                        drawable = new BitmapDrawable(getResources(),bitmap);
                                    }
                                } finally {
                                    // Closing in finally releases the stream even if decoding
                                    // throws.
                                    is.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                // The failure is passed on to the handler's own error path after
                                // being printed.
                                onError(e);
                            }
                            return drawable;
                        }

                        @Override
                        public void onNext(Drawable drawable) {
                            if (drawable != null){
                                // Unlike the placeholder's fixed 20 by 30 dp, a downloaded image
                                // keeps its intrinsic size. Bounds must be set before
                                // setCompoundDrawables, or the image is not drawn.
                                drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
                                ((TextView)viewHolder.getView(R.id.social_huati_item_text)).setCompoundDrawables(drawable,null,null,null);
                            }
                        }
                    };
                    rxAsyncHandler.execute();
                }
            };
            // The topic grid has no paging, so no load-more footer is shown.
            saAdapter.unShowFooterView();
            saAdapter.addDataList(getData());
            list.setAdapter(saAdapter);
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            // A single-item layout, matching the count of one row below.
            return new SingleLayoutHelper();
        }

        @Override
        public int getItemCount() {
            // Always one row, whatever the number of topics; the topics themselves live inside the
            // nested grid.
            return 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is built in code: a vertical container with the grid on top and a spacer
            // strip below.
            LinearLayout linearLayout = new LinearLayout(parent.getContext());
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            RecyclerView recyclerView = new RecyclerView(parent.getContext());
            recyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // Given the id R.id.list so that onBindItemViewHolder can look the grid up through the
            // holder.
            recyclerView.setId(R.id.list);
            linearLayout.addView(recyclerView);
            ImageView imageView = new ImageView(parent.getContext());
            // A 10 dp strip filled with the line_f2 colour separates the topics from the posts.
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,ScreenUtils.dp2px(mFragment.getContext(), 10)));
            imageView.setImageResource(R.color.line_f2);
            linearLayout.addView(imageView);
            return new SparseArrayViewHolder(linearLayout);
        }
    }
}
