/*
 * Shows a looping list of SmFreeInfo texts. The item count starts at the list size and grows by
 * another list length each time the last row is bound. Each position maps back to an item by
 * modulo. Tapping a row opens its web URL if it has one. Otherwise a paytypeid of -10 runs the
 * action from setPayAction, and any other id opens PayTestInputActivity with that id. setItems
 * must be called before rows are bound. getItemHeight reports the per-line height of the first
 * created row.
 */
package com.galbedex.sm.module.quesnews.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbedex.base.views.ActivityRouter;
import com.galbedex.comment.util.ScreenUtils;
import com.galbedex.sm.db.entity.SmFreeInfo;
import com.galbedex.sm.module.quesnews.ques.R;
import com.galbedex.sm.module.quesnews.test.PayTestInputActivity;

import java.util.List;

/**
 * 广告Item展示用
 */
public class RecommendTextAdapter extends RecyclerView.Adapter {

    /**
     * The virtual row count reported to the RecyclerView. It is always a multiple of items.size().
     */
    private int count;
    private List<SmFreeInfo> items;

    /**
     * The first holder created or bound. It is only ever set, never cleared, and getItemHeight
     * measures it.
     */
    private TextHolder firstHolder;
    private Context context;

    /**
     * Starts as 40dp converted to pixels when the first holder is created. getItemHeight replaces
     * it with a measured per-line height.
     */
    private int itemHeight;
    /**
     * Run for rows whose paytypeid is -10. When it is null, such taps do nothing.
     */
    private Runnable payAction;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((TextHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createHolder(parent, viewType);
    }

    public TextHolder createHolder(ViewGroup parent,int viewType){

        // The context and default height are taken once, from the first parent seen.
        if (context == null) {
            context = parent.getContext();
            itemHeight = ScreenUtils.dp2px(context, 40);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommened_single_text, parent, false);
        TextHolder holder = new TextHolder(view);
        if (firstHolder == null) {
            firstHolder = holder;
        }

        return holder;

    }


    public void bindHolder(final TextHolder holder,int position){

        // Reaching the last item appends the list again, so it scrolls endlessly
        if (position >= count - 1) {
                    // Posting defers the insert until after the current bind and layout pass. With
                    // 5 items, binding position 4 grows count from 5 to 10 and inserts rows 5 to
                    // 9. Binding row 9 then adds 10 to 14.
                    holder.textView.post(new Runnable() {
                        @Override
                        public void run() {
                                int positionStart = count;
                                count += items.size();
                                notifyItemRangeInserted(positionStart, count-positionStart);
                        }
                    });
        }

        // Maps the virtual position to a real item. With 5 items, position 7 shows item 2. An
        // empty list gives a count of 0, so no row is bound here.
        int truePos = position % items.size();

        final SmFreeInfo biddingInfo = items.get(truePos);


        holder.textView.setText(biddingInfo.getContent());
        // Fills firstHolder after binding if it is still unset, so getItemHeight has a row to
        // measure.
        holder.textView.post(new Runnable() {
            @Override
            public void run() {
                if (firstHolder == null) {
                    firstHolder = holder;
                }

            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = biddingInfo.getWeburl();
                // A non-empty web URL takes precedence. The paytypeid is only checked when the URL
                // is empty or null.
                if (!TextUtils.isEmpty(url)) {
                    ActivityRouter.startWebViewActivity(holder.itemView.getContext(), biddingInfo.getContent(), url, null, -1);
                }else {
                    if(biddingInfo.getPaytypeid()==-10){
                        if(payAction!=null){
                            payAction.run();
                        }
                    }else {
                        Intent intent = new Intent(holder.itemView.getContext(), PayTestInputActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("payid", biddingInfo.getPaytypeid());
                        intent.putExtra("sm_bundle", bundle);
                        holder.itemView.getContext().startActivity(intent);
                    }

                }


            }
        });
    }
    @Override
    public int getItemCount() {
        return count;
    }

    /**
     * Resets count to the new list size, dropping all appended copies, and rebinds everything.
     * items must not be null.
     */
    public void setItems(List<SmFreeInfo> items) {
        this.items = items;
        count=items.size();
        notifyDataSetChanged();
    }

    public void setPayAction(Runnable payAction) {
        this.payAction = payAction;
    }

    class TextHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        TextHolder(View itemView) {
            super(itemView);
            textView = ((TextView) itemView.findViewById(R.id.item_rank_comment_text));
        }
    }

    /**
     * Divides the first row's measured height by its line count. A 120px row holding 3 lines gives
     * 40. Before any holder exists it returns the current itemHeight, which is 0 until
     * createHolder has run.
     */
    public int getItemHeight(){
        if(firstHolder!=null) {
            itemHeight=firstHolder.textView.getMeasuredHeight();
            int linesCount = firstHolder.textView.getLineCount();
            itemHeight = itemHeight / linesCount;
        }
        return  itemHeight;
    }
}
