/*
 * Builds each screen in turn from a table of activity class, starting intent and view id. Each is
 * run through setup, given 100 ms of looper time, and the id is looked up. The extras in the table
 * are the ones each screen reads. The report model and picture list built first feed the detail
 * and image viewer screens. All screens run in one test, so the first one that throws or lacks its
 * view stops the rest.
 */
package com.tortemex.pollutionreport;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tortemex.pollutionreport.activity.AboutActivity;
import com.tortemex.pollutionreport.activity.ActionActivity;
import com.tortemex.pollutionreport.activity.DetailActivity;
import com.tortemex.pollutionreport.activity.GuideActivity;
import com.tortemex.pollutionreport.activity.HotRecommendActivity;
import com.tortemex.pollutionreport.activity.ImageShowActivity;
import com.tortemex.pollutionreport.activity.LocationActivity;
import com.tortemex.pollutionreport.activity.MainActivity;
import com.tortemex.pollutionreport.activity.MyInfoListActivity;
import com.tortemex.pollutionreport.activity.NitpickActivity;
import com.tortemex.pollutionreport.activity.PerviewActivity;
import com.tortemex.pollutionreport.activity.PublishActivity;
import com.tortemex.pollutionreport.activity.ResultActivity;
import com.tortemex.pollutionreport.activity.SkimAlbumActivity;
import com.tortemex.pollutionreport.activity.SplashActivity;
import com.tortemex.pollutionreport.activity.SubmitActivity;
import com.tortemex.pollutionreport.activity.UserCenterActivity;
import com.tortemex.pollutionreport.model.ExposureModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Every activity in the manifest opens, with the extras its callers give, and shows its layout.
 * Not the upload library's demo screen (transmission.activity.MainActivity): it uploads a fixed
 * device file, /mnt/sdcard/DCIM/Camera/aaaa.mp4, so DemoScreenTest opens it with that file in place.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenEveryActivityTest extends AppTestSupport {

    @Test
    public void everyActivityOpensWithItsLayout() {
        Context app = RuntimeEnvironment.getApplication();
        // One picture on the server replacement, used for both the small and the large lists and
        // for the viewer.
        ArrayList<String> pics = new ArrayList<>(Arrays.asList(server.url() + "/files/a.jpg"));
        // A filled-in report, parcelled into the detail screen's extras under expModel.
        ExposureModel report = new ExposureModel();
        report.setReportId("1");
        report.setDesc("河边的工厂夜里排放黑烟");
        report.setFav("0");
        report.setReportType("1");
        report.setType(2);
        report.setCtime(new java.util.Date());
        report.setNick("张三");
        report.setAddress("北京市东城区东长安街");
        // Extras for the detail screen: the report, both picture lists and a position of 0.
        Bundle detail = new Bundle();
        detail.putParcelable("expModel", report);
        detail.putStringArrayList("Spics", pics);
        detail.putStringArrayList("Lpics", pics);
        detail.putInt("position", 0);

        // Each row holds the activity class, the intent with its extras, and an id looked up in
        // that screen once it is open.
        Object[][] screens = {
                {SplashActivity.class, new Intent(), R.id.splash},
                {GuideActivity.class, new Intent(), R.id.guide_viewpager},
                {MainActivity.class, new Intent(), R.id.main_layout_viewpager},
                {DetailActivity.class, new Intent().putExtras(detail), R.id.list_detail_pull_to_refresh},
                {ImageShowActivity.class, new Intent().putStringArrayListExtra("list", pics).putExtra("position", 0)
                        .putExtra("all", false), R.id.show_viewPager},
                {ActionActivity.class, new Intent(), R.id.action_report},
                {PublishActivity.class, new Intent(), R.id.report_info},
                {SubmitActivity.class, new Intent().putExtra("type", "2").putExtra("desc", "河边的工厂夜里排放黑烟"), R.id.btn_submit},
                {ResultActivity.class, new Intent().putExtra("reportId", "42"), R.id.report_id},
                {SkimAlbumActivity.class, new Intent().putExtra("typeActivity", "1"), R.id.myGrid},
                {PerviewActivity.class, new Intent().putExtra("typeActivity", "1").putExtra("position", "1")
                        .putExtra("ID", 0), R.id.gallery01},
                {LocationActivity.class, new Intent(), R.id.bmap_location_view},
                {NitpickActivity.class, new Intent(), R.id.report_info},
                {UserCenterActivity.class, new Intent(), R.id.login_nick_text},
                {MyInfoListActivity.class, new Intent(), R.id.myinfo_layout_viewpager},
                {HotRecommendActivity.class, new Intent(), R.id.load_page},
                {AboutActivity.class, new Intent(), R.id.about_back},
        };
        for (Object[] screen : screens) {
            // The table holds Objects, so the class needs an unchecked cast back.
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) screen[0];
            // Points the row's intent at its activity, as a caller's explicit intent would.
            Intent intent = ((Intent) screen[1]).setClass(app, type);
            // setup runs the screen through create, start and resume before the check.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Lets posted work and a few frames run before the lookup.
            advance(100);
            // The screen's simple name is the failure message, so a missing view names its screen.
            assertNotNull(type.getSimpleName(), activity.findViewById((Integer) screen[2]));
        }
    }
}
