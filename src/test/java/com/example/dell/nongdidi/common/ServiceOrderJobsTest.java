/*
 * Follows one service demand through its order life cycle against the stub server. The provider
 * gets the pushed demand and quotes; the farmer is told, picks the bid and reaches payment; the
 * order is completed and rated; and the finished demand is shown with its map. Server state is set
 * up with `call` on the same endpoints the app uses (needs, pushes, topay), so each test can begin
 * mid-flow. Pushes are delivered by handing the stored push content to `NoticeReceiver`. `users`
 * must run first, because it fills the `farmer` and `provider` ids that `demand` and `quote` read.
 * The last test calls the endpoints directly to check the server's ordering rules.
 */
package com.example.dell.nongdidi.common;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.amap.api.maps.MapView;
import com.example.dell.nongdidi.AppTestCase;
import com.example.dell.nongdidi.MainActivity;
import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.common.activity.*;
import com.example.dell.nongdidi.common.fragment.DealOrderTipFragment;
import com.example.dell.nongdidi.common.fragment.SpecialistTipFragment;
import com.example.dell.nongdidi.merchant.activity.PushServiceDetailActivity;
import com.example.dell.nongdidi.merchant.activity.QuestionPriceActivity;
import com.example.dell.nongdidi.receiver.NoticeReceiver;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.time.Duration;

import static com.example.dell.nongdidi.common.GoodsJobsTest.row;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 12-14 of issue 10: a pushed demand is quoted, a bid chosen and paid for, the order completed and rated. */
public class ServiceOrderJobsTest extends AppTestCase {

    /**
     * Set by `users`; `demand` and `quote` read them.
     */
    private String farmer, provider;

    /** A farmer (located in Zhengzhou) and a provider 李师傅 of 病虫害防治 (102); `login` logs one in. */
    private void users(String login) throws Exception {
        farmer = register("13800000001", "0", "");
        // Stores the farmer's location. The finished demand later opens a map at these
        // coordinates.
        call("Index/lan/", "lat", "34.75", "lng", "113.62", "userid", farmer, "city", "郑州", "province", "河南省");
        provider = register("13900000001", "1", "102");
        // The name is set straight on the stored record and later appears on the tip, the bid row
        // and the detail screens.
        store.user(provider).username = "李师傅";
        login(login);
    }

    /** The farmer's demand as PublishServiceActivity sends it; returns its id. */
    private String demand(String title) throws Exception {
        call("Index/needs/", "title", title, "userid", farmer, "typeid", "102", "prices", "10-20", "count", "20",
                "spec", "无人机", "serve", "1", "cartdata", "尽快", "unit", "亩", "site", "河南省郑州市金水路1号");
        // `reduce` keeps the last value, so this relies on the demands map iterating in insertion
        // order to return the demand just created.
        return store.demands.values().stream().reduce((a, b) -> b).get().id;
    }

    private void quote(String id, String price) throws Exception {
        // Posting a price to the pushes endpoint as the provider records that provider's quote on
        // the demand.
        call("Index/pushes/", "id", id, "price", price, "userid", provider);
    }

