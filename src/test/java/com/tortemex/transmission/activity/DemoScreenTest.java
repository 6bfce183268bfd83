/*
 * Writes a 5 MiB file at the fixed path that the demo MainActivity uploads, then launches the
 * activity through its full lifecycle. The test waits until the "Test" log tag shows "1.0", then
 * requires exactly three entries under that tag. It also checks that the server stores the same
 * bytes under the demo's storage path and name. The file is deleted in finally, even when an
 * assertion fails.
 */
package com.tortemex.transmission.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.tortemex.pollutionreport.AppTestSupport;
import com.tortemex.pollutionreport.activity.ReportPolluterTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

/** Job 16, the upload library's demo screen: it uploads its fixed file and logs each result. */
@RunWith(RobolectricTestRunner.class)
public class DemoScreenTest extends AppTestSupport {

    @Test
    public void demoUploadsItsFileInThreeBlocksAndLogsProgress() throws Exception {
        File file = new File("/mnt/sdcard/DCIM/Camera/aaaa.mp4");
        file.getParentFile().mkdirs();
        // 5 × 1024 × 1024 = 5,242,880 bytes; the fixed seed 5 makes the content the same on every
        // run.
        byte[] content = new byte[5 * 1024 * 1024];
        new Random(5).nextBytes(content);
        Files.write(file.toPath(), content);
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            // The wait ends on the "1.0" entry; the size check that follows then rules out any
            // extra entries logged before it.
            await("the file result", () -> ShadowLog.getLogsForTag("Test").stream().anyMatch(l -> l.msg.equals("1.0")));
            assertEquals(3, ShadowLog.getLogsForTag("Test").size());
            assertArrayEquals(content, ReportPolluterTest.get(server.url() + "/files/20140619/15/hello_world_5"));
        } finally {
            file.delete();
        }
    }
}
