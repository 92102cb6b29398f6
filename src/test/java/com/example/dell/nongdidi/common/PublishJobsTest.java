/*
 * Covers the three publish screens: a farmer's service demand, a farmer's goods sale, and a
 * provider's purchase. Each flow runs from the home screen through the category and unit dialogs
 * to what the stub store records, and the tests also check the ordered input validation and the
 * VIP gate on publish range. Static helpers drive the dialogs: `idle` drains the main looper,
 * `shown` finds the newest showing dialog holding a view, `pickType` taps a top category then one
 * of its children, and `pickUnit` taps a row of the unit fragment tagged `unit`. `user` registers
 * and logs in someone with one saved address, which the screens load into their address field.
 * `fromHome` opens the home screen and returns whatever a button tap starts.
 */
package com.example.dell.nongdidi.common;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.example.dell.nongdidi.AppTestCase;
import com.example.dell.nongdidi.MainActivity;
import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.common.activity.PublishGoodsActivity;
import com.example.dell.nongdidi.common.activity.PublishServiceActivity;
import com.example.dell.nongdidi.common.activity.TakePictureActivity;
import com.example.dell.nongdidi.common.activity.VipActivity;
import com.example.dell.nongdidi.merchant.activity.BuyGoodsActivity;
import com.jph.takephoto.model.TImage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.List;

import stubserver.Store;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 9-11 of issue 10: publishing a service demand, a goods supply and a purchase; their input and VIP rules. */
public class PublishJobsTest extends AppTestCase {

