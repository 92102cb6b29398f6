package com.example.dell.nongdidi.common;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.example.dell.nongdidi.AppTestCase;
import com.example.dell.nongdidi.MainActivity;
import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.common.activity.PublishServiceActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.Store;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 9-11 of issue 10: publishing a service demand, a goods supply and a purchase; their input and VIP rules. */
public class PublishJobsTest extends AppTestCase {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The showing dialog that holds view `id`. */
    static Dialog shown(int id) {
        List<Dialog> all = ShadowDialog.getShownDialogs();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).isShowing() && all.get(i).findViewById(id) != null) return all.get(i);
        }
        return null;
    }

    /** The category dialogs: top-level row `top`, then row `child` of its sub-categories. */
    static void pickType(int top, int child) {
        GoodsJobsTest.row((RecyclerView) shown(R.id.rv_menu).findViewById(R.id.rv_menu), top)
                .findViewById(R.id.tv_menu_name).performClick();
        idle();
        GoodsJobsTest.row((RecyclerView) shown(R.id.rv_menu).findViewById(R.id.rv_menu), child)
                .findViewById(R.id.tv_child_menu_name).performClick();
        idle();
    }

    /** Taps unit row i of the open UnitListDialog. */
    static void pickUnit(AppCompatActivity a, int i) {
        idle();
        ListView lv = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("unit")).getView()
                .findViewById(R.id.lv_unit);
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        idle();
    }

    /** A logged-in user of the type with one saved address; returns the id. */
    private String user(String phone, String type) throws Exception {
        String id = register(phone, type, "102");
        call("Index/adduseraddress/", "userid", id, "address", "河南省郑州市", "addressinfo", "金水路1号",
                "username", "张三", "phone", phone);
        login(phone);
        return id;
    }

    /** The home screen (location allowed): taps one of its buttons, returns what it starts. */
    private Intent fromHome(int button) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = start(MainActivity.class);
        settle();
        click(main, button);
        return nextStarted(main);
    }

    @Test
    public void farmerPublishesServiceDemand() throws Exception {
        user("13800000001", "0");
        String provider = register("13900000001", "1", "102");
        Intent intent = fromHome(R.id.btn_home_service);
        assertEquals(PublishServiceActivity.class.getName(), intent.getComponent().getClassName());
        PublishServiceActivity a = start(PublishServiceActivity.class, intent);
        waitFor(() -> text(a, R.id.tv_publish_add).equals("河南省郑州市金水路1号"));
        settle();
        click(a, R.id.ll_service_type);
        idle();
        pickType(0, 1);
        assertEquals("病虫害防治", text(a, R.id.tv_service_type));
        click(a, R.id.tv_service_unit);
        pickUnit(a, 4);
        assertEquals("元/亩", text(a, R.id.tv_per_unit));
        type(a, R.id.et_service_name, "小麦打药");
        type(a, R.id.et_service_standard, "无人机");
        type(a, R.id.et_service_num, "20");
        type(a, R.id.et_service_price1, "10");
        type(a, R.id.et_service_price2, "15.5");
        type(a, R.id.et_publish_remark, "尽快");
        click(a, R.id.iv_is_not_indoor);
        assertEquals("是", text(a, R.id.tv_username));
        click(a, R.id.btn_publish);
        waitFor(a::isFinishing);
        assertEquals("发布成功", toast());
        Store.ServiceDemand d = store.demands.values().iterator().next();
        assertEquals("小麦打药|102|10-15.5|20|无人机|1|尽快|亩|河南省郑州市金水路1号", d.title + "|" + d.typeid + "|"
                + d.prices + "|" + d.count + "|" + d.spec + "|" + d.serve + "|" + d.cartdata + "|" + d.unit + "|" + d.site);
        assertEquals(1, store.pushesTo(provider).size());
    }
}
