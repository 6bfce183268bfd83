package com.tortemex.pollutionreport.activity;

import static com.tortemex.pollutionreport.activity.ReportPolluterTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 11: the album picker (at most 9) over the device's MediaStore images, and the preview whose
 * delete takes a photo out of the selection.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumPickTest extends AppTestSupport {

    @Test
    public void albumTakesNineAndRefusesTheTenthThenPreviewDeletesOne() throws Exception {
        ImageUtils.list.clear();
        ReportPolluterTest.FakeMediaStore media = ReportPolluterTest.FakeMediaStore.install();
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            File photo = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/Camera/IMG_" + i + ".jpg");
            ReportPolluterTest.writeJpeg(photo);
            paths.add(photo.getPath());
            media.images.add(new Object[]{100 + i, photo.getPath(), "1", "Camera"});
        }
        // AlbumHelper keeps the first listing for the process; this process's tests may have read
        // an empty one before.
        AlbumHelper.getInstance().init(RuntimeEnvironment.getApplication());
        AlbumHelper.getInstance().getImageBuckets(true);

        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class).setup().get();
        await("photo grid", () -> publish.imageGrid.getChildCount() > 0);
        publish.imageGrid.performItemClick(publish.imageGrid.getChildAt(0), 0, 0);
        publish.photoPickPopup.getContentView().findViewById(R.id.photos).performClick();
        assertFalse(publish.photoPickPopup.isShowing());
        SkimAlbumActivity album = Robolectric.buildActivity(SkimAlbumActivity.class,
                started(publish, SkimAlbumActivity.class)).setup().get();

        GridView grid = album.findViewById(R.id.myGrid);
        ListAdapter cells = grid.getAdapter();
        assertEquals(10, cells.getCount());
        for (int i = 0; i < 10; i++) {
            View cell = cells.getView(i, null, grid);
            ToggleButton toggle = cell.findViewById(R.id.toggle_button);
            toggle.performClick();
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
        PerviewActivity preview = Robolectric.buildActivity(PerviewActivity.class,
                started(album, PerviewActivity.class)).setup().get();
        assertEquals("9", text(preview, R.id.image_num));
        ((ViewPager) preview.findViewById(R.id.gallery01)).setCurrentItem(2);
        preview.findViewById(R.id.gallery_del).performClick();
        assertEquals("8", text(preview, R.id.image_num));
        List<String> expected = new ArrayList<>(paths.subList(0, 9));
        expected.remove(2);
        assertEquals(expected, selectedPaths());

        preview.findViewById(R.id.complete_btn).performClick();
        assertTrue(preview.isFinishing());
        PublishActivity back = Robolectric.buildActivity(PublishActivity.class,
                started(preview, PublishActivity.class)).setup().get();
        await("photo grid", () -> back.imageGrid.getChildCount() == 9);
        assertEquals(9, back.imageGrid.getAdapter().getCount());
    }

    private static List<String> selectedPaths() {
        List<String> selected = new ArrayList<>();
        for (Object item : ImageUtils.list) {
            selected.add(((ImageItem) item).getImagePath());
        }
        return selected;
    }
}
