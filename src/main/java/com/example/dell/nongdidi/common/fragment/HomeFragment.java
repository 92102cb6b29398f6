/*
 * Home screen that shows an AMap map with service markers and a horizontal row of service
 * categories above it. On view creation the map is set up and a loading dialog is shown; initViews
 * then loads the categories, and the first category becomes the selected typeId. Each location fix
 * stores lantitude, longitude, city and province, and, unless a city has been picked, queries
 * nearby services. Picking a city in CityActivity sets mapStatus to city mode, so later category
 * changes query by choosedCity instead of by coordinates. Both query paths end in addServiceOnMap,
 * which replaces the markers and markerOptionses lists that clearMarkers empties.
 */
package com.example.dell.nongdidi.common.fragment;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.autonavi.amap.mapcore.Inner_3dMap_location;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.example.dell.nongdidi.MainActivity;
import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.anth.activity.LoginActivity;
import com.example.dell.nongdidi.base.fragment.BaseFragment;
import com.example.dell.nongdidi.base.net.BaseEntity;
import com.example.dell.nongdidi.bean.common.HomePointEntity;
import com.example.dell.nongdidi.bean.common.HomeTitle;
import com.example.dell.nongdidi.bean.common.HomeTypeEntity;
import com.example.dell.nongdidi.common.activity.CityActivity;
import com.example.dell.nongdidi.common.activity.PublishGoodsActivity;
import com.example.dell.nongdidi.common.activity.PublishServiceActivity;
import com.example.dell.nongdidi.common.adapter.HomeInfoWindowAdapter;
import com.example.dell.nongdidi.common.adapter.HomeTitleAdapter;
import com.example.dell.nongdidi.constant.Constant;
import com.example.dell.nongdidi.merchant.activity.BuyGoodsActivity;
import com.example.dell.nongdidi.network.api.home.HomeCityServiceApi;
import com.example.dell.nongdidi.network.api.home.HomeLocationApi;
import com.example.dell.nongdidi.network.api.home.UploadLocationApi;
import com.example.dell.nongdidi.network.api.service.ServiceTypeApi;
import com.example.dell.nongdidi.rongyun.ConversationListActivity;
import com.example.dell.nongdidi.util.DensityUtil;
import com.example.dell.nongdidi.util.GlideUtils;
import com.example.dell.nongdidi.util.ShareUtils;
import com.example.dell.nongdidi.util.TextUtils;

import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.manager.UnReadMessageManager;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 主页
 */
public class HomeFragment extends BaseFragment implements AMap.OnMyLocationChangeListener {
    /**
     * Used as the log tag when the location upload fails.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Request code handed to AllServiceTypeFragment through setTargetFragment; onActivityResult
     * matches it without checking resultCode.
     */
    public static final int REQEUST_TYPE = 13;
    /**
     * Extra key the category picker fills with the chosen category index; it is read with a
     * default of 0.
     */
    public static final String SERVICE_POSITION = "service_position";

    @BindView(R.id.btn_home_sale)
    Button btnSale;

    @BindView(R.id.btn_home_service)
    Button btnService;

    @BindView(R.id.tv_home_location)
    TextView tvLocation;

    //定位的城市与经纬度
    private double lantitude;
    /**
     * Coordinates stay 0 until the first location fix, so setTypeData treats a non-zero lantitude
     * as "a fix has already arrived".
     */
    private double longitude;
    /**
     * Shown again when the user returns to their location; its last character is dropped before
     * upload.
     */
    private String city;
    /**
     * Set only when a city is picked, and reused for every category change while in city mode.
     */
    private String choosedCity;
    /**
     * Uploaded unchanged with each location report.
     */
    private String province;

    @BindView(R.id.rv_home)
    RecyclerView mRvHome;

    /**
     * Starts at 0, which is neither constant; every check only compares against MAP_STATUS_CITY,
     * so 0 behaves like location mode.
     */
    private int mapStatus;
    private static final int MAP_STATUS_LOCATION = 1;
    private static final int MAP_STATUS_CITY = 2;
    //标记点的集合
    private List<Marker> markers;
    /**
     * Options collected for the next addMarkers call; clearMarkers empties it together with
     * markers so old points are not drawn again.
     */
    private ArrayList<MarkerOptions> markerOptionses;
    MapView mapView;
    AMap map;

