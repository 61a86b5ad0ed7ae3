/*
 * Fills a fixed seven-day sign-in list where each day shows a signed or unsigned icon and a label,
 * either its day number or a red "今天" (today) marker. setSignState stores the signed count and the
 * today mode, and bindDayHolder derives each day's icon and label from those two values alone.
 * setSignState calls no notify method, so new state shows only once the list rebinds. Clicks go to
 * an optional listener with the holder's current layout position.
 */
package com.galbedex.hb.sign;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.comment.util.ScreenUtils;
import com.galbedex.hb.R;

/**
 * 签到表 adapter
 *
 */
public class SignCalendarAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private Context context;
    //为0时今天是最后一个已签到的位置，为1时今天是下一个未签到的位置
    private int todayFlag;
    //已签到天数（按条目数取余）
    private int signedCount;
    private SignItemClickListener listener;

    public interface SignItemClickListener {
        void onItemClick(View view, int position);
    }

    public SignCalendarAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDayHolder((SignDayHolder) holder, position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return createDayHolder(parent,position);
    }

    public SignDayHolder createDayHolder(ViewGroup parent, int position) {
        View view = inflater.inflate(R.layout.item_hb_qd, parent, false);
        return new SignDayHolder(view);
    }

    /**
     * Positions below signedCount are signed. For example, signedCount 2 signs positions 0 and 1,
     * and marks position 1 as today when todayFlag is 0 or position 2 when it is 1.
     */
    public void bindDayHolder(final SignDayHolder holder, final int position) {
        //判断位置状态
        if (position < signedCount) {
            holder.signIcon.setImageResource(R.drawable.qiandao_icon_signed);
        } else {
            holder.signIcon.setImageResource(R.drawable.qiandao_icon_no_sign);
        }

        // With nothing signed, position 0 is today whatever todayFlag is.
        if(signedCount==0&&position==0){
            holder.dayText.setText("今天");
            holder.dayText.setTextColor(ScreenUtils.getColorFromRes(context,R.color.text_red));
        }else if (signedCount == (position) + 1&&todayFlag==0) {
            holder.dayText.setText("今天");
            holder.dayText.setTextColor(ScreenUtils.getColorFromRes(context,R.color.text_red));
        } else if (signedCount == position&&todayFlag==1) {
            holder.dayText.setText("今天");
            holder.dayText.setTextColor(ScreenUtils.getColorFromRes(context,R.color.text_red));
        } else {
            holder.dayText.setText("第" + (position + 1) + "天");
            holder.dayText.setTextColor(ScreenUtils.getColorFromRes(context,R.color.text_44));

        }
        // A new listener is set on every bind, replacing the one left from the holder's previous
        // position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at click time, so the reported position follows the
                    // holder if items moved after binding.
                    int position = holder.getLayoutPosition();
                    listener.onItemClick(holder.itemView, position);
                }
            }
        });

    }

    /**
     * signedDay is reduced modulo the 7 items, so 9 becomes 2, and 7 becomes 0, which shows no day
     * signed and day 1 as today.
     */
    public void setSignState(int signedDay, int todayFlag) {
        this.todayFlag = todayFlag;
        signedDay = signedDay % getItemCount();
        this.signedCount = signedDay;
    }

    public void setOnItemClickListener(SignItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return 7;
    }


    public static class SignDayHolder extends RecyclerView.ViewHolder {
        ImageView signIcon;
        TextView dayText;

        public SignDayHolder(View itemView) {
            super(itemView);
            signIcon = (ImageView) itemView.findViewById(R.id.item_qd_iv);
            dayText = (TextView) itemView.findViewById(R.id.item_qd_time);
        }
    }
}
