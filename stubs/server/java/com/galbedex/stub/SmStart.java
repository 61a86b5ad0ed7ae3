package com.galbedex.stub;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README, "Start"): stands in for the device. Starts the server stand-in on 127.0.0.1,
 * points the app at it (the setting sm.server), then, in a Robolectric sandbox, has the application
 * of the manifest created and its launcher started (StartFlow), and prints each screen reached
 * with what it shows.
 * Arguments: [data file] [seconds a screen may stay before it counts as the last one].
 * It runs in a JVM of its own (exec:exec): under exec:java's in-process class loader the
 * Robolectric sandbox does not start.
 */
public class SmStart {

    static long settleMillis = 8000;

    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        SmServer server = new SmServer(args.length > 0 ? args[0] : "stubs/server/sm-server.json");
        String address = server.start(0);
        System.setProperty("sm.server", address);
        if (args.length > 1) {
            settleMillis = Long.parseLong(args[1]) * 1000;
        }
        System.out.println("sm-server at " + address);
        Result result;
        try {
            result = new JUnitCore().run(Device.class);
        } finally {
            server.stop();
        }
        for (Failure failure : result.getFailures()) {
            System.out.println("start failed: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The device: a Robolectric sandbox with the manifest's application. */
    @RunWith(RobolectricTestRunner.class)
    public static class Device {
        @Test
        public void start() throws Exception {
            int n = 0;
            for (StartFlow.Screen screen : StartFlow.start(settleMillis)) {
                System.out.println("== screen " + (++n) + ": " + screen.activity.getClass().getName());
                for (String text : screen.texts) {
                    System.out.println("   " + text.replace('\n', ' '));
                }
            }
            String toast = StartFlow.latestToast();
            if (toast != null) {
                System.out.println("== last toast: " + toast);
            }
        }
    }
}
