/*
 * Grid form of the seven-day sign-in strip. Cells 0 to 5 use SignViewHolder, and cell 6 uses
 * MoreSignViewHolder with a second icon that has its own gold image. setSignState stores the
 * signed count modulo 7 and the today mode, and onBindViewHolder turns them into icons,
 * backgrounds and day labels. setSignState calls no notify method, so new state appears only when
 * the grid rebinds. Clicks reach an optional listener with the holder's current layout position.
 */
package com.galbedex.hb.sign;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.galbedex.hb.R;
import com.galbedex.hb.sign2.MoreSignViewHolder;
import com.galbedex.hb.sign2.SignViewHolder;

public class SignGridAdapter extends RecyclerView.Adapter {

    /**
     * View types returned by getItemViewType and used by onCreateViewHolder to pick the holder
     * class.
     */
    public static final int VIEW_TYPE_DAY = 0;
    public static final int VIEW_TYPE_GOLD = 1;
    //为0时今天是最后一个已签到的位置，为1时今天是下一个未签到的位置
    private int todayFlag;
    //已签到天数（按条目数取余）
    private int signedCount;
    private SignGridItemClickListener listener;

    public interface SignGridItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the seventh and last cell gets the extended holder.
        if (position == 6) {
            return VIEW_TYPE_GOLD;
        }
        return VIEW_TYPE_DAY;
    }

    public SignGridAdapter() {
        super();

    }

    public void setSignState(int signedDay, int todayFlag) {
        // For example, signedDay 10 gives 10 % 7 = 3, so cells 0 to 2 show as signed.
        signedDay = signedDay % getItemCount();
        this.signedCount = signedDay;
        this.todayFlag = todayFlag;
    }

    public void setOnItemClickListener(SignGridItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_DAY) {
            return new SignViewHolder(parent);
        } else {
            return new MoreSignViewHolder(parent);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Dispatch is on the holder class created for the view type, not on the position.
        if (holder instanceof SignViewHolder) {
            SignViewHolder signHolder = (SignViewHolder) holder;
            //判断位置状态
            if (position < signedCount) {
                signHolder.signIcon.setImageResource(R.drawable.club_signed);
                signHolder.signLayout.setBackgroundResource(R.drawable.club_sign_bg);
            } else {
                signHolder.signIcon.setImageResource(R.drawable.club_no_sign);
                signHolder.signLayout.setBackgroundResource(R.drawable.club_sign_white_bg);
            }
            // The today label goes on cell 0 when none is signed. Otherwise it goes on the last
            // signed cell when todayFlag is 0, or on the first unsigned cell when it is 1; for
            // example, signedCount 3 marks cell 2 or cell 3.
            if (signedCount == 0 && position == 0) {
                signHolder.timeText.setText("今天");
            } else if (signedCount == position + 1 && todayFlag == 0) {
                signHolder.timeText.setText("今天");
            } else if (signedCount == position && todayFlag == 1) {
                signHolder.timeText.setText("今天");
            } else {
                signHolder.timeText.setText("第" + (position + 1) + "天");
            }

        } else {
            MoreSignViewHolder moreSignViewHolder = (MoreSignViewHolder) holder;
            //判断位置状态 展示不同的样式
            if (position < signedCount) {
                moreSignViewHolder.sign7Icon.setImageResource(R.drawable.club_signed);
                moreSignViewHolder.sign8Icon.setImageResource(R.drawable.club_sign_gold_selected);
                moreSignViewHolder.itemLayout.setBackgroundResource(R.drawable.club_sign_bg);
            } else {
                moreSignViewHolder.sign7Icon.setImageResource(R.drawable.club_no_sign);
                moreSignViewHolder.sign8Icon.setImageResource(R.drawable.club_sign_gold);
                //还原背景
                moreSignViewHolder.itemLayout.setBackgroundResource(R.drawable.club_sign_white_bg);
            }
            //下方显示文字的设置
            if (position + 1 == signedCount && todayFlag == 0) {
                moreSignViewHolder.timeText7.setText("今天");
            } else if (position == signedCount && todayFlag == 1) {
                moreSignViewHolder.timeText7.setText("今天");
            } else {
                moreSignViewHolder.timeText7.setText("第" + (position + 1) + "天");
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    int position = holder.getLayoutPosition();
                    listener.onItemClick(holder.itemView, position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return 7;
    }
}
