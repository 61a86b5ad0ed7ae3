/*
 * Fills rows of item_information_result from the SmAskQuestionJson list held by the base class,
 * with one SparseArrayViewHolder per row. onCreateItemViewHolder inflates the row, and
 * onBindItemViewHolder reads the item at that position. The bind step loads the photo through
 * ImageLoader against the fragment given to the constructor, shows the type name in 【】 brackets
 * and shows the title with its leading bracketed prefix cut off. A null entry is skipped without
 * touching any view.
 */
package com.galbedex.sm.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galbedex.base.config.NetConfig;
import com.galbedex.base.views.widget.rv.BaseRVAdapter;
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.net.loader.ImageLoader;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmAskQuestionJson;

/**
 * @ Description: 资讯内容适配器
 */
public class InformationResultAdapter extends BaseRVAdapter<SmAskQuestionJson> {
    /**
     * 传入的Fragment
     */
    private Fragment fragment;

    /**
     * 构造方法，初始化各成员变量
     *
     * @param fragment
     */
    public InformationResultAdapter(Fragment fragment) {
        // Kept only so that each image load in onBindItemViewHolder is made against this fragment.
        this.fragment = fragment;
    }


    /**
     * Every view type gets the same layout, because viewType is not read.
     */
    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        //装载(init)视图
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_information_result, parent, false);
        //创建SparseArrayViewHolder实例
        SparseArrayViewHolder holder = new SparseArrayViewHolder(itemView);
        //返回视图holder
        return holder;
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, int itemViewType) {
        //获得数据及其它相关数据
        SmAskQuestionJson smAskQuestionJson = getData().get(position);
        // The cast holds because onCreateItemViewHolder only ever returns a SparseArrayViewHolder.
        SparseArrayViewHolder itemViewHolder = (SparseArrayViewHolder) holder;
        if (smAskQuestionJson != null) {
            // A relative path gets NetConfig.GET_URL_BASC_MEDIA put in front, so "a/b.jpg" becomes
            // that base plus "a/b.jpg". A null or empty value, or one already starting with http:
            // or https:, passes through unchanged.
            String photoUrl = smAskQuestionJson.getPhotoUrl();
            //获得配图
            if (!TextUtils.isEmpty(photoUrl) && !photoUrl.startsWith("http:") && !photoUrl.startsWith("https:")) {
                photoUrl = NetConfig.GET_URL_BASC_MEDIA + photoUrl;
            }
            ImageView view = (ImageView) itemViewHolder.getView(R.id.item_infor_img);
            // The load is requested even when photoUrl is null or empty, and how that case is
            // drawn is left to ImageLoader.
            ImageLoader.getInstance().load(fragment, photoUrl, view);
            //获得资讯类型
            if (smAskQuestionJson.getTypeName() != null && smAskQuestionJson.getTypeName().length() > 0) {
                // A type name such as "问答" shows as "【问答】". A null or empty name falls back to the
                // fixed 【资讯】 label instead.
                itemViewHolder.setText(R.id.item_infor_type_txt, "【" + smAskQuestionJson.getTypeName() + "】");
            } else {
                itemViewHolder.setText(R.id.item_infor_type_txt, "【资讯】");
            }
            //获得资讯标题
            if (smAskQuestionJson.getAskTitle() != null && smAskQuestionJson.getAskTitle().contains("】")) {
                String askTitle = smAskQuestionJson.getAskTitle();
                // Everything up to and including the first 】 is dropped, so "【X】Title" shows
                // "Title". A title that ends in 】 shows as an empty string.
                itemViewHolder.setText(R.id.item_infor_title_txt, askTitle.substring(askTitle.indexOf("】") + 1));
            } else {
                // Concatenating with "" turns a null title into the literal text "null".
                itemViewHolder.setText(R.id.item_infor_title_txt, "" + smAskQuestionJson.getAskTitle());
            }
        }
    }

}
