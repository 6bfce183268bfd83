/*
 * Shows a map at zoom level 15 and looks up the address of the map's centre point through
 * ReverseGeocoder. The first lookup runs in onCreate, and MapStatusChangeListener receives this
 * activity so that later map moves can reach it. The map is registered with LocationHelper in
 * onCreate and unregistered in onDestroy, and the MapView is paused, resumed and destroyed along
 * with the activity.
 */
package com.tortemex.pollutionreport.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.tortemex.pollutionreport.R;
import com.tortemex.pollutionreport.report.LocationHelper;
import com.tortemex.pollutionreport.report.ReverseGeocoder;

public class LocationActivity extends Activity {

	private MapView mapView;
	private BaiduMap baiduMap;
	ListView listView;

	PoiListAdapter locationAdapter;
	ReverseGeoCodeResult reverseGeoCodeResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);

		// baidu map
		mapView = (MapView) findViewById(R.id.bmap_location_view);
		baiduMap = mapView.getMap();

		baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// 设置缩放级别
		MapStatusUpdate zoomUpdate = MapStatusUpdateFactory.zoomTo(15f);
		baiduMap.setMapStatus(zoomUpdate);

		LocationHelper.registerMap(baiduMap);
		baiduMap.setOnMapStatusChangeListener(new MapStatusChangeListener(this));
		// The first lookup uses the centre that the map reports right after the zoom is set,
		// before the list view is looked up.
		searchAddress(baiduMap.getMapStatus().target);

		// poi list
		listView = (ListView) findViewById(R.id.location_list_view);
		listView.setOnItemClickListener(new LocationItemClickListener(this));

	}

	/**
	 * 获取地址
	 */
	final void searchAddress(LatLng ll) {
		// Every call builds a new ReverseGeocoder and a new GeoCodeListener bound to this
		// activity.
		new ReverseGeocoder().requestAddress(ll, new GeoCodeListener(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerMap in onCreate and runs before the MapView itself is destroyed.
		LocationHelper.unregisterMap(baiduMap);
		mapView.onDestroy();
	}
}
