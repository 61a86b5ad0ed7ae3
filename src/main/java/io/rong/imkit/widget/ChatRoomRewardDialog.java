/*
 * A payment dialog that behaves the same as ChatRoomPayDialog but has its own OnButtonListener
 * type. It reuses the dialog_chatroom_pay layout and its view ids, so the close icon and the two
 * pay buttons are the same views. setData must be called first to store the user id, amount and
 * numeric room id, and a uid of 0 makes either pay button show an error toast. A successful
 * payment dismisses the dialog and calls onPay; a failed one shows the returned message and leaves
 * the dialog open.
 */
package io.rong.imkit.widget;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.galbedex.base.model.PayManager;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.comment.view.SmToast;
import com.galbedex.sm.db.entity.CouponJson;

import io.rong.imkit.R;

public class ChatRoomRewardDialog extends Dialog implements View.OnClickListener{
    private BaseActivity baseActivity;
    private int money;
    private int uid;
    private int chatroomId;
    private OnButtonListener listener;
    private PayManager.OnPayResultListener payResultListener =new PayManager.OnPayResultListener() {
        @Override
        public void onSuccess(String s, CouponJson couponJson) {
            // dismiss runs before onPay, so the listener is called after the dialog has closed.
            dismiss();
            if (listener!=null){
                listener.onPay();
            }
        }

        @Override
        public void onFailed(String s) {
            SmToast.showToast(baseActivity,s);
        }
    };
    public ChatRoomRewardDialog(BaseActivity context) {
        super(context, R.style.dialog);
        this.baseActivity=context;
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_chatroom_pay);
        // Back key and outside taps do nothing; only the close icon or a successful payment closes
        // it.
        setCancelable(false);
        ImageView cancelIv= (ImageView) findViewById(R.id.dialog_chat_room_pay_cancel);
        ImageView wxIv= (ImageView) findViewById(R.id.dialog_chat_room_pay_wx);
        ImageView aliIv= (ImageView) findViewById(R.id.dialog_chat_room_pay_alipay);


        cancelIv.setOnClickListener(this);
        wxIv.setOnClickListener(this);
        aliIv.setOnClickListener(this);
    }

    public OnButtonListener getListener() {
        return listener;
    }

    public void setListener(OnButtonListener listener) {
        this.listener = listener;
    }

    public interface OnButtonListener {
        void onCancel();
        void onPay();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.dialog_chat_room_pay_cancel) {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        } else if (id == R.id.dialog_chat_room_pay_wx) {
            if (uid==0){
                SmToast.showToast(baseActivity,"用户信息错误");
            }else {
                // money fills both amount arguments, and the 0 and empty string are fixed for the
                // remaining ones.
                PayManager.startWeChatPay(baseActivity,uid,money,money,0,"",chatroomId,payResultListener);
            }
        } else if (id == R.id.dialog_chat_room_pay_alipay) {
            if (uid==0){
                SmToast.showToast(baseActivity,"用户信息错误");
            }else {
                PayManager.startAlipay(baseActivity,uid,money,money,0,"",chatroomId,payResultListener);
            }
        }
    }

    public void setData(int uid,String chatroomId,int money) {
        this.uid=uid;
        // Only ids of 1 to 9 digits are parsed, so the value fits an int and is never negative.
        // For example, "987" becomes 987, while "" or "1234567890" leaves the earlier value, which
        // is 0 if none was set.
        if (!TextUtils.isEmpty(chatroomId)&& TextUtils.isDigitsOnly(chatroomId)&&chatroomId.length()<10){
            this.chatroomId=Integer.valueOf(chatroomId);
        }
        this.money=money;
    }
}
