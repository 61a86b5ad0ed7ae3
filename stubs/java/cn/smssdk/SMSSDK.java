// Stand-in for the Mob SMSSDK (cn.smssdk.SMSSDK): reads the verification code (4 to 6 digits) out of a received SMS;
// sending a code sends no SMS: the code that the SMS would carry is kept (a test reads it with getSentCode), and
// submitting checks the typed code against it. Results go to the registered EventHandlers.
package cn.smssdk;

import android.telephony.SmsMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SMSSDK {
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int EVENT_GET_VOICE_VERIFICATION_CODE = 8;
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");
    private static final List<EventHandler> handlers = new ArrayList<>();
    private static final Map<String, String> sentCodes = new HashMap<>();

    public interface VerifyCodeReadListener {
        void onReadVerifyCode(String code);
    }

    public static void readVerificationCode(SmsMessage message, VerifyCodeReadListener listener) {
        String body = message.getMessageBody();
        if (body == null) return;
        Matcher m = CODE.matcher(body);
        if (m.find()) listener.onReadVerifyCode(m.group());
    }

    public static synchronized void registerEventHandler(EventHandler handler) {
        if (!handlers.contains(handler)) handlers.add(handler);
    }

    public static synchronized void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    public static void getVerificationCode(String country, String phone) {
        send(EVENT_GET_VERIFICATION_CODE, country, phone);
    }

    public static void getVoiceVerifyCode(String country, String phone) {
        send(EVENT_GET_VOICE_VERIFICATION_CODE, country, phone);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        String sent;
        synchronized (SMSSDK.class) {
            sent = sentCodes.get(country + phone);
        }
        boolean ok = sent != null && sent.equals(code);
        if (ok) {
            synchronized (SMSSDK.class) {
                sentCodes.remove(country + phone);
            }
        }
        dispatch(EVENT_SUBMIT_VERIFICATION_CODE, ok ? RESULT_COMPLETE : RESULT_ERROR, ok ? phone : new Throwable("verification code error"));
    }

    /** For tests: the code the last SMS to this number would carry, or null. */
    public static synchronized String getSentCode(String country, String phone) {
        return sentCodes.get(country + phone);
    }

    private static void send(int event, String country, String phone) {
        synchronized (SMSSDK.class) {
            sentCodes.put(country + phone, String.valueOf(1000 + new Random().nextInt(9000)));
        }
        dispatch(event, RESULT_COMPLETE, true);
    }

    private static void dispatch(int event, int result, Object data) {
        List<EventHandler> copy;
        synchronized (SMSSDK.class) {
            copy = new ArrayList<>(handlers);
        }
        for (EventHandler handler : copy) handler.afterEvent(event, result, data);
    }
}
