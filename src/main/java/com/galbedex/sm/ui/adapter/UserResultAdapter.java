/*
 * Fills item_user_result rows from a UserSystem list held by the base class, one
 * SparseArrayViewHolder per row. Each bind resolves the avatar URL through
 * HttpStringUtil.getImageRealUrl and loads it through ImageLoader against the constructor's
 * fragment. It also sets the user name and a description. When there is no description, a
 * placeholder text is built from the user's sex. A null entry leaves the row untouched.
 */
package com.galbedex.sm.ui.adapter;

import android.support.v4.app.Fragment;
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
import com.galbedex.sm.db.entity.UserSystem;

import java.util.Locale;

/**
 * @ Description: 用户结果列表适配器
 */
public class UserResultAdapter extends BaseRVAdapter<UserSystem> {
    /**
     * 传入的Fragment
     */
    private Fragment fragment;

    /**
     * 构造方法，初始化各成员变量
     * @param fragment
     */
    public UserResultAdapter(Fragment fragment) {
        // Used only as the fragment argument for avatar image loads.
        this.fragment = fragment;
    }


    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        //装载(init)视图
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_result, parent, false);
        //创建SparseArrayViewHolder实例
        SparseArrayViewHolder holder = new SparseArrayViewHolder(itemView);
        //返回视图holder
        return holder;
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, int itemViewType) {
        //获得数据及其它相关数据
        UserSystem user = getData().get(position);
        // The cast holds because onCreateItemViewHolder only creates SparseArrayViewHolder
        // instances.
        SparseArrayViewHolder itemViewHolder = (SparseArrayViewHolder) holder;
        if(user!=null){
            String userHeadUrl = user.getUserHeadUrl();
            //获得用户头像
            ImageView mIvUser = (ImageView) itemViewHolder.getView(R.id.user_head);
            // The URL is resolved and loaded even when the stored avatar URL is null.
            ImageLoader.getInstance().load(fragment, HttpStringUtil.getImageRealUrl(userHeadUrl), mIvUser);
            //获得用户名字
            if(user.getUserName()!=null){
                itemViewHolder.setText(R.id.item_user_name,user.getUserName());
            }else{
                // A null name is written as an empty string, so a reused row does not keep the
                // previous user's name.
                itemViewHolder.setText(R.id.item_user_name,"");
            }
            //获得用户描述
            String des = user.getFrameOfMind();
            // A whitespace-only description counts as missing, but a real one is shown untrimmed.
            // In the fallback, sex 1 picks "他" and any other value picks "她". Because %1s pads to
            // a width of one and each pronoun is one character, the format adds nothing.
            if(des!=null&&des.trim().length()>0)
                itemViewHolder.setText(R.id.item_userdes_txt,des);
            else
                itemViewHolder.setText(R.id.item_userdes_txt, String.format(Locale.CHINESE, "个性签名: %1s太懒了，还没更新自己的状态！", user.getSex()==1?"他":"她"));
        }
    }
}
