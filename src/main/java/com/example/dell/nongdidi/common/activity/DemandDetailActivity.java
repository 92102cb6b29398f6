/*
 * Shows the details of one demand. onCreate reads the demand id from the intent and requests the
 * detail through Retrofit with that id and the current user type. When the response code is 1,
 * setData fills the text views and drops a marker at the returned coordinates on an AMap view.
 * Which user and problem text is shown depends on whether the user type is "0". The coordinates
 * are kept as strings and passed to MapActivity when the map is tapped, and the activity's
 * lifecycle callbacks are forwarded to the MapView.
 */
package com.example.dell.nongdidi.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.base.activity.BaseActivity;
import com.example.dell.nongdidi.bean.common.DemandDetailEntity;
import com.example.dell.nongdidi.network.api.DemandDetailApi;
import com.example.dell.nongdidi.util.ActivityManagerUtil;
import com.example.dell.nongdidi.util.DensityUtil;
import com.umeng.socialize.utils.ContextUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 需求详情页面
 */
public class DemandDetailActivity extends BaseActivity {
    /**
     * Intent extra key under which callers pass the demand id that initData reads.
     */
    public static final String DEMAND_ID = "demand_id";
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_question)
    TextView tvQuestion;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_state)
    TextView tvState;
    @BindView(R.id.map)
    MapView mapView;
    @BindView(R.id.tv_username)
    TextView tvUsername;

    /**
     * Obtained from mapView once in onCreate; addMarker draws onto it when the detail arrives.
     */
    private AMap map;
    private String demandId;
    /**
     * Kept as the response's raw strings so they can be handed on unchanged to MapActivity; both
     * stay null until setData runs.
     */
    private String lat;
    private String lng;
    private String targetId;
    private String targetName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_demand_detail;
    }

    @Override
    protected void initView() {
        tvTitle.setText("需求详情");

    }

    /**
     * mapView.onCreate must get the saved state before getMap is called, and the map must exist
     * before the async callback in loadData can reach addMarker.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapView.onCreate(savedInstanceState);
        map = mapView.getMap();
        initData();
        loadData();
    }

    /**
     * demandId stays null if the intent carries no such extra.
     */
    private void initData() {
        if (getIntent() != null) {
            demandId = getIntent().getStringExtra(DEMAND_ID);
        }
    }

    private void loadData() {
        // The progress dialog shown here is dismissed in both callbacks, whatever the outcome.
        showDialog();
        DemandDetailApi api = retrofit.create(DemandDetailApi.class);
        Call<DemandDetailEntity> call = api.getDemadDetail(demandId, getUserType());
        call.enqueue(new Callback<DemandDetailEntity>() {
            @Override
            public void onResponse(Call<DemandDetailEntity> call, Response<DemandDetailEntity> response) {
                dismissDialog();
                DemandDetailEntity entity = response.body();
                // Only code 1 fills the page; any other code leaves the views as laid out, with no
                // message.
                if (entity.getCode() == 1) {
                    setData(entity);
                }
            }

            @Override
            public void onFailure(Call<DemandDetailEntity> call, Throwable t) {
                dismissDialog();
                showToast("联网失败，请重试");
            }
        });
    }

    /**
     * Each Html.fromHtml(...).toString() renders a formatted string resource and keeps only its
     * plain text, so markup styling is dropped, while the price line passes the Spanned result
     * directly and keeps its styling.
     */
    private void setData(DemandDetailEntity entity) {
        String specName;
        String problemStr;
        // User type "0" puts the menu value before the user name; any other type uses a fixed
        // label and a different resource for the problem text.
        if (getUserType().equals("0")) {
            specName = Html.fromHtml(getResources().getString(R.string.demand_detail_spec_common,
                    entity.getDate().getMenu(), entity.getDate().getUsername())).toString();
            problemStr = Html.fromHtml(getString(R.string.demand_detail_problem_common,
                    entity.getDate().getCartdata())).toString();
        } else {
            problemStr = Html.fromHtml(getString(R.string.demand_detail_problem_service,
                    entity.getDate().getCartdata())).toString();
            specName = Html.fromHtml(getResources().getString(R.string.demand_detail_spec_service,
                    "普通用户：", entity.getDate().getUsername())).toString();
        }

        tvUsername.setText(specName);
        tvQuestion.setText(problemStr);
        // For example, menu "A" and username "B" give "A:B".
        tvName.setText(entity.getDate().getMenu() + ":" + entity.getDate().getUsername());
        // The unit is appended before formatting, so a total price of 30 becomes "30元".
        tvPrice.setText(Html.fromHtml(getString(R.string.demand_detail_price, entity.getDate().getTotalprice() + "元")));
        tvState.setText("已解决");

        lat = entity.getDate().getLat();
        lng = entity.getDate().getLng();
        // The coordinates are parsed again from the entity rather than from the lat and lng
        // fields.
        addMarker(new LatLng(Double.parseDouble(entity.getDate().getLat()), Double.parseDouble(entity.getDate().getLng())));

        targetId = entity.getDate().getServerid();
        targetName = entity.getDate().getUsername();
    }

    /**
     * Renders a 50dp-square ImageView to a bitmap as the marker icon, adds the marker, then sets
     * zoom level 16.
     */
    private void addMarker(LatLng latLng) {
        ImageView imageView = new ImageView(getApplicationContext());
        imageView.setImageResource(R.mipmap.ic_service_location);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dip2px(ContextUtil.getContext(), 50.0f),
                DensityUtil.dip2px(ContextUtil.getContext(), 50.0f)));
        MarkerOptions markerOptions =
                new MarkerOptions().icon(BitmapDescriptorFactory.fromView(imageView)).position(latLng);
        List<MarkerOptions> markerOptionses = new ArrayList<>();
        markerOptionses.add(markerOptions);
        // The cast succeeds because the list was created as an ArrayList; the true flag lets the
        // map move to the added marker before the zoom below is applied.
        map.addMarkers((ArrayList<MarkerOptions>) markerOptionses, true);
        map.moveCamera(CameraUpdateFactory.zoomTo(16));
    }

    /**
     * Each lifecycle callback is passed to mapView after the activity's own, because AMap's
     * MapView needs to follow pause, resume and destroy.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @OnClick({R.id.iv_back, R.id.map})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.map:
                Intent intent = new Intent(this, MapActivity.class);
                // The longitude goes under the key "long", not "lng", and MapActivity must read
                // these exact keys. If the map is tapped before the detail arrives, both values
                // are null.
                intent.putExtra("lat", lat);
                intent.putExtra("long", lng);
                startActivity(intent);
                break;
            case R.id.iv_back:
                finish();
                // The activity is finished and also removed from the ActivityManagerUtil stack.
                ActivityManagerUtil.getInstance().popOneActivity(this);
                break;
        }
    }

}
