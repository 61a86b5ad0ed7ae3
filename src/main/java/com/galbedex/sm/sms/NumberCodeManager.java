package com.galbedex.sm.sms;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

/**
 * 短信/语音验证码：发送、倒计时、校验；一次只服务一个注册的页面
 */
public class NumberCodeManager {
    private static final NumberCodeManager instance = new NumberCodeManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private TextView codeBtn;
    private OnSubmitCallback callback;
    private CountDownTimer timer;

    private final EventHandler eventHandler = new EventHandler() {
        @Override
        public void afterEvent(final int event, final int result, Object data) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onEvent(event, result);
                }
            });
        }
    };

    public static NumberCodeManager getInstance() {
        return instance;
    }

    public void register(Activity activity, TextView codeBtn, OnSubmitCallback callback) {
        this.activity = activity;
        this.codeBtn = codeBtn;
        this.callback = callback;
        SMSSDK.registerEventHandler(eventHandler);
    }

    public void unRegister(Activity activity, TextView codeBtn) {
        if (this.activity != activity) return;
        SMSSDK.unregisterEventHandler(eventHandler);
        stopCountDown();
        this.activity = null;
        this.codeBtn = null;
        this.callback = null;
    }

    public void getVerificationCode(Activity activity, String zoneCode, String phone) {
        if (!judgePhoneNum(activity, phone)) return;
        startCountDown();
        SMSSDK.getVerificationCode(zoneCode, phone);
    }

    public void getVoiceVerifyCode(Activity activity, String zoneCode, String phone) {
        if (!judgePhoneNum(activity, phone)) return;
        startCountDown();
        SMSSDK.getVoiceVerifyCode(zoneCode, phone);
    }

    public void submitVerificationCode(Activity activity, String zoneCode, String phone, String code) {
        if (!judgePhoneNum(activity, phone)) return;
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(activity, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        SMSSDK.submitVerificationCode(zoneCode, phone, code);
    }

    private void onEvent(int event, int result) {
        if (activity == null || callback == null) return;
        if (result == SMSSDK.RESULT_COMPLETE) {
            if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                stopCountDown();
                callback.onSubmitPass();
            } else {
                Toast.makeText(activity, "验证码已发送", Toast.LENGTH_SHORT).show();
                callback.onSendComplete();
            }
        } else {
            if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                Toast.makeText(activity, "验证码错误", Toast.LENGTH_SHORT).show();
            } else {
                stopCountDown();
                Toast.makeText(activity, "验证码发送失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
            callback.onError();
        }
    }

    private void startCountDown() {
        stopCountDown();
        if (codeBtn == null) return;
        codeBtn.setEnabled(false);
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (codeBtn != null) codeBtn.setText(millisUntilFinished / 1000 + "秒后重发");
            }

            @Override
            public void onFinish() {
                stopCountDown();
            }
        }.start();
    }

    private void stopCountDown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (codeBtn != null) {
            codeBtn.setEnabled(true);
            codeBtn.setText("获取验证码");
        }
    }

    /**
     * 区号输入框的区号（去掉 "+"），空时为 86
     */
    public static String getZoneCodeFromEditText(EditText zoneCodeEt) {
        String zone = zoneCodeEt == null ? "" : zoneCodeEt.getText().toString().replace("+", "").trim();
        return TextUtils.isEmpty(zone) ? "86" : zone;
    }

    /**
     * 区号输入框始终以 "+" 开头
     */
    public static void addZoneCodeTextChangeEvents(final EditText zoneCodeEt) {
        zoneCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0 || s.charAt(0) != '+') {
                    zoneCodeEt.removeTextChangedListener(this);
                    s.insert(0, "+");
                    zoneCodeEt.addTextChangedListener(this);
                }
            }
        });
    }

    public static boolean judgePhoneNum(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(context, "请输入手机号码", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!phone.matches("\\d{6,15}")) {
            Toast.makeText(context, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public interface OnSubmitCallback {
        void onSubmitPass();

        void onSendComplete();

        void onError();
    }

    public static abstract class SimpleSubmitCallback implements OnSubmitCallback {
        @Override
        public void onSendComplete() {
        }

        @Override
        public void onError() {
        }
    }
}
