/*
 * Drives MainActivity against the stub server to check four things: the home map with its
 * service-type tabs and city switching, the location-permission refusals, the network-failure path
 * and the side drawer. launch grants the two permissions and sends a simulated GPS fix in
 * Zhengzhou, with city and province extras, before starting the activity, so tests seed the server
 * first and the first requests already see that data. provider registers a user, rewrites its
 * service type in the store and uploads a position; this is how the map gets points in two cities
 * for two types. Async replies are awaited through waitFor conditions on camera latitude, text or
 * visibility, not through fixed sleeps.
 */
package com.example.dell.nongdidi;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.amap.api.maps.MapView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dell.nongdidi.bean.common.HomeTitle;
import com.example.dell.nongdidi.common.activity.*;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-2 of issue 10: the home map and the drawer. */
public class HomeJobsTest extends AppTestCase {

    /** MainActivity as the launcher starts it: location allowed, a fix in Zhengzhou. */
    private MainActivity launch() {
        // Both permissions are granted up front, so MainActivity can start locating without going
        // through the refusal paths.
        shadowOf((android.app.Application) context).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(34.7466);
        fix.setLongitude(113.6254);
        fix.setTime(System.currentTimeMillis());
        // The activity reads city and province from these extras; the home label is later expected
        // to show this city name.
        Bundle extras = new Bundle();
        extras.putString("city", "郑州市");
        extras.putString("province", "河南省");
        fix.setExtras(extras);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        return start(MainActivity.class);
    }

    /**
     * Returns the new user's id; lat, lng and city are strings because they are sent as request
     * parameters.
     */
    private String provider(String phone, String type, String skill, String lat, String lng, String city) throws Exception {
        String id = register(phone, "1", skill);
        // register always sends service type "1", so the stored user is changed directly to give
        // it another type.
        store.user(id).servicetype = type;
        // Sends the provider's position to the server; the city name also fills the province
        // field.
        call("Index/lan/", "lat", lat, "lng", lng, "userid", id, "city", city, "province", city);
        return id;
    }

    private double cameraLat(MapView map) {
        return map.getMap().getCameraPosition().target.latitude;
    }

