/*
 * Tests MainActivity's PM2.5 tab, which holds a WebView, a loading view and a no-network view.
 * With a network, the tab loads the server's home page for the city and keeps the loading view up
 * until the chrome client reports progress 100. Without a network it shows the no-network view
 * instead, and clicking that view retries only once a network is back. open() builds the activity
 * and then waits for the tab's views, since they are not there yet when setup returns.
 */
package com.tortemex.pollutionreport.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;

import com.tortemex.pollutionreport.AppTestSupport;
import com.tortemex.pollutionreport.R;
import com.tortemex.pollutionreport.activity.MainActivity;
import com.tortemex.pollutionreport.activity.ReportPolluterTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

/** Job 4: the PM2.5 tab loads the city's page, with its loading and no-network views. */
@RunWith(RobolectricTestRunner.class)
public class Pm25FragmentTest extends AppTestSupport {

    @Test
    public void loadsTheCityPageWithLoadingView() throws Exception {
        MainActivity main = open();
        WebView web = main.findViewById(R.id.fragment_pm25_webView);
        // The WebView load is started asynchronously, so the test waits for a last-loaded URL
        // before it compares anything.
        await("the page load", () -> shadowOf(web).getLastLoadedUrl() != null);
        String page = server.url() + "/index.php/app/home?city=";
        // The WebView is given the city name unencoded. The direct fetch of the same page below
        // has to URL-encode it in UTF-8.
        assertEquals(page + "北京市", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_pm25_loading).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.fragment_pm25_nonet).getVisibility());
        // What the page shows: Beijing's PM2.5, the same figure as the summary.
        assertTrue(new String(ReportPolluterTest.get(page + URLEncoder.encode("北京市", "UTF-8")), "UTF-8").contains(">152<"));

        // The test calls the chrome client itself with progress 100, the value at which the
        // fragment treats the page as loaded; this swaps the loading view for the WebView.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, main.findViewById(R.id.fragment_pm25_loading).getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    @Test
    public void noNetworkViewThenRetryLoadsThePage() {
        // goOffline returns the network info it removes, so that goOnline can put the same network
        // back later.
        NetworkInfo online = goOffline();
        MainActivity main = open();
        View noNet = main.findViewById(R.id.fragment_pm25_nonet);
        WebView web = main.findViewById(R.id.fragment_pm25_webView);
        await("the no-network view", () -> noNet.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.fragment_pm25_loading).getVisibility());
        // While offline no load is attempted at all, so the WebView has never been given a URL.
        assertNull(shadowOf(web).getLastLoadedUrl());

        // A retry while still offline leaves the no-network view up and still loads nothing.
        noNet.performClick();
        assertEquals(View.VISIBLE, noNet.getVisibility());
        assertNull(shadowOf(web).getLastLoadedUrl());

        goOnline(online);
        // Once the network is back, the same click hides the no-network view, shows the loading
        // view and loads the city page synchronously, with no wait needed.
        noNet.performClick();
        assertEquals(View.GONE, noNet.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_pm25_loading).getVisibility());
        assertEquals(server.url() + "/index.php/app/home?city=北京市", shadowOf(web).getLastLoadedUrl());
    }

    private static MainActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // findViewById returns null until the tab's views exist, so this wait covers the time
        // until they are added.
        await("the PM2.5 tab", () -> main.findViewById(R.id.fragment_pm25_webView) != null);
        return main;
    }
}
