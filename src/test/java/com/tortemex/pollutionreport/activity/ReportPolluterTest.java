/*
 * Covers the publish flow from end to end. ActionActivity starts PublishActivity, whose type menu
 * row, description and photo go to SubmitActivity as Intent extras. SubmitActivity adds an address
 * picked in LocationActivity and the reporter's fields, uploads, and starts ResultActivity, which
 * leads back to MainActivity. Each screen is built by hand from the Intent the previous one
 * started, and the stored report is read back from the stub server's report list. ImageUtils.list
 * is static and holds the chosen photos, so it is cleared before every test and a FakeMediaStore
 * is registered. The package-visible helpers at the end are shared with the album and nitpick
 * tests.
 */
package com.tortemex.pollutionreport.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortemex.pollutionreport.AppTestSupport;
import com.tortemex.pollutionreport.R;
import com.tortemex.pollutionreport.api.ApiClient;
import com.tortemex.pollutionreport.api.FileUtils;
import com.tortemex.pollutionreport.api.ImageUtils;
import com.tortemex.pollutionreport.model.ImageItem;
import com.tortemex.stubs.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Job 10: reporting a polluter, from the action menu to the result screen and back to the list
 * tab, with the form checks of PublishActivity and SubmitActivity and the upload's failure paths.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportPolluterTest extends AppTestSupport {

    private static final String DESC = "化工厂烟囱冒黑烟，整个下午都没停过";

    @Before
    public void emptySelection() {
        // ImageUtils.list outlives each activity, so a photo left by one test would otherwise pass
        // another test's photo check.
        ImageUtils.list.clear();
        // Registered before each test so the camera result and the album query find a MediaStore
        // provider.
        FakeMediaStore.install();
    }

    @Test
    public void reportWithPhotoReachesServerAndResultLeadsBackToListTab() throws Exception {
        ActionActivity action = Robolectric.buildActivity(ActionActivity.class).setup().get();
        action.findViewById(R.id.action_report).performClick();
        ActivityController<PublishActivity> publishController =
                Robolectric.buildActivity(PublishActivity.class, started(action, PublishActivity.class)).setup();
        PublishActivity publish = publishController.get();

        // Hotline: 12369 in the dialer.
        publish.findViewById(R.id.report_phone).performClick();
        AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("呼叫12369？", shadowOf(call).getMessage().toString());
        // The positive button only opens the dialer, with ACTION_DIAL; no call is placed.
        call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent dial = awaitStarted(publish);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:12369", dial.getDataString());

        // Type 汽车尾气 (last menu row) is the vehicle type "1".
        publish.findViewById(R.id.linear_spinner_container).performClick();
        assertTrue(publish.spinnerPopup.isShowing());
        pickRow(publish.spinnerListView, 3);
        assertEquals("汽车尾气", text(publish, R.id.spinner_selected));
        assertEquals("请拍摄冒黑烟的车辆，尽量拍清车牌", text(publish, R.id.txt_remind_data));

        type(publish, R.id.report_info, DESC);
        // takePhoto puts the photo in ImageUtils.list. After a pause and resume, the grid shows
        // that photo plus the add cell, hence 2.
        takePhoto(publish, publish.imageGrid, publish.photoPickPopup);
        publishController.pause().resume();
        await("photo in grid", () -> publish.imageGrid.getAdapter().getCount() == 2);

        publish.findViewById(R.id.next_step).performClick();
        Intent toSubmit = started(publish, SubmitActivity.class);
        assertEquals("1", toSubmit.getStringExtra("type"));
        assertEquals(DESC, toSubmit.getStringExtra("desc"));
        SubmitActivity submit = Robolectric.buildActivity(SubmitActivity.class, toSubmit).setup().get();
        assertEquals("车牌号码：", text(submit, R.id.card_text));

        // Address from the map pick: the first row is the address of the map centre.
        submit.findViewById(R.id.btn_select_place).performClick();
        started(submit, LocationActivity.class);
        ShadowActivity.IntentForResult pick = shadowOf(submit).getNextStartedActivityForResult();
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, pick.intent).setup().get();
        await("address rows", () -> location.listView.getCount() > 0);
        pickRow(location.listView, 0);
        assertTrue(location.isFinishing());
        shadowOf(submit).receiveResult(pick.intent, shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());
        String address = text(submit, R.id.address);
        assertFalse(address.isEmpty());

        type(submit, R.id.car_num, "京B12345");
        type(submit, R.id.username, "张三");
        type(submit, R.id.phone, "13800138000");
        // Submitting shows a progress dialog, which must be closed by the time ResultActivity has
        // started. The reportId extra links the result screen to the server record.
        submit.findViewById(R.id.btn_submit).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        Intent result = awaitStarted(submit);
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertFalse(progress.isShowing());
        String reportId = result.getStringExtra("reportId");

        // On the server: the report with the uploaded (compressed) photo.
        JSONObject item = serverReport("report_id", reportId);
        assertEquals(DESC, item.getString("desc"));
        assertEquals(address, item.getString("address"));
        assertEquals(1, item.getIntValue("type"));
        JSONArray pics = item.getJSONArray("pics");
        assertEquals(1, pics.size());
        File compressed = new File(FileUtils.reportPhotoDir, "0temp");
        assertArrayEquals(Files.readAllBytes(compressed.toPath()), get(pics.getString(0)));

        // The result screen shows the same id. Its button returns to MainActivity with action_from
        // 0 and CLEAR_TOP. The pager starts on page 0 and is on page 2 after the clock is advanced
        // by 1100 ms.
        ResultActivity resultScreen = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
        assertEquals(reportId, text(resultScreen, R.id.report_id));
        resultScreen.findViewById(R.id.btn_submit).performClick();
        Intent toMain = started(resultScreen, MainActivity.class);
        assertEquals(0, toMain.getIntExtra("action_from", -1));
        assertTrue((toMain.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        ViewPager pager = main.findViewById(R.id.main_layout_viewpager);
        assertEquals(0, pager.getCurrentItem());
        advance(1100);
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void publishChecksDescriptionPhotoAndWeightedLengthAndMapsMenuRowsToTypes() throws Exception {
        // Built with no Intent. The checks fire in order: description first, then photo, then
        // weighted length.
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class).setup().get();
        publish.findViewById(R.id.next_step).performClick();
        assertEquals("请输入描述信息!", lastToast());
        type(publish, R.id.report_info, DESC);
        publish.findViewById(R.id.next_step).performClick();
        assertEquals("请选择图片!", lastToast());
        addPhoto();

        // ASCII counts half, rounded: 18 letters weigh 9, 19 weigh 10; 1000 weigh 500, 1001 weigh 501.
        String[] refused = {"a".repeat(18), "a".repeat(1001)};
        String[] refusal = {"请至少输入10个字", "你输入字数超过500个字的限制"};
        // Each refused text must show its toast and start no screen. The same field is overwritten
        // on each pass.
        for (int i = 0; i < refused.length; i++) {
            type(publish, R.id.report_info, refused[i]);
            publish.findViewById(R.id.next_step).performClick();
            assertEquals(refusal[i], lastToast());
            assertNull(nextStarted(publish));
        }

        // The accepted texts sit on the bounds: 19 letters weigh 10, 1000 letters weigh 500, and
        // the ten Chinese characters, each counted whole, weigh exactly 10.
        String[] accepted = {"a".repeat(19), "a".repeat(1000), "十个中文字符正好十个", DESC};
        String[] types = {"2", "3", "4", "1"};
        // Menu rows 0 to 3 map to types "2", "3", "4" and "1". The one screen is reused, and each
        // next step starts a fresh SubmitActivity Intent.
        for (int row = 0; row < 4; row++) {
            publish.findViewById(R.id.linear_spinner_container).performClick();
            pickRow(publish.spinnerListView, row);
            type(publish, R.id.report_info, accepted[row]);
            publish.findViewById(R.id.next_step).performClick();
            Intent toSubmit = started(publish, SubmitActivity.class);
            assertEquals(types[row], toSubmit.getStringExtra("type"));
            assertEquals(accepted[row], toSubmit.getStringExtra("desc"));
        }
    }

    @Test
    public void submitChecksEachFieldAndGoesNoFurther() {
        // Type "2" labels the name field 污染单位, and an empty form stops at that field.
        SubmitActivity polluter = submitScreen("2");
        assertEquals("污染单位：", text(polluter, R.id.card_text));
        polluter.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入污染单位名称!", lastToast());

        SubmitActivity vehicle = submitScreen("1");
        // Fields are filled one at a time, and each tap reports the first check still failing. So
        // the table's order is the check order: presence of plate, address, name and phone, then
        // the plate's format (京B1234 refused, 京B12345 passes), then the phone's format (12345
        // refused).
        String[][] steps = {
                // field to fill before the tap, its text, the toast
                {null, null, "请输入车牌号!"},
                {"car_num", "京B1234", "请输入地址或地图选址!"},
                {"address", "北京市东城区东长安街", "请输入举报人的姓名!"},
                {"username", "张三", "请输入手机号!"},
                {"phone", "12345", "车牌号输入不正确!"},
                {"car_num", "京B12345", "手机号输入不正确!"},
        };
        for (String[] step : steps) {
            if (step[0] != null) {
                // Field ids are looked up by name in the resource table, so the table can hold
                // plain strings.
                type(vehicle, vehicle.getResources().getIdentifier(step[0], "id", vehicle.getPackageName()), step[1]);
            }
            vehicle.findViewById(R.id.btn_submit).performClick();
            assertEquals(step[2], lastToast());
        }
        // No upload began: no progress dialog was shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void refusedReportOrRidFailureClosesProgressWithToast() throws Exception {
        StubServer other = StubServer.start(0);
        // Both static URLs are saved so that finally can restore them even when an assertion fails
        // midway.
        String reportUrl = ApiClient.reportUrl;
        String ridUrl = ApiClient.ridUrl;
        try {
            // A server that never issued these photos' rids refuses the report.
            ApiClient.reportUrl = other.url() + "/index.php/api/report";
            SubmitActivity refused = filledSubmit();
            refused.findViewById(R.id.btn_submit).performClick();
            Dialog progress = ShadowDialog.getLatestDialog();
            await("refusal", () -> !progress.isShowing());
            assertEquals("提交失败，请重试", lastToast());
            assertNull(nextStarted(refused));
            ApiClient.reportUrl = reportUrl;

            // The rid service cannot be reached: the tries run out.
            other.stop();
            // The other server is stopped, so its rid URL now fails. Progress closes with 上传图片失败
            // and nothing starts.
            ApiClient.ridUrl = other.url() + "/rid";
            SubmitActivity noRid = filledSubmit();
            noRid.findViewById(R.id.btn_submit).performClick();
            Dialog progress2 = ShadowDialog.getLatestDialog();
            await("rid failure", () -> !progress2.isShowing());
            assertEquals("上传图片失败，请重试", lastToast());
            assertNull(nextStarted(noRid));
        } finally {
            ApiClient.reportUrl = reportUrl;
            ApiClient.ridUrl = ridUrl;
            other.stop();
        }
    }

    /**
     * Resets the selection to one fresh photo and fills every field valid for type "2". For that
     * type car_num holds the unit's name, not a plate.
     */
    private SubmitActivity filledSubmit() throws IOException {
        ImageUtils.list.clear();
        addPhoto();
        SubmitActivity submit = submitScreen("2");
        type(submit, R.id.car_num, "某化工厂");
        type(submit, R.id.address, "北京市朝阳区");
        type(submit, R.id.username, "张三");
        type(submit, R.id.phone, "13800138000");
        return submit;
    }

    /**
     * Builds SubmitActivity as PublishActivity would launch it, with only the type and desc
     * extras.
     */
    private static SubmitActivity submitScreen(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitActivity.class)
                .putExtra("type", type).putExtra("desc", DESC);
        return Robolectric.buildActivity(SubmitActivity.class, intent).setup().get();
    }

    // ===== shared with the album and nitpick tests =====

    /**
     * The host's MediaStore, which Robolectric lacks: Intent hands a camera's file:// output to
     * MediaStore.scanFile (targetSdk < 30), and the album lists Images.Media rows.
     */
    static class FakeMediaStore extends ContentProvider {
        /**
         * Rows returned by the album query, each in the column order _ID, DATA, BUCKET_ID,
         * BUCKET_DISPLAY_NAME. Tests fill it directly.
         */
        final List<Object[]> images = new ArrayList<>();

        /**
         * Created under MediaStore.AUTHORITY, so resolver calls to that authority reach this
         * provider.
         */
        static FakeMediaStore install() {
            ProviderInfo info = new ProviderInfo();
            info.authority = MediaStore.AUTHORITY;
            return Robolectric.buildContentProvider(FakeMediaStore.class).create(info).get();
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (!MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(uri)) {
                return null;
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
            for (Object[] row : images) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Taps the add cell, then 拍照; the "camera" writes a real JPEG where it was asked to. */
    static void takePhoto(Activity screen, GridView grid, PopupWindow popup) throws IOException {
        // Waits for the grid's cells, then clicks the cell at index list.size(): the add cell that
        // follows the chosen photos. 拍照 must close the popup and start ACTION_IMAGE_CAPTURE for a
        // result.
        await("photo grid", () -> grid.getChildCount() > 0);
        int add = ImageUtils.list.size();
        grid.performItemClick(grid.getChildAt(add), add, 0);
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.camera).performClick();
        assertFalse(popup.isShowing());
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The capture Intent is checked both as a for-result start and as a plain started Intent.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, nextStarted(screen).getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A real JPEG is written to the EXTRA_OUTPUT path and RESULT_OK is returned with no data.
        // So the app must take the photo from the path it chose, and the list grows by one.
        writeJpeg(new File(output.getPath()));
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(add + 1, ImageUtils.list.size());
    }

    /** A photo picked the way the album does it: an ImageItem with the file's path. */
    static ImageItem addPhoto() throws IOException {
        // nanoTime in the name gives each call its own file, so repeated calls in one test keep
        // the earlier photos.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo" + System.nanoTime() + ".jpg");
        writeJpeg(file);
        ImageItem item = new ImageItem();
        item.setImagePath(file.getPath());
        ImageUtils.list.add(item);
        return item;
    }

    static void writeJpeg(File file) throws IOException {
        file.getParentFile().mkdirs();
        // A 320 by 240 RGB image with a filled oval gives the JPEG real content. ImageIO.write
        // returns false when it has no writer for the format, and the assertion catches that.
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().fillOval(40, 20, 240, 200);
        assertTrue(ImageIO.write(image, "jpg", file));
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void pickRow(ListView list, int row) {
        // Waits until the row exists as a child view, since performItemClick is given that view.
        // The item id comes from the adapter.
        await("list rows", () -> list.getChildCount() > row);
        list.performItemClick(list.getChildAt(row), row, list.getAdapter().getItemId(row));
    }

    static Intent awaitStarted(Activity from) {
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the Intent that satisfied the wait, and that
        // Intent is the one returned.
        await("a screen started from " + from, () -> (next[0] = nextStarted(from)) != null);
        return next[0];
    }

    /**
     * Fails when nothing was started or when the started Intent targets another class.
     */
    static Intent started(Activity from, Class<?> expected) {
        Intent next = nextStarted(from);
        assertNotNull("nothing started from " + from, next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The report whose field has this value, as /index.php/api/reportlist lists it. */
    static JSONObject serverReport(String field, String value) throws IOException {
        // Walks the pages from p=1 until a row's field equals value. An empty page fails the test,
        // so a missing report never loops forever.
        for (int page = 1; ; page++) {
            JSONArray items = JSON.parseObject(new String(get(server.url() + "/index.php/api/reportlist?p=" + page), "UTF-8"))
                    .getJSONArray("data");
            assertFalse("no report with " + field + " " + value, items.isEmpty());
            for (int i = 0; i < items.size(); i++) {
                if (value.equals(items.getJSONObject(i).getString(field))) {
                    return items.getJSONObject(i);
                }
            }
        }
    }

    public static byte[] get(String url) throws IOException {
        // Reads the whole response body. It serves both the JSON list and the raw picture bytes.
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }
}
