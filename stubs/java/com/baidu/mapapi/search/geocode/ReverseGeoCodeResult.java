// Stand-in for the Baidu map SDK's ReverseGeoCodeResult (not served here): the address of a point
// and the places around it.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {

    private final String address;
    private final AddressComponent addressDetail;
    private final List<PoiInfo> poiList;
    private final LatLng location;

    ReverseGeoCodeResult(ERRORNO error, String address, AddressComponent addressDetail,
                         List<PoiInfo> poiList, LatLng location) {
        this.error = error;
        this.address = address;
        this.addressDetail = addressDetail;
        this.poiList = poiList;
        this.location = location;
    }

    /** 地址 */
    public String getAddress() {
        return address;
    }

    /** 地址的省、市 */
    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    /** 附近的地点，近的在前 */
    public List<PoiInfo> getPoiList() {
        return poiList;
    }

    /** 检索的坐标 */
    public LatLng getLocation() {
        return location;
    }

    /**
     * Only province and city here; Baidu's AddressComponent also carries district, street and
     * street number.
     */
    public static class AddressComponent {
        public String province;
        public String city;
    }
}
