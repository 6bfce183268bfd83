// Stand-in for the Baidu map SDK's GeoCoder (not served here): reverse geocoding from the table of
// places in stubs/data/baidu/places.tsv, answered later on the main looper.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GeoCoder {

    /** Places farther than this (metres) from the point are not found. */
    private static final double RADIUS = 20000.0;

    private static final String PLACES_FILE = "baidu/places.tsv";

    private static List<Place> places;

    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up the point; the answer goes to the listener set now, on the main looper. The nearest
     * place within 20 km gives address, province and city, and all places within 20 km, nearest
     * first, are the POIs. With none in reach the answer's error is RESULT_NOT_FOUND.
     */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = lookUp(option.location);
        final OnGetGeoCoderResultListener target = listener;
        // The lookup runs on the calling thread, including the first read of the table, and only
        // the answer is posted. The SDK searches online instead.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onGetReverseGeoCodeResult(result);
            }
        });
        // Always true here; in the SDK the result tells whether the search could be started.
        return true;
    }

    public void destroy() {
        listener = null;
    }

    private static ReverseGeoCodeResult lookUp(final LatLng point) {
        List<Place> near = new ArrayList<Place>();
        for (Place place : places()) {
            if (DistanceUtil.getDistance(point, place.location) <= RADIUS) {
                near.add(place);
            }
        }
        if (near.isEmpty()) {
            return new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null,
                    null, point);
        }
        Collections.sort(near, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Double.compare(DistanceUtil.getDistance(point, a.location),
                        DistanceUtil.getDistance(point, b.location));
            }
        });
        List<PoiInfo> pois = new ArrayList<PoiInfo>();
        for (Place place : near) {
            PoiInfo poi = new PoiInfo();
            poi.name = place.name;
            poi.address = place.address;
            poi.location = place.location;
            pois.add(poi);
        }
        Place nearest = near.get(0);
        ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
        detail.province = nearest.province;
        detail.city = nearest.city;
        return new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, nearest.address, detail,
                pois, point);
    }

    /**
     * Reads the table once: tab-separated name, address, province, city, latitude, longitude;
     * lines starting with '#' and empty lines are skipped.
     */
    private static synchronized List<Place> places() {
        if (places == null) {
            List<Place> list = new ArrayList<Place>();
            InputStream in = GeoCoder.class.getClassLoader().getResourceAsStream(PLACES_FILE);
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.length() == 0 || line.startsWith("#")) {
                        continue;
                    }
                    String[] cols = line.split("\t");
                    list.add(new Place(cols[0], cols[1], cols[2], cols[3],
                            new LatLng(Double.parseDouble(cols[4]), Double.parseDouble(cols[5]))));
                }
                reader.close();
            } catch (IOException e) {
                throw new RuntimeException("cannot read " + PLACES_FILE, e);
            }
            places = list;
        }
        return places;
    }

    private static final class Place {
        final String name;
        final String address;
        final String province;
        final String city;
        final LatLng location;

        Place(String name, String address, String province, String city, LatLng location) {
            this.name = name;
            this.address = address;
            this.province = province;
            this.city = city;
            this.location = location;
        }
    }
}
