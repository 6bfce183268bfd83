/*
 * Downloads an APK named by the "url" extra into the directory from CacheUtils.getCacheDirectory
 * and reports on it through one notification, id 100. startDownload either reuses a file already
 * there or starts an AsyncHttpClient GET. That GET's DownloadFileHandler posts messages to the
 * handler field, and DownloadHandler then calls the progress, install and failure methods here.
 * The notification, updateCount and totalSize fields are shared with those two classes.
 * notificationManager is set only in onStartCommand, so that must run before any notification
 * method.
 */
package com.tortemex.pollutionreport.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.tortemex.pollutionreport.R;
import com.tortemex.pollutionreport.api.CacheUtils;
import com.tortemex.pollutionreport.api.LogUtil;

import java.io.File;

public class DownLoadAppService extends Service {
    Notification notification; //下载进度 通知栏
    private NotificationManager notificationManager;
    private String url;
    /**
     * Progress callbacks since the last posted update; DownloadFileHandler resets it to 0 after
     * each post.
     */
    int updateCount = 0;
    /**
     * Expected byte count, as last recorded by onProgress. A finished file counts as complete only
     * when its length equals this and it is non-zero.
     */
    int totalSize = 0;
    Handler handler = new DownloadHandler(this);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("onStartCommand", "onStartCommand");
        // the system may restart the service with a null intent
        url = intent == null ? null : intent.getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            stopSelf();
        } else {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            LogUtil.logErrorTag("mUrl", url);
            startDownload(url);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void startDownload(String downloadUrl) {
        File cache = CacheUtils.getCacheDirectory(this);
        // Takes the last '/'-separated segment as the file name, e.g. "a/b/app.apk" gives
        // "app.apk". String.split drops trailing empty strings, so "a/b/" gives "b".
        String fileName = downloadUrl.split("\\/")[downloadUrl.split("\\/").length - 1];
        File targetFile = new File(cache, fileName);
        // Any existing file of that name is treated as a finished download. DownloadFileHandler
        // deletes failed or short files so that this check does not reuse them.
        if (targetFile.exists()) {
            showInstallNotification(targetFile, 100);
            stopSelf();
        } else
            new com.loopj.android.http.AsyncHttpClient().get(this, downloadUrl, new DownloadFileHandler(this, targetFile));
    }

    /**
     * Tapping opens the installer for the file. The notification is posted under id 100, replacing
     * any progress or failure notification, and setAutoCancel(false) keeps it after a tap.
     */
    final void showInstallNotification(File file, int notificationId) {
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, createInstallIntent(file), 0);

        Notification notification = new NotificationCompat.Builder(this)
                .setTicker("下载完成")
                .setContentTitle("环保行动派apk下载完成")
                .setContentText("点击安装")
                .setContentIntent(pIntent)
                .setSmallIcon(R.drawable.app_icon_huanbao)
                .setAutoCancel(false)
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_ALL).getNotification();

        notificationManager.notify(100, notification);
    }

    /**
     * Leaves the foreground state and stops the service, then posts a notification whose tap
     * starts this service again with the same URL extra, so the whole download reruns.
     */
    void showFailureNotification(int notificationId) {
        cancelNotification(notificationId);
        Intent intent = new Intent(this, DownLoadAppService.class);
        intent.putExtra("url", "" + url);
        PendingIntent pIntent = PendingIntent
                .getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new NotificationCompat.Builder(this)
                .setTicker("下载失败")
                .setContentTitle("环保行动派apk下载失败")
                .setContentText("点击重新下载")
                .setContentIntent(pIntent)
                .setSmallIcon(R.drawable.app_icon_huanbao)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_ALL).getNotification();

        notificationManager.notify(100, notification);

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    final void showProgressNotification(int notificationId) {
        notification = new Notification(R.drawable.app_icon_huanbao, "正在下载环保行动派apk",
                System.currentTimeMillis());
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.update_progress_notification_layout);
        notification.contentView = contentView;
        notification.contentView.setTextViewText(R.id.title, "正在下载环保行动派apk");
        notification.contentView.setTextViewText(R.id.precent, "0%");
        notification.contentView.setProgressBar(R.id.progress, 100, 0, false);

        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);
        notification.contentIntent = contentIntent;


        startForeground(notificationId, notification);
    }

    /**
     * Removes the notification, leaves the foreground state and asks the service to stop; both the
     * success and failure paths call this before posting their final notification.
     */
    final void cancelNotification(int notificationId) {
        notificationManager.cancel(notificationId);
        stopForeground(true);
        stopSelf();
    }

    private Intent createInstallIntent(File file) {
        if (file == null)
            return null;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        return intent;
    }

    @Override
    public void onDestroy() {
        Log.e("onDestroy", "onDestroy");
        super.onDestroy();
    }


}
