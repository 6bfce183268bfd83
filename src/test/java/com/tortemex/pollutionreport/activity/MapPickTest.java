/*
 * Robolectric tests for LocationActivity, where the user picks a place on a map. The list starts
 * with an address row for the map centre, then nearby places; tapping a row sets a result intent
 * with the name, address, city and coordinates, and finishes the activity. Panning the map
 * geocodes the new centre again and rebuilds the list, and a point with no known address empties
 * it. The helpers read rows through the adapter, not the visible children, so rows beyond the
 * screen can be checked; each test tears its controller down at the end.
 */
package com.tortemex.pollutionreport.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.tortemex.pollutionreport.AppTestSupport;
import com.tortemex.pollutionreport.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 12: picking a place on the map (LocationActivity). */
@RunWith(RobolectricTestRunner.class)
public class MapPickTest extends AppTestSupport {

    /** A row as the list draws it (the list shows only the first rows without scrolling). */
    private static String row(ListView list, int position) {
        // A null convertView makes the adapter inflate a fresh row view for any position, shown or
        // not.
        View view = list.getAdapter().getView(position, null, list);
        return text(view, R.id.location_list_item_name) + "|" + text(view, R.id.location_list_item_doc);
    }

    private static void tap(ListView list, int position) {
        // The row's position is passed as both position and id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static void awaitRows(ListView list, String firstRow) {
        // The list must have at least one child and its first row must match, so an old list left
        // over from before a pan is not accepted.
        await("rows " + firstRow, () -> list.getChildCount() > 0 && row(list, 0).equals(firstRow));
    }

    @Test
    public void listsAddressAndPlacesAroundUserAndReturnsChosenPlace() {
        ActivityController<LocationActivity> controller = Robolectric.buildActivity(LocationActivity.class).setup();
        LocationActivity pick = controller.get();
        ListView list = pick.findViewById(R.id.location_list_view);
        awaitRows(list, "[位置]|北京市东城区东长安街");
        // The Beijing places within 20 km of the user, nearest first, after the address row.
        assertEquals(14, list.getAdapter().getCount());
        assertEquals("天安门广场|北京市东城区东长安街", row(list, 1));
        assertEquals("故宫博物院|北京市东城区景山前街4号", row(list, 2));

        // Row 2 is the second place, the Palace Museum.
        tap(list, 2);
        Intent result = shadowOf(pick).getResultIntent();
        assertEquals("故宫博物院", result.getStringExtra("location_name"));
        assertEquals("北京市东城区景山前街4号", result.getStringExtra("location_doc"));
        // The city extra holds two comma-separated parts, here both "北京市".
        assertEquals("北京市,北京市", result.getStringExtra("location_city"));
        assertEquals(39.916345, result.getDoubleExtra("location_lat", 0), 1e-9);
        assertEquals(116.397155, result.getDoubleExtra("location_lng", 0), 1e-9);
        assertTrue(pick.isFinishing());
        // Runs the rest of the lifecycle so the activity is destroyed after the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void panRegeocodesFarPointEmptiesListAddressRowReturnsCentre() {
        ActivityController<LocationActivity> controller = Robolectric.buildActivity(LocationActivity.class).setup();
        LocationActivity pick = controller.get();
        ListView list = pick.findViewById(R.id.location_list_view);
        BaiduMap map = ((MapView) pick.findViewById(R.id.bmap_location_view)).getMap();
        awaitRows(list, "[位置]|北京市东城区东长安街");

        // A point far from every known place: the geocoder's error leaves an empty list.
        map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(36.0, 100.0)));
        await("empty list", () -> list.getAdapter().getCount() == 0 && list.getChildCount() == 0);

        map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(31.2415, 121.4890)));
        awaitRows(list, "[位置]|上海市黄浦区中山东一路");
        // Row 0 is the address row: its name is empty, and the returned coordinates are exactly
        // the panned map centre.
        tap(list, 0);
        Intent result = shadowOf(pick).getResultIntent();
        assertEquals("", result.getStringExtra("location_name"));
        assertEquals("上海市黄浦区中山东一路", result.getStringExtra("location_doc"));
        assertEquals("上海市,上海市", result.getStringExtra("location_city"));
        assertEquals(31.2415, result.getDoubleExtra("location_lat", 0), 1e-9);
        assertEquals(121.4890, result.getDoubleExtra("location_lng", 0), 1e-9);
        controller.pause().stop().destroy();
    }
}
