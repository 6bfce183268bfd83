/*
 * Each screen is built by hand from the intent the previous one started, since Robolectric starts
 * none itself. All waiting goes through AppTestSupport's await and advance, which move the main
 * looper's clock on a paused choreographer. The guide step runs only on a first start, so its
 * branch is skipped when the splash leads straight to the main screen.
 */
package com.tortemex.pollutionreport;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortemex.pollutionreport.activity.GuideActivity;
import com.tortemex.pollutionreport.activity.MainActivity;
import com.tortemex.pollutionreport.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: runs the launcher under Robolectric (the host) against the server replacement,
 * follows the splash and the guide to the main screen, prints what it shows and saves a
 * screenshot to target/main-screen.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTestSupport {

    @Test
    public void start() throws Exception {
        System.out.println("server replacement at " + server.url());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A non-empty upgrade URL is taken as the sign that the upgrade answer has been stored.
        await("the upgrade check", () -> com.tortemex.pollutionreport.report.AppPreferences.getUpgradeUrl(splash).length() > 0);
        // Three seconds of looper time lets the splash's delayed start run.
        advance(3000);
        // Any started screen other than the guide is built as the main screen.
        Class<? extends Activity> nextClass = nextStarted(splash).getComponent().getClassName().equals(GuideActivity.class.getName())
                ? GuideActivity.class : MainActivity.class;
        Activity next = Robolectric.buildActivity(nextClass).setup().get();
        if (next instanceof GuideActivity) {
            ViewPager pager = next.findViewById(R.id.guide_viewpager);
            // Jumps to the last page without animation; a tap on that page is expected to start
            // the main screen, whose intent is then built.
            pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
            long now = SystemClock.uptimeMillis();
            // A down and an up at the same point 50 ms apart make a tap, not a drag.
            next.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
            next.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 300, 0));
            next = Robolectric.buildActivity(MainActivity.class, nextStarted(next)).setup().get();
        }
        MainActivity main = (MainActivity) next;
        // The wait ends once the PM2.5 text no longer starts with "-", which is taken here as the
        // counts having arrived.
        await("the counts", () -> !text(main, R.id.main_layout_pm25_text).startsWith("-"));
        ViewPager pager = main.findViewById(R.id.main_layout_viewpager);
        System.out.println("city: " + text(main, R.id.main_layout_city_name));
        System.out.println("PM2.5: " + text(main, R.id.main_layout_pm25_text));
        System.out.println("polluters: " + text(main, R.id.main_layout_pollution_text));
        System.out.println("reports: " + text(main, R.id.main_layout_exposure_text));
        // The tabs in page order, so the pager's current item indexes the matching one.
        int[] tabs = {R.id.main_layout_pm25_b, R.id.main_layout_pollution_map_b, R.id.main_layout_exposure_b};
        ViewGroup tab = main.findViewById(tabs[pager.getCurrentItem()]);
        // The tab's first child is read as its label.
        System.out.println("tab: " + ((TextView) tab.getChildAt(0)).getText());
        // One more frame, so the drawing reflects the latest layout.
        advance(100);
        View root = main.getWindow().getDecorView();
        // The bitmap takes the decor view's size, which follows the config's dp at xhdpi's factor
        // of two; for example, 360 dp is 720 px.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The target directory must already exist; try-with-resources closes the file even if
        // compress throws.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/main-screen.png");
        // The main screen must open on its first page.
        assertEquals(0, pager.getCurrentItem());
    }
}
