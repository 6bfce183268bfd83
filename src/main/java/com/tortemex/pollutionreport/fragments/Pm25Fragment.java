/*
 * Shows a web page of PM2.5 data for the current city in a WebView, with JavaScript on and caching
 * off. The page is not loaded in onCreateView. Instead, Pm25PreDrawListener calls loadPage on the
 * first pre-draw of each new view, guarded by pageLoaded. Pm25ChromeClient calls showContent once
 * loading finishes. Without a network the no-network view appears, and tapping it runs loadPage
 * again. onDestroy clears and destroys the last WebView.
 */
package com.tortemex.pollutionreport.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tortemex.pollutionreport.R;
import com.tortemex.pollutionreport.api.NetworkUtils;
import com.tortemex.pollutionreport.report.LocationHelper;

/**
 * PM2.5查询页面fragment
 *
 */
public class Pm25Fragment extends Fragment {

    // 各视图
    private View rootView;
    //无网络提示视图
    private View noNetView;
    //加载视图
    private View loadingView;
    //内容视图
    private WebView webView;

    // 页面是否加载
    boolean pageLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Reset so that the pre-draw listener of this new view loads the page once more.
        pageLoaded = false;
        rootView = inflater.inflate(R.layout.fragment_pm25, container, false);

        noNetView = rootView.findViewById(R.id.fragment_pm25_nonet);
        loadingView = rootView.findViewById(R.id.fragment_pm25_loading);
        noNetView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        // The WebView of an earlier view is released before this view's one replaces it.
        if (webView != null) {
            webView.destroy();
        }
        webView = (WebView) rootView.findViewById(R.id.fragment_pm25_webView);
        // setLayerType exists only from Honeycomb (API 11) on, so older devices skip the software
        // layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        WebSettings webSettings = webView.getSettings();
        // 允许JS
        webSettings.setJavaScriptEnabled(true);

        // 不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebChromeClient(new Pm25ChromeClient(this));

        webView.getViewTreeObserver().addOnPreDrawListener(new Pm25PreDrawListener(this));

        return rootView;
    }

    private void showNoNet() {
        noNetView.setVisibility(View.VISIBLE);
        noNetView.setOnClickListener(new Pm25RetryListener(this));
        loadingView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        noNetView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.VISIBLE);
    }

    final void showContent() {
        noNetView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }


    /**
     * 加载页面
     */
    public void loadPage() {
        if (getActivity() == null) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showNoNet();
        } else {
            showLoading();
            // The base address comes from the "tortemex.server" system property when set,
            // otherwise the fixed default. String.format inserts the city as it is, so a null city
            // appears as "null" in the query.
            webView.loadUrl(String.format(System.getProperty("tortemex.server", "http://report.example") + "/index.php/app/home?city=%s", LocationHelper.getCurrentCity()));
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 回收资源
        if (webView != null) {
            webView.clearCache(true);
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
        }
    }

}
