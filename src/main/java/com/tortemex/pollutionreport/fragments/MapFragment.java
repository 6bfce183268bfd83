/*
 * Shows a Baidu map of pollution sources near the map centre and reports the centre's city to the
 * hosting activity. onCreateView builds the map, limits zoom to levels 8 to 15, registers the map
 * with LocationHelper and attaches the status, marker and click listeners. After each pan or zoom,
 * MapStatusListener calls reverseGeocode and loadPollution. MapPollutionCallback clears the
 * overlays and calls addMarker once per source. The listener classes share the baiduMap, city and
 * hasInfoWindow fields. The MapView must be paused, resumed and destroyed together with the
 * fragment.
 */
package com.tortemex.pollutionreport.fragments;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.tortemex.pollutionreport.R;
import com.tortemex.pollutionreport.api.ApiClient;
import com.tortemex.pollutionreport.api.LogUtil;
import com.tortemex.pollutionreport.callback.MessageCallback;
import com.tortemex.pollutionreport.model.PollutionModel;
import com.tortemex.pollutionreport.report.LocationHelper;
import com.tortemex.pollutionreport.report.ReverseGeocoder;
import com.tortemex.pollutionreport.widget.ZoomControlView;

/**
 * 地图展示页面fragment
 *
 */
public class MapFragment extends Fragment {

    // 类型名数组
    private static final String[] pollutantNames = {"氮氧化物", "二氧化硫", "灰尘", "未知"};

    // 各view
    private View rootView;
    private MapView mapView;
    /**
     * Shared with the listener classes, which add markers and show or hide the info window through
     * it; it is replaced on each onCreateView.
     */
    BaiduMap baiduMap;
    private ZoomControlView zoomControl;

    // 当前视觉地图中心的城市
    String city;

    // 城市更新监听
    MessageCallback cityListener;

    // 是否之前已经显示了infoWindow
    boolean hasInfoWindow = false;

    // 各缩放级别的比例值
    private static double[] scaleDistances = {2000.0, 1000.0, 500.0, 128.0, 66.0, 35.0, 18.0, 9.6, 4.8, 2.4, 1.2, 0.6, 0.3, 0.15, 0.07, 0.035, 0.018};


    /**
     * 所在的页面（首页）实现了 MessageCallback 时，由它接收地图中心城市的变化
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MessageCallback) {
            cityListener = (MessageCallback) activity;
        }
    }

    /**
     * Each call builds a new map view and registers its map with LocationHelper, first releasing
     * the map view of an earlier call; onDestroy unregisters and releases the last one.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mapView != null) {
            LocationHelper.unregisterMap(baiduMap);
            mapView.onDestroy();
        }
        rootView  = inflater.inflate(R.layout.activity_map, container, false);
        mapView = (MapView) rootView.findViewById(R.id.bmap_view);
        zoomControl = (ZoomControlView) rootView.findViewById(R.id.zoomControlView);
        zoomControl.setMapView(mapView);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        //缩放比例限制在15-8
        baiduMap.setMaxAndMinZoomLevel(15, 8);
        // Starts at zoom level 11, inside the 8 to 15 range just set.
        MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(11);
        baiduMap.setMapStatus(update);
        LocationHelper.registerMap(baiduMap);
        baiduMap.setOnMapStatusChangeListener(new MapStatusListener(this));
        baiduMap.setOnMarkerClickListener(new MarkerClickListener(this));
        baiduMap.setOnMapClickListener(new MapClickListener(this));
        // The city and the nearby pollution sources are fetched once here (the sources only with a
        // location fix). Later updates come from MapStatusListener after each pan or zoom, and when
        // the first fix moves the map.
        reverseGeocode(baiduMap.getMapStatus().target);
        if (LocationHelper.getLatLng() != null) {
            // The search distance is 100, the same value MapStatusListener uses after each map
            // move.
            loadPollution(LocationHelper.getLatLng(), 100);
        }

        return rootView;
    }


    /**
     * 获取当前给定坐标和距离内污染源
     */
    public void loadPollution(LatLng latLng, double distance) {
        ApiClient.postParams(getActivity(), ApiClient.coordinateUrl, buildParams(latLng, distance), new MapPollutionCallback(this));
    }

