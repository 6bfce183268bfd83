/*
 * Shows a hot-recommendation web page in a WebView that is created in code and added to a
 * container. Without a network at start, the page area is hidden and a refresh control is shown.
 * Tapping it restores the area and loads the page, or reloads it if a URL is already set.
 * RecommendWebViewClient and WebDownloadListener receive navigation and downloads, and onDestroy
 * tears the WebView down.
 */
package com.tortemex.pollutionreport.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tortemex.pollutionreport.R;
import com.tortemex.pollutionreport.api.ApiClient;
import com.tortemex.pollutionreport.api.NetworkUtils;

public class HotRecommendActivity extends Activity implements
		View.OnClickListener {
	private LinearLayout backButton;
	private WebView webView;
	LinearLayout refreshButton;
	RelativeLayout pageContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_recommend_layout);
		initViews();
		setupWebView();
		bindListeners();
	}

	private void initViews() {
		backButton = (LinearLayout) findViewById(R.id.top_backbtn);
		refreshButton = (LinearLayout) findViewById(R.id.refresh_page);
		// Built with the application context and sized to fill load_page.
		webView = new WebView(getApplicationContext());
		webView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		pageContainer = (RelativeLayout) findViewById(R.id.load_page);
		pageContainer.addView(webView);
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		webView.setDownloadListener(new WebDownloadListener(this));
	}

	private void setupWebView() {
		// JavaScript is enabled before any page is loaded.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new RecommendWebViewClient(this));
		// The network is checked only once, at creation; the refresh click loads without checking
		// again.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			refreshButton.setVisibility(View.VISIBLE);
			pageContainer.setVisibility(View.GONE);
		} else {
			refreshButton.setVisibility(View.GONE);
			webView.loadUrl(ApiClient.hotUrl);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backbtn:
			finish();
			overridePendingTransition(R.anim.activity_not_move,
					R.anim.activity_right_out);
			break;
		case R.id.refresh_page:
			// Shows the page container again and reloads the current page, or loads the hot page
			// when nothing was loaded (offline at the start).
			refreshButton.setVisibility(View.GONE);
			pageContainer.setVisibility(View.VISIBLE);
			if (webView.getUrl() == null) {
				webView.loadUrl(ApiClient.hotUrl);
			} else {
				webView.reload();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Child views are removed and the WebView is destroyed before super.onDestroy.
		if (webView != null) {
			webView.removeAllViews();
			webView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.activity_not_move,
				R.anim.activity_right_out);
	}
}
