// Stand-in for the map SDK's location (no location service here): an android.location.Location copied
// from Android's fix, with city and province taken from the fix's extras ("city", "province"). Its
// extras also carry MyLocationStyle.ERROR_CODE 0, ERROR_INFO and LOCATION_TYPE, as the app reads them.
package com.autonavi.amap.mapcore;

import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.amap.api.maps.model.MyLocationStyle;

public class Inner_3dMap_location extends Location {

    private final String city;
    private final String province;

    public Inner_3dMap_location(Location fix) {
        super(fix);
        Bundle extras = fix.getExtras() != null ? new Bundle(fix.getExtras()) : new Bundle();
        city = extras.getString("city", "");
        province = extras.getString("province", "");
        extras.putInt(MyLocationStyle.ERROR_CODE, 0);
        extras.putString(MyLocationStyle.ERROR_INFO, "success");
        extras.putInt(MyLocationStyle.LOCATION_TYPE, LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? 1 : 2);
        setExtras(extras);
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }
}