    @BindView(R.id.iv_home_self)
    ImageView ivHomSelf;//头像

    @BindView(R.id.tv_message_count)
    TextView tvMessageCount;

    @BindView(R.id.tv_chat_count)
    TextView tvChatCount;

    @BindView(R.id.iv_more_type)
    ImageView iv_more_type;//显示更多类型，点击弹出dialog

    /**
     * Null until categories load; getServiceAroud sends nothing while TextUtils.isNull reports it
     * empty.
     */
    private String typeId;//发布服务与请求,发布产品与请求的分类Id

    /**
     * Created in setTypeData, so it is null until the category request succeeds.
     */
    HomeTitleAdapter adapter;

    /**
     * Index of the highlighted category; starts at 0 to match the first item that setTypeData
     * selects.
     */
    int prePosition = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class inflates the layout from getLayoutId; ButterKnife must bind before any
        // bound view is used.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        markerOptionses = new ArrayList<>();
        mapView = (MapView) view.findViewById(R.id.map);
        // MapView must get onCreate with the saved state before getMap is called in initMap.
        mapView.onCreate(savedInstanceState);
        mapView.requestFocus();
        initMap();
        // The dialog closes when a service query answers, or on a category load error or failure.
        showDialog();
        return view;
    }

    @Override
    public void onDestroy() {
        // MapView needs every host lifecycle call forwarded to it; the other overrides here
        // forward resume, pause and saved state.
        super.onDestroy();
        mapView.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // Users of type "1" see the service button relabelled to buy products, which matches the
        // BuyGoodsActivity target in click.
        if (ShareUtils.getSharePreStr(getContext(), "user_type").equals("1")) {
            btnService.setText("买产品");
        } else {
            btnService.setVisibility(View.VISIBLE);
        }

        // The avatar is reloaded on every resume, so a login made on another screen shows up on
        // return.
        if (ShareUtils.getSharePreBoolean(getContext(), "is_login")) {
            GlideUtils.loadAvatar(getContext(), ShareUtils.getSharePreStr(getContext(), "user_heading"), ivHomSelf);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void initViews(View mView) {

        // Categories scroll horizontally in a single row.
        mRvHome.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        if (ShareUtils.getSharePreBoolean(getContext(), "is_login")) {
            GlideUtils.loadAvatar(getContext(), ShareUtils.getSharePreStr(getContext(), "user_heading"), ivHomSelf);

        }
        // Starts the category request and the unread-chat badge observer.
        loadData();
    }
    /**
     * Requests the category list with the argument "0"; on code 1 with a non-empty list the row is
     * filled and the more-types icon is shown. On success the dialog stays open until a service
     * query answers.
     */
    private void loadData() {
        ServiceTypeApi api = retrofit.create(ServiceTypeApi.class);
        Call<HomeTypeEntity> call = api.getServiceType("0");
        call.enqueue(new Callback<HomeTypeEntity>() {
            @Override
            public void onResponse(Call<HomeTypeEntity> call, Response<HomeTypeEntity> response) {
                HomeTypeEntity homeTypeEntity = response.body();
                if (1 == homeTypeEntity.getCode()) {
                    List<HomeTitle> data = homeTypeEntity.getDate();
                    if (data != null && data.size() > 0) {
                        setTypeData(data);
                        iv_more_type.setVisibility(View.VISIBLE);
                    }
                } else {
                    dismissDialog();
                    showToast(homeTypeEntity.getMsg());
                }

            }

            @Override
            public void onFailure(Call<HomeTypeEntity> call, Throwable t) {
                dismissDialog();
                showToast("联网失败，请重试");
            }
        });



        // 私聊会话未读消息数的监听
        UnReadMessageManager.getInstance().addObserver(new Conversation.ConversationType[] {Conversation.ConversationType.PRIVATE},
                new IUnReadMessageObserver() {
                    @Override
                    public void onCountChanged(int count) {
                        if (count == 0) {
                            tvChatCount.setVisibility(View.GONE);
                        } else {
                            tvChatCount.setVisibility(View.VISIBLE);
                            tvChatCount.setText("" + count);
                        }
                    }
                });


    }

    /**
     * Selects the first category and makes its id the typeId, in line with prePosition starting at
     * 0.
     */
    private void setTypeData(final List<HomeTitle> data) {
        data.get(0).setSelected(true);
        typeId = data.get(0).getId();
        adapter = new HomeTitleAdapter(data);
        mRvHome.setAdapter(adapter);
        // If a fix arrived before the categories, query now; otherwise the first
        // onMyLocationChange does the query.
        if (lantitude != 0) {
            getServiceAroud();
        }

        // Tapping the already highlighted item only marks it selected again. Tapping a new one,
        // e.g. 2 while prePosition is 0, deselects item 0, sets prePosition to 2, takes typeId
        // from item 2, clears markers and queries again in the current mode.
        mRvHome.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Log.i("------", "onItemtClick-----");
                data.get(position).setSelected(true);
                if (prePosition != position) {
                    data.get(prePosition).setSelected(false);
                    prePosition = position;
                    HomeFragment.this.adapter.notifyDataSetChanged();
                    typeId = data.get(position).getId();
                    clearMarkers();
                    if (mapStatus == MAP_STATUS_CITY) {
                        getServiceByCity(choosedCity);
                    } else {
                        getServiceAroud();
                    }
                }
            }
        });
    }

    /**
     * 初始化Map
     */
    private void initMap() {
        // Reuses the map if it is already set, then starts at zoom 18.
        if (map == null) {
            map = mapView.getMap();
        }
        map.moveCamera(CameraUpdateFactory.zoomTo(18));
        // Marker taps open that marker's info window through MyOnMarkerClick.
        map.setOnMarkerClickListener(new MyOnMarkerClick());
        map.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {

            }
        });

        //设置定位监听
        map.setOnMyLocationChangeListener(this);
        //初始化定位蓝点样式类
        myLocationStyle = new MyLocationStyle();
        //设置定位蓝点的Style
        myLocationStyle.radiusFillColor(getResources().getColor(android.R.color.transparent));
        myLocationStyle.strokeColor(android.R.color.transparent);
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW);
        // 30*1000 ms sets the location interval to 30 seconds, so the fix handling, including the
        // upload, repeats at that pace.
        myLocationStyle.interval(30*1000);
        map.setMyLocationStyle(myLocationStyle);
        // Enabling the location layer starts locating with the style set above.
        map.setMyLocationEnabled(true);
    }

    /**
     * Shows the notice badge for a positive count; zero or a negative count hides it.
     */
    public void setNoticeCount(int count) {
        if (count > 0) {
            tvMessageCount.setVisibility(View.VISIBLE);
            tvMessageCount.setText("" + count);
        } else {
            tvMessageCount.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_home;
    }

    private MyLocationStyle myLocationStyle;

    @OnClick({R.id.iv_home_self, R.id.tv_home_location, R.id.iv_home_notice, R.id.iv_more_type,
            R.id.btn_home_service, R.id.btn_home_sale, R.id.iv_home_locate})
    public void click(View view) {
        // Handles each header button, with most targets depending on the saved is_login flag.
        switch (view.getId()) {
            case R.id.iv_home_self:
                if (ShareUtils.getSharePreBoolean(getContext(), "is_login")) {
                    // Assumes the host activity is MainActivity, which owns the drawer.
                    MainActivity activity = (MainActivity) getActivity();
                    activity.getDrawerLayout().openDrawer(Gravity.LEFT);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_home_location:
                //跳转定位
                Intent intent = new Intent(getActivity(), CityActivity.class);
                // The chosen city comes back through onActivityResult with REQUEST_CODE_CITY.
                startActivityForResult(intent, Constant.REQUEST_CODE_CITY);
                break;
            case R.id.iv_home_notice:
                if (ShareUtils.getSharePreBoolean(getContext(), "is_login")) {
                    Intent conversationIntent = new Intent(getActivity(), ConversationListActivity.class);
                    // The saved user_token is passed as the PUSH_TARGETID extra to the
                    // conversation list.
                    conversationIntent.putExtra("PUSH_TARGETID", ShareUtils.getSharePreStr(getContext(), "user_token"));
                    startActivity(conversationIntent);
                } else {
                    toLogin();
                }
                break;
            case R.id.iv_more_type:
                showMoreType();
                break;
            case R.id.btn_home_service:
                // Not logged in opens login; user_type "1" opens BuyGoodsActivity; any other type
                // opens PublishServiceActivity.
                Intent serviceIntent;
                if (ShareUtils.getSharePreBoolean(getContext(), "is_login")) {
                    if (ShareUtils.getSharePreStr(getContext(), "user_type").equals("1")) {
                        serviceIntent = new Intent(getActivity(), BuyGoodsActivity.class);
                    } else {

                        serviceIntent = new Intent(getActivity(), PublishServiceActivity.class);
                    }
                } else {
                    serviceIntent = new Intent(getActivity(), LoginActivity.class);
                }
                startActivity(serviceIntent);
                break;
            case R.id.btn_home_sale:
                if (ShareUtils.getSharePreBoolean(getContext(), "is_login")) {
                    Intent publishIntent = new Intent(getActivity(), PublishGoodsActivity.class);
                    startActivity(publishIntent);
                } else {
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(loginIntent);
                }

                break;
            case R.id.iv_home_locate:
                // Returning to location mode clears the markers, queries with the last stored fix,
                // restores the city label and recentres the camera; before any fix those
                // coordinates are 0,0.
                mapStatus = MAP_STATUS_LOCATION;
                showDialog();
                clearMarkers();
                getServiceAroud();
                tvLocation.setText(city);
                map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lantitude, longitude)));
                break;
        }
    }

    private void showMoreType() {

        // The picker gets this fragment as its target, so its choice returns through
        // onActivityResult with REQEUST_TYPE.
        AllServiceTypeFragment fragment = new AllServiceTypeFragment();
        fragment.setTargetFragment(HomeFragment.this, REQEUST_TYPE);
        fragment.show(getFragmentManager(), "all_service");
    }

    private void toLogin() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
    }

    @Override
    public void onMyLocationChange(Location location) {
        if (location != null) {
            // The fix is cast to the AMap inner location type because city and province are read
            // from it.
            Inner_3dMap_location inner_location = (Inner_3dMap_location) location;
            Log.e("amap", "onMyLocationChange 定位成功， lat: " + location.getLatitude() + " lon: " + location.getLongitude());
            Bundle bundle = location.getExtras();
            // Nothing is stored unless the fix carries an extras bundle.
            if (bundle != null) {
                int errorCode = bundle.getInt(MyLocationStyle.ERROR_CODE);
                String errorInfo = bundle.getString(MyLocationStyle.ERROR_INFO);
                // 定位类型，可能为GPS WIFI 等
                int locationType = bundle.getInt(MyLocationStyle.LOCATION_TYPE);
                Log.e("amap", "定位信息， code: " + errorCode + " errorInfo: " + errorInfo + " locationType: " + locationType);

                // Coordinates and city update on every fix, even in city mode, so a later tap on
                // the locate button uses the newest position.
                lantitude = location.getLatitude();
                longitude = location.getLongitude();
                city = inner_location.getCity();
                province = inner_location.getProvince();
                // In city mode the label and markers keep showing the picked city.
                if (mapStatus != MAP_STATUS_CITY) { // a chosen city stays until 回到定位
                    tvLocation.setText(inner_location.getCity());
                    getServiceAroud();
                }
                // A logged-in user reports each fix, about every 30 seconds given the style
                // interval.
                if (ShareUtils.getSharePreBoolean(getContext(), "is_login")) {
                    uploadLocationInfo();
                }
                Log.i("HomeFragment----", location.getLatitude() + "------" + location.getLongitude());
            }

        } else {
            Log.e("amap", "定位失败");
        }
    }

    /**
     * 用户上传定位信息
     */
    private void uploadLocationInfo() {
        // Skipped while no city is known.
        if (!TextUtils.isNull(city)) {
            // Drops the last character of the city name, so a three-character name is sent as its
            // first two characters.
            String city_trim = city.substring(0, city.length() - 1);//定位返回的城市带“市”；中文译文库里的城市不带“市”例如“北京”
            String uId = ShareUtils.getSharePreStr(getContext(), "user_id");
            UploadLocationApi api = retrofit.create(UploadLocationApi.class);
            // Coordinates are sent as decimal strings through string concatenation.
            Call<BaseEntity> call = api.uploadLocation(lantitude + "", longitude + "", uId, city_trim, province);
            call.enqueue(new Callback<BaseEntity>() {
                @Override
                public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                    BaseEntity baseEntity = response.body();
                    // Only a non-1 code is reported to the user; success is silent.
                    if (1 != baseEntity.getCode()) {
                        showToast(baseEntity.getMsg());
                    }
                }

                @Override
                public void onFailure(Call<BaseEntity> call, Throwable t) {
                    showToast("联网失败，请重试");
                    Log.i(TAG, "uploadLocationInfo--failure: " + t.getMessage());
                }
            });
        }
    }


    /**
     * 获得首页周边的服务
     */
    private void getServiceAroud() {
        // Needs a typeId and uses the stored coordinates, so it does nothing before the categories
        // load.
        if (!TextUtils.isNull(typeId)) {
            HomeLocationApi api = retrofit.create(HomeLocationApi.class);
            Call<HomePointEntity> call = api.getHomePoint(lantitude + "", longitude + "", typeId);
            call.enqueue(new Callback<HomePointEntity>() {
                @Override
                public void onResponse(Call<HomePointEntity> call, Response<HomePointEntity> response) {
                    // Any reply closes the dialog; an empty list leaves the markers already on the
                    // map.
                    dismissDialog();
                    HomePointEntity entity = response.body();
                    Log.i("HomeFragment----", response.body().getMsg());
                    if (1 == entity.getCode()) {
                        List<HomePointEntity.ServiceEntity> data = entity.getDate();
                        if (data != null && data.size() != 0) {
                            addServiceOnMap(data);
                        }

                    } else {
                        showToast(entity.getMsg());
                    }
                }

                @Override
                public void onFailure(Call<HomePointEntity> call, Throwable t) {
                    dismissDialog();
                }
            });
        }
    }

    /**
     * 清除地图的标记
     */
    private void clearMarkers() {
        // Skips when markers is null or empty, and in that case markerOptionses is left as it is.
        if (map != null && markers != null && markers.size() != 0) {
            for (Marker marker : markers) {
                marker.remove();
            }
            markers.clear();
            markerOptionses.clear();
        }
    }

    private void addServiceOnMap(List<HomePointEntity.ServiceEntity> data) {
        // Removes the current markers before the new set is built.
        clearMarkers();
        if (markers != null && markers.size()>0) {
            markers.clear();
        }

        for (HomePointEntity.ServiceEntity entity : data) {
            // Latitude and longitude arrive as strings; Double.parseDouble throws
            // NumberFormatException on text that is not a number.
            LatLng latLng = new LatLng(Double.parseDouble(entity.getLat()), Double.parseDouble(entity.getLng()));

            //marker的标注图
            ImageView ivUrl;
            // When the fragment is detached from its activity, no option is added for that entity.
            if (getActivity() != null) {
                ivUrl = new ImageView(getActivity().getApplicationContext());
                ivUrl.setImageResource(R.mipmap.ic_main_location);
                // Icon size is 50 dp, converted to pixels by DensityUtil.
                ivUrl.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dip2px(getContext(), 50), DensityUtil.dip2px(getContext(), 50)));
                MarkerOptions markerOption = new MarkerOptions().title("title").snippet("snippet").icon(BitmapDescriptorFactory.fromView(ivUrl)).position(latLng);
                markerOptionses.add(markerOption);
            }
        }
        // The returned list replaces markers and is what the next clearMarkers removes.
        markers = map.addMarkers(markerOptionses, true);
        // The info window adapter receives both the marker list and the service list for this
        // batch.
        map.setInfoWindowAdapter(new HomeInfoWindowAdapter(getContext(), markers, data));

        //缩放地图
        map.moveCamera(CameraUpdateFactory.zoomTo(16));

    }

    class MyOnMarkerClick implements AMap.OnMarkerClickListener {

        @Override
        public boolean onMarkerClick(Marker marker) {
            showInfoWindow(marker);
            // Returning false leaves the event unconsumed, so the map's default marker handling
            // still runs.
            return false;
        }
    }

    private void showInfoWindow(Marker marker) {
        marker.showInfoWindow();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //清理以前的标记图标集合
        clearMarkers();
        if (resultCode == Activity.RESULT_OK && requestCode == Constant.REQUEST_CODE_CITY) {
            if (data != null) {
                String cityName = data.getStringExtra("city_name");
                Log.i("data----", cityName);
                tvLocation.setText(cityName);
                //发送请求，查看该城市是否提供该服务
                mapStatus = MAP_STATUS_CITY;
                showDialog();
                choosedCity = cityName;
                getServiceByCity(cityName);
            }
        } else if (requestCode == REQEUST_TYPE) {//分类选择的返回
            // Example: prePosition 1 and a returned index of 4 turns item 1 off and item 4 on,
            // takes typeId from item 4 and queries again in the current mode.
            int current_position = data.getIntExtra(SERVICE_POSITION, 0);
            mRvHome.scrollToPosition(current_position);
            adapter.getItem(prePosition).setSelected(false);
            prePosition = current_position;
            adapter.getItem(current_position).setSelected(true);
            typeId = adapter.getItem(current_position).getId();
            adapter.notifyDataSetChanged();
            if (mapStatus == MAP_STATUS_CITY) {
                getServiceByCity(choosedCity);
            } else {
                getServiceAroud();
            }
        }
    }

    /**
     * 根据城市判断是否请求到数据
     *
     * @param cityName
     */
    private void getServiceByCity(final String cityName) {
        // Uses the current typeId. Code 1 with a non-empty list draws markers; any other code pans
        // the map to the city and shows the message.
        HomeCityServiceApi api = retrofit.create(HomeCityServiceApi.class);
        Call<HomePointEntity> call = api.getServiceByCity(cityName, typeId);
        call.enqueue(new Callback<HomePointEntity>() {
            @Override
            public void onResponse(Call<HomePointEntity> call, Response<HomePointEntity> response) {
                dismissDialog();
                HomePointEntity entity = response.body();
                if (1 == entity.getCode()) {
                    if (entity.getDate() != null && entity.getDate().size() > 0) {
                        addServiceOnMap(entity.getDate());
                    }
                } else {
                    jumpToCity(cityName);
                    showToast(entity.getMsg());
                }
            }

            @Override
            public void onFailure(Call<HomePointEntity> call, Throwable t) {
                dismissDialog();
            }
        });
    }

    /**
     * 地图跳到该城市
     *
     * @param cityName
     */
    private void jumpToCity(String cityName) {
        // Zooms out to 10 first; the geocoder then centres on the first address it returns, and
        // nothing moves if the list is empty.
        map.moveCamera(CameraUpdateFactory.zoomTo(10));
        GeocodeSearch geocoderSearch = new GeocodeSearch(getContext());
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int i) {
                if (result != null && result.getGeocodeAddressList() != null &&
                        result.getGeocodeAddressList().size() > 0) {
                    GeocodeAddress address = result.getGeocodeAddressList().get(0);
                    double latitude = address.getLatLonPoint().getLatitude();
                    double longitude = address.getLatLonPoint().getLongitude();
                    map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(latitude, longitude)));
                }
            }
        });
        // The city name is passed both as the address and as the city to search in.
        GeocodeQuery query = new GeocodeQuery(cityName, cityName);
        geocoderSearch.getFromLocationNameAsyn(query);
    }

    public List<HomeTitle> getHomeTitle() {
        // Returns the list held by the adapter; adapter exists only after the categories have
        // loaded.
        return adapter.getData();
    }
}
