// Stand-in for the Baidu map SDK's BaiduMap (not served here): map status, overlays, info window
// and listeners, with no renderer. What a touch on a real map would cause is had by calling the
// listener fields below directly.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    /** 地图状态改变监听（setOnMapStatusChangeListener 设置的那一个） */
    public OnMapStatusChangeListener onMapStatusChangeListener;
    /** 标注点击监听 */
    public OnMarkerClickListener onMarkerClickListener;
    /** 地图点击监听 */
    public OnMapClickListener onMapClickListener;
    /** 地图上的标注，按添加顺序 */
    public final List<Marker> markers = new ArrayList<Marker>();
    /** 当前显示的 InfoWindow，没有时为 null */
    public InfoWindow infoWindow;

    private int mapType = MAP_TYPE_NORMAL;
    private float maxZoomLevel = 21f;
    private float minZoomLevel = 3f;
    // Starts over Tiananmen, Beijing, at level 12.
    private MapStatus mapStatus = new MapStatus(new LatLng(39.908692, 116.397477), 12f);

    BaiduMap() {
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    /**
     * Limits the zoom level; the current level is brought within the new limits.
     */
    public void setMaxAndMinZoomLevel(float max, float min) {
        this.maxZoomLevel = max;
        this.minZoomLevel = min;
        changeStatus(mapStatus);
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    public void setMapStatus(MapStatusUpdate update) {
        changeStatus(update.applyTo(mapStatus));
    }

    /**
     * Without a renderer there is nothing to animate: the same as setMapStatus.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        changeStatus(update.applyTo(mapStatus));
    }

    /**
     * Takes the new status (zoom kept within the limits) and, when it differs from the current
     * one, tells the status listener start, change and finish.
     */
    private void changeStatus(MapStatus status) {
        float zoom = Math.max(minZoomLevel, Math.min(maxZoomLevel, status.zoom));
        MapStatus newStatus = new MapStatus(status.target, zoom);
        if (newStatus.zoom == mapStatus.zoom
                && newStatus.target.latitude == mapStatus.target.latitude
                && newStatus.target.longitude == mapStatus.target.longitude) {
            return;
        }
        OnMapStatusChangeListener listener = onMapStatusChangeListener;
        if (listener != null) {
            listener.onMapStatusChangeStart(mapStatus);
        }
        mapStatus = newStatus;
        if (listener != null) {
            listener.onMapStatusChange(mapStatus);
            listener.onMapStatusChangeFinish(mapStatus);
        }
    }

    public Marker addOverlay(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /**
     * Removes all markers and the info window.
     */
    public void clear() {
        markers.clear();
        infoWindow = null;
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        this.infoWindow = infoWindow;
    }

    public void hideInfoWindow() {
        this.infoWindow = null;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.onMapStatusChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.onMapClickListener = listener;
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }
}
