// Stand-in for the map search SDK's geocoder (no search service, no network here): written from how
// this app calls it. It answers from what the device has: when the place name is the city of Android's
// last known fix (its "city" extra, with or without a trailing 市), the fix's coordinates; otherwise an
// empty address list. The answer is posted on the main looper.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private static final int CODE_OK = 1000;

    private final Context context;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        final List<GeocodeAddress> found = new ArrayList<>();
        Location fix = lastKnownFix();
        if (fix != null && fix.getExtras() != null && query.getLocationName() != null) {
            String city = fix.getExtras().getString("city");
            if (city != null && bare(city).equals(bare(query.getLocationName()))) {
                found.add(new GeocodeAddress(new LatLonPoint(fix.getLatitude(), fix.getLongitude())));
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGeocodeSearched(new GeocodeResult(query, found), CODE_OK);
                }
            }
        });
    }

    private static String bare(String name) {
        String s = name.trim();
        return s.endsWith("市") ? s.substring(0, s.length() - 1) : s;
    }

    private Location lastKnownFix() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        try {
            Location fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return fix != null ? fix : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }
}
