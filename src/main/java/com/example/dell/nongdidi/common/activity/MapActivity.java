/*
 * Shows one location on an AMap map and marks it with a 50dp pin icon at zoom level 16. The
 * latitude and longitude arrive as strings in the launching intent under the LAT and LNG keys. The
 * activity forwards its onCreate, onResume, onPause, onSaveInstanceState and onDestroy calls to
 * the MapView, which the map view needs in order to work. The device's own position is also drawn
 * as a location dot, but the camera and location callbacks do nothing with their events.
 */
package com.example.dell.nongdidi.common.activity;

import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.base.activity.BaseActivity;
import com.example.dell.nongdidi.util.ActivityManagerUtil;
import com.example.dell.nongdidi.util.DensityUtil;
import com.umeng.socialize.utils.ContextUtil;

import java.util.ArrayList;
import java.util.List;

public class MapActivity extends BaseActivity implements AMap.OnMyLocationChangeListener {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.map_view)
    MapView mapView;
    private AMap map;
    /**
     * Raw coordinate strings from the intent. They stay null until initView reads them, and they
     * must hold parseable numbers before addMarker runs.
     */
    private String lat, lng;
    public static final String LAT = "lat";
    /**
     * Callers must put the coordinates under these keys as strings, because initView reads them
     * with getStringExtra.
     */
    public static final String LNG = "long";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_map;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved state goes to mapView.onCreate before getMap is called, and the map must exist
        // before initMap and addMarker use it.
        mapView.onCreate(savedInstanceState);
        map = mapView.getMap();
        tvTitle.setText("地图");
        initMap();
        addMarker();
    }

    private void addMarker() {
        // Double.parseDouble throws on null or non-numeric text, so a launch without both numeric
        // extras fails here.
        LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
        ImageView imageView = new ImageView(getApplicationContext());
        imageView.setImageResource(R.mipmap.ic_service_location);
        // dip2px turns 50dp into pixels for the current screen density, so the bitmap that
        // fromView makes keeps a fixed physical size across screens.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dip2px(ContextUtil.getContext(), 50), DensityUtil.dip2px(ContextUtil.getContext(), 50)));
        MarkerOptions markerOptions = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromView(imageView))
                .position(latLng);
        List<MarkerOptions> markerOptionses = new ArrayList<>();
        markerOptionses.add(markerOptions);
        // The cast holds because the list was built as an ArrayList. The true flag moves the map's
        // view onto the added marker, and the zoom to level 16 is applied after that.
        map.addMarkers((ArrayList<MarkerOptions>) markerOptionses, true);
        map.moveCamera(CameraUpdateFactory.zoomTo(16));
    }

    private void initMap() {
        map.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {

            }
        });
        map.setOnMyLocationChangeListener(this);
        //设置定位蓝点的Style
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // A transparent fill hides the accuracy circle around the location dot.
        myLocationStyle.radiusFillColor(getResources().getColor(android.R.color.transparent));
        myLocationStyle.strokeColor(android.R.color.transparent);
        //定位蓝点的展示模式
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW);
        //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        myLocationStyle.interval(30000);
        map.setMyLocationStyle(myLocationStyle);
        //设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        map.setMyLocationEnabled(true);
    }

    @Override
    protected void initView() {
        // The extras are read as strings here and parsed only later, in addMarker.
        lat = getIntent().getStringExtra(LAT);
        lng = getIntent().getStringExtra(LNG);
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        // Removes this activity from ActivityManagerUtil's tracking, then finishes it.
        ActivityManagerUtil.getInstance().popOneActivity(this);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onMyLocationChange(Location location) {

    }
}
