/*
 * Keeps the app's single, static view of where the user is: the latest coordinate, the city it
 * falls in, and the maps to keep centred on it. start registers one shared listener with every
 * available system provider and seeds the state from the newest cached fix. Every fix, cached or
 * live, passes through onLocation, which stores the coordinate, moves each registered map and
 * starts a reverse geocode. The geocode result updates currentCity and notifies the single city
 * callback only when the city changes. All state is static and shared across threads through
 * volatile fields and a copy-on-write list.
 */
package com.tortemex.pollutionreport.report;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.tortemex.pollutionreport.api.LogUtil;
import com.tortemex.pollutionreport.callback.MessageCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 定位：用系统的 LocationManager 取得用户位置，逆地理编码得到所在城市，
 * 并把登记的地图移到每次新的位置。由 ReportApplication 启动。
 */
public class LocationHelper {

    /**
     * 还不知道所在城市时使用的城市
     */
    private static final String DEFAULT_CITY = "北京";

    /**
     * 依次使用的定位方式
     */
    private static final String[] PROVIDERS = {LocationManager.NETWORK_PROVIDER,
            LocationManager.GPS_PROVIDER, LocationManager.PASSIVE_PROVIDER};

    /**
     * 两次位置更新之间至少移动的距离（米）
     */
    private static final float MIN_DISTANCE = 100f;

    /**
     * Written by onLocation and read by the getters and registerMap; volatile, so readers see the
     * latest fix without locking.
     */
    private static volatile LatLng latLng;
    private static volatile String currentCity;
    private static MessageCallback cityCallback;
    /**
     * Copy-on-write, so a map can be registered or removed while onLocation is iterating, without
     * a ConcurrentModificationException.
     */
    private static final List<BaiduMap> maps = new CopyOnWriteArrayList<BaiduMap>();
    /**
     * One listener serves all providers, so fixes from every provider arrive through the same
     * onLocation path.
     */
    private static final LocationListener locationListener = new FixListener();

    /**
     * 开始定位：向已有的定位方式请求位置更新，并先用最近一次已知的位置
     */
    public static void start(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> allProviders = locationManager.getAllProviders();
        Location lastKnown = null;
        // Providers are tried in PROVIDERS order, and any the device does not offer are skipped.
        for (String provider : PROVIDERS) {
            if (!allProviders.contains(provider)) {
                continue;
            }
            try {
                // A minTime of 0 with a 100 m distance means only movement limits updates. With no
                // Looper argument, updates are delivered on the calling thread's Looper, so start
                // must run on a thread that has one, such as the main thread where
                // ReportApplication calls it.
                locationManager.requestLocationUpdates(provider, 0L, MIN_DISTANCE, locationListener);
                Location location = locationManager.getLastKnownLocation(provider);
                // The newest cached fix by timestamp wins. For example, a network fix 10 s old
                // beats a GPS fix 5 min old.
                if (location != null && (lastKnown == null || location.getTime() > lastKnown.getTime())) {
                    lastKnown = location;
                }
            } catch (SecurityException e) {
                // A missing location permission skips only this provider; the remaining ones are
                // still tried.
                LogUtil.logErrorTag("LocationHelper", "no permission for " + provider);
            }
        }
        // Only the single newest cached fix is delivered, once, before start returns.
        if (lastKnown != null) {
            onLocation(lastKnown);
        }
    }

    /**
     * 用户当前的坐标，第一次定位成功之前为 null
     */
    public static LatLng getLatLng() {
        return latLng;
    }

    /**
     * 用户当前所在城市，还不知道时为“北京”
     */
    public static String getCurrentCity() {
        return currentCity == null ? DEFAULT_CITY : currentCity;
    }

    /**
     * 设置城市回调：得知所在城市或城市变化时通知
     */
    public static void setCityCallback(MessageCallback callback) {
        cityCallback = callback;
    }

    /**
     * 登记地图：地图移到当前位置，以后每次新的位置都会移过去
     */
    public static void registerMap(BaiduMap map) {
        maps.add(map);
        // latLng is read once into a local, so the null check and the move use the same fix even
        // if onLocation replaces it meanwhile.
        LatLng current = latLng;
        if (current != null) {
            map.setMapStatus(MapStatusUpdateFactory.newLatLng(current));
        }
    }

    /**
     * 取消登记地图
     */
    public static void unregisterMap(BaiduMap map) {
        maps.remove(map);
    }

    /**
     * 新的位置：保存坐标，移动登记的地图，查询所在城市
     */
    private static void onLocation(Location location) {
        LatLng current = new LatLng(location.getLatitude(), location.getLongitude());
        latLng = current;
        for (BaiduMap map : maps) {
            map.setMapStatus(MapStatusUpdateFactory.newLatLng(current));
        }
        // Every fix gets its own ReverseGeocoder and CityListener, so each accepted fix costs one
        // geocode request.
        new ReverseGeocoder().requestAddress(current, new CityListener());
    }

    /**
     * 系统位置更新的监听
     */
    private static class FixListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            onLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }

    /**
     * 逆地理编码的结果：城市有变化时保存并通知回调
     */
    private static class CityListener implements OnGetGeoCoderResultListener {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                LogUtil.logErrorTag("LocationHelper", "没有找到检索结果");
                return;
            }
            String city = result.getAddressDetail().city;
            // If the city is unchanged, nothing is stored and no callback runs, so the callback
            // fires only for the first known city and for real changes.
            if (city.equals(currentCity)) {
                return;
            }
            currentCity = city;
            // The callback is copied to a local, so a concurrent setCityCallback(null) cannot
            // clear it between the check and the call.
            MessageCallback callback = cityCallback;
            if (callback != null) {
                callback.onMessage(city);
            }
        }
    }
}
