/*
 * Binds question rows into a RecyclerView list. Each row gets the ask date, a photo, and the
 * description text, or a default string when there is none. It also shows the gold points and the
 * reply count. Hidden questions get a blurred copy of their text drawn into an overlay image. That
 * blur runs as a delayed task stored on the view, so a recycled row can cancel a task left over
 * from its earlier binding.
 */
package com.galbedex.sm.module.quesnews.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.base.util.HttpStringUtil;
import com.galbedex.base.views.widget.rv.BaseRVAdapter;
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.net.loader.BitmapUtil;
import com.galbedex.net.loader.ImageLoader;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.module.quesnews.ques.R;

public class QuizAdapter extends BaseRVAdapter<SmAskQuestionJson> {
    private Activity activity;
    private LayoutInflater inflater;

    public QuizAdapter(Activity activity) {
        super();
        this.activity = activity;
        inflater = LayoutInflater.from(activity);

    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.quiz_item, parent, false);
        return new SparseArrayViewHolder(view);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int i, int viewType) {
        SmAskQuestionJson smAskQuestionJson = getData().get(i);
        final SparseArrayViewHolder viewHolder = (SparseArrayViewHolder) holder;
        if(smAskQuestionJson.getAskTime() != null)
        viewHolder.setText(R.id.quiz_time_txt, smAskQuestionJson.getAskTime().split(" ")[0]);
        String photoUrl = smAskQuestionJson.getPhotoUrl();
        ImageView imageView = (ImageView)viewHolder.getView(R.id.quiz_img);
        // The stored photo URL is passed through getImageRealUrl before loading, with a default
        // drawable as the placeholder.
        ImageLoader.getInstance().load(activity, HttpStringUtil.getImageRealUrl(photoUrl), imageView, R.drawable.ic_askques_default_image);

        final TextView contentText = (TextView)viewHolder.getView(R.id.quiz_content_txt);
        if(smAskQuestionJson.getQueDes() != null && smAskQuestionJson.getQueDes().length() > 0){
            contentText.setText(smAskQuestionJson.getQueDes().trim());
        }else{
            contentText.setText(R.string.default_mood);
        }
        // A recycled row may still have a blur task pending from its previous item. Removing it
        // stops that task from drawing the old blur over this row.
        Object pendingBlur = contentText.getTag(R.id.item_blur_view);
        if(pendingBlur instanceof Runnable){
            contentText.removeCallbacks((Runnable) pendingBlur);
        }
        // An ishide value of 1 marks the question for blurring. The task is posted to run after
        // this bind returns, and it is tagged so a later bind can cancel it.
        if(smAskQuestionJson.getIshide()!= null && smAskQuestionJson.getIshide().intValue() == 1){
            Runnable blurTask = new Runnable() {
                @Override
                public void run() {
                    BitmapUtil.converViewToBlurBitmap(contentText,(ImageView)viewHolder.getView(R.id.item_blur_view),contentText.getText().toString());
                }
            };
            contentText.setTag(R.id.item_blur_view, blurTask);
            // The blur reads contentText's text when it runs, so it captures the text set above.
            contentText.postDelayed(blurTask,10L);
        }else{
            ((ImageView)viewHolder.getView(R.id.item_blur_view)).setImageBitmap(null);
        }

        ((TextView)viewHolder.getView(R.id.quiz_gold_txt)).setText(smAskQuestionJson.getPayPoint()+"");
        // The reply count is shown after a fixed label.
        viewHolder.setText(R.id.quiz_replynum_txt,"回复 : " + smAskQuestionJson.getReplyCount());
    }
}
