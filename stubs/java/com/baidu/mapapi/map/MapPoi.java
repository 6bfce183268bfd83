// Stand-in for the Baidu map SDK's MapPoi (not served here): a point of interest tapped on the map.
// Its callers read nothing from it.
package com.baidu.mapapi.map;

/**
 * Empty here, unlike the SDK's MapPoi, which gives the tapped place's name and position.
 */
public final class MapPoi {
}
