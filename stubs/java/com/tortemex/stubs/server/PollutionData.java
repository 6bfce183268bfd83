// Part of the replacement for the app's servers (not to be had here): the fixed data it serves.
package com.tortemex.stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 替代服务器的固定数据：城市表（名称、省份、PM2.5、中心坐标）和污染源表（名称、类型 1–4、纬度、经度），
 * 读自类路径根上的 polluters.json（源文件在 stubs/data/）。
 */
final class PollutionData {

    /** 地球平均半径，米 */
    private static final double EARTH_RADIUS = 6371008.8;

    static final class City {
        final String name;
        final String province;
        final int pm25;
        final double latitude;
        final double longitude;

        City(JSONObject o) {
            name = o.getString("name");
            province = o.getString("province");
            pm25 = o.getIntValue("pm25");
            latitude = o.getDoubleValue("latitude");
            longitude = o.getDoubleValue("longitude");
        }
    }

    static final class Polluter {
        final String name;
        final int type;
        final double latitude;
        final double longitude;

        Polluter(JSONObject o) {
            name = o.getString("name");
            type = o.getIntValue("type");
            latitude = o.getDoubleValue("latitude");
            longitude = o.getDoubleValue("longitude");
        }
    }

    final List<City> cities = new ArrayList<>();
    final List<Polluter> polluters = new ArrayList<>();

    static PollutionData load() {
        try (InputStream in = PollutionData.class.getResourceAsStream("/polluters.json")) {
            if (in == null) {
                throw new IllegalStateException("polluters.json is not on the class path (stubs/data)");
            }
            JSONObject root = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            PollutionData data = new PollutionData();
            JSONArray cityArray = root.getJSONArray("cities");
            for (int i = 0; i < cityArray.size(); i++) {
                data.cities.add(new City(cityArray.getJSONObject(i)));
            }
            JSONArray polluterArray = root.getJSONArray("polluters");
            for (int i = 0; i < polluterArray.size(); i++) {
                data.polluters.add(new Polluter(polluterArray.getJSONObject(i)));
            }
            return data;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 按名称找城市，"北京市" 与 "北京" 视为同一城市；找不到时为 null */
    City cityByName(String name) {
        if (name == null) {
            return null;
        }
        String key = normalize(name);
        for (City c : cities) {
            if (c.name.equals(key)) {
                return c;
            }
        }
        return null;
    }

    City nearestCity(double latitude, double longitude) {
        City best = null;
        double bestDistance = Double.MAX_VALUE;
        for (City c : cities) {
            double d = distance(latitude, longitude, c.latitude, c.longitude);
            if (d < bestDistance) {
                bestDistance = d;
                best = c;
            }
        }
        return best;
    }

    /** 距离该点不超过 radiusMeters 的污染源，近的在前 */
    List<Polluter> pollutersNear(double latitude, double longitude, double radiusMeters) {
        List<Polluter> result = new ArrayList<>();
        for (Polluter p : polluters) {
            if (distance(latitude, longitude, p.latitude, p.longitude) <= radiusMeters) {
                result.add(p);
            }
        }
        result.sort(Comparator.comparingDouble(p -> distance(latitude, longitude, p.latitude, p.longitude)));
        return result;
    }

    static String normalize(String cityName) {
        String s = cityName.trim();
        if (s.endsWith("市") && s.length() > 1) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    /** 两点间的大圆距离（米），haversine 公式 */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
