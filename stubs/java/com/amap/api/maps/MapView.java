// Stand-in for the map SDK's map view (the real one needs native renderer libraries): a plain
// FrameLayout, written from how this app calls it. It draws no map tiles; it shows the AMap's markers
// as clickable images placed around the camera target, and the open info window above its marker.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class MapView extends FrameLayout {

    private AMap map;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onCreate(Bundle savedInstanceState) {
        getMap();
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap(this);
        }
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        if (map != null) {
            map.destroy();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (map == null) {
            return;
        }
        // Web-Mercator-like scale: 256 px for the world at zoom 0, doubling each zoom level.
        CameraPosition camera = map.getCameraPosition();
        double pxPerDegree = 256 * Math.pow(2, camera.zoom) / 360.0;
        int cx = (right - left) / 2;
        int cy = (bottom - top) / 2;
        for (int i = 0; i < map.markers.size(); i++) {
            LatLng p = map.markers.get(i).getPosition();
            View v = map.markerViews.get(i);
            int x = p == null ? cx : (int) Math.round(cx + (p.longitude - camera.target.longitude) * pxPerDegree);
            int y = p == null ? cy : (int) Math.round(cy - (p.latitude - camera.target.latitude) * pxPerDegree);
            int w = v.getMeasuredWidth();
            int h = v.getMeasuredHeight();
            v.layout(x - w / 2, y - h, x - w / 2 + w, y);
            if (map.infoMarker == map.markers.get(i) && map.infoView != null) {
                View info = map.infoView;
                int iw = info.getMeasuredWidth();
                int ih = info.getMeasuredHeight();
                info.layout(x - iw / 2, y - h - ih, x - iw / 2 + iw, y - h);
            }
        }
    }
}
