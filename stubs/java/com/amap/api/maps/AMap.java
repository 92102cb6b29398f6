// Stand-in for the map SDK's map object (no map renderer here): written from how this app calls it.
// It keeps the markers, the camera and the listeners the app sets and calls them: a marker's view in the
// MapView calls OnMarkerClickListener; moveCamera calls OnCameraChangeListener; with my-location enabled
// the device location (Android LocationManager's last known fix, GPS then network; a run sets it) is
// posted on the main looper to OnMyLocationChangeListener as an Inner_3dMap_location whose extras carry
// city and province from the fix's extras plus ERROR_CODE 0, and again every MyLocationStyle interval
// until the MapView is destroyed.
package com.amap.api.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.autonavi.amap.mapcore.Inner_3dMap_location;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    final List<Marker> markers = new ArrayList<>();
    final List<View> markerViews = new ArrayList<>();
    Marker infoMarker;
    View infoView;
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 10);
    private OnMarkerClickListener markerClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private InfoWindowAdapter infoWindowAdapter;
    private MyLocationStyle myLocationStyle;
    private boolean myLocationEnabled;
    boolean destroyed;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!myLocationEnabled || destroyed) {
                return;
            }
            Location fix = lastKnownFix();
            if (fix != null && myLocationChangeListener != null) {
                myLocationChangeListener.onMyLocationChange(new Inner_3dMap_location(fix));
            }
            long interval = myLocationStyle != null ? myLocationStyle.getInterval() : 0;
            if (interval > 0) {
                handler.postDelayed(this, interval);
            }
        }
    };

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    private Location lastKnownFix() {
        LocationManager lm = (LocationManager) mapView.getContext().getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        try {
            Location fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (fix == null) {
                fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            return fix;
        } catch (SecurityException e) {
            return null;
        }
    }

    public void moveCamera(CameraUpdate update) {
        LatLng target = update.target != null ? update.target : cameraPosition.target;
        float zoom = Float.isNaN(update.zoom) ? cameraPosition.zoom : update.zoom;
        cameraPosition = new CameraPosition(target, zoom);
        mapView.requestLayout();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(cameraPosition);
            cameraChangeListener.onCameraChangeFinish(cameraPosition);
        }
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.cameraChangeListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        this.myLocationChangeListener = listener;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        this.myLocationStyle = style;
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
        handler.removeCallbacks(locate);
        if (enabled) {
            handler.post(locate);
        }
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    /** Adds the markers; with moveToCenter the camera moves to the middle of them. */
    public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
        ArrayList<Marker> added = new ArrayList<>();
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (MarkerOptions option : options) {
            final Marker marker = new Marker(this, option);
            ImageView view = new ImageView(mapView.getContext());
            if (option.getIcon() != null) {
                view.setImageBitmap(option.getIcon().getBitmap());
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean consumed = markerClickListener != null && markerClickListener.onMarkerClick(marker);
                    if (!consumed) {
                        showInfoWindow(marker);
                    }
                }
            });
            markers.add(marker);
            markerViews.add(view);
            // Each marker is an ImageView child of the MapView, laid out at wrap-content size with
            // no offset, so all markers sit at the view's top-left corner whatever their LatLng;
            // the AMap SDK draws markers on its map at their geographic positions.
            mapView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            added.add(marker);
            LatLng p = option.getPosition();
            if (p != null) {
                minLat = Math.min(minLat, p.latitude);
                maxLat = Math.max(maxLat, p.latitude);
                minLng = Math.min(minLng, p.longitude);
                maxLng = Math.max(maxLng, p.longitude);
            }
        }
        if (moveToCenter && minLat <= maxLat) {
            moveCamera(CameraUpdateFactory.changeLatLng(new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2)));
        }
        return added;
    }

    /** Called by Marker.remove(). */
    public void removeMarker(Marker marker) {
        int i = markers.indexOf(marker);
        if (i < 0) {
            return;
        }
        markers.remove(i);
        mapView.removeView(markerViews.remove(i));
        if (marker == infoMarker) {
            mapView.removeView(infoView);
            infoMarker = null;
            infoView = null;
        }
    }

    /** Called by Marker.showInfoWindow(): the adapter's view is shown above the marker. */
    public void showInfoWindow(Marker marker) {
        if (infoView != null) {
            mapView.removeView(infoView);
            infoView = null;
            infoMarker = null;
        }
        if (infoWindowAdapter == null || !markers.contains(marker)) {
            return;
        }
        View view = infoWindowAdapter.getInfoWindow(marker);
        if (view == null) {
            view = infoWindowAdapter.getInfoContents(marker);
        }
        if (view != null) {
            infoMarker = marker;
            infoView = view;
            // The info view is likewise a plain child at the MapView's top-left with no offset
            // from its marker, whereas the SDK draws an info window over its marker.
            mapView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    void destroy() {
        destroyed = true;
        handler.removeCallbacks(locate);
    }
}
