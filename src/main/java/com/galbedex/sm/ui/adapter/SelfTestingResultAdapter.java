/*
 * Fills item_selftesting_result rows from a SmAskQuestionJson list held by the base class. Each
 * row gets a type label and a title with its bracketed prefix cut off. The type label is built as
 * ＊ plus the type name in 【】 brackets, so "心理" shows "＊【心理】". No image is loaded here.
 */
package com.galbedex.sm.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galbedex.base.views.widget.rv.BaseRVAdapter;
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmAskQuestionJson;

/**
 * @ Description: 测试结果状态的信息
 */
public class SelfTestingResultAdapter extends BaseRVAdapter<SmAskQuestionJson> {
    /**
     * 传入的Fragment
     */
    private Fragment fragment;

    /**
     * 构造方法，初始化各成员变量
     * @param fragment
     */
    public SelfTestingResultAdapter(Fragment fragment) {
        this.fragment = fragment;
    }


    /**
     * Every view type gets the same layout, because viewType is not read.
     */
    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        //装载(init)视图
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selftesting_result, parent, false);
        //创建SparseArrayViewHolder实例
        SparseArrayViewHolder holder = new SparseArrayViewHolder(itemView);
        //返回视图holder
        return holder;
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, int itemViewType) {
        //获得数据及其它相关数据
        SmAskQuestionJson smAskQuestionJson = getData().get(position);
        // The cast holds because onCreateItemViewHolder only returns SparseArrayViewHolder
        // instances.
        SparseArrayViewHolder itemViewHolder = (SparseArrayViewHolder) holder;
        // A null entry is skipped, and no view is written for it.
        if(smAskQuestionJson!=null){
            //获得类型
            if(smAskQuestionJson.getTypeName()!=null){
                // A null type name clears the view, so a recycled row does not keep the
                // previous item's type.
                itemViewHolder.setText(R.id.item_self_type_txt,"＊"+"【"+smAskQuestionJson.getTypeName()+"】");
            } else {
                itemViewHolder.setText(R.id.item_self_type_txt,"");
            }
            //获得标题
            if(smAskQuestionJson.getAskTitle()!=null){
                // indexOf returns -1 when there is no 】, so substring(0) keeps the whole title.
                // "【A】B" shows "B".
                itemViewHolder.setText(R.id.item_self_title_txt,""+smAskQuestionJson.getAskTitle().substring(smAskQuestionJson.getAskTitle().indexOf("】")+1));
            }
        }
    }
}
