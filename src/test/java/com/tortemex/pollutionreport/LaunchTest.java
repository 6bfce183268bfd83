/*
 * Opens the splash twice in one process. The first run finds the upgrade answer stored with a
 * download address on the server replacement, then after three seconds sees the guide started and
 * the splash finishing. The second run, on the same preferences, leads straight to the main
 * screen.
 */
package com.tortemex.pollutionreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tortemex.pollutionreport.activity.GuideActivity;
import com.tortemex.pollutionreport.activity.MainActivity;
import com.tortemex.pollutionreport.activity.SplashActivity;
import com.tortemex.pollutionreport.report.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the launcher reports the device, checks for an upgrade and leads on after 3 s. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTestSupport {

    @Test
    public void splashChecksUpgradeThenOpensGuideOnFirstStartAndMainAfter() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Polled, because the upgrade answer arrives on another thread.
        await("upgrade answer", () -> AppPreferences.isUpgrade(splash));
        assertTrue(AppPreferences.getUpgradeUrl(splash).startsWith(server.url() + "/app/download/"));
        // Three seconds of looper time lets the splash's delayed start run.
        advance(3000);
        Intent next = nextStarted(splash);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Same process and same preferences, so this counts as a later start.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        advance(3000);
        assertEquals(MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }
}
