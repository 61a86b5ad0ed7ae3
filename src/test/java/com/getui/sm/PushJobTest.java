package com.getui.sm;

import static com.galbedex.sm.JobTests.mainScreen;
import static com.galbedex.sm.JobTests.signIn;
import static com.galbedex.sm.JobTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.galbedex.base.views.WebViewActivity;
import com.galbedex.sm.JobTests;
import com.galbedex.sm.JobTests.ServerStandIn;
import com.galbedex.sm.module.quesnews.ques.QuestionDetailActivity;
import com.galbedex.stub.StartFlow;
import com.igexin.sdk.PushManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 25: once the user is signed in and on the main screen, the services it starts (AfterLoginService)
 * register the app's push service, and a push the getui cloud delivers opens the screen its pageGoto
 * names: a question (2), a web page (13), the messages (0).
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {
    @Rule
    public final ServerStandIn server = new ServerStandIn();

    @After
    public void end() {
        StartFlow.endServices();
    }

    @Test
    public void aPushOpensTheScreenItNames() throws Exception {
        signIn(28, null);
        mainScreen();
        // the device runs what the main screen started
        StartFlow.runServices();

        Intent question = push("{\"pageGoto\":2,\"smqId\":7001}", QuestionDetailActivity.class.getName());
        Bundle asked = question.getBundleExtra("sm_bundle");
        assertEquals(7001, asked.getInt("smAskQuestionId"));
        Intent page = push("{\"pageGoto\":13,\"title\":\"活动\",\"url\":\"http://server.example/act/1\"}", WebViewActivity.class.getName());
        assertEquals("http://server.example/act/1", page.getStringExtra("url"));
        push("{\"pageGoto\":0}", com.galbedex.sm.me.view.message.MyGlobalMessageActivity.class.getName());
    }

    /** Delivers the push, runs the services it starts and waits for the screen of this class to be started. */
    private static Intent push(String payload, String screen) throws Exception {
        PushManager.getInstance().deliver(payload.getBytes("UTF-8"));
        Application app = RuntimeEnvironment.getApplication();
        final Intent[] started = new Intent[1];
        waitFor(() -> {
            StartFlow.runServices();
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                String name = next.getComponent() != null ? next.getComponent().getClassName()
                        : app.getPackageManager().resolveActivity(next, 0).activityInfo.name;
                started[0] = screen.equals(name) ? next : started[0];
            }
            return started[0] != null;
        });
        return started[0];
    }
}
