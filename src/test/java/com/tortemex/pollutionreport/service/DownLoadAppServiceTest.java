/*
 * Starts DownLoadAppService under Robolectric with a "url" extra that points at the test server,
 * then follows the service through the notifications it posts under id 100. A package the server
 * has ends in a completion notification; tapping it opens the cached apk for install, and before
 * that the progress notification ran in the foreground. A package the server lacks ends in a
 * failure notification; tapping it restarts the service with the same url. When the network is
 * reported down, the download fails on its size check, and the test replays the failure
 * notification's saved intent to show that the retry succeeds.
 */
package com.tortemex.pollutionreport.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tortemex.pollutionreport.AppTestSupport;
import com.tortemex.pollutionreport.R;
import com.tortemex.pollutionreport.api.CacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Job 15: the app download shows progress, then an install notification, or a failure with retry. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadAppServiceTest extends AppTestSupport {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Every notification in these tests is read back from the shadow of this manager, always under
     * id 100.
     */
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    @Test
    public void downloadsTheUpgradeAndOffersToInstallIt() {
        File apk = new File(CacheUtils.getCacheDirectory(app), "pollutionreport-1.1.apk");
        // The apk must be absent at the start, so the length check below proves that this download
        // wrote it.
        assertFalse(apk.exists());
        // startCommand only begins the download, so the results are awaited rather than read at
        // once; the returned service is kept so its progress notification can be inspected
        // afterwards.
        DownLoadAppService service = start(server.url() + "/app/download/pollutionreport-1.1.apk");
        Notification done = awaitNotification("环保行动派apk下载完成");
        assertEquals("点击安装", shadowOf(done).getContentText());
        // The progress notification was shown in the foreground while the file came in.
        assertEquals("正在下载环保行动派apk", service.notification.tickerText.toString());
        // Inflates the service's progress RemoteViews into a throwaway FrameLayout so the TextView
        // R.id.precent can be read. Only the "%" suffix is checked because the exact figure
        // depends on when the last update landed.
        TextView percent = service.notification.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.precent);
        assertTrue(percent.getText().toString().endsWith("%"));
        // The service must have left the foreground once the download ended.
        assertTrue(shadowOf(service).isForegroundStopped());

        // Checks the exact byte count, so a truncated or partly written file fails here.
        assertEquals(65_868, apk.length());
        // The tap target is an activity intent that views the cached file's Uri with the APK MIME
        // type, which is the intent form Android uses to open the package installer.
        Intent install = shadowOf(done.contentIntent).getSavedIntent();
        assertTrue(shadowOf(done.contentIntent).isActivityIntent());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void missingPackageGivesFailureNotificationWithRetry() {
        // Kept so the retry intent's extra can be compared with the url the download started from.
        String url = server.url() + "/app/download/pollutionreport-0.9.apk";
        start(url);
        Notification failed = awaitNotification("环保行动派apk下载失败");
        assertEquals("点击重新下载", shadowOf(failed).getContentText());
        // The retry is a service intent rather than an activity, so a tap starts the download
        // again instead of opening a screen.
        assertTrue(shadowOf(failed.contentIntent).isServiceIntent());
        Intent retry = shadowOf(failed.contentIntent).getSavedIntent();
        assertEquals(DownLoadAppService.class.getName(), retry.getComponent().getClassName());
        assertEquals(url, retry.getStringExtra("url"));
        // A failed download must leave no partial file in the cache directory.
        assertFalse(new File(CacheUtils.getCacheDirectory(app), "pollutionreport-0.9.apk").exists());
    }

    /**
     * The expected size is the answer's length as reported while the network is up; with the
     * network reported down it stays 0, so the file counts as the wrong size: failure, file
     * deleted. The notification's retry then downloads it.
     */
    @Test
    public void sizeMismatchGivesFailureThenRetryInstalls() {
        // Keeps what goOffline returns so that goOnline can put it back before the retry runs.
        NetworkInfo online = goOffline();
        start(server.url() + "/app/download/pollutionreport-1.1.apk");
        Notification failed = awaitNotification("环保行动派apk下载失败");
        assertFalse(new File(CacheUtils.getCacheDirectory(app), "pollutionreport-1.1.apk").exists());

        goOnline(online);
        // Rebuilds the service from the failure notification's own saved intent, which proves the
        // retry carries everything needed; startId 2 marks this as the service's second start
        // after start's 1.
        Robolectric.buildService(DownLoadAppService.class, shadowOf(failed.contentIntent).getSavedIntent())
                .create().startCommand(0, 2);
        awaitNotification("环保行动派apk下载完成");
        // The retry wrote the complete file under the same name.
        assertEquals(65_868, new File(CacheUtils.getCacheDirectory(app), "pollutionreport-1.1.apk").length());
    }

    /**
     * Sends the url as the "url" extra, runs create and then onStartCommand with startId 1, and
     * returns the service instance.
     */
    private static DownLoadAppService start(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownLoadAppService.class).putExtra("url", url);
        return Robolectric.buildService(DownLoadAppService.class, intent).create().startCommand(0, 1).get();
    }

    /**
     * Progress, completion and failure are all read from id 100, so the title is what identifies
     * the state being awaited. Waiting only for a non-null notification could return one in the
     * wrong state.
     */
    private Notification awaitNotification(String title) {
        await(title, () -> {
            Notification n = shadowOf(notifications).getNotification(100);
            return n != null && title.equals(shadowOf(n).getContentTitle().toString());
        });
        return shadowOf(notifications).getNotification(100);
    }
}