    /**
     * 构建访问地图界面需要的参数
     */
    private RequestParams buildParams(LatLng latLng, double distance) {
        // The whole query is sent as one JSON string under "d". tp is fixed at 1, x holds the
        // latitude, y the longitude and dc the distance; for example tp 1, x 39.9, y 116.4, dc
        // 100.0.
        JSONObject infoJson = new JSONObject();
        // type参数
        infoJson.put("tp", 1);
        infoJson.put("x", latLng.latitude);
        infoJson.put("y", latLng.longitude);
        infoJson.put("dc", distance);
        RequestParams params = new RequestParams();
        params.put("d", infoJson.toString());
        LogUtil.logError(infoJson.toString());
        return params;
    }

    /**
     * 在地图上添加一个点标记
     */
    void addMarker(PollutionModel pollutionModel) {
        // Name and type are stored in the marker's extra Bundle under the same keys that
        // showInfoWindow reads back, so the keys must match in both methods.
        Bundle extraInfo = new Bundle();
        extraInfo.putString("macker_key_name", pollutionModel.getName());
        extraInfo.putInt("macker_key_type", pollutionModel.getType());
        LatLng latLng = new LatLng(pollutionModel.getLatitude(), pollutionModel.getLongitude());
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_wu);
        MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(icon).extraInfo(extraInfo);
        // Markers are not kept here; MapPollutionCallback removes them all with baiduMap.clear
        // before adding a new set.
        baiduMap.addOverlay(markerOptions);

    }

    /**
     * 显示气泡窗口
     */
    void showInfoWindow(Marker marker) {
        Bundle extraInfo = marker.getExtraInfo();
        String name = extraInfo.getString("macker_key_name");
        int type = extraInfo.getInt("macker_key_type");
        LatLng location = marker.getPosition();
        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.point_info_layout, null);
        TextView nameText = (TextView) popView.findViewById(R.id.point_info_name);
        TextView distanceText = (TextView) popView.findViewById(R.id.point_info_distance);
        TextView typeText = (TextView) popView.findViewById(R.id.point_info_type);
        nameText.setText(name);
        // The distance is measured from the marker to LocationHelper's last location fix and cut
        // to whole metres.
        distanceText.setText(formatDistance((int) DistanceUtil.getDistance(location, LocationHelper.getLatLng())));
        // type must be 1 to 4, mapped to pollutantNames by type - 1; for example type 2 shows the
        // second name. Any other value throws ArrayIndexOutOfBoundsException.
        typeText.setText(pollutantNames[type - 1]);

        InfoWindow infoWindow = new InfoWindow(popView, location, -120);
        baiduMap.showInfoWindow(infoWindow);
        // Lets MapClickListener hide this window on the next map or POI tap.
        hasInfoWindow = true;
    }

    /**
     * 格式化距离显示
     */
    private String formatDistance(int distance) {
        // Integer division truncates the kilometres: 1999 gives "1千米", while exactly 1000 stays
        // "1000米".
        if (distance > 1000) {
            return (distance / 1000) + "千米";
        } else {
            return distance + "米";
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // The MapView has to receive the fragment's pause, resume and destroy calls.
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // Moves the scale control to the top-left corner after every resume.
        mapView.setScaleControlPosition(new Point(0,0));


    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        LocationHelper.unregisterMap(baiduMap);
        mapView.onDestroy();
    }

    /**
     * 逆地理位置编码，获取中心位置所在地城市名称
     */
    void reverseGeocode(LatLng latLng) {
        // A new geocoder is made for each request; its result reaches MapGeocodeListener, which
        // updates city.
        ReverseGeocoder geocoder = new ReverseGeocoder();
        geocoder.requestAddress(latLng, new MapGeocodeListener(this));

    }

}
