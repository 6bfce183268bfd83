/*
 * Looks up the address for a coordinate with the Baidu map SDK's GeoCoder. Each call creates its
 * own GeoCoder and wraps the caller's listener in a ResultForwarder, which passes the result on
 * and then destroys that GeoCoder. Requests therefore share nothing, and each coder is released
 * after its one answer.
 */
package com.tortemex.pollutionreport.report;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

/**
 * 逆地理编码：由坐标查地址
 */
public class ReverseGeocoder {

    /**
     * 请求给定坐标的地址，结果交给 listener 的 onGetReverseGeoCodeResult（在主线程回调）
     *
     * @param latLng   坐标
     * @param listener 结果监听
     */
    public void requestAddress(LatLng latLng, OnGetGeoCoderResultListener listener) {
        // A fresh GeoCoder is created for every request; callers never see or reuse it.
        GeoCoder geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new ResultForwarder(geoCoder, listener));
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
    }

    /**
     * 把结果转给调用者，之后释放这次查询的 GeoCoder
     */
    private static class ResultForwarder implements OnGetGeoCoderResultListener {
        private final GeoCoder geoCoder;
        private final OnGetGeoCoderResultListener listener;

        ResultForwarder(GeoCoder geoCoder, OnGetGeoCoderResultListener listener) {
            this.geoCoder = geoCoder;
            this.listener = listener;
        }

        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            listener.onGetGeoCodeResult(result);
            geoCoder.destroy();
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // The caller's listener runs first, while the coder is still alive, and destroy
            // follows, so the coder is freed whatever the result was.
            listener.onGetReverseGeoCodeResult(result);
            geoCoder.destroy();
        }
    }
}
