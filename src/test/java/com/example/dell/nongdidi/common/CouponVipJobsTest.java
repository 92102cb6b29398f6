/*
 * Checks how sharing earns a coupon and how that coupon lowers the price of a VIP membership
 * order. confirmWithCoupon walks the shared path: it chooses a VIP option, opens the order
 * confirmation, picks the only listed coupon in CouponActivity's picker mode and hands the result
 * back by hand. Each test then pays and checks the store. A coupon worth the whole option price
 * turns membership on at once. A smaller total leaves an unpaid order and opens PayWayActivity.
 */
package com.example.dell.nongdidi.common;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.dell.nongdidi.AppTestCase;
import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.common.activity.ConfirmOrderActivity;
import com.example.dell.nongdidi.common.activity.CouponActivity;
import com.example.dell.nongdidi.common.activity.PayWayActivity;
import com.example.dell.nongdidi.common.activity.PocketActivity;
import com.example.dell.nongdidi.common.activity.ShareActivity;
import com.example.dell.nongdidi.common.activity.VipActivity;

import org.junit.Test;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CouponVipJobsTest extends AppTestCase {

    private RecyclerView list(Activity a, int id) {
        return (RecyclerView) a.findViewById(id);
    }

    /** VipActivity option → ConfirmOrderActivity → coupon picked in CouponActivity (picker mode). */
    private ConfirmOrderActivity confirmWithCoupon(int option) throws Exception {
        VipActivity vip = start(VipActivity.class);
        click(vip, R.id.btn_tobe_vip);
        // Pressing the button before any option is chosen only shows the choose-type toast.
        assertEquals("请选择会员类型", toast());
        click(vip, option);
        settle();
        click(vip, R.id.btn_tobe_vip);
        ConfirmOrderActivity confirm = start(ConfirmOrderActivity.class, nextStarted(vip));
        click(confirm, R.id.ll_choose_coupon);
        Intent pick = nextStarted(confirm);
        assertTrue(pick.getBooleanExtra(CouponActivity.IS_FROM_ORDER, false));
        CouponActivity coupons = start(CouponActivity.class, pick);
        // Each test starts with exactly one coupon, so the list must settle on one row.
        waitFor(() -> list(coupons, R.id.rv_coupon).getChildCount() == 1);
        assertEquals("￥490", text(coupons, R.id.tv_coupon_price));
        list(coupons, R.id.rv_coupon).getChildAt(0).performClick();
        assertTrue(coupons.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(coupons).getResultCode());
        // Robolectric does not pass the picker's result back by itself, so it is fed through
        // receiveResult with the same intent that started the picker.
        shadowOf(confirm).receiveResult(pick, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        assertEquals("-490", text(confirm, R.id.tv_coupon_price));
        return confirm;
    }

    /** Job 22 + 23 (free): a share earns the coupon; it pays the whole 490 option, so VIP starts at once. */
    @Test
    public void shareEarnsCouponThatMakesVipFree() throws Exception {
        String me = register("13800000001", "0", "");
        login("13800000001");
        ShareActivity share = start(ShareActivity.class);
        click(share, R.id.tv_share_weixin);
        Intent chooser = nextStarted(share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text must carry a link to the share endpoint. The coupon then comes through
        // the server, as the toast and the store check show.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/Api/Index/share"));
        waitFor(() -> "分享成功，优惠券已经放入钱包！".equals(toast()));
        Store.Coupon coupon = store.coupons.values().iterator().next();
        assertEquals(me, coupon.userid);

        ConfirmOrderActivity confirm = confirmWithCoupon(R.id.rl_vip_gold_price3);
        // The third option costs 490 and the coupon is worth 490, so the total is 490 − 490 = 0.00
        // and no payment screen is needed.
        assertEquals("￥0.00", text(confirm, R.id.tv_all_price));
        click(confirm, R.id.btn_pay);
        waitFor(confirm::isFinishing);
        assertEquals("会员已开通", toast());
        assertEquals("1", store.user(me).memberid);
        assertTrue(coupon.used);
    }

    /** Job 23 (to pay) and the server's coupon rule: price − coupon, coupon used, no longer listed. */
    @Test
    public void couponLowersPriceAndOrderStaysUnpaid() throws Exception {
        String me = register("13800000002", "0", "");
        login("13800000002");
        // Here the coupon is granted directly through the server call instead of by sharing.
        call("Index/tocoupon/", "userid", me);
        ConfirmOrderActivity confirm = confirmWithCoupon(R.id.rl_vip_gold_price2);
        // The second option costs 890, as the stored order shows below, and 890 − 490 leaves
        // 400.00.
        assertEquals("￥400.00", text(confirm, R.id.tv_all_price));
        click(confirm, R.id.btn_pay);
        waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        Intent pay = nextStarted(confirm);
        assertEquals(PayWayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("400", pay.getStringExtra("order_price"));
        Store.VipOrder order = store.vipOrders.get(pay.getStringExtra("order_ids"));
        // The order keeps the full 890 while the payment screen is asked for 400. The coupon is
        // already marked used before any payment is made.
        assertEquals("890", order.price);
        assertFalse(order.paid);
        assertEquals("0", store.user(me).memberid);
        assertTrue(store.coupons.get(order.couponid).used);

        PocketActivity pocket = start(PocketActivity.class);
        click(pocket, R.id.tv_pocket_coupon);
        CouponActivity coupons = start(CouponActivity.class, nextStarted(pocket));
        // Once the empty-list message is visible and the item count is zero, the used coupon is no
        // longer offered.
        waitFor(() -> coupons.findViewById(R.id.tv_coupon_desc).getVisibility() == View.VISIBLE);
        assertEquals(0, list(coupons, R.id.rv_coupon).getAdapter().getItemCount());
    }
}
