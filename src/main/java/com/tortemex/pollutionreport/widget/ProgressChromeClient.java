/*
 * Drives a ProgressWebView's progressBar from page load progress. At 100 the bar is hidden; at any
 * other value it is shown if hidden and set to that value.
 */
package com.tortemex.pollutionreport.widget;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class ProgressChromeClient extends WebChromeClient {

    public ProgressChromeClient(ProgressWebView webView){
        super();
        this.webView = webView;
    }

    final ProgressWebView webView;

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress == 100) {
            webView.progressBar.setVisibility(View.INVISIBLE);
        } else {
            // Visibility changes only from INVISIBLE, so a load that starts after a finished one
            // shows the bar again.
            if (webView.progressBar.getVisibility() == View.INVISIBLE) {
                webView.progressBar.setVisibility(View.VISIBLE);
            }
            webView.progressBar.setProgress(newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }
}
