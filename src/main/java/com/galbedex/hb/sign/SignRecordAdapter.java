/*
 * Lists RedHistoryJson records, one row each with title, time and price, through BaseRVAdapter's
 * item hooks and its getData() list. All rows share one layout, so the view type is ignored when
 * holders are created.
 */
package com.galbedex.hb.sign;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbedex.base.views.widget.rv.BaseRVAdapter;
import com.galbedex.hb.R;
import com.galbedex.sm.db.entity.RedHistoryJson;

public class SignRecordAdapter extends BaseRVAdapter<RedHistoryJson> {
    private LayoutInflater inflater;
    private Context context;

    public SignRecordAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.item_hb_record, parent, false);
        return new SignRecordHolder(view);
    }


    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, int type) {
        SignRecordHolder signRecordHolder = (SignRecordHolder) holder;
        // The position is used directly as an index into getData(), so it must line up with the
        // data list.
        RedHistoryJson historyJson = getData().get(position);
        signRecordHolder.titleText.setText(historyJson.getTitle());
        signRecordHolder.timeText.setText(historyJson.getTime());
        signRecordHolder.moneyText.setText(historyJson.getPrice());
    }

    /**
     * As a non-static inner class, each holder keeps a reference to the adapter; the three text
     * views are looked up once per holder.
     */
    class SignRecordHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView moneyText;
        TextView timeText;

        public SignRecordHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.item_record_title);
            moneyText = (TextView) itemView.findViewById(R.id.item_record_money);
            timeText = (TextView) itemView.findViewById(R.id.item_record_time);
        }
    }
}
