/*
 * List adapter over one reverse geocode result. Row 0 shows the overall address under a fixed
 * location label, and each further row shows one POI's name and address. LocationItemClickListener
 * relies on the same row-to-POI mapping.
 */
package com.tortemex.pollutionreport.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.tortemex.pollutionreport.R;

class PoiListAdapter extends BaseAdapter {

    final LocationActivity activity;

    private ReverseGeoCodeResult geoCodeResult;

    public PoiListAdapter(LocationActivity activity, ReverseGeoCodeResult res) {
        super();
        this.activity = activity;
        this.geoCodeResult = res;
    }

    @Override
    public int getCount() {
        // A null or failed result gives 0 rows. A good result gives its POIs plus the address row,
        // so 4 POIs give 5 rows and a null POI list gives 1.
        if (null != this.geoCodeResult
                && this.geoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
            return this.geoCodeResult.getPoiList() == null ? 1 : this.geoCodeResult.getPoiList()
                    .size() + 1;
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Each item is just its position; LocationItemClickListener looks the data up in the
        // geocode result instead.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call, with no parent attached.
        convertView = LayoutInflater.from(this.activity).inflate(
                R.layout.location_list_item, null);
        TextView name = (TextView) convertView
                .findViewById(R.id.location_list_item_name);
        TextView doc = (TextView) convertView
                .findViewById(R.id.location_list_item_doc);
        if (position == 0) {
            name.setText("[位置]");
            doc.setText(this.geoCodeResult.getAddress());
        } else {
            PoiInfo poi = this.geoCodeResult.getPoiList().get(position - 1);
            name.setText(poi.name);
            doc.setText(poi.address);
        }
        return convertView;
    }
}
