package com.galbedex.sm.ui.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galbedex.sm.R;

/**
 * Result of a lottery draw: the prize won (isFrame) or "no prize", with an OK and/or a close
 * button as the caller sets them. lotteryType 1 is a share draw, 0 a launch draw.
 */
public class CustomLotteryDialog extends Dialog {

    private final TextView contentTv;
    private final TextView okBtn;
    private final View closeBtn;

    public CustomLotteryDialog(Context context, int lotteryType, boolean isFrame) {
        super(context, R.style.dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_custom_lottery, null, false);
        TextView titleTv = (TextView) view.findViewById(R.id.lottery_dialog_title);
        contentTv = (TextView) view.findViewById(R.id.lottery_dialog_content);
        okBtn = (TextView) view.findViewById(R.id.lottery_dialog_ok);
        closeBtn = view.findViewById(R.id.lottery_dialog_close);
        titleTv.setText(isFrame ? "恭喜您中奖了" : "很遗憾");
        contentTv.setText(isFrame ? "" : (lotteryType == 1 ? "本次分享抽奖未中奖，下次再来" : "本次未中奖，下次再来"));
        okBtn.setVisibility(View.GONE);
        closeBtn.setVisibility(View.GONE);
        setContentView(view);
        setCancelable(false);
    }

    public void setContent(String prizeName) {
        contentTv.setText(prizeName);
    }

    public void setOkBtn(View.OnClickListener listener) {
        okBtn.setVisibility(View.VISIBLE);
        okBtn.setOnClickListener(listener);
    }

    public void setCloseBtn(View.OnClickListener listener) {
        closeBtn.setVisibility(View.VISIBLE);
        closeBtn.setOnClickListener(listener);
    }
}
