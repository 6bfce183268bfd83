/*
 * Exercises the pollution map tab. Once switched to, the map centres on the user's location,
 * places markers for the polluters near the map's centre, opens an info window for a tapped marker
 * and closes it on a map tap. A pan re-queries for the new centre and updates the city label, but
 * distances are still measured from the user. The zoom buttons change the zoom one level per
 * click, from 11 up to 15 and down to 8, re-querying each time. The controller is taken through
 * pause, stop and destroy at the end so the map view's lifecycle is closed.
 */
package com.tortemex.pollutionreport.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.tortemex.pollutionreport.AppTestSupport;
import com.tortemex.pollutionreport.R;
import com.tortemex.pollutionreport.activity.MainActivity;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 5: the pollution map tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class PollutionMapTest extends AppTestSupport {

    @Test
    public void mapShowsNearbyPollutersFollowsPansAndZooms() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The tab button adds the map page asynchronously, so the test waits for bmap_view before
        // reading the map.
        main.findViewById(R.id.main_layout_pollution_map_b).performClick();
        await("map page", () -> main.findViewById(R.id.bmap_view) != null);
        // The test reads markers, infoWindow and the click listeners straight off the BaiduMap
        // object and calls the listeners itself in place of touches.
        BaiduMap map = ((MapView) main.findViewById(R.id.bmap_view)).getMap();
        // Centred on the user (Beijing fix); polluters within 100 km, nearest first.
        assertEquals(39.9087, map.getMapStatus().target.latitude, 1e-9);
        // The Beijing query answers later than setup. Fifteen is the number of markers expected
        // from the server within 100 km of that fix.
        await("Beijing markers", () -> map.markers.size() == 15);

        // Markers come nearest first, so marker 0 is the closest polluter to the user.
        map.onMarkerClickListener.onMarkerClick(map.markers.get(0));
        assertEquals("海淀区西郊锅炉房", text(map.infoWindow.view, R.id.point_info_name));
        assertEquals("11千米", text(map.infoWindow.view, R.id.point_info_distance));
        assertEquals("二氧化硫", text(map.infoWindow.view, R.id.point_info_type));
        // A tap anywhere on the map sets the info window back to null.
        map.onMapClickListener.onMapClick(new LatLng(39.95, 116.35));
        assertNull(map.infoWindow);

        // A pan to Shanghai: its polluters replace Beijing's, the city label follows the map, and
        // the distance stays the one from the user in Beijing.
        map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(31.2304, 121.4737)));
        // The new query answer and the city label arrive separately, so the test waits for both
        // together.
        await("Shanghai markers", () -> map.markers.size() == 5
                && "上海市".equals(text(main, R.id.main_layout_city_name)));
        map.onMarkerClickListener.onMarkerClick(map.markers.get(0));
        assertEquals("上海闵行浦江热电厂", text(map.infoWindow.view, R.id.point_info_name));
        // 1083 km is measured from the Beijing fix, not from the map's Shanghai centre; a distance
        // from the centre would be only a few km.
        assertEquals("1083千米", text(map.infoWindow.view, R.id.point_info_distance));

        // Zoom buttons: each step re-queries (the new answer clears the open info window); the
        // buttons are disabled at 15 and at 8.
        View zoomIn = main.findViewById(R.id.linear_zoom_in);
        View zoomOut = main.findViewById(R.id.linear_zoom_out);
        // The zoom starts at 11, so the first click gives 12.
        zoomIn.performClick();
        assertEquals(12f, map.getMapStatus().zoom, 0f);
        // The re-query's answer clears the info window opened above. The marker count stays 5
        // because the centre has not moved.
        await("re-query after zoom", () -> map.infoWindow == null && map.markers.size() == 5);
        // Three more clicks take the zoom from 12 to 15, the top level, where zoom-in is disabled.
        for (int i = 0; i < 3; i++) {
            zoomIn.performClick();
        }
        assertEquals(15f, map.getMapStatus().zoom, 0f);
        assertFalse(zoomIn.isEnabled());
        assertTrue(zoomOut.isEnabled());
        // Seven clicks take the zoom from 15 down to 8, the bottom level, where zoom-out is
        // disabled and zoom-in is enabled again.
        for (int i = 0; i < 7; i++) {
            zoomOut.performClick();
        }
        assertEquals(8f, map.getMapStatus().zoom, 0f);
        assertFalse(zoomOut.isEnabled());
        assertTrue(zoomIn.isEnabled());
        controller.pause().stop().destroy();
    }
}
