package com.galbedex.sm.res;

import static com.galbedex.sm.JobTests.mainScreen;
import static com.galbedex.sm.JobTests.signIn;
import static com.galbedex.sm.JobTests.startServer;
import static com.galbedex.sm.JobTests.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbedex.base.UserDataManager;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.views.home.MainFragmentActivity;
import com.galbedex.sm.ui.views.login.LoginActivity;
import com.galbedex.stub.SmServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** No resource or id name shows as text, in the built layouts, the strings, and on the login screen and the main screen's 我的 tab. */
@RunWith(RobolectricTestRunner.class)
public class ResourceTextsTest {

    private static String norm(CharSequence s) {
        return s.toString().trim().replaceAll("[\\s_]+", "_").toLowerCase();
    }

    /** Text views (buttons, check boxes ...) whose text or hint is their own id's name. */
    private static void idNames(View v, Resources res, String where, List<String> found) {
        if (v instanceof TextView && v.getId() > 0) {
            String id = norm(res.getResourceEntryName(v.getId()));
            TextView t = (TextView) v;
            if (norm(t.getText()).equals(id) || (t.getHint() != null && norm(t.getHint()).equals(id))) {
                found.add(where + ": " + id);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                idNames(((ViewGroup) v).getChildAt(i), res, where, found);
            }
        }
    }

    @Test
    public void noLayoutOrStringShowsItsOwnName() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Resources res = host.getResources();
        List<String> found = new ArrayList<>();
        int inflated = 0;
        Field[] layouts = R.layout.class.getFields();
        for (Field f : layouts) {
            View root;
            try {
                root = LayoutInflater.from(host).inflate(f.getInt(null), new android.widget.FrameLayout(host), false);
            } catch (Throwable e) {
                continue; // a layout that only inflates inside its screen (custom views needing their host)
            }
            inflated++;
            idNames(root, res, f.getName(), found);
        }
        // the app's own strings (libraries' strings, such as a content description, are not its texts)
        for (File xml : new File("src/main/res/values").listFiles()) {
            Matcher m = Pattern.compile("<string name=\"(\\w+)\"").matcher(new String(Files.readAllBytes(xml.toPath()), "UTF-8"));
            while (m.find()) {
                String name = m.group(1);
                if (norm(res.getString(res.getIdentifier(name, "string", host.getPackageName()))).equals(norm(name))) {
                    found.add("string " + name);
                }
            }
        }
        assertTrue(inflated + " of " + layouts.length, inflated > layouts.length * 9 / 10);
        assertEquals(new ArrayList<String>(), found);
    }

    @Test
    public void loginScreenAndMeTabShowTheirWords() throws Exception {
        SmServer server = startServer();
        try {
            UserDataManager.getInstance().setUserSystem(null);
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            assertEquals("手机号登录", ((TextView) login.findViewById(R.id.login_phone)).getText().toString());
            assertEquals("微博登录", ((TextView) login.findViewById(R.id.login_sina)).getText().toString());
            assertEquals("QQ登录", ((TextView) login.findViewById(R.id.login_qq_old)).getText().toString());
            List<String> found = new ArrayList<>();
            idNames(login.getWindow().getDecorView(), login.getResources(), "login", found);

            signIn(1, "求测者");
            MainFragmentActivity main = mainScreen();
            View root = tab(main, "我的").getView();
            assertEquals("签到", ((TextView) root.findViewById(R.id.btn_checkin)).getText().toString());
            assertEquals("设置", ((TextView) root.findViewById(R.id.btn_setting)).getText().toString());
            assertEquals("充值", ((TextView) root.findViewById(R.id.btn_recharge)).getText().toString());
            idNames(root, main.getResources(), "me", found);
            assertEquals(new ArrayList<String>(), found);
        } finally {
            server.stop();
        }
    }
}
