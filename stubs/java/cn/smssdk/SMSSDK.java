// Stand-in for the Mob SMSSDK (cn.smssdk.SMSSDK): reads the verification code (4 to 6 digits) out of a received SMS.
package cn.smssdk;

import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SMSSDK {
    private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");

    public interface VerifyCodeReadListener {
        void onReadVerifyCode(String code);
    }

    public static void readVerificationCode(SmsMessage message, VerifyCodeReadListener listener) {
        String body = message.getMessageBody();
        if (body == null) return;
        Matcher m = CODE.matcher(body);
        if (m.find()) listener.onReadVerifyCode(m.group());
    }
}
