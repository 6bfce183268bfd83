/*
 * Robolectric tests that drive GuideActivity with hand-built touch events. They check that the
 * two-page pager and its two dots track the current page, and that only a tap or swipe on the last
 * page starts MainActivity and finishes the guide. open() waits for layout because swipe() sizes
 * its gesture from the pager's width. Each gesture ends by advancing the clock so the pager can
 * settle before the next assertion.
 */
package com.tortemex.pollutionreport.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.tortemex.pollutionreport.AppTestSupport;
import com.tortemex.pollutionreport.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 2: the guide pages with their dots; a tap or a swipe on the last page enters the main screen. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest extends AppTestSupport {

    @Test
    public void tapOnLastPageEntersMainButNotOnFirst() {
        GuideActivity guide = open();
        ViewGroup dots = guide.findViewById(R.id.point_guide);
        assertEquals(2, guide.viewPager.getAdapter().getCount());
        assertEquals(2, dots.getChildCount());
        // The dot for the current page is the disabled one; the other dot stays enabled.
        assertFalse(dots.getChildAt(0).isEnabled());
        assertTrue(dots.getChildAt(1).isEnabled());

        tap(guide);
        // A tap on the first page starts nothing, so nextStarted returns null.
        assertNull(nextStarted(guide));
        assertFalse(guide.isFinishing());

        swipe(guide);
        assertEquals(1, guide.viewPager.getCurrentItem());
        // After the swipe the enabled states flip, because page 1 is now current.
        assertTrue(dots.getChildAt(0).isEnabled());
        assertFalse(dots.getChildAt(1).isEnabled());
        assertNull(nextStarted(guide));

        tap(guide);
        assertEquals(MainActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void swipeOnLastPageEntersMain() {
        GuideActivity guide = open();
        swipe(guide);
        assertEquals(1, guide.viewPager.getCurrentItem());
        assertFalse(guide.isFinishing());
        swipe(guide);
        assertEquals(MainActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    private static GuideActivity open() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // swipe() computes its x positions from this width, so a width of 0 would give a swipe of
        // zero length.
        await("the guide to be laid out", () -> guide.viewPager.getWidth() > 0);
        return guide;
    }

    private static void tap(GuideActivity guide) {
        long t = SystemClock.uptimeMillis();
        // Down and up come 50 ms apart at the same point (150, 200), with no move in between, so
        // the pager sees a tap and not a drag.
        guide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 200, 0));
        guide.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 150, 200, 0));
        advance(100);
    }

    /** A quick right-to-left swipe across the pager. */
    private static void swipe(GuideActivity guide) {
        int width = guide.viewPager.getWidth();
        long t = SystemClock.uptimeMillis();
        // The gesture starts at 90% of the width and makes eight moves of 10% each, ending at 10%;
        // for a 480 px pager that runs 432 → 48 in 90 ms, a fast leftward fling.
        float x = width * 0.9f;
        guide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 200, 0));
        for (int i = 1; i <= 8; i++) {
            x -= width * 0.1f;
            guide.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 200, 0));
        }
        guide.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, x, 200, 0));
        // 500 ms gives the page-change animation time to finish before callers read
        // getCurrentItem().
        advance(500);
    }
}
