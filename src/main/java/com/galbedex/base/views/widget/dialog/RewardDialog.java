/*
 * Shows a reward picker with four fixed amounts and, on submit, either hands the amount to a
 * caller-supplied listener or runs the built-in reward flow. The built-in flow is set up by the
 * three-argument setBtnListener. It dismisses the dialog, remembers the amount in
 * userPreRewardMoney, checks the user's balance and then either posts the reward or opens the pay
 * screen. When the host forwards onActivityResult after a successful top-up, the remembered amount
 * is retried once. Results reach the caller through OnRewardListener and, optionally, a success
 * dialog.
 */
package com.galbedex.base.views.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jakewharton.rxbinding2.view.RxView;
import com.galbedex.base.R;
import com.galbedex.base.UserDataManager;
import com.galbedex.base.config.BaseConfig;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.impl.IBaseView;
import com.galbedex.sm.db.entity.UserSystem;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class RewardDialog extends Dialog{
    private Context context;
    private ImageView cancelIv;
    private TextView tipsTv;
    private RadioGroup moneyGroup;
    private RadioButton moneyRb1,moneyRb2,moneyRb3,moneyRb4;
    private Button submitBtn;
    private PositiveBtnClickListener btnListener;
    /**
     * Amount of the current choice; starts at 20 to match the pre-checked second button.
     */
    private int selectMoney;
    private Button cancelBtn;
    private ImageButton okBtn;
    /**
     * Controls whether the success dialog appears after a reward goes through; the one-argument
     * setBtnListener turns it off.
     */
    private boolean showSuccessDialog=true;
    private OnRewardListener rewardListener;
    private Fragment fragment;
    /**
     * Amount awaiting a top-up; set on each built-in submit and cleared only after a matching pay
     * result is handled in onActivityResult.
     */
    private int userPreRewardMoney;
    private String otherUserName;
    private int otherUid;
    /**
     * Request code that onActivityResult matches; the pay screen is started with the same value
     * 101.
     */
    public final static int REQUEST_CZ = 101;

    public RewardDialog(Context context) {
        super(context, R.style.dialog);
        this.context=context;
        initViews();
    }

    public RewardDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context=context;
        initViews();
    }

    /**
     * With this constructor the pay screen is started from the fragment, so the result comes back
     * through the fragment.
     */
    public RewardDialog(Fragment fragment, int themeResId) {
        super(fragment.getContext(), themeResId);
        this.context = fragment.getContext();
        this.fragment=fragment;
        initViews();
    }

    /**
     * A caller-supplied listener receives only the amount, so the built-in success dialog is
     * turned off.
     */
    public void setBtnListener(PositiveBtnClickListener btnListener){
        this.showSuccessDialog=false;
        this.btnListener=btnListener;
    }

    /**
     * Installs the built-in reward flow for the given recipient; otherUserName appears in the
     * success dialog title.
     */
    public void setBtnListener(Integer otherUid,
                               String otherUserName,OnRewardListener onRewardListener){
        this.otherUid= otherUid;
        this.otherUserName= otherUserName;
        this.btnListener=new DefaultPositiveBtnClickListener();
        this.rewardListener=onRewardListener;
    }

    public int getSelectMoney() {
        return selectMoney;
    }

    public void setSelectMoney(int selectMoney) {
        this.selectMoney = selectMoney;
    }

    public void setShowSuccessDialog(boolean isShow){
        this.showSuccessDialog=isShow;
    }

    private void initViews(){
        View view= LayoutInflater.from(context).inflate(R.layout.dialog_ques_exceptional,null,false);
        this.setContentView(view);
        cancelIv=(ImageView)view.findViewById(R.id.ques_exceptional_cancel);
        tipsTv=(TextView)view.findViewById(R.id.ques_exceptional_tips);
        setupTextView(tipsTv);
        moneyRb1=(RadioButton)view.findViewById(R.id.ques_exceptional_money_1);
        moneyRb2=(RadioButton)view.findViewById(R.id.ques_exceptional_money_2);
        moneyRb3=(RadioButton)view.findViewById(R.id.ques_exceptional_money_3);
        moneyRb4=(RadioButton)view.findViewById(R.id.ques_exceptional_money_4);
        submitBtn=(Button)view.findViewById(R.id.ques_exceptional_submit);
        selectMoney=20;
        moneyRb2.setChecked(true);
        // The close icon only dismisses the dialog; no listener is told.
        cancelIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RewardDialog.this.dismiss();
            }
        });
        // One shared handler maps each button id to its amount (10, 20, 50, 100) and to an index
        // for setupRadioButton.
        View.OnClickListener rbOnClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id=view.getId();
                if(id==R.id.ques_exceptional_money_1){
                    selectMoney=10;
                    setupRadioButton(0);
                }else if(id==R.id.ques_exceptional_money_2){
                    selectMoney=20;
                    setupRadioButton(1);
                }else if(id==R.id.ques_exceptional_money_3){
                    selectMoney=50;
                    setupRadioButton(2);
                }else if(id==R.id.ques_exceptional_money_4){
                    selectMoney=100;
                    setupRadioButton(3);
                }
            }
        };
        moneyRb1.setOnClickListener(rbOnClickListener);
        moneyRb2.setOnClickListener(rbOnClickListener);
        moneyRb3.setOnClickListener(rbOnClickListener);
        moneyRb4.setOnClickListener(rbOnClickListener);

        // throttleFirst lets only the first tap in each one-second window through, so a quick
        // double tap submits one reward, not two.
        RxView.clicks(submitBtn).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                // Only reachable if setSelectMoney(0) was called, since every button sets a
                // nonzero amount.
                if(selectMoney==0){
                    Toast.makeText(context,"请选择赏给大师的金额",Toast.LENGTH_SHORT).show();
                }else{
                    if(btnListener!=null){
                        btnListener.positiveBtnClick(selectMoney);
                    }
                }

            }
        });
    }

    public interface PositiveBtnClickListener{
        void positiveBtnClick(int selectCount);
    }

    private void setupTextView(TextView tv){
        SpannableString spannableString=new SpannableString("我们的大师都是亲手手写打字给您解答的。" +
                "为您辛苦解答的大师，若未被采纳，将不会获得任何金币。若您觉得该大师的解答对您有帮助，就打赏TA一下吧。让TA不白忙一场，好人有好报。种善因一定得善果。");
        // Highlights three phrases of the tip text, each through async.
        async(spannableString,"手写打字");
        async(spannableString,"不会获得任何金币");
        async(spannableString,"不白忙一场，好人有好报");
        tv.setText(spannableString);
    }

    // Colors the first occurrence of source in the text
    private void async(SpannableString spannableString,String source){
        int start=spannableString.toString().indexOf(source);
        // indexOf gives -1 when the phrase is absent, and that phrase is then left uncolored.
        if(start>=0){
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#feeb59")),
                    start,start+source.length(),Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
    }

    /**
     * Clears all four buttons before checking the one at index code (0 to 3), so only one stays
     * checked; any other code leaves all unchecked.
     */
    private void setupRadioButton(int code){
        moneyRb1.setChecked(false);
        moneyRb2.setChecked(false);
        moneyRb3.setChecked(false);
        moneyRb4.setChecked(false);
        switch (code){
            case 0:
                moneyRb1.setChecked(true);
                break;
            case 1:
                moneyRb2.setChecked(true);
                break;
            case 2:
                moneyRb3.setChecked(true);
                break;
            case 3:
                moneyRb4.setChecked(true);
                break;
            default:break;
        }
    }

    /**
     * The host must forward its onActivityResult here for the retry to happen. It runs only when
     * an amount is pending, the request code is REQUEST_CZ and the result code is 1314. The
     * pending amount is then cleared so the retry happens once.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (userPreRewardMoney > 0 && requestCode == REQUEST_CZ && resultCode == 1314) {
            checkRemaindAndDs(userPreRewardMoney,context);
            userPreRewardMoney = 0;
        }
    }

    private void checkRemaindAndDs(final int count,final Context context) {
        // The host used to bind the request is taken from the context first, then the fragment; if
        // neither is an IBaseView the method returns without a request or any message.
        IBaseView bindingLife=null;
        if(context instanceof IBaseView){
            bindingLife=((IBaseView)context);
        }else
        if(fragment!=null&& fragment instanceof IBaseView){
            bindingLife=((IBaseView)fragment);
        }else{
            return;
        }
        final IBaseView finalBindingLife = bindingLife;
        UserDataManager.getInstance().checkUserRemainedData(bindingLife, true, new UserDataManager.OnCheckUserDataCountResult() {
            @Override
            public void onRemained(UserSystem user) {
                if(user!=null){
                    // Spendable balance is userPoints minus progold. For example, 120 points, 30
                    // progold and a reward of 50 give 40, so the request is sent.
                    if(user.getUserPoints() - user.getProgold() - count>=0){
                        HttpManager.getPostModelImpl().dsUser(user.getUserId(), otherUid,
                                count, new ResultUICallback<String>(finalBindingLife, true){

                            @Override
                            public void onNext(final String s) {
                                super.onNext(s);
                                // Only the reply "1" counts as success; anything else, including
                                // empty, shows a retry toast and does not call the listener.
                                if(!TextUtils.isEmpty(s)&& "1".equals(s)){
                                    if(showSuccessDialog){
                                        showSuccesee(context);
                                    }
                                    if(rewardListener!=null){
                                        rewardListener.onSuccess(s,count);
                                    }
                                }else{
                                    Toast.makeText(context,"打赏没成功,请重试下",Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // The listener's onFailed is called after the base callback has
                                // handled the error.
                                super.onError(e);
                                if(rewardListener!=null){
                                    rewardListener.onFailed(e);
                                }
                            }
                        }.setDialogMessage("打赏中..."));
                    }else{
                        // Picks the message by spendable balance: with 30 points and 30 progold it
                        // is 0, so the first toast is shown; with 120 and 30 it is 90, which is
                        // positive but below 100, so the second toast is shown.
                        if(user.getUserPoints() - user.getProgold()<=0){
                            Toast.makeText(context, "余额不足\n请充值完成打赏", Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(context, "余额(非亲测金币)不足\n请充值完成打赏", Toast.LENGTH_SHORT).show();
                        }
                        // Opens the pay screen for the reward amount with request code 101, which
                        // onActivityResult expects; userPreRewardMoney still holds the amount for
                        // the retry.
                        if(fragment!=null){
                            ActivityRouter.startPayActivity(fragment,count,count,
                                    "打赏服务——"+count+"元",101);
                        }else{
                            ActivityRouter.startPayActivity(context,count,count,
                                    "打赏服务——"+count+"元",101);
                        }
                    }
                }
            }
        });


    }

    /**
     * The gold count shown comes from getSelectMoney(), the current selection, not from the amount
     * passed to checkRemaindAndDs.
     */
    private void showSuccesee(Context context) {
        NewCustomDialog customDialog=new NewCustomDialog(context,R.style.dialog);
        customDialog.setDialogTiltle(String.format("成功打赏“%s”大师！",otherUserName));
        customDialog.setGoldenCount(getSelectMoney()+"");
        customDialog.setmPositiveListener(new NewCustomDialog.NewCustomPostiveBtnListeren() {
            @Override
            public void positiveBtnClick() {
                customDialog.dismiss();
            }
        });
        customDialog.setCancelable(false);
        customDialog.show();
        // The user-value broadcast is sent after the success dialog is shown.
        BaseConfig.sendUserValueChangeBroadcast(context);

    }

    public interface OnRewardListener{
        void onSuccess(String result,int money);
        void onFailed(Throwable error);
    }

    /**
     * Used by the three-argument setBtnListener. It closes the picker first, then stores the
     * amount for a possible retry before checking the balance.
     */
    private class DefaultPositiveBtnClickListener implements PositiveBtnClickListener{

        @Override
        public void positiveBtnClick(int selectCount) {
            RewardDialog.this.dismiss();
            userPreRewardMoney=selectCount;
            checkRemaindAndDs(selectCount,context);

        }
    }
}
