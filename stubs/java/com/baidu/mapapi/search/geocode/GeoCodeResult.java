// Stand-in for the Baidu map SDK's GeoCodeResult (not served here). The stand-in geocoder does
// only reverse geocoding, so none is ever made.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
