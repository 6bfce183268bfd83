/*
 * DownloadListener for HotRecommendActivity's WebView. It downloads nothing itself: it starts an
 * ACTION_VIEW intent on the URL through the activity and ignores the user agent, content
 * disposition, MIME type and length.
 */
package com.tortemex.pollutionreport.activity;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * A download link in the hot page is handed to the system through an ACTION_VIEW intent.
 */
final class WebDownloadListener implements DownloadListener {
    final HotRecommendActivity activity;

    WebDownloadListener(HotRecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                String mimetype, long contentLength) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        this.activity.startActivity(intent);
    }
}
