/*
 * Follows the PM2.5 page's loading progress and switches Pm25Fragment from the loading view to the
 * content at 100. Any lower progress value changes nothing.
 */
package com.tortemex.pollutionreport.fragments;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class Pm25ChromeClient extends WebChromeClient {

    final Pm25Fragment fragment;

    Pm25ChromeClient(Pm25Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (newProgress == 100) {
            fragment.showContent();
        }
    }
}