    static void idle() {
        // Work posted by a tap, such as showing a dialog or committing a fragment, only runs when
        // the main looper is idled. The helpers call this after each tap.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The showing dialog that holds view `id`. */
    static Dialog shown(int id) {
        // Dismissed dialogs remain in this list, so each entry is also checked with `isShowing`.
        // Searching from the end lets the newest matching dialog win. Null comes back when none
        // matches, and callers then fail with a NullPointerException.
        List<Dialog> all = ShadowDialog.getShownDialogs();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).isShowing() && all.get(i).findViewById(id) != null) return all.get(i);
        }
        return null;
    }

    /** The category dialogs: top-level row `top`, then row `child` of its sub-categories. */
    static void pickType(int top, int child) {
        // The category dialog is looked up again after `idle` because the child rows appear in
        // whichever showing dialog then holds `rv_menu`.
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
        // The unit dialog is found by its fragment tag `unit`. If it is not showing, the lookup is
        // null and this line throws.
        ListView lv = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("unit")).getView()
                .findViewById(R.id.lv_unit);
        // `performItemClick` needs a row view, so the adapter builds one for row i. Position and
        // id are both passed as i.
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        idle();
    }

    /** A logged-in user of the type with one saved address; returns the id. */
    private String user(String phone, String type) throws Exception {
        String id = register(phone, type, "102");
        // The saved address is a province/city part plus a street part. The screens show the two
        // concatenated, which is what the tests wait for.
        call("Index/adduseraddress/", "userid", id, "address", "河南省郑州市", "addressinfo", "金水路1号",
                "username", "张三", "phone", phone);
        login(phone);
        return id;
    }

    /** The home screen (location allowed): taps one of its buttons, returns what it starts. */
    private Intent fromHome(int button) throws Exception {
        // With location and storage already granted, the home screen needs no permission request,
        // and `settle` lets it finish loading before the tap.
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
        // The address field fills asynchronously from the saved address; the category and unit
        // picks come after it.
        waitFor(() -> text(a, R.id.tv_publish_add).equals("河南省郑州市金水路1号"));
        settle();
        click(a, R.id.ll_service_type);
        idle();
        // Top row 0, child row 1 is the category stored as typeid 102, matching the provider's
        // skill.
        pickType(0, 1);
        assertEquals("病虫害防治", text(a, R.id.tv_service_type));
        click(a, R.id.tv_service_unit);
        // Unit row 4 shows a per-unit price label, while the stored `unit` holds only the unit
        // itself, as the big assert below shows.
        pickUnit(a, 4);
        assertEquals("元/亩", text(a, R.id.tv_per_unit));
        type(a, R.id.et_service_name, "小麦打药");
        type(a, R.id.et_service_standard, "无人机");
        type(a, R.id.et_service_num, "20");
        type(a, R.id.et_service_price1, "10");
        type(a, R.id.et_service_price2, "15.5");
        type(a, R.id.et_publish_remark, "尽快");
        // Toggles door-to-door service. The label reads the "yes" text, and `serve` is stored as
        // 1.
        click(a, R.id.iv_is_not_indoor);
        assertEquals("是", text(a, R.id.tv_username));
        click(a, R.id.btn_publish);
        waitFor(a::isFinishing);
        assertEquals("发布成功", toast());
        Store.ServiceDemand d = store.demands.values().iterator().next();
        // The two prices are stored as one `low-high` string (10 and 15.5 give `10-15.5`), and the
        // remark goes into `cartdata`.
        assertEquals("小麦打药|102|10-15.5|20|无人机|1|尽快|亩|河南省郑州市金水路1号", d.title + "|" + d.typeid + "|"
                + d.prices + "|" + d.count + "|" + d.spec + "|" + d.serve + "|" + d.cartdata + "|" + d.unit + "|" + d.site);
        assertEquals(1, store.pushesTo(provider).size());
    }

    @Test
    public void farmerSellsGoodsWithPicture() throws Exception {
        String farmer = user("13800000001", "0");
        Intent intent = fromHome(R.id.btn_home_sale);
        PublishGoodsActivity a = start(PublishGoodsActivity.class, intent);
        // Tapped before the categories arrive: no dialog opens and nothing fails. The title check
        // confirms the sale variant of the screen.
        click(a, R.id.ll_publish_type); // before the categories come: nothing
        assertEquals("卖产品", text(a, R.id.tv_title));
        waitFor(() -> text(a, R.id.tv_publish_add).equals("河南省郑州市金水路1号"));
        settle();
        click(a, R.id.rb_type_service);
        idle();
        pickType(2, 1);
        assertEquals("化肥", text(a, R.id.tv_goods_type));
        click(a, R.id.tv_goods_unit);
        pickUnit(a, 3);
        File dir = Files.createTempDirectory("pics").toFile();
        String[] picked = {"red.png", "green.png"}; // the request's HashMap sends these two in reverse
        for (int i = 0; i < picked.length; i++) { // the add cell follows the pictures
            // Picture i goes into grid row i: after i pictures the add cell sits at index i.
            GoodsJobsTest.row((RecyclerView) a.findViewById(R.id.rv_goods_pic), i).performClick();
            Intent picker = nextStarted(a);
            assertEquals(TakePictureActivity.class.getName(), picker.getComponent().getClassName());
            File pic = new File(dir, picked[i]);
            Files.write(pic.toPath(), new byte[]{1, 2, (byte) i});
            // Skips the picker activity and returns its result directly as a `TImage` under
            // `extra_image`.
            shadowOf(a).receiveResult(picker, Activity.RESULT_OK,
                    new Intent().putExtra("extra_image", new TImage(pic.getPath(), TImage.FromType.OTHER)));
        }
        // Two pictures out of a maximum of six.
        assertEquals("2/6", text(a, R.id.tv_pic_count));
        type(a, R.id.et_goods_name, "尿素");
        type(a, R.id.et_goods_price, "2.5");
        type(a, R.id.et_goods_num, "4");
        type(a, R.id.et_goods_standard, "50公斤/袋");
        click(a, R.id.iv_is_not_xianhuo);
        idle();
        click(a, R.id.btn_publish);
        waitFor(a::isFinishing);
        assertEquals("发布成功", toast());
        Store.GoodsPost g = store.goods.values().iterator().next();
        // `goodtype` is 0 for a sale, against 1 for the purchase in the next test.
        assertEquals("0|尿素|2.5|4|吨|50公斤/袋|0|302|" + farmer + "|河南省郑州市金水路1号", g.goodtype + "|" + g.name + "|"
                + g.univalent + "|" + g.counts + "|" + g.unit + "|" + g.spec + "|" + g.xianhuo + "|" + g.typeid + "|"
                + g.uid + "|" + g.site);
        // The total is 2.5 × 4 = 10. `compareTo` ignores scale, so a stored `10.0` passes as well
        // as `10`.
        assertEquals(0, new BigDecimal("10").compareTo(new BigDecimal(g.price)));
        assertEquals(2, store.uploads.size());
        // `imgsrc` is comma-separated, and each URL ends with an underscore plus the original file
        // name, which identifies the order.
        String[] urls = g.imgsrc.split(",");
        assertTrue(urls[0].endsWith("_red.png") && urls[1].endsWith("_green.png")); // in the order picked
    }

    @Test
    public void providerPublishesPurchase() throws Exception {
        String provider = user("13900000001", "1");
        // A farmer with no skill is registered to receive the purchase push checked at the end.
        String farmer = register("13800000001", "0", "");
        // For a provider, the same home service button starts `BuyGoodsActivity`.
        Intent intent = fromHome(R.id.btn_home_service);
        BuyGoodsActivity a = start(BuyGoodsActivity.class, intent);
        settle();
        click(a, R.id.rb_type_service);
        idle();
        pickType(1, 0);
        assertEquals("机耕", text(a, R.id.tv_push_type));
        click(a, R.id.tv_unit);
        pickUnit(a, 4);
        type(a, R.id.et_goods_title, "耕地");
        type(a, R.id.et_goods_price, "60");
        type(a, R.id.et_goods_num, "30");
        type(a, R.id.et_goods_desc, "深耕");
        click(a, R.id.btn_publish);
        waitFor(a::isFinishing);
        assertEquals("发布成功", toast());
        Store.GoodsPost g = store.goods.values().iterator().next();
        assertEquals("1|耕地|60|30|亩|深耕|201|" + provider, g.goodtype + "|" + g.name + "|" + g.univalent + "|"
                + g.counts + "|" + g.unit + "|" + g.content + "|" + g.typeid + "|" + g.uid);
        // The farmer's push content is JSON carrying `"type":3`.
        assertTrue(store.pushesTo(farmer).get(0).content.contains("\"type\":3"));
    }

    @Test
    public void serviceDemandInputIsCheckedInOrder() throws Exception {
        // This farmer has no saved address, so the address check is the last one left to fail.
        register("13800000001", "0", "");
        login("13800000001");
        PublishServiceActivity a = start(PublishServiceActivity.class);
        settle();
        type(a, R.id.et_service_num, "3");
        // A lone dot parses as no number, so the range is refused before anything else is checked.
        type(a, R.id.et_service_price1, ".");
        type(a, R.id.et_service_price2, "10");
        click(a, R.id.btn_publish);
        assertEquals("请输入正确的价格区间", toast()); // no number
        // A low bound above the high bound (20 over 10) is refused with the same toast.
        type(a, R.id.et_service_price1, "20");
        type(a, R.id.et_service_price2, "10");
        click(a, R.id.btn_publish);
        assertEquals("请输入正确的价格区间", toast());
        type(a, R.id.et_service_price2, "20");
        idle();
        click(a, R.id.btn_publish);
        // With the range valid, the category is checked next, then the name, then the address.
        assertEquals("请选择服务品类", toast());
        idle();
        click(a, R.id.ll_service_type);
        idle();
        pickType(0, 0);
        click(a, R.id.btn_publish);
        assertEquals("请填写服务名称", toast());
        type(a, R.id.et_service_name, "除草");
        idle();
        click(a, R.id.btn_publish);
        assertEquals("请选择服务地址", toast());
        settle();
        // No refused press may have created a demand.
        assertTrue(store.demands.isEmpty());
    }

    /** dialog_choose_range on the three publish screens: province needs gold (1), country diamond (2). */
    @Test
    public void publishRangeNeedsVipLevel() throws Exception {
        // Registered once. Each iteration rewrites the stored level and logs in again so the app
        // sees the new membership.
        String id = register("13900000001", "1", "101");
        // Per screen, the id to tap that opens the range dialog and the id of the label that shows
        // the result. The first two screens share ids.
        int[][] screens = {{R.id.ll_publish_range, R.id.tv_publish_range}, {R.id.ll_publish_range, R.id.tv_publish_range},
                {R.id.ll_goods_range, R.id.tv_goods_range}};
        Class<?>[] classes = {PublishServiceActivity.class, PublishGoodsActivity.class, BuyGoodsActivity.class};
        for (int s = 0; s < 3; s++) {
            for (int level = 0; level < 3; level++) {
                // Levels 0, 1 and 2 are written as strings. The test doc says 1 is gold and 2 is
                // diamond.
                store.user(id).memberid = "" + level;
                // 86400000 ms is 24 hours, so the membership is current for every iteration.
                store.user(id).vipUntil = System.currentTimeMillis() + 86400000L;
                login("13900000001");
                AppCompatActivity a = start((Class<AppCompatActivity>) classes[s]);
                settle();
                click(a, screens[s][0]);
                idle();
                // The range dialog is found by its country button.
                Dialog range = shown(R.id.rb_range_country);
                range.findViewById(R.id.rb_range_province).performClick();
                idle();
                // Only level 0 is prompted for province. Country prompts levels 0 and 1.
                if (level == 0) assertEquals("发布全省范围需要开通黄金会员，是否前往？", prompt());
                range.findViewById(R.id.rb_range_country).performClick();
                idle();
                if (level < 2) assertEquals("发布全国范围需要开通钻石会员，是否前往？", prompt());
                // After both taps, level 1 ends on province (country was refused), level 2 on
                // country, and level 0 on neither.
                assertEquals(level == 1, ((RadioButton) range.findViewById(R.id.rb_range_province)).isChecked());
                assertEquals(level == 2, ((RadioButton) range.findViewById(R.id.rb_range_country)).isChecked());
                range.findViewById(R.id.btn_confirm).performClick();
                idle();
                assertFalse(range.isShowing());
                if (level == 0) {
                    // Level 0 confirms with nothing chosen and gets a toast. The latest dialog,
                    // the VIP prompt, then has its positive button pressed and must open
                    // `VipActivity`.
                    assertEquals("请选择发布范围", toast());
                    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
                    idle();
                    assertEquals(VipActivity.class.getName(), nextStarted(a).getComponent().getClassName());
                } else {
                    // The message names the screen and level, so a failure shows which of the nine
                    // cases broke.
                    assertEquals(classes[s] + " " + level, level == 1 ? "全省" : "全国", text(a, screens[s][1]));
                }
            }
        }
    }

    /** Title of the showing VIP prompt (a support AlertDialog). */
    private static CharSequence prompt() {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The title is read from the appcompat alert layout's own title view.
        return ((android.widget.TextView) d.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText();
    }
}
