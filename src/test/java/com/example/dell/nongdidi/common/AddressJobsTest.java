/*
 * Drives the address book through its screens against the stub server. A registered user opens the
 * list from Settings, adds an address while the form's phone and region checks refuse bad input,
 * edits it, selects it in the goods-publish pick mode and deletes it. After each step the test
 * checks the server's store. The private helpers read the list's attached rows and work the city
 * picker dialog. The steps must run in this order because the single stored address carries
 * through every one of them.
 */
package com.example.dell.nongdidi.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.example.dell.nongdidi.AppTestCase;
import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.common.activity.AddAddressActivity;
import com.example.dell.nongdidi.common.activity.AddressListActivity;
import com.example.dell.nongdidi.common.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddressJobsTest extends AppTestCase {

    /**
     * Returns the i-th child attached to the list, not an adapter position, so a row that is not
     * yet laid out is not found.
     */
    private View row(Activity a, int i) {
        return ((RecyclerView) a.findViewById(R.id.rv_address)).getChildAt(i);
    }

    private int rows(Activity a) {
        return ((RecyclerView) a.findViewById(R.id.rv_address)).getChildCount();
    }

    /** In the CityPicker: tap a district of the preset city (石家庄市), then 确定. */
    private void pickDistrict(Activity a, int position) throws Exception {
        click(a, R.id.tv_address_district);
        Dialog picker = ShadowDialog.getLatestDialog();
        // The district list is found by its view tag inside the dialog, and clicking it with id
        // equal to position selects that district.
        ListView districts = picker.getWindow().getDecorView().findViewWithTag("district");
        districts.performItemClick(null, position, position);
        // The confirm button is matched by its label among the dialog's touchable views rather
        // than by an id, and every match is clicked.
        for (View v : picker.getWindow().getDecorView().getTouchables()) {
            if (v instanceof android.widget.TextView && "确定".contentEquals(((android.widget.TextView) v).getText())) {
                v.performClick();
            }
        }
        settle();
    }

    /** Job 24: add (with the phone check and the region picker), edit, pick, delete. */
    @Test
    public void addEditPickAndDeleteAddresses() throws Exception {
        String me = register("13800000011", "0", "");
        login("13800000011");
        SettingActivity setting = start(SettingActivity.class);
        click(setting, R.id.tv_setting_address);
        ActivityController<AddressListActivity> manage =
                Robolectric.buildActivity(AddressListActivity.class, nextStarted(setting)).setup();
        settle();
        click(manage.get(), R.id.tv_add_address);
        AddAddressActivity add = start(AddAddressActivity.class, nextStarted(manage.get()));
        type(add, R.id.et_address_name, "张三");
        type(add, R.id.et_address_tel, "1380000");
        type(add, R.id.et_address_address, "幸福路1号");
        click(add, R.id.tv_right);
        // The seven-digit number fails the phone check first, so the region message only appears
        // once the phone is valid.
        assertEquals("请输入正确的手机号", toast());
        type(add, R.id.et_address_tel, "13800000011");
        click(add, R.id.tv_right);
        assertEquals("请选择地址", toast());
        pickDistrict(add, 1);
        // The form joins the province, city and district with dashes, while the store keeps them
        // run together without separators.
        assertEquals("河北省-石家庄市-桥西区", text(add, R.id.tv_address_district));
        click(add, R.id.tv_right);
        waitFor(add::isFinishing);
        // The store holds only this address. The same object is checked after editing, which shows
        // that the edit updates it in place rather than adding a second one.
        Store.Address saved = store.addresses.values().iterator().next();
        assertEquals(me, saved.userid);
        assertEquals("河北省石家庄市桥西区", saved.address);
        assertEquals("13800000011", saved.phone);

        // Pausing and resuming the list screen is what makes it fetch the addresses again here.
        manage.pause().resume();
        waitFor(() -> rows(manage.get()) == 1);
        assertEquals("河北省石家庄市桥西区 幸福路1号", text(manage.get(), R.id.tv_address_detail));
        row(manage.get(), 0).findViewById(R.id.tv_address_edit).performClick();
        AddAddressActivity edit = start(AddAddressActivity.class, nextStarted(manage.get()));
        assertEquals("编辑地址", text(edit, R.id.tv_title));
        assertEquals("张三", text(edit, R.id.et_address_name));
        type(edit, R.id.et_address_name, "李四");
        pickDistrict(edit, 2);
        click(edit, R.id.tv_right);
        waitFor(edit::isFinishing);
        assertEquals(1, store.addresses.size());
        assertEquals("李四", saved.username);
        assertEquals("河北省石家庄市新华区", saved.address);

        // pick mode, as PublishGoodsActivity opens it; 确定 without a list (it can't be had) just closes it
        System.setProperty("nongdidi.host", "http://127.0.0.1:1/index.php/Api/");
        AddressListActivity early = start(AddressListActivity.class,
                new Intent().putExtra(AddressListActivity.IS_FROM_GOODS_PUBLISH, true));
        waitFor(() -> "联网失败，请重试".equals(toast()));
        click(early, R.id.tv_right);
        assertTrue(early.isFinishing());
        System.setProperty("nongdidi.host", server.url());
        AddressListActivity pick = start(AddressListActivity.class,
                new Intent().putExtra(AddressListActivity.IS_FROM_GOODS_PUBLISH, true));
        waitFor(() -> rows(pick) == 1);
        assertEquals("确定", text(pick, R.id.tv_right));
        row(pick, 0).findViewById(R.id.iv_select).performClick();
        settle();
        click(pick, R.id.tv_right);
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        // The result carries the id of the selected row, which must be the stored address id.
        assertEquals(saved.id, shadowOf(pick).getResultIntent().getStringExtra(AddressListActivity.ADDRESS_ID));

        manage.pause().resume();
        waitFor(() -> rows(manage.get()) == 1);
        // Deleting removes the address from the store, and the list then shows no rows.
        row(manage.get(), 0).findViewById(R.id.tv_address_delete).performClick();
        waitFor(() -> rows(manage.get()) == 0);
        assertTrue(store.addresses.isEmpty());
    }
}