    private MainActivity launch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return start(MainActivity.class);
    }

    private static <T> T fragment(AppCompatActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Returns the first attached fragment of the type, or null, which the `waitFor`
            // conditions tolerate.
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    private static String cls(Intent i) {
        return i.getComponent().getClassName();
    }

    @Test
    public void providerGetsPushedDemandSeesDetailAndQuotes() throws Exception {
        users("13900000001");
        MainActivity main = launch();
        String id = demand("小麦打药");
        new NoticeReceiver().onNotificationMessageArrived(context, new MiPushMessage(store.pushesTo(provider).get(0).content));
        // The same push is delivered twice; the tip must still hold one card.
        new NoticeReceiver().onNotificationMessageArrived(context, new MiPushMessage(store.pushesTo(provider).get(0).content));
        waitFor(() -> fragment(main, DealOrderTipFragment.class) != null
                && fragment(main, DealOrderTipFragment.class).getData().size() == 1);
        DealOrderTipFragment tip = fragment(main, DealOrderTipFragment.class);
        View card = row((RecyclerView) tip.getView().findViewById(R.id.rv_deal_order), 0);
        assertEquals("小麦打药", GoodsJobsTest.text(card, R.id.tv_card_title));
        assertEquals("心理接受价格：10-20", GoodsJobsTest.text(card, R.id.tv_card_price));

        // Opening the detail from the card leaves the tip in place, unlike the card's own
        // take-order button below.
        card.performClick();
        Intent toDetail = nextStarted(main);
        assertEquals(PushServiceDetailActivity.class.getName(), cls(toDetail));
        PushServiceDetailActivity detail = start(PushServiceDetailActivity.class, toDetail);
        waitFor(() -> text(detail, R.id.tv_name).equals("名称：小麦打药"));
        assertEquals("服务地址：河南省郑州市金水路1号", text(detail, R.id.tv_order_address));
        assertEquals("上门服务：是", text(detail, R.id.tv_order_isindoor));
        assertEquals("规格要求：无人机", text(detail, R.id.tv_standard));
        click(detail, R.id.btn_order);
        assertEquals(QuestionPriceActivity.class.getName(), cls(nextStarted(detail)));

        // the card's own button: the stack closes and the price screen opens
        card.findViewById(R.id.tv_take_order).performClick();
        // Runs the posted fragment removal before checking that the tip is gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tip.isAdded());
        Intent toPrice = nextStarted(main);
        // The price screen gets the demand id as `order_id`.
        assertEquals(id, toPrice.getStringExtra("order_id"));
        QuestionPriceActivity price = start(QuestionPriceActivity.class, toPrice);
        waitFor(() -> text(price, R.id.tv_question_detail).equals("小麦打药"));
        type(price, R.id.et_price, "80");
        click(price, R.id.btn_confirm);
        waitFor(price::isFinishing);
        assertEquals("报价成功", toast());
        // Quotes are keyed by provider id, and `compareTo` ignores scale.
        assertEquals(0, new BigDecimal("80").compareTo(new BigDecimal(store.demand(id).quotes.get(provider).price)));
        // The quote sends exactly one push to the farmer.
        assertEquals(1, store.pushesTo(farmer).size());
    }

    @Test
    public void farmerIsToldOfQuoteComparesAndChoosesProviderThenReachesPayment() throws Exception {
        users("13800000001");
        String id = demand("小麦打药");
        // The quote is made before the app starts, so the farmer's push is already waiting in the
        // store.
        quote(id, "80");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        org.robolectric.android.controller.ActivityController<MainActivity> home =
                org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        home.pause().resume(); // paused without a stop (say, a dialog on top): still one receiver
        // Counts the registered receivers for `action_user_order_update`; a pause and resume must
        // not register a second one.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.intentFilter.hasAction("action_user_order_update")).count());
        shadowOf(Looper.getMainLooper()).idle();
        new NoticeReceiver().onNotificationMessageArrived(context, new MiPushMessage(store.pushesTo(farmer).get(0).content));
        shadowOf(Looper.getMainLooper()).idle();
        SpecialistTipFragment tip = fragment(main, SpecialistTipFragment.class);
        assertEquals("李师傅", GoodsJobsTest.text(tip.getView(), R.id.tv_service_name));
        home.pause().stop(); // in the background: its state saved when the five minutes end
        // 301 seconds is just past five minutes. The tip must have closed and started the bids
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301));
        assertFalse(tip.isAdded());
        UnpayServiceOrderActivity bids = start(UnpayServiceOrderActivity.class, nextStarted(main));
        RecyclerView list = (RecyclerView) bids.findViewById(R.id.rv_order);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("名称：小麦打药", text(bids, R.id.tv_service_title));
        View bid = row(list, 0);
        assertEquals("李师傅", GoodsJobsTest.text(bid, R.id.tv_server_name));
        assertEquals("￥80", GoodsJobsTest.text(bid, R.id.tv_server_price));

        bid.performClick();
        ServiceInfoActivity info = start(ServiceInfoActivity.class, nextStarted(bids));
        waitFor(() -> text(info, R.id.tv_name).equals("李师傅"));
        assertEquals("￥80", text(info, R.id.tv_price));
        click(info, R.id.tv_pay);
        // Choosing calls the server first, so the test waits until the payment screen is started.
        waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
        assertEquals("已选定服务商，请支付", toast());
        stubserver.Store.ServiceDemand d = store.demand(id);
        // After choosing: the server is the provider, `order_status` is 1, and `pay_status` is
        // still 0.
        assertEquals(provider + "|1|0", d.serverid + "|" + d.order_status + "|" + d.pay_status);
        Intent toPay = nextStarted(info);
        // Payment receives the order's own `orderid`, not the demand id, plus the price as `80`.
        assertEquals(d.orderid + "|80", toPay.getStringExtra("order_ids") + "|" + toPay.getStringExtra("order_price"));
        PayWayActivity pay = start(PayWayActivity.class, toPay);
        click(pay, R.id.rb_weixin_pay);
        // Lets the payment-method selection settle before paying.
        shadowOf(Looper.getMainLooper()).idle();
        click(pay, R.id.btn_pay);
        waitFor(pay::isFinishing);
        // The prepay request carries the order id, and `pay_status` stays 0 since nothing confirms
        // the payment.
        assertEquals(d.orderid, store.prepays.get(0).get("orderid"));
        assertEquals(0, store.demand(id).pay_status);
    }

    @Test
    public void farmerFollowsOrderByStatusCompletesRatesAndSeesFinishedDemand() throws Exception {
        users("13800000001");
        // A second, unquoted demand makes the list show two rows, the older one with empty money.
        demand("玉米除草");
        String id = demand("小麦打药");
        quote(id, "80");
        // Chooses the provider without paying.
        call("Index/topay/", "serverid", provider, "price", "80", "id", id);
        login("13900000001"); // chosen and not paid: 待付款 for the provider too
        waitRow((RecyclerView) start(ServiceOrderActivity.class).getSupportFragmentManager().getFragments().get(0)
                .getView().findViewById(R.id.rv_demand_lsit), "小麦打药|待付款|￥80");
        login("13800000001");
        MainActivity main = launch();
        click(main, R.id.tv_main_demand);
        ServiceOrderActivity orders = start(ServiceOrderActivity.class, nextStarted(main));
        assertEquals("我购买的服务", text(orders, R.id.tv_title));
        View tabs = orders.getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView list = (RecyclerView) tabs.findViewById(R.id.rv_demand_lsit);
        // The newest demand is listed first.
        waitRow(list, "小麦打药|待付款|￥80\n玉米除草|待付款|");

        // This tab is empty while the order is unpaid; after `markPaid` the same tab shows it as
        // in progress.
        tabs.findViewById(R.id.tv_order_act).performClick();
        waitRow(list, "");
        store.markPaid(id);
        tabs.findViewById(R.id.tv_order_act).performClick();
        waitRow(list, "小麦打药|进行中|￥80");
        row(list, 0).performClick();
        ServiceOrderDetailActivity detail = start(ServiceOrderDetailActivity.class, nextStarted(orders));
        assertEquals("80元", text(detail, R.id.tv_order_price));
        assertEquals("李师傅", text(detail, R.id.tv_order_name));
        click(detail, R.id.btn_complete_order);
        waitFor(detail::isFinishing);
        assertEquals("订单已完成", toast());
        // Completing the order credits the 80 to the provider's balance.
        assertEquals(0, new BigDecimal("80").compareTo(store.user(provider).balance));

        tabs.findViewById(R.id.tv_order_uncomment).performClick();
        waitRow(list, "小麦打药|待评价|￥80");
        row(list, 0).performClick();
        CommentSpecialistActivity comment = start(CommentSpecialistActivity.class, nextStarted(orders));
        assertEquals("￥80", text(comment, R.id.tv_order_price));
        // The neutral choice is stored as comment type 2, as the assert below shows.
        click(comment, R.id.iv_comment_nuetral);
        shadowOf(Looper.getMainLooper()).idle();
        type(comment, R.id.editText, "准时");
        click(comment, R.id.btn_publish);
        waitFor(comment::isFinishing);
        assertEquals("评价成功", toast());
        stubserver.Store.ServiceDemand d = store.demand(id);
        // A rated order has `order_status` 3, and the comment is addressed to the provider.
        assertEquals("3|准时|2|" + provider, d.order_status + "|" + d.comment.content + "|" + d.comment.type + "|" + d.comment.toId);

        tabs.findViewById(R.id.tv_order_complete).performClick();
        waitRow(list, "小麦打药|已完成|￥80");
        row(list, 0).performClick();
        DemandDetailActivity done = start(DemandDetailActivity.class, nextStarted(orders));
        waitFor(() -> text(done, R.id.tv_state).equals("已解决"));
        assertEquals("病虫害防治:李师傅", text(done, R.id.tv_name));
        click(done, R.id.map);
        Intent toMap = nextStarted(done);
        // The map intent carries the farmer's stored coordinates as the strings `lat` and `long`.
        assertEquals("34.75|113.62", toMap.getStringExtra("lat") + "|" + toMap.getStringExtra("long"));
        MapActivity map = start(MapActivity.class, toMap);
        assertEquals("地图", text(map, R.id.tv_title));
        // The camera must be centred on the farmer's latitude, compared within 1e-9.
        assertEquals(34.75, ((MapView) map.findViewById(R.id.map_view)).getMap().getCameraPosition().target.latitude, 1e-9);
    }

    /** Waits until the tab shows the rows reading title|status|money, one per line. */
    private void waitRow(RecyclerView list, String expected) throws Exception {
        // `waitFor` polls the condition. A row whose view is not laid out yet makes it answer
        // false and try again.
        waitFor(() -> {
            StringBuilder rows = new StringBuilder();
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                View r = row(list, i);
                if (r == null) return false;
                // Rows are joined with a newline and no trailing one, so an empty list reads ""
                // and matches `waitRow(list, "")`.
                rows.append(i == 0 ? "" : "\n").append(GoodsJobsTest.text(r, R.id.tv_order_title)).append('|')
                        .append(GoodsJobsTest.text(r, R.id.tv_order_status)).append('|')
                        .append(GoodsJobsTest.text(r, R.id.tv_order_money));
            }
            return expected.equals(rows.toString());
        });
    }

    /** The server's order rules: one provider per demand, complete only when paid, rate once when completed. */
    @Test
    public void serviceOrderLifeCycleRules() throws Exception {
        users("13800000001");
        String other = register("13900000002", "1", "102");
        String id = demand("小麦打药");
        quote(id, "80");
        call("Index/topay/", "serverid", provider, "price", "80", "id", id);
        // A second provider quoting after a provider was chosen gets code 0.
        assertTrue(call("Index/pushes/", "id", id, "price", "60", "userid", other).contains("\"code\":0"));
        // Type 2, which the app uses to complete, is refused while the order is unpaid.
        assertTrue(call("Index/editorder/", "id", id, "type", "2").contains("订单未支付"));
        // Rating before completion is refused, and the order stays at status 1.
        assertTrue(call("Index/commentorder/", "userid", farmer, "id", id, "content", "", "type", "1").contains("订单未完成"));
        assertEquals(1, store.demand(id).order_status);
        store.markPaid(id);
        assertTrue(call("Index/editorder/", "id", id, "type", "2").contains("\"code\":1"));
        // A rating from anyone other than the farmer is refused.
        assertTrue(call("Index/commentorder/", "userid", other, "id", id, "content", "", "type", "3").contains("\"code\":0"));
        assertTrue(call("Index/commentorder/", "userid", farmer, "id", id, "content", "", "type", "1").contains("\"code\":1"));
        // A second rating by the farmer is refused as already rated.
        assertTrue(call("Index/commentorder/", "userid", farmer, "id", id, "content", "", "type", "3").contains("订单已评价"));
        assertEquals(3, store.demand(id).order_status);
        // The single accepted rating, type 1, leaves the provider's credit at 81.
        assertEquals(81, store.user(provider).credit);
    }
}
