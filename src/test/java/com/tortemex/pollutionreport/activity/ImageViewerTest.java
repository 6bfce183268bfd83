/*
 * Robolectric tests for ImageShowActivity, opened from a report row's photo grid and from
 * DetailActivity's avatar and single photo. Each test seeds a report whose photos are PNG files
 * written to a temporary folder. It opens MyInfoListActivity, waits for rows, clicks a view and
 * captures the launched intent with nextStarted. It then builds the viewer from that intent and
 * checks the "list", "position" and "all" extras, the page counter, the decoded widths and the
 * zoom scale. page() polls the pager's fragments by tag, so it returns null until a page has a
 * view.
 */
package com.tortemex.pollutionreport.activity;

import static com.tortemex.pollutionreport.fragments.ReportsListTest.report;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.tortemex.pollutionreport.AppTestSupport;
import com.tortemex.pollutionreport.R;
import com.tortemex.pollutionreport.widget.ZoomImageView;
import com.tortemex.ui.pulltorefresh.MyPullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Job 8: the image viewer, opened from a row's photos and from the report's avatar. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest extends AppTestSupport {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void rowPhotoOpensTheViewerAtThatPhotoAndSwipingCountsPages() throws Exception {
        // The two photos have different widths (120 and 160), so each page's drawable shows which
        // file it holds.
        report("有两张照片的举报", photo("a.png", 120, 90), photo("b.png", 160, 120));
        MyInfoListActivity own = Robolectric.buildActivity(MyInfoListActivity.class).setup().get();
        // The list must show more than one child before the first row's photo grid is read.
        await("own list", () -> own.findViewById(R.id.list_pull_to_refresh) != null
                && ((MyPullToRefreshListView) own.findViewById(R.id.list_pull_to_refresh)).getRefreshableView().getChildCount() > 1);
        ListView list = ((MyPullToRefreshListView) own.findViewById(R.id.list_pull_to_refresh)).getRefreshableView();
        GridView photos = list.getChildAt(0).findViewById(R.id.exposure_item_photos);
        await("photo grid", () -> photos.getChildCount() == 2);
        // Clicking the second photo (index 1) should open the viewer at position 1 with both
        // paths.
        photos.getChildAt(1).findViewById(R.id.exposure_photos_item_img).performClick();

        Intent intent = nextStarted(own);
        assertEquals(ImageShowActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getStringArrayListExtra("list").size());
        assertEquals(1, intent.getIntExtra("position", -1));
        // "all" is false for row photos; it decides whether small images are zoomed to fit.
        assertFalse(intent.getBooleanExtra("all", true));
        ImageShowActivity viewer = Robolectric.buildActivity(ImageShowActivity.class, intent).setup().get();
        ViewPager pager = viewer.findViewById(R.id.show_viewPager);
        assertEquals(1, pager.getCurrentItem());
        // The counter is the 1-based position over the list size: position 1 of 2 reads "2/2".
        assertEquals("2/2", text(viewer, R.id.image_position));
        await("both photos", () -> page(viewer, 0) != null && page(viewer, 1) != null
                && page(viewer, 0).getDrawable() != null && page(viewer, 1).getDrawable() != null);
        // Page 1 decodes to 160 px (b.png) and page 0 to 120 px (a.png), so page order follows
        // list order.
        assertEquals(160, page(viewer, 1).getDrawable().getIntrinsicWidth());
        assertEquals(120, page(viewer, 0).getDrawable().getIntrinsicWidth());
        // Small photos hide the spinner and keep their own size when the caller did not allow all.
        await("laid out", () -> viewer.findViewById(R.id.activity_image_progress).getVisibility() == View.GONE);
        // A scale of exactly 1 shows the photo was left at its own size.
        assertEquals(1f, page(viewer, 1).getScale(), 0f);

        // The smooth scroll updates the counter at once to "1/2".
        pager.setCurrentItem(0, true);
        assertEquals("1/2", text(viewer, R.id.image_position));
        // A single tap on the zoom view closes the viewer.
        tap(page(viewer, 0));
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void detailAvatarAndSinglePhotoOpenOneImageViewers() throws Exception {
        report("一张照片的举报", photo("c.png", 150, 100));
        MyInfoListActivity own = Robolectric.buildActivity(MyInfoListActivity.class).setup().get();
        await("own list", () -> own.findViewById(R.id.list_pull_to_refresh) != null
                && ((MyPullToRefreshListView) own.findViewById(R.id.list_pull_to_refresh)).getRefreshableView().getChildCount() > 1);
        ListView list = ((MyPullToRefreshListView) own.findViewById(R.id.list_pull_to_refresh)).getRefreshableView();
        // The detail button launches DetailActivity; its intent is replayed to build that
        // activity.
        list.getChildAt(0).findViewById(R.id.btn_detail_menu).performClick();
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, nextStarted(own)).setup().get();
        await("body", () -> detail.listView.getRefreshableView().getChildCount() > 0);
        View body = detail.listView.getRefreshableView().getChildAt(0);

        body.findViewById(R.id.img_detail_user_pic).performClick();
        Intent avatar = nextStarted(detail);
        // The avatar list holds exactly one entry, the gray placeholder from the app's assets, and
        // "all" is true.
        assertEquals("[file:///android_asset/icon_user_gray_detail.png]", avatar.getStringArrayListExtra("list").toString());
        assertTrue(avatar.getBooleanExtra("all", false));
        ImageShowActivity viewer = Robolectric.buildActivity(ImageShowActivity.class, avatar).setup().get();
        // With this single image the position counter is hidden.
        assertEquals(View.GONE, viewer.findViewById(R.id.image_position).getVisibility());
        await("avatar", () -> page(viewer, 0) != null && page(viewer, 0).getDrawable() != null
                && viewer.findViewById(R.id.activity_image_progress).getVisibility() == View.GONE);
        // The placeholder asset decodes 96 px wide; the next assertion checks it is scaled above
        // 1.
        assertEquals(96, page(viewer, 0).getDrawable().getIntrinsicWidth());
        // Allowed to, the small avatar is zoomed to fit the screen.
        assertTrue(page(viewer, 0).getScale() > 1f);

        body.findViewById(R.id.img_detail_single_pic).performClick();
        Intent single = nextStarted(detail);
        assertEquals(1, single.getStringArrayListExtra("list").size());
        // The single photo is opened with "all" false, like the row photos, and decodes to its 150
        // px width.
        assertFalse(single.getBooleanExtra("all", true));
        ImageShowActivity photo = Robolectric.buildActivity(ImageShowActivity.class, single).setup().get();
        await("photo", () -> page(photo, 0) != null && page(photo, 0).getDrawable() != null);
        assertEquals(150, page(photo, 0).getDrawable().getIntrinsicWidth());
    }

    /** A single tap, left alone long enough not to become a double tap. */
    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        // (50, 50) lies inside the zoom view; down and up are 50 ms apart with no move.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        advance(400);
    }

    /** The zoom view on one page of the viewer. */
    private static ZoomImageView page(ImageShowActivity viewer, int position) {
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", which
        // lets a page be found without touching the adapter.
        android.support.v4.app.Fragment page = viewer.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.show_viewPager + ":" + position);
        // Returns null while the fragment or its view does not exist yet, so await conditions can
        // call it repeatedly.
        return page == null || page.getView() == null ? null : (ZoomImageView) page.getView().findViewById(R.id.zoomImageView);
    }

    private String photo(String name, int width, int height) throws Exception {
        // A width × height RGB image with one pixel set, saved as PNG; the chosen sizes become the
        // intrinsic widths asserted above.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, 0x336699);
        File file = folder.newFile(name);
        ImageIO.write(image, "png", file);
        return file.getPath();
    }
}
