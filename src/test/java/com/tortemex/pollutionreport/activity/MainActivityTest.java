/*
 * Robolectric tests for MainActivity's summary header, which shows the city, the PM2.5 value, the
 * pollution count and the report count. The tests check that these values are cached through
 * AppPreferences for the next start, that the PM2.5 colour band follows fixed value ranges, and
 * that the tab buttons move the ViewPager. They also cover the city following the map centre and
 * then the first location fix, the first back press showing a toast, and the upgrade prompt, which
 * appears only when its last-shown time is more than three days old. Several tests build the
 * activity only to create() so they can read the state before any answer arrives.
 */
package com.tortemex.pollutionreport.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.KeyEvent;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.tortemex.pollutionreport.AppTestSupport;
import com.tortemex.pollutionreport.R;
import com.tortemex.pollutionreport.report.AppPreferences;
import com.tortemex.pollutionreport.service.DownLoadAppService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 3: the main screen's city, counts, colour band, tabs, back-to-exit and upgrade prompt. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {

    /**
     * 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms.
     */
    private static final long THREE_DAYS = 3L * 24 * 60 * 60 * 1000;

    @Test
    public void showsCityAndCountsCachesThemAndSwitchesTabs() {
        // First start: nothing stored yet, so three placeholders and no colour band.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).create().get();
        assertEquals("--", text(first, R.id.main_layout_pollution_text));
        // No stored PM2.5 value means no coloured background is set at all.
        assertNull(first.findViewById(R.id.main_layout_pm25_text).getBackground());

        // setup() runs the full lifecycle, so the activity fetches the counts; the wait ends when
        // the PM2.5 text no longer starts with the "-" placeholder.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await("the counts", () -> !text(main, R.id.main_layout_pm25_text).startsWith("-"));
        assertEquals("北京市", text(main, R.id.main_layout_city_name));
        assertEquals("152", text(main, R.id.main_layout_pm25_text));
        assertEquals("14", text(main, R.id.main_layout_pollution_text));
        String reports = text(main, R.id.main_layout_exposure_text);
        // Other tests add reports to the shared server, so only the report count's form is
        // checked, not its value.
        assertTrue(reports, reports.matches("\\d+"));

        // A later start shows the stored values at once, before its own answer comes.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).create().get();
        assertEquals("152", text(again, R.id.main_layout_pm25_text));
        assertEquals("14", text(again, R.id.main_layout_pollution_text));
        assertEquals(reports, text(again, R.id.main_layout_exposure_text));

        // The exposure button selects page 2, the pollution-map button page 1 and the PM2.5 button
        // page 0.
        main.findViewById(R.id.main_layout_exposure_b).performClick();
        assertEquals(2, main.viewPager.getCurrentItem());
        main.findViewById(R.id.main_layout_pollution_map_b).performClick();
        assertEquals(1, main.viewPager.getCurrentItem());
        main.findViewById(R.id.main_layout_pm25_b).performClick();
        assertEquals(0, main.viewPager.getCurrentItem());
    }

    @Test
    public void withoutFixShowsBeijingThenFollowsTheFirstFix() {
        // With no fix the city label falls back to "北京", without the "市" suffix the map later
        // supplies.
        forgetFix();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("北京", text(main, R.id.main_layout_city_name));
        main.findViewById(R.id.main_layout_pollution_map_b).performClick();
        await("map page", () -> main.findViewById(R.id.bmap_view) != null);
        BaiduMap map = ((MapView) main.findViewById(R.id.bmap_view)).getMap();
        // The map centre's city comes through onMessage, which reports no location without a fix.
        await("map's city", () -> text(main, R.id.main_layout_city_name).equals("北京市"));
        // Before any pan, the Beijing map centre has produced no markers.
        assertTrue(map.markers.isEmpty());

        // A marker tap before the fix: the bubble opens, with no distance to compute.
        map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(23.135, 113.30)));
        await("Guangzhou", () -> text(main, R.id.main_layout_city_name).equals("广州市")
                && map.markers.size() == 4);
        map.onMarkerClickListener.onMarkerClick(map.markers.get(0));
        assertEquals("广州番禺沙湾电镀厂", text(map.infoWindow.view, R.id.point_info_name));
        // Without a fix the distance is shown as "-1米".
        assertEquals("-1米", text(map.infoWindow.view, R.id.point_info_distance));
        assertEquals("未知", text(map.infoWindow.view, R.id.point_info_type));

        // The first fix moves the header to Shanghai and the map to that city's five markers.
        fix(31.2304, 121.4737);
        await("Shanghai", () -> text(main, R.id.main_layout_city_name).equals("上海市")
                && map.markers.size() == 5);
    }

    @Test
    public void pm25ColourBands() {
        // A stored PM2.5 of "50" is shown on create, in the lowest band.
        AppPreferences.saveBaseValues(RuntimeEnvironment.getApplication(), "50", "1", "2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        assertEquals(R.color.pm25_a, band(main));
        // Edge values of each range paired with their band: 0–50 pm25_a, 51–100 pm25_b, 101–300
        // pm25_c, 301 and up pm25_d.
        String[] values = {"0", "51", "100", "101", "300", "301"};
        int[] colours = {R.color.pm25_a, R.color.pm25_b, R.color.pm25_b, R.color.pm25_c, R.color.pm25_c, R.color.pm25_d};
        for (int i = 0; i < values.length; i++) {
            // Setting the field and calling updateSummary() redraws the header without any network
            // call.
            main.pm25Value = values[i];
            main.updateSummary();
            assertEquals(values[i], text(main, R.id.main_layout_pm25_text));
            // The value is the assertion message, so a failure names the PM2.5 value whose band
            // was wrong.
            assertEquals(values[i], colours[i], band(main));
        }
    }

    @Test
    public void firstBackOnlyShowsTheExitToast() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One press only: a second one within 2.5 s (wall clock) calls System.exit(0).
        pressBack(main);
        assertEquals("再按一次退出程序", lastToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void upgradePromptAfterThreeDaysOnlyAndUpdateStartsDownload() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        String apk = server.url() + "/app/download/pollutionreport-1.1.apk";
        AppPreferences.setUpgrade(app, true);
        AppPreferences.setUpgradeUrl(app, apk);

        // One minute short of three days since the last prompt: no dialog may appear.
        AppPreferences.saveUpgradeShowTime(app, System.currentTimeMillis() - THREE_DAYS + 60_000);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // One minute past three days: the prompt must show.
        AppPreferences.saveUpgradeShowTime(app, System.currentTimeMillis() - THREE_DAYS - 60_000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("检测到最新版本，请及时更新！", shadowOf(dialog).getMessage().toString());
        assertEquals("暂不更新", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Taken before the click, so the time stored by "暂不更新" must fall between before and now.
        long before = System.currentTimeMillis();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await("the prompt to close", () -> !dialog.isShowing());
        long stored = AppPreferences.getUpgradeShowTime(main);
        assertTrue(stored >= before && stored <= System.currentTimeMillis());
        // Clears the recorded dialogs, so the next null check sees only dialogs from the next
        // start.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A last-shown time of 0 is long past, so the prompt shows again; its positive button
        // starts DownLoadAppService with the stored URL in the "url" extra.
        AppPreferences.saveUpgradeShowTime(app, 0);
        MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await("the download to start", () -> !prompt.isShowing());
        Intent service = shadowOf(other).getNextStartedService();
        assertEquals(DownLoadAppService.class.getName(), service.getComponent().getClassName());
        assertEquals(apk, service.getStringExtra("url"));
    }

    /**
     * Reads the PM2.5 label's GradientDrawable colour and maps it back to whichever band resource
     * has the same colour; returns 0 when none matches.
     */
    private static int band(MainActivity main) {
        TextView pm25 = main.findViewById(R.id.main_layout_pm25_text);
        int colour = ((GradientDrawable) pm25.getBackground()).getColor().getDefaultColor();
        int[] bands = {R.color.pm25_a, R.color.pm25_b, R.color.pm25_c, R.color.pm25_d};
        for (int band : bands) {
            if (main.getResources().getColor(band) == colour) {
                return band;
            }
        }
        return 0;
    }

    private static void pressBack(MainActivity main) {
        // A down then an up event, the pair the activity sees for one physical back press.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
