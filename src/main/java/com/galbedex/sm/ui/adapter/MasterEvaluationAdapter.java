/*
 * Binds each MasterEvaluation to a row showing the replier's circular avatar, nickname, content,
 * formatted creation time and star rating. onCreateItemViewHolder inflates item_evaluation into a
 * SparseArrayViewHolder, and onBindItemViewHolder fills it. Avatars load through ImageLoader with
 * the fragment passed to the constructor. A null entry leaves the recycled row as it was.
 */
package com.galbedex.sm.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.galbedex.base.util.Formater;
import com.galbedex.base.util.HttpStringUtil;
import com.galbedex.base.views.widget.rv.BaseRVAdapter;
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.net.loader.ImageLoader;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.MasterEvaluation;

import java.text.ParseException;

public class MasterEvaluationAdapter extends BaseRVAdapter<MasterEvaluation> {
    private Fragment fragment;
    public MasterEvaluationAdapter(Fragment fragment){
        this.fragment=fragment;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_evaluation, parent, false);
        return new SparseArrayViewHolder(view);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        MasterEvaluation evaluationJson = getData().get(position);
        SparseArrayViewHolder sparseHolder = (SparseArrayViewHolder) holder;
        if (evaluationJson != null) {
            ImageView evalImg = sparseHolder.getView(R.id.evaluation_img);
            // The stored head path is resolved through HttpStringUtil.getImageRealUrl before
            // loading, with the default circle head drawable passed as the resource argument.
            ImageLoader.getInstance().loadCircle(fragment, HttpStringUtil.getImageRealUrl(evaluationJson.getReply_userhead()), evalImg, R.drawable.icon_head_circle_default);
            // A creation time that cannot be parsed is logged; because the calls are chained, a
            // failed time format leaves the nickname and content already set and the time
            // text cleared.
            try {
                sparseHolder.setText(R.id.evaluation_name_txt, evaluationJson.getReply_username())//用户昵称
                        .setText(R.id.eval_content_txt, evaluationJson.getMa_content())//评论内容
                        .setText(R.id.eval_time_txt, Formater.returnTimeDesChange(evaluationJson.getCreatetime()));//时间
            } catch (ParseException e) {
                e.printStackTrace();
                sparseHolder.setText(R.id.eval_time_txt, "");
            }
            ((RatingBar) sparseHolder.getView(R.id.ratingBar)).setRating(evaluationJson.getMa_level());//等级星星
        }

    }
}
