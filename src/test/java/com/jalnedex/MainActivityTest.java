/*
 * Robolectric tests that start MainActivity against a loopback LoginServer and drive it as Unity
 * would. setUp opens the server on a free port and points Common.LOGIN_ADDR at it. It also resets
 * the static flags and the sign-in code property, so results don't depend on test order. The login
 * check finishes asynchronously, so start and awaitLogin wait until a new "Login  " line appears
 * in the "login" log. fromUnity runs a call on its own thread and then idles the main looper, so
 * anything posted with runOnUiThread has run before the asserts.
 */
package com.jalnedex;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.jalnedex.server.LoginServer;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private LoginServer server;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, which getPort then reports.
        server = new LoginServer(0);
        Common.LOGIN_ADDR = "http://127.0.0.1:" + server.getPort() + "/login";
        Common.AD_FLAG = 1;
        Common.MODULE_FLAG = 1;
        Common.AD_RANDOM_RATE = 100;
        // With the property cleared, the sign-in answers with code 0, which is success.
        System.clearProperty("mi.code");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts MainActivity as the app does and waits until its login check has been handled. */
    private ActivityController<MainActivity> start() throws InterruptedException {
        // The count is taken first, so a result logged by an earlier start is not taken for this
        // one.
        long before = loginResults();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        awaitLogin(before);
        return controller;
    }

    private static long loginResults() {
        return ShadowLog.getLogsForTag("login").stream().filter(l -> l.msg.startsWith("Login  ")).count();
    }

    private static void awaitLogin(long before) throws InterruptedException {
        // This tries at most 400 times, 25 ms apart, which is about 10 seconds in all. Idling the
        // looper on each round runs any result the login thread has posted.
        for (int i = 0; i < 400 && loginResults() == before; i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue("login check handled", loginResults() > before);
    }

    private static boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(msg));
    }

    /** Calls as Unity does, from its own thread. */
    private static void fromUnity(Runnable call) throws InterruptedException {
        Thread thread = new Thread(call);
        thread.start();
        // join makes sure the call has finished posting its work before idle runs that work.
        thread.join();
        shadowOf(getMainLooper()).idle();
    }

    private static void assertFlags(int ad, int module, int rate) {
        assertEquals(ad, Common.AD_FLAG);
        assertEquals(module, Common.MODULE_FLAG);
        assertEquals(rate, Common.AD_RANDOM_RATE);
    }

    /** A server that answers every request with the given body. */
    private static String answering(String body) throws IOException {
        HttpServer canned = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        canned.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length sent must equal the byte count of the body, not its character count.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        canned.start();
        return "http://127.0.0.1:" + canned.getAddress().getPort() + "/";
    }

    @Test
    public void startShowsSplashUntilUnityHidesIt() throws InterruptedException {
        // A module flag of 2 should reach Unity as IsShowADButton(2).
        Common.MODULE_FLAG = 2;
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        assertTrue(logged("Unity", "GameManager.IsShowADButton(2)"));
        // Content child 0 is the Unity view, and its first child carries the splash background.
        ViewGroup unityView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(R.mipmap.yifengh, shadowOf(unityView.getChildAt(0).getBackground()).getCreatedFromResId());
        controller.pause();
        assertTrue(logged("MobclickAgent", "onResume MainActivity") && logged("MobclickAgent", "onPause MainActivity"));

        fromUnity(activity::HideSplash);
        assertEquals(0, unityView.getChildCount());
    }

    @Test
    public void loginAppliesServerFlagsAndKeepsRateForNextStart() throws InterruptedException {
        server.ad = 2;
        server.md = 2;
        server.adr = 50;
        MainActivity activity = start().get();
        assertFlags(2, 2, 50);

        // The rate is reset in memory, so a value of 50 can only come from what the login stored
        // for the next start.
        Common.AD_RANDOM_RATE = 100;
        new AppHandler(activity);
        assertEquals(50, Common.AD_RANDOM_RATE);
    }

    @Test
    public void failedLoginKeepsFlags() throws Exception {
        MainActivity activity = start().get();
        server.ad = 2;
        server.md = 2;
        server.adr = 50;
        // These are failing sign-in codes. The flags are checked right after each call, and they
        // must keep their local values even though the server now sends 2, 2, 50.
        for (String code : new String[] {"-12", "-102", "-7", "-18006"}) {
            System.setProperty("mi.code", code);
            PlatformLoginUtil.getInstance().login(activity);
            assertFlags(1, 1, 100);
        }
        System.clearProperty("mi.code");

        int closedPort;
        // Closing the socket frees the port, so nothing listens there and the connection is
        // refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        String record = "\"id\":1,\"n\":\"a\",\"b\":0,\"p\":0,\"i\":\"\",\"s\":\"f\",\"ac\":1,\"wp\":0,\"dp\":0,\"ad\":2,\"md\":2,\"adr\":50";
        // These inputs must all fail: a wrong path, a closed port, resultCode 1002, a body that is
        // not JSON, a record without dp, and a record whose ad, md and adr are all 0.
        String[] addresses = {
            Common.LOGIN_ADDR.replace("/login", "/other"),
            "http://127.0.0.1:" + closedPort + "/login",
            answering("{\"resultCode\":1002,\"resultMsg\":{" + record + "}}"),
            answering("<html>ok</html>"),
            answering("{\"resultCode\":1001,\"resultMsg\":{" + record.replace("\"dp\":0,", "") + "}}"),
            answering("{\"resultCode\":1001,\"resultMsg\":{" + record.replace("2", "0").replace("50", "0") + "}}"),
        };
        for (String address : addresses) {
            Common.LOGIN_ADDR = address;
            long before = loginResults();
            PlatformLoginUtil.getInstance().login(activity);
            // These go through HTTP on the login thread, so each one needs the wait.
            awaitLogin(before);
            assertFlags(1, 1, 100);
        }
    }

    @Test
    public void adsShowAndCloseFromUnity() throws InterruptedException {
        MainActivity activity = start().get();
        // The banner was added after the Unity view, so it is content child 1.
        View banner = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1);
        fromUnity(activity::showBannerStatic);
        assertEquals(View.VISIBLE, banner.getVisibility());
        fromUnity(activity::closeBannerStatic);
        assertEquals(View.GONE, banner.getVisibility());

        for (Runnable call : new Runnable[] {activity::showInsertStatic, activity::showNativeStatic, activity::showNativeHallStatic}) {
            fromUnity(call);
            Dialog insert = ShadowDialog.getLatestDialog();
            assertTrue(insert.isShowing());
            ((ViewGroup) ((ViewGroup) insert.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
            assertFalse(insert.isShowing());
        }
    }

    @Test
    public void flagsKeepAdsAway() throws InterruptedException {
        MainActivity activity = start().get();
        View banner = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1);
        Common.AD_FLAG = 2;
        fromUnity(activity::showBannerStatic);
        fromUnity(activity::showInsertStatic);
        Common.AD_FLAG = 1;
        // nextInt(100) is never below 0, so the redraw makes AD_USER_FLAG false.
        Common.AD_RANDOM_RATE = 0;
        Common.initAdUserFlag();
        fromUnity(activity::showBannerStatic);
        fromUnity(activity::showInsertStatic);
        assertEquals(View.GONE, banner.getVisibility());
        // Neither gate let any dialog be shown.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void backPressAsksBeforeFinishing() throws InterruptedException {
        MainActivity activity = start().get();
        fromUnity(activity::onPressBack);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        // Cancel must leave the activity running; OK must then finish it.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        fromUnity(activity::onPressBack);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
