/*
 * Renders a list of CheckGoldAdJson rows, each with a title, a message, a time and an indicator
 * image, tinted by a per-row color. onCreateItemViewHolder stores the parent's Context the first
 * time a holder is created. onBindItemViewHolder uses that Context to resolve color resources, so
 * binding relies on this adapter having created a holder first. setHighlighted controls whether
 * open rows keep their own color, and redraws every row.
 */
package com.galbedex.sm.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.base.views.widget.rv.BaseRVAdapter;
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.CheckGoldAdJson;

public class CheckGoldAdAdapter extends BaseRVAdapter<CheckGoldAdJson> {
    private Context context;
    /**
     * Defaults to true; when false, every row gets the line_dd gray and a hidden image, whatever
     * its open flag.
     */
    private boolean highlighted = true;

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        if(context==null){
            context=parent.getContext();
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_include_check_gold_ad, parent, false);
        return new SparseArrayViewHolder(view);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        CheckGoldAdJson bean = getData().get(position);
        String colors = bean.getColor();
        // Starts from btn_red; Context.getColor exists only from API 23 (M), so older devices go
        // through Resources.getColor. A non-empty color string on the bean replaces it via
        // Color.parseColor, e.g. "#FF0000".
        int color = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? context.getColor(R.color.btn_red) : context.getResources().getColor(R.color.btn_red);
        if (!TextUtils.isEmpty(colors)) {
            color = Color.parseColor(colors);
        }


        SparseArrayViewHolder sparseHolder = (SparseArrayViewHolder) holder;
        TextView title = sparseHolder.getView(R.id.item_check_gold_title);
        TextView tips1 = sparseHolder.getView(R.id.item_check_gold_tips1);
        TextView tips2 = sparseHolder.getView(R.id.item_check_gold_tips2);
        TextView count = sparseHolder.getView(R.id.item_check_gold_count);
        ImageView iv = sparseHolder.getView(R.id.item_check_gold_iv);

        // Only highlighted rows with open == 1 keep the bean or red color and show the image. All
        // other rows switch to line_dd, and the common block below then applies whichever color
        // was chosen to the tips, count and title background.
        if (highlighted && bean.getOpen() == 1) {
            iv.setVisibility(View.VISIBLE);
            if (color != 0) {
                tips1.setTextColor(color);
                tips2.setTextColor(color);
                count.setTextColor(color);
                sparseHolder.getView(R.id.item_check_gold_title_bg).setBackgroundColor(color);
            }
        } else {
            iv.setVisibility(View.GONE);
            color= Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?context.getColor(R.color.line_dd): context.getResources().getColor(R.color.line_dd);
        }
        if (color != 0) {
            tips1.setTextColor(color);
            tips2.setTextColor(color);
            count.setTextColor(color);
            sparseHolder.getView(R.id.item_check_gold_title_bg).setBackgroundColor(color);
        }

        title.setText(bean.getTitle());
        tips1.setText(bean.getMessage());
        count.setText(bean.getTime());
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        // Redraws all rows because the flag changes how every bound item is colored.
        notifyDataSetChanged();
    }
}
