/*
 * Dialog in which a user gives the expert a star rating and a written comment, with both avatars
 * and names shown. The builder-style setters return the dialog so the caller can chain them before
 * show. Submit refuses blank text. Otherwise it closes the dialog and passes the rating and text
 * to OnSubmitClickListener, while cancel closes it and forwards the click. The rating bar keeps
 * the rating field and the tip text in step with the chosen stars.
 */
package com.galbedex.sm.module.quesnews.ques.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.galbedex.base.R;
import com.galbedex.base.util.HttpStringUtil;
import com.galbedex.net.loader.ImageLoader;

/**
 * 咨询后的评价 弹窗
 */

public class AskCommentDialog extends Dialog{
    private ImageView masterHeader;
    private ImageView userHeader;
    private TextView masterName;
    private TextView userName;
    private EditText editText;

    private Context mContext;

    private View.OnClickListener onClickListener;
    private TextView ratingbarTv;
    /**
     * Starts at 5 to match the bar's initial stars, so an untouched bar submits a rating of 5.
     */
    private int rating = 5;
    private OnSubmitClickListener onSubmitClickListener;

    public AskCommentDialog(Context context) {
        // The dialog style comes from the base module's R, while the layout and view ids come from
        // this module's R.
        super(context, R.style.dialog);
        mContext = context;
        init();
    }

    private void init(){
        View view = LayoutInflater.from(mContext).inflate(com.galbedex.sm.module.quesnews.ques.R.layout.dialog_ask_pingjia,null);
        setContentView(view);
        masterHeader = (ImageView) findViewById(com.galbedex.sm.module.quesnews.ques.R.id.dialog_pingjia_header_master);
        userHeader =(ImageView) findViewById(com.galbedex.sm.module.quesnews.ques.R.id.dialog_pingjia_header_user);
        masterName = (TextView) findViewById(com.galbedex.sm.module.quesnews.ques.R.id.dialog_pingjia_master_name);
        userName = (TextView) findViewById(com.galbedex.sm.module.quesnews.ques.R.id.dialog_pingjia_user_name);
        ratingbarTv = (TextView) findViewById(com.galbedex.sm.module.quesnews.ques.R.id.dialog_pingjia_tips);
        RatingBar ratingBar = (RatingBar) findViewById(com.galbedex.sm.module.quesnews.ques.R.id.dialog_pingjia_ratingbar);
        ratingBar.setRating(5);
        editText = (EditText) findViewById(com.galbedex.sm.module.quesnews.ques.R.id.dialog_pingjia_et);
        Button cancleBtn = (Button) findViewById(com.galbedex.sm.module.quesnews.ques.R.id.dialog_pingjia_cancel);
        Button submitBtn = (Button) findViewById(com.galbedex.sm.module.quesnews.ques.R.id.dialog_pingjia_ok);

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text made only of whitespace counts as empty, but on submit the untrimmed text
                // is passed on.
                if(TextUtils.isEmpty(editText.getText().toString().trim())){
                    Toast.makeText(mContext,"请填写对大师的评价",Toast.LENGTH_SHORT).show();
                }else{
                    // The dialog closes before the listener runs, so the listener can open other
                    // UI.
                    dismiss();
                    if(onSubmitClickListener!=null){
                        onSubmitClickListener.onSubmit(rating,editText.getText().toString());
                    }
                }
            }
        });
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(onClickListener!=null){
                    onClickListener.onClick(v);
                }
            }
        });
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // The star value is cut to an int: 3.5 becomes 3, and no tip branch matches a half
                // value, so the old tip stays.
                rating = (int) v;
                // Zero stars are not allowed; the bar is pushed back to one star.
                if (v==0){
                    ratingBar.setRating(1);
                }else if (v==1){
                    ratingbarTv.setText("大师回答得很差。");
                }else if (v ==2){
                    ratingbarTv.setText("大师回答得略差，不太认可。");
                }else if(v==3){
                    ratingbarTv.setText("大师回答一般，基本上同意。");
                }
                else if(v==4){
                    ratingbarTv.setText("大师解释得比较仔细，满意！");
                }
                else if(v == 5){
                    ratingbarTv.setText("大师解释得很详细，满意！");
                }
                
            }
        });
        // The back key cannot close the dialog, so only the two buttons do.
        setCancelable(false);
    }

    public AskCommentDialog setName(String masterName,String userName){
        this.masterName.setText(masterName);
        this.userName.setText(userName);
        return this;
    }

    public AskCommentDialog setHeader(String masterUrl,String userUlr){
        // The image loader needs an Activity. With any other context both avatars stay as the
        // layout shows them and an error is logged.
        if(mContext instanceof Activity) {
            ImageLoader.getInstance().loadCircle((Activity) mContext, HttpStringUtil.getImageRealUrl(masterUrl), masterHeader);
            ImageLoader.getInstance().loadCircle((Activity) mContext,HttpStringUtil.getImageRealUrl(userUlr),userHeader);
        }else{
            Logger.e("mContext is not instanceof Activity. Can not load the image");
        }
        return this;
    }

    public AskCommentDialog setOnCancelClickListener(View.OnClickListener onClickListener){
        this.onClickListener = onClickListener;
        return this;
    }

    public AskCommentDialog setOnSubmitClickListener(OnSubmitClickListener onSubmitClickListener){
        this.onSubmitClickListener = onSubmitClickListener;
        return this;
    }
    public interface OnSubmitClickListener{
        /**
         * rating is the whole-star value from the bar; content is the raw, untrimmed text.
         */
        void onSubmit(int rating,String content);
    }
}
