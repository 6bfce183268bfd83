/*
 * Tests the reports list, both as the main screen's third tab and in MyInfoListActivity, and the
 * support toggle from a row and from DetailActivity. Tests first file reports with report(), which
 * runs ReportUploader against the test server and waits for the returned id, so the lists hold
 * known rows. The static helpers row, lastRow and pullDown move the pull-to-refresh list as a user
 * would. They scroll a row into view, come to rest on the last row to ask for the next page, and
 * drag down from the top to refresh. A page holds ten rows plus a footer row, so list counts are
 * rows plus one.
 */
package com.tortemex.pollutionreport.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.tortemex.pollutionreport.AppTestSupport;
import com.tortemex.pollutionreport.R;
import com.tortemex.pollutionreport.activity.DetailActivity;
import com.tortemex.pollutionreport.activity.MainActivity;
import com.tortemex.pollutionreport.activity.MyInfoListActivity;
import com.tortemex.pollutionreport.activity.UserCenterActivity;
import com.tortemex.pollutionreport.api.ApiClient;
import com.tortemex.pollutionreport.api.DeviceUtils;
import com.tortemex.pollutionreport.model.ReportModel;
import com.tortemex.pollutionreport.report.AppPreferences;
import com.tortemex.pollutionreport.report.ReportUploader;
import com.tortemex.stubs.server.StubServer;
import com.tortemex.ui.pulltorefresh.MyPullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 6: the reports list (all on the main screen's third tab, own in MyInfoListActivity), its
 * pages, pull to refresh and no-network view. Job 7: support from a row and from the detail page.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsListTest extends AppTestSupport {

    @Test
    public void reportsTabListsNewestFirstPagesOnTheLastRowAndRefreshesOnPull() {
        // The nanoTime remainder marks this run's rows. For example, if nanoTime ends in 12345,
        // the rows are named 列表12345号1 up to 列表12345号11.
        String tag = "列表" + System.nanoTime() % 100000 + "号";
        // Eleven reports are one more than a page holds. Report 11 is newest and so comes first,
        // and report 1 is pushed onto the second page at position 10.
        for (int i = 1; i <= 11; i++) {
            report(tag + i);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_layout_exposure_b).performClick();
        await("reports tab", () -> main.findViewById(R.id.list_pull_to_refresh) != null);
        MyPullToRefreshListView pull = main.findViewById(R.id.list_pull_to_refresh);
        ListView list = pull.getRefreshableView();
        // Until the count arrives, the tab's count text starts with "-". The wait therefore also
        // needs rows present and the list visible before the total is parsed.
        await("first page", () -> list.getChildCount() > 1 && pull.getVisibility() == View.VISIBLE
                && !text(main, R.id.main_layout_exposure_text).startsWith("-"));
        // The total covers every report the server holds, not just the eleven filed here.
        int total = Integer.parseInt(text(main, R.id.main_layout_exposure_text));
        assertEquals("已被举报的污染源" + total + "个", text(main, R.id.exposure_total));
        assertEquals(View.GONE, main.findViewById(R.id.fragment_exposure_loading).getVisibility());
        assertEquals(tag + 11, text(list.getChildAt(0), R.id.exposure_item_name));
        assertEquals(10 + 1, list.getCount()); // ten rows and the footer

        // Resting on the last row requests the next page. Its first row, at index 10, is this
        // run's oldest report.
        lastRow(pull);
        await("second page", () -> list.getCount() > 11);
        assertEquals(tag + 1, text(row(list, 10), R.id.exposure_item_name));
        // getCount minus one leaves out the footer. Pages keep being loaded until every reported
        // polluter is in the list, and each round waits for the list to grow.
        while (list.getCount() - 1 < total) {
            int shown = list.getCount();
            lastRow(pull);
            await("next page", () -> list.getCount() > shown);
        }
        // A page past the end adds nothing and puts the footer away.
        View footer = ((ViewGroup) row(list, list.getCount() - 1)).getChildAt(0);
        // One more request past the end shows the footer while it loads. It then hides the footer
        // when the empty page comes back, and the count stays at total plus one.
        lastRow(pull);
        assertEquals(View.VISIBLE, footer.getVisibility());
        await("empty page", () -> footer.getVisibility() == View.GONE);
        assertEquals(total + 1, list.getCount());

        report(tag + "新");
        // pullDown drags from the top edge, so the list is first scrolled back to row 0.
        row(list, 0);
        pullDown(pull);
        // The refresh replaces the list with the first page, so the count falls back to 11 and the
        // newest report is first.
        await("refresh", () -> list.getCount() == 11);
        assertEquals(tag + "新", text(row(list, 0), R.id.exposure_item_name));
    }

    @Test
    public void ownListOpensFromUserCentreWithMyCountAndRetriesFromTheNoNetworkView() {
        report("我的举报一条");
        report("我的举报两条");
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        // The user centre fetches the count asynchronously into AppPreferences; the wait ends when
        // it reads "2".
        await("my count", () -> "2".equals(AppPreferences.getMyCount(centre)));
        ConnectivityManager cm = (ConnectivityManager) centre.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be restored. Setting it to null makes the list
        // screen open offline.
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        centre.findViewById(R.id.mycenter_info).performClick();
        // The list activity is built from the intent the user centre started, so whatever that
        // intent carries reaches the new screen.
        Intent next = nextStarted(centre);
        assertEquals(MyInfoListActivity.class.getName(), next.getComponent().getClassName());
        MyInfoListActivity own = Robolectric.buildActivity(MyInfoListActivity.class, next).setup().get();
        await("list screen", () -> own.findViewById(R.id.fragment_exposure_nonet) != null);
        View noNet = own.findViewById(R.id.fragment_exposure_nonet);
        MyPullToRefreshListView pull = own.findViewById(R.id.list_pull_to_refresh);
        // The header shows the own count of 2 even while offline, with the list hidden behind the
        // no-network view.
        assertEquals("我发布的信息共2个", text(own, R.id.exposure_total));
        assertEquals(View.VISIBLE, noNet.getVisibility());
        assertEquals(View.GONE, pull.getVisibility());

        noNet.performClick(); // still offline
        assertEquals(View.VISIBLE, noNet.getVisibility());
        shadowOf(cm).setActiveNetworkInfo(network);
        // With the network restored, the retry shows the loading view at once and the rows arrive
        // later.
        noNet.performClick();
        assertEquals(View.VISIBLE, own.findViewById(R.id.fragment_exposure_loading).getVisibility());
        ListView list = pull.getRefreshableView();
        // More than two children means both rows and the footer have been laid out.
        await("own reports", () -> pull.getVisibility() == View.VISIBLE && list.getChildCount() > 2);
        assertEquals(View.GONE, noNet.getVisibility());
        assertEquals(2 + 1, list.getCount());
        assertEquals("我的举报两条", text(list.getChildAt(0), R.id.exposure_item_name));
        assertEquals("我的举报一条", text(list.getChildAt(1), R.id.exposure_item_name));
    }

    @Test
    public void supportFromARowCountsOnTheServerAndWithdrawsOnlyLocally() {
        String rid = report("支持这一条");
        // ownList waits until the list exists and shows at least one row plus the footer.
        MyInfoListActivity own = ownList(Robolectric.buildActivity(MyInfoListActivity.class).setup().get());
        ListView list = ((MyPullToRefreshListView) own.findViewById(R.id.list_pull_to_refresh)).getRefreshableView();
        // Row 0 is the newest report, the one just filed.
        View support = list.getChildAt(0).findViewById(R.id.linear_exp_item_support_container);
        assertEquals("0", text(support, R.id.exposure_item_support_count));

        support.performClick();
        // Support is sent to the server and the count changes only when the answer comes back. The
        // preference is then recorded under the report id, an empty guid and the device id.
        await("support answer", () -> "1".equals(text(support, R.id.exposure_item_support_count)));
        String did = DeviceUtils.getDeviceId(own);
        assertTrue(AppPreferences.isSupported(own, rid, "", did));
        assertEquals(R.drawable.icon_support_pressed, shadowOf(((ImageView) support.findViewById(R.id.exposure_item_support_image)).getDrawable()).getCreatedFromResId());

        // Withdrawing takes effect at once and without a wait. The count, the icon and the
        // preference are all reset locally.
        support.performClick();
        assertEquals("0", text(support, R.id.exposure_item_support_count));
        assertFalse(AppPreferences.isSupported(own, rid, "", did));
        assertEquals(R.drawable.icon_support_gray, shadowOf(((ImageView) support.findViewById(R.id.exposure_item_support_image)).getDrawable()).getCreatedFromResId());

        // The withdrawal never reached the server: a refresh shows its count again.
        pullDown((MyPullToRefreshListView) own.findViewById(R.id.list_pull_to_refresh));
        // The server still counts the support, so a refresh brings back 1.
        await("refresh", () -> "1".equals(text(list.getChildAt(0), R.id.exposure_item_support_count)));
    }

    @Test
    public void refusedSupportPutsTheRowBack() throws Exception {
        String rid = report("支持被拒的一条");
        MyInfoListActivity own = ownList(Robolectric.buildActivity(MyInfoListActivity.class).setup().get());
        ListView list = ((MyPullToRefreshListView) own.findViewById(R.id.list_pull_to_refresh)).getRefreshableView();
        View support = list.getChildAt(0).findViewById(R.id.linear_exp_item_support_container);
        ImageView icon = support.findViewById(R.id.exposure_item_support_image);
        StubServer other = StubServer.start(0);
        // favUrl is a static field, so the original is saved and restored in finally. Later tests
        // then post to the main server again.
        String favUrl = ApiClient.favUrl;
        try {
            // A server that holds no reports refuses the support with a code other than 0.
            ApiClient.favUrl = other.url() + "/index.php/api/fav";
            support.performClick();
            // The icon turns pressed at once, before any answer arrives. The wait then sees it go
            // back to gray when the other server refuses.
            assertEquals(R.drawable.icon_support_pressed, shadowOf(icon.getDrawable()).getCreatedFromResId());
            await("refusal", () -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.icon_support_gray);
        } finally {
            ApiClient.favUrl = favUrl;
            other.stop();
        }
        // The refusal also leaves the count at 0 and no preference recorded.
        assertEquals("0", text(support, R.id.exposure_item_support_count));
        assertFalse(AppPreferences.isSupported(own, rid, "", DeviceUtils.getDeviceId(own)));
    }

    @Test
    public void supportFromTheDetailPageIsKeptForTheRowUntilARefresh() {
        String rid = report("详情页支持");
        // The controller is kept so the list can be paused and stopped while the detail page is in
        // front, then restarted as on returning to it.
        ActivityController<MyInfoListActivity> controller = Robolectric.buildActivity(MyInfoListActivity.class).setup();
        MyInfoListActivity own = ownList(controller.get());
        MyPullToRefreshListView pull = own.findViewById(R.id.list_pull_to_refresh);
        View row = pull.getRefreshableView().getChildAt(0);
        row.findViewById(R.id.btn_detail_menu).performClick();
        Intent next = nextStarted(own);
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        controller.pause().stop();
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, next).setup().get();
        // The detail page shows the count in the form "支持 (n)".
        assertEquals("支持 (0)", text(detail, R.id.txt_detail_support));

        detail.findViewById(R.id.linear_detail_support_container).performClick();
        await("support answer", () -> "支持 (1)".equals(text(detail, R.id.txt_detail_support)));
        String did = DeviceUtils.getDeviceId(detail);
        assertTrue(AppPreferences.isSupported(detail, rid, "", did));
        // The report's support data holds two entries, here both "1". The refresh further down
        // changes the second entry to "-1".
        assertArrayEquals(new String[] {"1", "1"}, AppPreferences.getSupportData(detail, rid));
        detail.findViewById(R.id.backbtn).performClick();
        assertTrue(detail.isFinishing());

        // Restarting and resuming rebinds the row, which shows the count of 1 from the detail page
        // without a refresh.
        controller.restart().resume();
        await("row rebound", () -> "1".equals(text(pull.getRefreshableView().getChildAt(0), R.id.exposure_item_support_count)));
        row = pull.getRefreshableView().getChildAt(0);
        // Withdrawing from the row resets the count and the preference locally, as in the row-only
        // test.
        row.findViewById(R.id.linear_exp_item_support_container).performClick();
        assertEquals("0", text(row, R.id.exposure_item_support_count));
        assertFalse(AppPreferences.isSupported(own, rid, "", did));

        pullDown(pull);
        // After the refresh, the second support entry reads "-1" and the row shows the server's
        // count of 1 again.
        await("refresh", () -> "-1".equals(AppPreferences.getSupportData(own, rid)[1])
                && "1".equals(text(pull.getRefreshableView().getChildAt(0), R.id.exposure_item_support_count)));
    }

    private static MyInfoListActivity ownList(MyInfoListActivity own) {
        await("own list", () -> own.findViewById(R.id.list_pull_to_refresh) != null
                && ((MyPullToRefreshListView) own.findViewById(R.id.list_pull_to_refresh)).getRefreshableView().getChildCount() > 1);
        return own;
    }

    /** Scrolls the list to a row and returns its view. */
    public static View row(ListView list, int position) {
        // The list is scrolled only if the row is off screen. The selection is capped at count
        // minus two because the last position is the unselectable footer. For example, with 21
        // items, asking for position 20 selects 19, and the wait below still needs 20 to come into
        // view.
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(Math.min(position, list.getCount() - 2)); // the footer is not selectable
        }
        // setSelection takes effect at layout, so the test waits for the row to be visible. The
        // child index is the row's offset from the first visible position.
        await("row " + position, () -> list.getFirstVisiblePosition() <= position && position <= list.getLastVisiblePosition());
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Scrolls to the last row and lets the scroll come to rest. */
    public static void lastRow(MyPullToRefreshListView pull) {
        ListView list = pull.getRefreshableView();
        row(list, list.getCount() - 2);
        // Delivering the idle scroll state by hand makes the list's scroll handler see the scroll
        // come to rest on the last row.
        pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Drags the list down from its top and lets go. */
    public static void pullDown(MyPullToRefreshListView pull) {
        long t = SystemClock.uptimeMillis();
        // The drag goes down at y 10, moves in 40 px steps to 400 with event times of t plus y,
        // and lifts at t plus 500, a 390 px pull.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 40; y <= 400; y += 40) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    /** Files a report from this device through the app's uploader (photos first), returning its id. */
    public static String report(String desc, String... photos) {
        Context context = RuntimeEnvironment.getApplication();
        ReportModel model = new ReportModel();
        // All fields are fixed except the description, which names the row in the lists.
        model.setRt("1");
        model.setTy("2");
        model.setTd("某某化工厂");
        model.setN("张三");
        model.setMp("13800000000");
        model.setDesc(desc);
        model.setLo("北京市");
        model.setAddr("北京市东城区");
        // The device id is read from the app, so own lists and support checks in the tests match
        // these reports. The guid is empty, like the "" passed to isSupported elsewhere.
        model.setDid(DeviceUtils.getDeviceId(context));
        model.setGuid("");
        // A one-element array lets the anonymous subclass hand back the id. onReportPosted fills
        // it in and the wait below polls for it.
        String[] id = new String[1];
        new ReportUploader(context, photos, model, null) {
            @Override
            protected void onReportPosted(String reportId) {
                id[0] = reportId;
            }
        }.requestRids();
        await("report " + desc, () -> id[0] != null);
        return id[0];
    }
}