    @Test
    public void homeMapShowsTypesServicesNearbyThenChosenCityAndType() throws Exception {
        // Two types in two cities. Type 1 sits at 34.7566 in Zhengzhou and 39.9042 in Beijing, and
        // type 3 sits at 34.7366 and 39.9142. Each camera check below tells these four apart by
        // latitude alone.
        provider("13900000001", "1", "101", "34.7566", "113.6354", "郑州");
        provider("13900000002", "1", "101", "39.9042", "116.4074", "北京");
        provider("13900000003", "3", "301", "34.7366", "113.6154", "郑州");
        provider("13900000004", "3", "301", "39.9142", "116.4174", "北京");
        MainActivity main = launch();
        MapView map = main.findViewById(R.id.map);
        waitFor(() -> map.getChildCount() == 1);
        // The camera is expected on the Zhengzhou type-1 provider at 34.7566, not on the device
        // fix at 34.7466.
        assertEquals(34.7566, cameraLat(map), 1e-6);
        assertEquals("郑州市", text(main, R.id.tv_home_location));
        List<HomeTitle> tabs = ((BaseQuickAdapter<HomeTitle>) ((RecyclerView) main.findViewById(R.id.rv_home))
                .getAdapter()).getData();
        // Eight tabs, with the first (植保) selected by default.
        assertEquals(8, tabs.size());
        assertEquals("植保", tabs.get(0).getName());
        assertTrue(tabs.get(0).isSelected());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_more_type).getVisibility());

        // a city from CityActivity: the services of that city
        click(main, R.id.tv_home_location);
        // The intent must be taken off the queue so it can both start CityActivity and be handed
        // back to main as the result's request.
        Intent toCity = nextStarted(main);
        CityActivity cities = start(CityActivity.class, toCity);
        ((ListView) cities.findViewById(R.id.lv_country)).performItemClick(null, 0, 0); // 北京, first hot city
        assertTrue(cities.isFinishing());
        // Robolectric does not return results between activities by itself, so the code and intent
        // that CityActivity set are delivered to main by hand.
        shadowOf(main).receiveResult(toCity, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        // Any latitude above 39 means the map has moved to Beijing.
        waitFor(() -> map.getChildCount() == 1 && cameraLat(map) > 39);
        assertEquals("北京", text(main, R.id.tv_home_location));

        // the all-types dialog: the tapped type becomes the selected tab, still in the chosen city
        click(main, R.id.iv_more_type);
        settle();
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("all_service");
        RecyclerView all = dialog.getView().findViewById(R.id.rv_all_service);
        // Without a measure and a layout the list has no view holders, and
        // findViewHolderForAdapterPosition would return null.
        all.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        all.layout(0, 0, 1080, 1920);
        all.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Above 39.91 only the Beijing type-3 provider at 39.9142 fits, so the tab at position 2
        // is expected to pick type 3 within the chosen city.
        waitFor(() -> map.getChildCount() == 1 && cameraLat(map) > 39.91);
        assertTrue(tabs.get(2).isSelected());
        assertFalse(tabs.get(0).isSelected());
        // The dialog is expected to close itself after a type is chosen.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("all_service"));
        // the next device fix (every 30 s) leaves the chosen city; 回到定位 goes back to the device's
        shadowOf(main.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
        settle();
        assertEquals("北京", text(main, R.id.tv_home_location));
        assertTrue(map.getChildCount() == 1 && cameraLat(map) > 39.91);
        click(main, R.id.iv_home_locate);
        // Below 34.74 only the Zhengzhou type-3 provider at 34.7366 fits, so the chosen type
        // survives the return to the device's city.
        waitFor(() -> map.getChildCount() == 1 && cameraLat(map) < 34.74);
        assertEquals("郑州市", text(main, R.id.tv_home_location));

        // recreated (say, rotated): the restored home map is the only one
        MainActivity recreated = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        settle();
        // Counts HomeFragment instances in the activity built and recreated just above; an extra
        // one would give a count of 2.
        assertEquals(1, recreated.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.example.dell.nongdidi.common.fragment.HomeFragment).count());
    }

    @Test
    public void locationRefusedOrUnreachableServer() throws Exception {
        String[] asked = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Both requested permissions are refused, and the request code 1 is passed straight to the
        // callback, with no system prompt.
        int[] denied = {android.content.pm.PackageManager.PERMISSION_DENIED, android.content.pm.PackageManager.PERMISSION_DENIED};
        // refused once: the prompt that leads to the app's settings
        shadowOf(context.getPackageManager()).setShouldShowRequestPermissionRationale(asked[0], true);
        MainActivity main = start(MainActivity.class);
        // With the rationale flag true, this first refusal is expected to produce the prompt with
        // a route to settings.
        main.onRequestPermissionsResult(1, asked, denied);
        android.app.Dialog prompt = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(((android.widget.TextView) prompt.findViewById(android.R.id.message)).getText().toString().endsWith("是否打开定位权限？"));
        assertFalse(main.isFinishing());
        // refused for good: the reason is shown, and the app closes when it is dismissed
        shadowOf(context.getPackageManager()).setShouldShowRequestPermissionRationale(asked[0], false);
        // The rationale flag is now false, which stands for a permanent refusal.
        main.onRequestPermissionsResult(1, asked, denied);
        android.app.Dialog reason = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(reason.isShowing());
        assertFalse(main.isFinishing());
        reason.dismiss();
        // The finish caused by the dismissal only happens once the main looper runs.
        shadowOf(main.getMainLooper()).idle();
        assertTrue(main.isFinishing());

        // the type list can't be had: the loading dialog goes and the failure is told
        System.setProperty("nongdidi.host", "http://127.0.0.1:1/index.php/Api/");
        launch();
        waitFor(() -> "联网失败，请重试".equals(toast()));
        // The loading dialog must be gone after the failure, not left on screen.
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void drawerShowsUserMarksCountsAndOpensItsEntries() throws Exception {
        String id = register("13900000001", "1", "101");
        // A farmer posts a demand of type 101, matching the provider's skill, which feeds the
        // order badge read later.
        call("Index/needs/", "userid", register("13900000002", "0", ""), "title", "飞防", "typeid", "101");
        store.user(id).memberid = "2";
        // VIP membership runs for 86 400 000 ms, that is 24 hours from now, so it is still active
        // while the test runs.
        store.user(id).vipUntil = System.currentTimeMillis() + 86400000L;
        store.user(id).certificationid = "1";
        // Saves the login before launch, so MainActivity starts as a logged-in user and loads the
        // drawer data.
        login("13900000001");
        MainActivity main = launch();
        ImageView vip = main.findViewById(R.id.iv_vip_type);
        // Waits for both marks, because the drawer is filled from server replies that arrive after
        // start.
        waitFor(() -> vip.getVisibility() == View.VISIBLE && main.findViewById(R.id.tv_main_notice).getVisibility() == View.VISIBLE);
        assertEquals("用户0001", text(main, R.id.tv_main_name));
        assertEquals("信用值：80", text(main, R.id.tv_main_tel));
        // The diamond icon is expected for member id "2" with an unexpired VIP time.
        assertEquals(R.mipmap.ic_diamond, shadowOf(vip.getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.ic_certification,
                shadowOf(((ImageView) main.findViewById(R.id.iv_recognize)).getDrawable()).getCreatedFromResId());
        assertEquals("3", text(main, R.id.tv_main_notice));         // unread notices
        assertEquals("1", text(main, R.id.tv_main_order_notice));   // the farmer's open demand
        waitFor(() -> "4".equals(text(main, R.id.tv_message_count)));
        // The latitude is the same string that launch put into the fix, which shows the upload
        // carried the device's own position.
        waitFor(() -> "郑州".equals(store.user(id).city)); // the logged-in device uploads its fix
        assertEquals("34.7466", store.user(id).lat);

        // a user without a picture: the default avatar, on the home button and the drawer header
        for (int avatar : new int[]{R.id.iv_home_self, R.id.iv_main_portraint}) {
            assertEquals(R.mipmap.ic_default_avatar,
                    shadowOf(((ImageView) main.findViewById(avatar)).getDrawable()).getCreatedFromResId());
        }
        click(main, R.id.iv_home_self);
        View decor = main.getWindow().getDecorView();
        // 20 rounds of 50 ms give one second of simulated time. Each round also draws the decor
        // view onto a 1×1 bitmap, so the slide animation can advance.
        for (int i = 0; i < 20; i++) { // the drawer slides open as frames are drawn
            shadowOf(main.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            decor.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1,
                    android.graphics.Bitmap.Config.ARGB_8888)));
        }
        assertTrue(main.getDrawerLayout().isDrawerOpen(Gravity.LEFT));
        int[] ids = {R.id.iv_main_portraint, R.id.tv_main_demand, R.id.tv_main_product, R.id.tv_main_pocket,
                R.id.tv_main_service, R.id.tv_main_message, R.id.tv_main_order, R.id.tv_main_about,
                R.id.tv_main_setting, R.id.iv_main_coupond};
        // Parallel to ids: clicking ids[i] must open screens[i]. Message and order both open
        // MessageCenterActivity, told apart by the is_message extra.
        Class<?>[] screens = {ModifyUserInfoActivity.class, ServiceOrderActivity.class, GoodsOrderListActivity.class,
                PocketActivity.class, CustomServiceActivity.class, MessageCenterActivity.class,
                MessageCenterActivity.class, WebViewActivity.class, SettingActivity.class, ShareActivity.class};
        while (nextStarted(main) != null) ;
        // The queue was drained just above, so each nextStarted returns the intent caused by this
        // click alone.
        for (int i = 0; i < ids.length; i++) {
            click(main, ids[i]);
            Intent opened = nextStarted(main);
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            if (ids[i] == R.id.tv_main_message) assertTrue(opened.getBooleanExtra("is_message", false));
            if (ids[i] == R.id.tv_main_about) assertEquals("关于我们", opened.getStringExtra("web_title"));
            // Lets any call started by the screen finish before the next click, so a late reply
            // does not land in the following check.
            settle();
        }
    }
}
