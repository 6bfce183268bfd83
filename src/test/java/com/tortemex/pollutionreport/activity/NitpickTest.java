/*
 * Robolectric tests for NitpickActivity, reached from ActionActivity or opened directly. They
 * check the order of its input checks: description present, photo chosen, then a length of 10 to
 * 500 characters. A valid entry shows a progress dialog, is posted to the fake server as
 * report_type "2" with the compressed photo, and closes the screen. Photo capture, typing, intent
 * capture and server lookup reuse ReportPolluterTest's helpers, and FakeMediaStore must be
 * installed before a photo is taken.
 */
package com.tortemex.pollutionreport.activity;

import static com.tortemex.pollutionreport.activity.ReportPolluterTest.get;
import static com.tortemex.pollutionreport.activity.ReportPolluterTest.started;
import static com.tortemex.pollutionreport.activity.ReportPolluterTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortemex.pollutionreport.AppTestSupport;
import com.tortemex.pollutionreport.R;
import com.tortemex.pollutionreport.api.FileUtils;
import com.tortemex.pollutionreport.api.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** Job 13: a nitpick (description + photo) is checked, uploaded as a rt 2 post, and the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class NitpickTest extends AppTestSupport {

    @Test
    public void nitpickIsCheckedThenPostedWithItsPhotoAndTheScreenCloses() throws Exception {
        // ImageUtils.list is static and outlives a test, so photos chosen earlier would otherwise
        // count here.
        ImageUtils.list.clear();
        ReportPolluterTest.FakeMediaStore.install();
        ActionActivity action = Robolectric.buildActivity(ActionActivity.class).setup().get();
        action.findViewById(R.id.action_nitpick).performClick();
        NitpickActivity nitpick = Robolectric.buildActivity(NitpickActivity.class,
                started(action, NitpickActivity.class)).setup().get();

        // Each failed check shows a toast and stops; checks run description, then photo, then
        // minimum and maximum length.
        nitpick.findViewById(R.id.next_step).performClick();
        assertEquals("请输入描述信息!", lastToast());
        type(nitpick, R.id.report_info, "短");
        nitpick.findViewById(R.id.next_step).performClick();
        assertEquals("请选择图片!", lastToast());
        ReportPolluterTest.takePhoto(nitpick, nitpick.imageGrid, nitpick.popupWindow);
        nitpick.findViewById(R.id.next_step).performClick();
        assertEquals("请至少输入10个字符", lastToast());
        // 501 characters is one over the 500 limit.
        type(nitpick, R.id.report_info, "长".repeat(501));
        nitpick.findViewById(R.id.next_step).performClick();
        assertEquals("你输入的字符数超过了500个限制啦", lastToast());
        // No failed check opened the progress dialog.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        // nanoTime makes the description unique, so serverReport finds this post and not an
        // earlier one.
        String desc = "路边垃圾焚烧，烟很大 " + System.nanoTime();
        type(nitpick, R.id.report_info, desc);
        nitpick.findViewById(R.id.next_step).performClick();
        // The progress dialog is shown while uploading and is closed once the answer arrives.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        await("post answered", nitpick::isFinishing);
        assertEquals("提交成功", lastToast());
        assertFalse(progress.isShowing());

        JSONObject post = ReportPolluterTest.serverReport("desc", desc);
        assertEquals("2", post.getString("report_type"));
        JSONArray pics = post.getJSONArray("pics");
        assertEquals(1, pics.size());
        // The compressed copy of the first photo is "0temp" in nitpickPhotoDir; the server must
        // hold exactly its bytes.
        File compressed = new File(FileUtils.nitpickPhotoDir, "0temp");
        assertArrayEquals(Files.readAllBytes(compressed.toPath()), get(pics.getString(0)));
    }

    @Test
    public void nitpickBeforeAnyFixIsPosted() throws Exception {
        // With the fix cleared, the post must still go through.
        forgetFix();
        ImageUtils.list.clear();
        ReportPolluterTest.FakeMediaStore.install();
        // Built directly with no intent, skipping ActionActivity.
        NitpickActivity nitpick = Robolectric.buildActivity(NitpickActivity.class).setup().get();
        ReportPolluterTest.takePhoto(nitpick, nitpick.imageGrid, nitpick.popupWindow);
        String desc = "还没有定位时的随手拍 " + System.nanoTime();
        type(nitpick, R.id.report_info, desc);
        nitpick.findViewById(R.id.next_step).performClick();
        await("post answered", nitpick::isFinishing);
        assertEquals("提交成功", lastToast());
        assertEquals("2", ReportPolluterTest.serverReport("desc", desc).getString("report_type"));
    }
}
