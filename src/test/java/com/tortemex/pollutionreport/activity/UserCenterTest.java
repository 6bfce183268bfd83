/*
 * Exercises UserCenterActivity against the test server and the third-party id service.
 * ShareSDK.signIn seeds a Weibo account; the login row opens ShareSDK's authorize page, and
 * authorizing stores a guid and the logged-in flag in AppPreferences. Reports posted straight over
 * HTTP under a guid let the tests read back the nick and avatar the server attaches, and the
 * my-count row counts them. The other tests cover the version row with UpgradeChecker and
 * DownLoadAppService, the hot recommend WebView with its links, download and error refresh, and
 * the about page.
 */
package com.tortemex.pollutionreport.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tortemex.pollutionreport.AppTestSupport;
import com.tortemex.pollutionreport.R;
import com.tortemex.pollutionreport.report.AppPreferences;
import com.tortemex.pollutionreport.report.UpgradeChecker;
import com.tortemex.pollutionreport.service.DownLoadAppService;
import com.tortemex.thirdauth.ThirdPartyApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.ShareSDKUIShell;

/** Job 14: the user centre — Weibo login, guid, avatar and nick, logout, my count, linked pages. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest extends AppTestSupport {

    /** A Weibo avatar: a real picture the image loader can fetch. */
    public static final String AVATAR = new File("src/main/res/drawable/icon_no_pic.png").toURI().toString();

    /**
     * Sends a GET when form is null. Otherwise setDoOutput turns the request into a POST of the
     * url-encoded form in UTF-8. The body is read as UTF-8, and an error status makes
     * getInputStream throw.
     */
    private static String http(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toString(StandardCharsets.UTF_8);
        }
    }

    /** Posts a report by this guid (as another client would) and gives its id. */
    private static String postReport(String guid) throws Exception {
        // The JSON is built by concatenation, so the guid must not contain quotes. The new
        // report's id is read from data.id.
        String d = "{\"rt\":\"2\",\"desc\":\"登录记录\",\"guid\":\"" + guid + "\",\"did\":\"t2\"}";
        return JSON.parseObject(http("/index.php/api/report", "d=" + URLEncoder.encode(d, "UTF-8")))
                .getJSONObject("data").getString("id");
    }

    /** nick|avatar that the report list shows for that report: the server's login record of its guid. */
    private static String shownOnReport(String id) {
        // Checked exceptions are wrapped in AssertionError so this can be called inside a wait
        // condition.
        try {
            JSONObject item = ReportPolluterTest.serverReport("report_id", id);
            return item.getString("nick") + "|" + item.getString("avatar");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static int avatarWidth(UserCenterActivity center) {
        // Returns -1 when the avatar view holds no BitmapDrawable. The tests expect a width of 96
        // once the Weibo avatar has loaded.
        Drawable d = center.avatarImage.getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
    }

    /** The user centre's login button opens ShareSDK's authorize page. */
    public static ShareSDKUIShell openAuthorizePage(UserCenterActivity center) {
        // Login starts from the nick text. The started Intent must target ShareSDKUIShell, which
        // is then built from it.
        center.findViewById(R.id.login_nick_text).performClick();
        Intent page = nextStarted(center);
        assertEquals(ShareSDKUIShell.class.getName(), page.getComponent().getClassName());
        return Robolectric.buildActivity(ShareSDKUIShell.class, page).setup().get();
    }

    /** Taps the authorize page's 授权. */
    public static void authorize(ShareSDKUIShell page) {
        ArrayList<View> found = new ArrayList<>();
        // Finds the button by its visible text 授权, and the page must finish once it is tapped.
        page.getWindow().getDecorView().findViewsWithText(found, "授权", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        assertTrue(page.isFinishing());
    }

    private static UserCenterActivity openLoggedIn(String uid, String nick) {
        // signIn must come before the centre opens. The test waits for the first count, 与我相关(0),
        // before logging in, then waits for a non-empty guid and the logged-in flag.
        ShareSDK.signIn("SinaWeibo", uid, nick, AVATAR, "token-" + uid);
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        await("my count", () -> text(center, R.id.mycenter_info_number).equals("与我相关(0)"));
        authorize(openAuthorizePage(center));
        await("guid", () -> !AppPreferences.getGuid(center).isEmpty() && AppPreferences.isLoggedIn(center));
        return center;
    }

    @Test
    public void weiboLoginShowsUserRecordsGuidAndLogoutClears() throws Exception {
        // nanoTime gives a uid that no earlier run has bound, so the account starts unbound.
        String uid = "wb" + System.nanoTime();
        UserCenterActivity center = openLoggedIn(uid, "张三");
        String guid = AppPreferences.getGuid(center);
        assertEquals("张三", text(center, R.id.login_text));
        await("avatar", () -> avatarWidth(center) == 96);
        assertEquals(View.VISIBLE, center.exitButton.getVisibility());
        assertFalse(center.nickLayout.isClickable());
        // Not bound before: registered with the id service, which now binds the account to the guid.
        assertEquals(guid, ThirdPartyApi.checkBind("SinaWeibo", uid).get("data"));
        // A report posted under this guid carries the login record. Once the server has it, the
        // list shows the Weibo nick and AVATAR.
        String report = postReport(guid);
        await("login record", () -> shownOnReport(report).equals("张三|" + AVATAR));
        // Logout restores the login text, drops the 96-pixel avatar, hides exit, makes the nick
        // row clickable again and empties the guid. A centre built afterwards is still logged out,
        // so the logout is stored.
        center.findViewById(R.id.exit_app).performClick();
        await("logged out", () -> text(center, R.id.login_text).equals("新浪微博账号登录"));
        assertNotEquals(96, avatarWidth(center));
        assertEquals(View.INVISIBLE, center.exitButton.getVisibility());
        assertTrue(center.nickLayout.isClickable());
        assertEquals("", AppPreferences.getGuid(center));

        UserCenterActivity again = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        assertEquals("新浪微博账号登录", text(again, R.id.login_text));
        assertEquals(View.INVISIBLE, again.exitButton.getVisibility());
    }

    @Test
    public void boundAccountLogsInWithItsGuidAndCountsItsReports() throws Exception {
        String uid = "wb" + System.nanoTime();
        // Registering first binds the uid to a guid (code "1"), and a report is posted under that
        // guid before the app logs in. Login must adopt that guid, and the new nick 李四 replaces
        // the old one on the report.
        String guid = (String) ThirdPartyApi.register("SinaWeibo", uid, "李四老号").get("guid");
        assertEquals("1", ThirdPartyApi.checkBind("SinaWeibo", uid).get("code"));
        String report = postReport(guid);
        UserCenterActivity center = openLoggedIn(uid, "李四");
        assertEquals(guid, AppPreferences.getGuid(center));
        assertEquals("李四", text(center, R.id.login_text));
        await("login record", () -> shownOnReport(report).equals("李四|" + AVATAR));
        // Back in the user centre later: still logged in, and the account's report is counted.
        UserCenterActivity back = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        assertEquals("李四", text(back, R.id.login_text));
        // A count of 1 is the report posted under the bound guid before login.
        await("own count", () -> text(back, R.id.mycenter_info_number).equals("与我相关(1)"));
    }

    @Test
    public void versionRowTellsUpToDateOrOffersUpdateThatStartsDownload() {
        // With no upgrade known, the row reads up to date and a tap gives only a toast, with no
        // dialog.
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        assertEquals("已是最新版本", text(center, R.id.mycenter_find_vison_text));
        center.findViewById(R.id.mycenter_vison).performClick();
        assertEquals("已经是最新版本啦", lastToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Once UpgradeChecker has recorded an upgrade, a newly built centre offers a dialog. The
        // negative button stores a show time above 0, yet a second tap still offers the dialog.
        // Its positive button starts DownLoadAppService with the server's apk URL.
        new UpgradeChecker().checkUpgrade(center);
        await("upgrade known", () -> AppPreferences.isUpgrade(center));
        UserCenterActivity later = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        later.findViewById(R.id.mycenter_vison).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("检测到最新版本，请及时更新！", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await("later", () -> !dialog.isShowing());
        assertTrue(AppPreferences.getUpgradeShowTime(later) > 0);
        later.findViewById(R.id.mycenter_vison).performClick();
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("update", () -> !update.isShowing());
        Intent service = shadowOf(later).getNextStartedService();
        assertEquals(DownLoadAppService.class.getName(), service.getComponent().getClassName());
        assertEquals(server.url() + "/app/download/pollutionreport-1.1.apk", service.getStringExtra("url"));
    }

    @Test
    public void hotPageKeepsLinksOpensDownloadsShowsRefreshOnErrorAndAboutPage() throws Exception {
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        // The top-right button opens HotRecommendActivity. Its WebView is the first child of
        // load_page and loads /hot/android.html, with the refresh button hidden.
        center.findViewById(R.id.imageButton_top_right).performClick();
        Intent hotIntent = nextStarted(center);
        assertEquals(HotRecommendActivity.class.getName(), hotIntent.getComponent().getClassName());
        HotRecommendActivity hot = Robolectric.buildActivity(HotRecommendActivity.class, hotIntent).setup().get();
        WebView web = (WebView) ((ViewGroup) hot.findViewById(R.id.load_page)).getChildAt(0);
        assertEquals(server.url() + "/hot/android.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, hot.refreshButton.getVisibility());

        // What the page links to: a city page (kept in the WebView) and the apk (a download).
        String page = http("/hot/android.html", null);
        Matcher city = Pattern.compile("href=\"([^\"]*app/home[^\"]*)\"").matcher(page);
        Matcher apk = Pattern.compile("id=\"download\" href=\"([^\"]*)\"").matcher(page);
        assertTrue(city.find() && apk.find());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // True from shouldOverrideUrlLoading, with the city URL as the last one loaded and nothing
        // started, means the client loads the link itself in the same WebView.
        assertTrue(client.shouldOverrideUrlLoading(web, city.group(1)));
        assertEquals(city.group(1), shadowOf(web).getLastLoadedUrl());
        assertNull(nextStarted(hot));
        // The download listener hands the apk URL to an ACTION_VIEW Intent instead of loading it.
        shadowOf(web).getDownloadListener().onDownloadStart(apk.group(1), "", "", "application/vnd.android.package-archive", 65868);
        Intent view = nextStarted(hot);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(apk.group(1)), view.getData());

        // A load error hides the page container and shows refresh, and tapping refresh swaps them
        // back.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", city.group(1));
        assertEquals(View.VISIBLE, hot.refreshButton.getVisibility());
        assertEquals(View.GONE, hot.pageContainer.getVisibility());
        hot.refreshButton.performClick();
        assertEquals(View.GONE, hot.refreshButton.getVisibility());
        assertEquals(View.VISIBLE, hot.pageContainer.getVisibility());

        // Opened offline nothing loads; once the network is back, refresh loads the hot page.
        NetworkInfo online = goOffline();
        HotRecommendActivity offline = Robolectric.buildActivity(HotRecommendActivity.class, hotIntent).setup().get();
        goOnline(online);
        assertEquals(View.GONE, offline.pageContainer.getVisibility());
        offline.refreshButton.performClick();
        assertEquals(View.VISIBLE, offline.pageContainer.getVisibility());
        assertEquals(server.url() + "/hot/android.html", shadowOf((WebView) offline.pageContainer.getChildAt(0)).getLastLoadedUrl());

        // About opens from the centre, and its back button finishes it.
        center.findViewById(R.id.mycenter_about).performClick();
        Intent aboutIntent = nextStarted(center);
        assertEquals(AboutActivity.class.getName(), aboutIntent.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, aboutIntent).setup().get();
        about.findViewById(R.id.about_back).performClick();
        assertTrue(about.isFinishing());
    }
}
