// Stand-in for the Baidu map SDK's MapView (not served here): a plain View holding one BaiduMap;
// nothing is drawn.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

    private final BaiduMap map = new BaiduMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    // Lifecycle and controls: with no renderer, no zoom buttons and no scale bar there is nothing
    // to pause, resume, release, show or place.

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public void showZoomControls(boolean show) {
    }

    public void setScaleControlPosition(Point point) {
    }
}
