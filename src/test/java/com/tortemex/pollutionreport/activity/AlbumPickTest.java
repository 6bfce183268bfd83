/*
 * Drives the report and nitpick forms through the album picker and the preview, on a fake
 * MediaStore and a hand-run activity stack. albumOf writes real image files, lists them in the
 * fake store and makes AlbumHelper read that listing again. Task builds each started activity and,
 * for singleTask targets, brings the existing instance back instead. The selection lives in the
 * static ImageUtils.list, which albumOf empties and selectedPaths reads, so each test starts with
 * nothing selected. The first two tests check that 完成 returns the very same form with its input
 * kept; the third checks the limit of nine and a delete in the preview.
 */
package com.tortemex.pollutionreport.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import com.tortemex.pollutionreport.AppTestSupport;
import com.tortemex.pollutionreport.R;
import com.tortemex.pollutionreport.api.AlbumHelper;
import com.tortemex.pollutionreport.api.ImageUtils;
import com.tortemex.pollutionreport.model.ImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Job 11: the album picker (at most 9) over the device's MediaStore images, and the preview whose
 * delete takes a photo out of the selection; their 完成 brings back the form that opened them.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumPickTest extends AppTestSupport {

    /**
     * Typed into a form's description and expected back unchanged after the round trip.
     */
    private static final String DESC = "饭店油烟直排到居民楼，天天如此";

    /** The device's album with this many photos, and nothing selected yet. */
    private static List<String> albumOf(int count) throws Exception {
        // The selection is static, so anything an earlier test left there is cleared first.
        ImageUtils.list.clear();
        ReportPolluterTest.FakeMediaStore media = ReportPolluterTest.FakeMediaStore.install();
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Each photo gets its own file, named by its index, under the app's external files
            // directory.
            File photo = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/Camera/IMG_" + i + ".jpg");
            ReportPolluterTest.writeJpeg(photo);
            paths.add(photo.getPath());
            // Each store row has id 100 + i, the file's path, then "1" and "Camera", in the fake
            // store's column order.
            media.images.add(new Object[]{100 + i, photo.getPath(), "1", "Camera"});
        }
        // AlbumHelper keeps the first listing for the process; this process's tests may have read
        // an empty one before.
        AlbumHelper.getInstance().init(RuntimeEnvironment.getApplication());
        AlbumHelper.getInstance().getImageBuckets(true);
        // Paths in album order, which is also the order a full selection is expected to keep.
        return paths;
    }

    /**
     * The app's task as the host keeps it, the top last. Robolectric starts no activity, so the
     * intent that the top one started is followed here by the manifest's launch mode: a new
     * instance, or with singleTask the task's own instance brought back, closing those above it.
     */
    static class Task {
        /**
         * Controllers from the bottom of the task to the top; only the last one is resumed.
         */
        final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

        <T extends Activity> T start(Class<T> type, Intent intent) {
            // The current top is paused and stopped before the next one is built, as when a new
            // activity covers it.
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).pause().stop();
            }
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            stack.add(controller);
            return controller.get();
        }

        Activity follow() throws Exception {
            ActivityController<? extends Activity> from = stack.get(stack.size() - 1);
            // The top activity must have started something, since the next line reads its
            // component.
            Intent next = nextStarted(from.get());
            String name = next.getComponent().getClassName();
            // The launch mode comes from the manifest through the package manager.
            int mode = from.get().getPackageManager().getActivityInfo(next.getComponent(), 0).launchMode;
            // Only for singleTask, and scanning from the bottom, looks for an instance of the
            // started class.
            for (int i = 0; mode == ActivityInfo.LAUNCH_SINGLE_TASK && i < stack.size(); i++) {
                ActivityController<? extends Activity> existing = stack.get(i);
                if (existing.get().getClass().getName().equals(name)) {
                    // The starter is stopped first; the loop below then destroys everything above
                    // the match, the starter included when it lies above.
                    from.pause().stop();
                    // For example, with [Action, Publish, Album] and the album starting Publish,
                    // Album is destroyed and [Action, Publish] remains.
                    while (stack.size() > i + 1) {
                        stack.remove(stack.size() - 1).destroy();
                    }
                    // A new intent, then restart and resume: the order an existing singleTask
                    // instance sees when brought back.
                    existing.newIntent(next).restart().resume();
                    return existing.get();
                }
            }
            // Otherwise a fresh instance goes on top.
            Activity started = start(Class.forName(name).asSubclass(Activity.class), next);
            // A starter that called finish leaves the stack and is destroyed.
            if (from.get().isFinishing()) {
                stack.remove(from);
                from.destroy();
            }
            return started;
        }

        /**
         * Instances in stack order, bottom first, for comparing with an expected task.
         */
        List<Activity> activities() {
            List<Activity> activities = new ArrayList<>();
            for (ActivityController<? extends Activity> controller : stack) {
                activities.add(controller.get());
            }
            return activities;
        }
    }

    /** From a form's photo grid: the popup's album, its first count photos, then 完成. */
    private static Activity pickFromAlbum(Task task, GridView form, PopupWindow popup, int count) throws Exception {
        // The form's grid has no children until laid out, so frames are awaited first.
        await("photo grid", () -> form.getChildCount() > 0);
        // Clicking the first cell is expected to show the popup whose photos button is pressed
        // next.
        form.performItemClick(form.getChildAt(0), 0, 0);
        popup.getContentView().findViewById(R.id.photos).performClick();
        SkimAlbumActivity album = (SkimAlbumActivity) task.follow();
        GridView grid = album.findViewById(R.id.myGrid);
        for (int i = 0; i < count; i++) {
            // Each cell view is built fresh from the adapter and its toggle clicked, so selection
            // goes through the adapter's own listener without the grid showing that cell.
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.toggle_button).performClick();
        }
        album.findViewById(R.id.complete_btn).performClick();
        // 完成 starts the form again; follow returns whichever instance the task brings back.
        return task.follow();
    }

    @Test
    public void albumDoneBringsBackTheSameReportFormWithItsTypeDescriptionAndPhotos() throws Exception {
        List<String> paths = albumOf(2);
        Task task = new Task();
        ActionActivity action = task.start(ActionActivity.class, new Intent());
        action.findViewById(R.id.action_report).performClick();
        PublishActivity publish = (PublishActivity) task.follow();
        publish.findViewById(R.id.linear_spinner_container).performClick();
        // Row 2 of the type list, which afterwards reads 餐饮油烟.
        ReportPolluterTest.pickRow(publish.spinnerListView, 2);
        ReportPolluterTest.type(publish, R.id.report_info, DESC);

        // assertSame requires the very instance that opened the album, not a new one.
        assertSame(publish, pickFromAlbum(task, publish.imageGrid, publish.photoPickPopup, 2));
        // The album is gone, leaving only the action screen and the form.
        assertEquals(Arrays.asList(action, publish), task.activities());
        assertEquals("餐饮油烟", text(publish, R.id.spinner_selected));
        assertEquals(DESC, text(publish, R.id.report_info));
        // Two photos give a count of three, one more than the selection.
        await("photo grid", () -> publish.imageGrid.getAdapter().getCount() == 3);
        // The selection keeps album order.
        assertEquals(paths, selectedPaths());
    }

    @Test
    public void previewDoneBringsBackTheSameNitpickFormWithItsDescriptionAndPhotos() throws Exception {
        List<String> paths = albumOf(2);
        Task task = new Task();
        ActionActivity action = task.start(ActionActivity.class, new Intent());
        action.findViewById(R.id.action_nitpick).performClick();
        NitpickActivity nitpick = (NitpickActivity) task.follow();
        ReportPolluterTest.type(nitpick, R.id.report_info, DESC);
        assertSame(nitpick, pickFromAlbum(task, nitpick.imageGrid, nitpick.popupWindow, 2));
        await("photo grid", () -> nitpick.imageGrid.getChildCount() == 3);
        // Clicking the photo cell at position 1 opens the preview.
        nitpick.imageGrid.performItemClick(nitpick.imageGrid.getChildAt(1), 1, 0);
        PerviewActivity preview = (PerviewActivity) task.follow();
        preview.findViewById(R.id.complete_btn).performClick();

        // The preview's 完成 also brings back the same nitpick instance.
        assertSame(nitpick, task.follow());
        assertEquals(Arrays.asList(action, nitpick), task.activities());
        assertEquals(DESC, text(nitpick, R.id.report_info));
        await("photo grid", () -> nitpick.imageGrid.getAdapter().getCount() == 3);
        assertEquals(paths, selectedPaths());
    }

    @Test
    public void albumTakesNineAndRefusesTheTenthThenPreviewDeletesOne() throws Exception {
        // Ten photos, one more than the limit.
        List<String> paths = albumOf(10);

        Task task = new Task();
        // The form is the task's bottom here, started directly without the action screen.
        PublishActivity publish = task.start(PublishActivity.class, new Intent());
        await("photo grid", () -> publish.imageGrid.getChildCount() > 0);
        publish.imageGrid.performItemClick(publish.imageGrid.getChildAt(0), 0, 0);
        publish.photoPickPopup.getContentView().findViewById(R.id.photos).performClick();
        // The popup closes once the album is asked for.
        assertFalse(publish.photoPickPopup.isShowing());
        SkimAlbumActivity album = (SkimAlbumActivity) task.follow();

        GridView grid = album.findViewById(R.id.myGrid);
        ListAdapter cells = grid.getAdapter();
        assertEquals(10, cells.getCount());
        for (int i = 0; i < 10; i++) {
            View cell = cells.getView(i, null, grid);
            ToggleButton toggle = cell.findViewById(R.id.toggle_button);
            toggle.performClick();
            // The first nine each become checked, show their mark and set the counter to i + 1;
            // the tenth stays unchecked and raises the toast.
            if (i < 9) {
                assertTrue(toggle.isChecked());
                assertEquals(View.VISIBLE, cell.findViewById(R.id.choosedbt).getVisibility());
                assertEquals(String.valueOf(i + 1), text(album, R.id.image_num));
            } else {
                assertFalse(toggle.isChecked());
                assertEquals("超出9张图片", lastToast());
            }
        }
        assertEquals(9, ImageUtils.list.size());
        assertEquals(paths.subList(0, 9), selectedPaths());

        album.findViewById(R.id.preview).performClick();
        PerviewActivity preview = (PerviewActivity) task.follow();
        assertEquals("9", text(preview, R.id.image_num));
        ((ViewPager) preview.findViewById(R.id.gallery01)).setCurrentItem(2);
        preview.findViewById(R.id.gallery_del).performClick();
        // The counter drops from 9 to 8.
        assertEquals("8", text(preview, R.id.image_num));
        // The expected selection is the first nine without index 2, that is photos 0, 1 and 3 to
        // 8.
        List<String> expected = new ArrayList<>(paths.subList(0, 9));
        expected.remove(2);
        assertEquals(expected, selectedPaths());

        preview.findViewById(R.id.complete_btn).performClick();
        // The preview finishes itself on 完成, so follow drops it from the stack.
        assertTrue(preview.isFinishing());
        PublishActivity back = (PublishActivity) task.follow();
        // Eight photos give nine cells, one more than the selection, as in the first two tests.
        await("photo grid", () -> back.imageGrid.getChildCount() == 9);
        assertEquals(9, back.imageGrid.getAdapter().getCount());
    }

    /**
     * Reads paths from the shared selection in its order, casting each entry to ImageItem.
     */
    private static List<String> selectedPaths() {
        List<String> selected = new ArrayList<>();
        for (Object item : ImageUtils.list) {
            selected.add(((ImageItem) item).getImagePath());
        }
        return selected;
    }
}
