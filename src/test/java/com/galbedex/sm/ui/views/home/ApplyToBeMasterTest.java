package com.galbedex.sm.ui.views.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.galbedex.base.UserDataManager;
import com.galbedex.base.config.NetConfig;
import com.galbedex.base.views.widget.dialog.SmDefaultDialog;
import com.galbedex.net.NetLib;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.stub.SmServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 14: applying to become a master (route APPLY_TO_MASTER_ACTIVITY, the rank tab's button) asks
 * for the agreement first, then sends the form and tells the user it awaits review.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApplyToBeMasterTest {

    private SmServer server;

    @Before
    public void setUp() throws Exception {
        server = new SmServer("stubs/server/sm-server.json");
        NetConfig.GET_URL_NEW = server.start(0);
        NetLib.init(RuntimeEnvironment.getApplication(), NetConfig.GET_URL_NEW);
        UserSystem user = new UserSystem();
        user.setUserId(7);
        UserDataManager.getInstance().setUserSystem(user);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void applicationAwaitsReview() throws Exception {
        // The intent the route APPLY_TO_MASTER_ACTIVITY resolves to (the route table is SmApp's).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyToBeMasterActivity.class);
        ApplyToBeMasterActivity activity = Robolectric.buildActivity(ApplyToBeMasterActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.name)).setText("李明");
        ((EditText) activity.findViewById(R.id.phoneNumber)).setText("13800138000");
        ((EditText) activity.findViewById(R.id.qq_edit)).setText("12345678");
        ((EditText) activity.findViewById(R.id.idNumber)).setText("110101199003071234");
        ((EditText) activity.findViewById(R.id.contactAddress)).setText("北京市东城区");
        ((EditText) activity.findViewById(R.id.applyReson)).setText("精通八字十余年");

        // the agreement starts accepted (the screen's isAgree); unticking it stops the application
        ((CheckBox) activity.findViewById(R.id.agree)).setChecked(false);
        activity.findViewById(R.id.apply).performClick();
        assertEquals("您还未接受申请协议", ShadowToast.getTextOfLatestToast());

        ((CheckBox) activity.findViewById(R.id.agree)).setChecked(true);
        activity.findViewById(R.id.apply).performClick();
        long end = System.currentTimeMillis() + 10_000;
        while (!(ShadowDialog.getLatestDialog() instanceof SmDefaultDialog) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("the review notice did not show", ShadowDialog.getLatestDialog() instanceof SmDefaultDialog);
    }
}
