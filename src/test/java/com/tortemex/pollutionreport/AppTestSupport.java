/*
 * Every test inherits a @Before that pauses the choreographer, starts the server replacement once
 * per process and feeds a fix, plus helpers to drive the main looper, read views, follow started
 * activities, switch the network and run a second local server. Time moves only through advance
 * and await. await mixes looper time with real sleeps because answers come from other threads. The
 * server is static, so all test classes in one process share one instance and one address.
 */
package com.tortemex.pollutionreport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.tortemex.pollutionreport.report.LocationHelper;
import com.tortemex.stubs.server.StubServer;

import org.junit.Before;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

/**
 * Shared start for the app's tests: the server replacement runs in-process and the app is pointed
 * at it through the tortemex.server setting; the host gives a location fix in Beijing.
 */
public abstract class AppTestSupport {

    /**
     * Started on first need and kept for the rest of the process.
     */
    protected static StubServer server;

    @Before
    public void startServerAndLocation() throws Exception {
        // Frames come at vsync, as on a device (the main screen's tab indicator asks for a new
        // layout on every frame).
        ShadowChoreographer.setPaused(true);
        if (server == null) {
            // Port 0 lets the system pick a free port; url() reports the one chosen.
            server = StubServer.start(0);
            // Set before any activity is built, so the app reads this address.
            System.setProperty("tortemex.server", server.url());
        }
        // Each test begins with the same fix, which replaces any forgetFix left by an earlier
        // test.
        fix(39.9087, 116.3975);
    }

    /** Feeds a location fix through the host's LocationManager. */
    protected static void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Both timestamps are set, as a Location needs them to count as complete.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(manager).simulateLocation(location);
        // Idling delivers the fix to whatever was posted on the main looper.
        idle();
    }

    /** Forgets the location fix, as on a device that has none yet. */
    protected static void forgetFix() {
        // Clears LocationHelper's static latLng and currentCity by reflection, so the next read
        // finds neither.
        ReflectionHelpers.setStaticField(LocationHelper.class, "latLng", null);
        ReflectionHelpers.setStaticField(LocationHelper.class, "currentCity", null);
    }

    protected static void idle() {
        // Runs every task due now without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper, a frame at a time, until the condition holds (the server answers on
     * other threads; a pending layout holds messages back until its frame).
     */
    protected static void await(String what, BooleanSupplier condition) {
        // 400 rounds of 16 ms looper time plus a 20 ms real sleep: about 6.4 s of looper time, and
        // at least 8 s of wall time, before giving up.
        for (int i = 0; i < 400; i++) {
            // Looper time comes first, so a frame due after a layout runs and releases the
            // messages it held back.
            advance(16);
            // Checked after each step, so even a condition that already holds costs one 16 ms
            // frame.
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static Intent nextStarted(Activity activity) {
        // Takes the oldest intent the activity started that no call here has taken yet; null when
        // there is none.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void advance(long millis) {
        // Moves the main looper's clock ahead and runs whatever falls due, paused vsync frames
        // included.
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Reports the host's network as down; returns what it reported before, for goOnline. */
    protected static NetworkInfo goOffline() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Saved before replacing, possibly null, so goOnline can put back exactly what was there.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A disconnected Wi-Fi network stands in as the active one, so the app sees a network that
        // is down.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        return online;
    }

    protected static void goOnline(NetworkInfo online) {
        // Puts back the info that goOffline returned.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(online);
    }

    /** A server on this machine that answers every request with 503; its address is url(it). */
    protected static HttpServer refusingServer() throws IOException {
        // Binds to the loopback address on a free port; a backlog of 0 takes the system default.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", exchange -> {
            // A length of -1 sends the 503 with no body.
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        // The caller owns the server and stops it when done.
        refusing.start();
        return refusing;
    }

    protected static String url(HttpServer server) {
        // Built from the port actually bound, because the server was created with port 0.
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }
}
