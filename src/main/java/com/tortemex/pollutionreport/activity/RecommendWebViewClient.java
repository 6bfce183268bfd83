/*
 * WebViewClient for HotRecommendActivity that loads every clicked URL into the same WebView. When
 * a load fails, it toggles two views on the activity.
 */
package com.tortemex.pollutionreport.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links inside the hot page's WebView; a page that fails to load is swapped for the refresh
 * button, as when offline.
 */
final class RecommendWebViewClient extends WebViewClient {
    final HotRecommendActivity activity;

    RecommendWebViewClient(HotRecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true tells the WebView that the URL is handled here. The explicit loadUrl then
        // opens it in this view rather than in an outside browser.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // This client never hides the button again or shows pageContainer again.
        this.activity.refreshButton.setVisibility(View.VISIBLE);
        this.activity.pageContainer.setVisibility(View.GONE);
    }
}
