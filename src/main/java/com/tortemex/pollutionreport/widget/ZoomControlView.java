/*
 * Zoom-in and zoom-out buttons for a Baidu map, inflated into this RelativeLayout. setMapView must
 * be called before any click, since it supplies the BaiduMap and registers this view for map
 * status changes. Each click zooms by one level. Every click or map status change runs
 * updateZoomControls, which disables a button once the zoom reaches its limit. This class only
 * gates the buttons and does not clamp the map's own zoom.
 */
package com.tortemex.pollutionreport.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.tortemex.pollutionreport.R;
import com.tortemex.pollutionreport.api.LogUtil;

public class ZoomControlView extends RelativeLayout implements View.OnClickListener, BaiduMap.OnMapStatusChangeListener {

    private Context context;
    private BaiduMap baiduMap;
    /**
     * Set from the map on each click; updateZoomControls reads the zoom from the map directly
     * instead.
     */
    private MapStatus mapStatus;
    private LinearLayout zoomInLayout;
    private LinearLayout zoomOutLayout;
    private ImageView zoomInImage, zoomOutImage;
    /**
     * Bounds that decide when each button is disabled; assigned only in setMapView.
     */
    private float maxZoomLevel, minZoomLevel;

    public ZoomControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_zoom_control_view, null);
        // The two LinearLayouts take the clicks; the ImageViews only change icon.
        zoomInLayout = (LinearLayout) linearLayout.findViewById(R.id.linear_zoom_in);
        zoomOutLayout = (LinearLayout) linearLayout.findViewById(R.id.linear_zoom_out);
        zoomInImage = (ImageView) linearLayout.findViewById(R.id.image_zoom_in);
        zoomOutImage = (ImageView) linearLayout.findViewById(R.id.image_zoom_out);
        zoomInLayout.setOnClickListener(this);
        zoomOutLayout.setOnClickListener(this);
        addView(linearLayout);
    }

    /**
     * 设置mapview
     *
     * @param mapView
     */
    public void setMapView(MapView mapView) {
        this.baiduMap = mapView.getMap();
        baiduMap.setOnMapStatusChangeListener(this);
        // Zoom-in is disabled at level 15 or above, zoom-out at 8 or below.
        maxZoomLevel = 15;
        minZoomLevel = 8;
        // Runs once now so the buttons match the map's starting zoom before any change event
        // arrives.
        updateZoomControls();
    }

    @Override
    public void onClick(View view) {
        mapStatus = baiduMap.getMapStatus();
        switch (view.getId()) {
            case R.id.linear_zoom_in:
                // No bounds check here; the handler relies on the disabled button. From 14.5 the
                // zoom goes to 15.5, past the limit, after which zoom-in is disabled.
                MapStatusUpdate mapStatusUpdateIn = MapStatusUpdateFactory.zoomTo(mapStatus.zoom + 1f);
                baiduMap.animateMapStatus(mapStatusUpdateIn);
                baiduMap.setMapStatus(mapStatusUpdateIn);

                break;
            case R.id.linear_zoom_out:
                MapStatusUpdate mapStatusUpdateOut = MapStatusUpdateFactory.zoomTo(mapStatus.zoom - 1f);
                baiduMap.animateMapStatus(mapStatusUpdateOut);
                baiduMap.setMapStatus(mapStatusUpdateOut);
                break;
        }
        mapStatus = baiduMap.getMapStatus();
        updateZoomControls();
    }


    /**
     * 更新放大缩小按钮控制底图放大缩小
     */
    private void updateZoomControls() {
        float zoom = baiduMap.getMapStatus().zoom;
        LogUtil.logDebugTag("ZoomControlView", "======zoom=" + zoom);
        LogUtil.logDebugTag("ZoomControlView", "======mMaxZoomLevel=" + maxZoomLevel);
        LogUtil.logDebugTag("ZoomControlView", "======mMinZoomLevel=" + minZoomLevel);
        // At or above the maximum, the zoom-in button gets its disabled icon, is made unclickable
        // and is held pressed so its pressed background shows. Below it, the normal selector and
        // icon return.
        if (zoom >= maxZoomLevel) {
            LogUtil.logDebugTag("ZoomControlView", "======最大值了！！！！！！");
            zoomInLayout.setBackgroundResource(R.drawable.zoom_in_pressed_shape);
            zoomInImage.setImageResource(R.drawable.icon_zoomin_dis);
            zoomInLayout.setEnabled(false);
            zoomInLayout.setClickable(false);
            zoomInLayout.setPressed(true);
        } else {
            LogUtil.logDebugTag("ZoomControlView", "======可放大");
            zoomInLayout.setBackgroundResource(R.drawable.zoom_in_selector);
            zoomInImage.setImageResource(R.drawable.icon_zoomin);
            zoomInLayout.setEnabled(true);
            zoomInLayout.setClickable(true);
            zoomInLayout.setPressed(false);
        }

        // Same handling for zoom-out against the minimum: e.g. at 8 or 7.5 it is disabled, at 8.5
        // enabled.
        if (zoom <= minZoomLevel) {
            LogUtil.logDebugTag("ZoomControlView", "======最小值了！！！");
            zoomOutLayout.setBackgroundResource(R.drawable.zoom_out_pressed_shape);
            zoomOutImage.setImageResource(R.drawable.icon_zoomout_dis);
            zoomOutLayout.setEnabled(false);
            zoomOutLayout.setClickable(false);
            zoomOutLayout.setPressed(true);
        } else {
            LogUtil.logDebugTag("ZoomControlView", "======可缩小");
            zoomOutLayout.setBackgroundResource(R.drawable.zoom_out_selector);
            zoomOutImage.setImageResource(R.drawable.icon_zoomout);
            zoomOutLayout.setEnabled(true);
            zoomOutLayout.setClickable(true);
            zoomOutLayout.setPressed(false);
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
        // Called while the map status changes, so the buttons follow zooms from any source, not
        // only from the buttons.
        updateZoomControls();
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // One more check once the change has finished.
        updateZoomControls();
    }
}
