/*
 * Turns a tap in the location list into a result Intent for LocationActivity and then closes it.
 * Row 0 stands for the reverse-geocoded address itself, and rows from 1 on map to the result's POI
 * list shifted by one, matching PoiListAdapter's rows. Both branches fill the same five extras
 * (name, address, "province,city", latitude and longitude) and log them.
 */
package com.tortemex.pollutionreport.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.tortemex.pollutionreport.api.LogUtil;

class LocationItemClickListener implements AdapterView.OnItemClickListener {

    final LocationActivity activity;

    LocationItemClickListener(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {
        Intent intent = new Intent();
        // Row 0 has no place name, so location_name is empty, and the address and coordinates come
        // from the geocode result as a whole.
        if (position == 0) {
            intent.putExtra("location_name", "");
            intent.putExtra("location_doc",
                    this.activity.reverseGeoCodeResult.getAddress());
            // In both branches the city extra is the geocode address detail's province and city
            // joined by a comma.
            intent.putExtra("location_city",
                    this.activity.reverseGeoCodeResult.getAddressDetail().province + ","
                            + this.activity.reverseGeoCodeResult.getAddressDetail().city);
            intent.putExtra("location_lat", this.activity.reverseGeoCodeResult
                    .getLocation().latitude);
            intent.putExtra("location_lng", this.activity.reverseGeoCodeResult
                    .getLocation().longitude);
            LogUtil.logErrorTag(
                    "",
                    this.activity.reverseGeoCodeResult.getAddress()
                            + ","
                            + this.activity.reverseGeoCodeResult.getAddressDetail().province
                            + ","
                            + this.activity.reverseGeoCodeResult.getAddressDetail().city
                            + ","
                            + this.activity.reverseGeoCodeResult.getLocation().latitude
                            + ","
                            + this.activity.reverseGeoCodeResult.getLocation().longitude);
        } else {
            // Position 1 maps to POI index 0; for example, tapping row 3 picks
            // getPoiList().get(2).
            PoiInfo poi = this.activity.reverseGeoCodeResult.getPoiList().get(
                    position - 1);
            intent.putExtra("location_name", poi.name);
            intent.putExtra("location_doc", poi.address);
            intent.putExtra("location_city",
                    this.activity.reverseGeoCodeResult.getAddressDetail().province + ","
                            + this.activity.reverseGeoCodeResult.getAddressDetail().city);
            // Latitude and longitude go in as doubles, so the receiver must read them with
            // getDoubleExtra.
            intent.putExtra("location_lat", poi.location.latitude);
            intent.putExtra("location_lng", poi.location.longitude);

            LogUtil.logErrorTag(
                    "",
                    poi.name
                            + ","
                            + poi.address
                            + ","
                            + this.activity.reverseGeoCodeResult.getAddressDetail().province
                            + ","
                            + this.activity.reverseGeoCodeResult.getAddressDetail().city
                            + "," + poi.location.latitude + ","
                            + poi.location.longitude);
        }
        // A caller checking for RESULT_OK would not see these extras.
        this.activity.setResult(Activity.RESULT_CANCELED, intent);
        // Closes the picker right after the result is set, returning control to the caller.
        this.activity.finish();
    }
}
