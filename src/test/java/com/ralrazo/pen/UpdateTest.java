/*
 * Sends MainActivity's update check to a local ReleasePageServer and checks each outcome. A newer
 * version shows a dialog with the notes, whose buttons either report an unfinished feature or open
 * the release page and a mqqopensdkapi link. The same version is silent at launch, but from the
 * menu it shows a toast and opens that link. An unreadable page changes nothing. Each test waits
 * for the server to count its answers before idling the main looper.
 */
package com.ralrazo.pen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 7: the update check, its requests sent to the release page stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * Written by the test thread and read by whatever thread opens the connection, hence volatile.
     */
    private static volatile int port;

    static {
        // The JVM accepts this factory only once, so it is set in a static block. Non-https
        // protocols get null and keep their default handlers, while each https URL is reopened as
        // plain http on loopback at the current port, keeping its path and query.
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                return new URL("http", InetAddress.getLoopbackAddress().getHostAddress(), port, url.getFile())
                        .openConnection();
            }
        });
    }

    /** Starts MainActivity against server, and lets the main looper take its launch check's answer. */
    private static MainActivity launch(ReleasePageServer server) throws InterruptedException {
        port = server.port();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitAnswers(server, 1);
        return activity;
    }

    private static void awaitAnswers(ReleasePageServer server, int count) throws InterruptedException {
        // Waits up to 200 × 50 ms = 10 s for the count; a timeout is not an error here, and the
        // later asserts fail instead.
        for (int i = 0; i < 200 && server.answered() < count; i++) {
            Thread.sleep(50);
        }
        // Ten rounds of sleep and idle let work that finishes after the response reach the main
        // looper and run.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void checkFromMenu(MainActivity activity, ReleasePageServer server) throws InterruptedException {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_settings, 0);
        // The launch check was the first answer, so the menu check is the second.
        awaitAnswers(server, 2);
    }

    @Test
    public void newerVersionShowsDialog() throws Exception {
        try (ReleasePageServer server = new ReleasePageServer("2.2.0", "一", "二", "三", "四", "五")) {
            MainActivity activity = launch(server);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("检查到新版本", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
            assertEquals("本次更新内容：一二三四五\n......",
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            assertEquals("功能尚未开发", Phone.snackbar(activity));

            checkFromMenu(activity, server);
            dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // The positive button starts two activities in order: the release page, then the
            // mqqopensdkapi link.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals("https://www.coolapk.com/apk/277539", page.getDataString());
            Intent qq = shadowOf(activity).getNextStartedActivity();
            assertTrue(qq.getDataString().startsWith("mqqopensdkapi://bizAgent/"));
        }
    }

    @Test
    public void sameVersionFromMenuShowsToastAndGroup() throws Exception {
        try (ReleasePageServer server = new ReleasePageServer("2.1.0", "一", "二", "三", "四", "五")) {
            MainActivity activity = launch(server);
            // With no update, the launch check shows no toast; only the menu check reports.
            assertNull(ShadowToast.getLatestToast());
            checkFromMenu(activity, server);
            assertNull(ShadowDialog.getLatestDialog());
            assertEquals("暂无更新,欢迎加入内测群", ShadowToast.getTextOfLatestToast());
            assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("mqqopensdkapi://bizAgent/"));
        }
    }

    @Test
    public void unreadablePageChangesNothing() throws Exception {
        try (ReleasePageServer server = new ReleasePageServer("<html><body>维护中</body></html>")) {
            MainActivity activity = launch(server);
            checkFromMenu(activity, server);
            assertNull(ShadowDialog.getLatestDialog());
            assertNull(ShadowToast.getLatestToast());
            assertEquals(false, activity.isFinishing());
        }
    }
}
