package com.galbedex.sm.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import cn.smssdk.SMSSDK;

/**
 * The verification step of binding / registering a phone: a code is sent, the send button counts
 * down, a wrong code is refused and the code the SMS carried passes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NumberCodeManagerTest {

    @Test
    public void onlyTheSentCodePasses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button codeBtn = new Button(activity);
        final AtomicInteger passed = new AtomicInteger();
        NumberCodeManager.getInstance().register(activity, codeBtn, new NumberCodeManager.SimpleSubmitCallback() {
            @Override
            public void onSubmitPass() {
                passed.incrementAndGet();
            }
        });

        NumberCodeManager.getInstance().getVerificationCode(activity, "86", "13800000000");
        ShadowLooper.idleMainLooper();
        assertFalse(codeBtn.isEnabled());
        String code = SMSSDK.getSentCode("86", "13800000000");
        assertNotNull(code);

        NumberCodeManager.getInstance().submitVerificationCode(activity, "86", "13800000000", "0000".equals(code) ? "1111" : "0000");
        ShadowLooper.idleMainLooper();
        assertEquals(0, passed.get());
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        NumberCodeManager.getInstance().submitVerificationCode(activity, "86", "13800000000", code);
        ShadowLooper.idleMainLooper();
        assertEquals(1, passed.get());
        assertTrue(codeBtn.isEnabled());
        NumberCodeManager.getInstance().unRegister(activity, codeBtn);
    }
}
