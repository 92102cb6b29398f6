/*
 * Checks how the app's push receiver handles server pushes: makePushes() builds real pushes in the
 * store by driving the replacement server as a farmer and a provider would, then logs in as the
 * farmer. clicked() hands a push's JSON to NoticeReceiver as a tapped notification and takes the
 * activity it started from the application, which needs FLAG_ACTIVITY_NEW_TASK because no activity
 * starts it. One test follows each push type to its screen and extras and then opens the supply
 * detail as the provider; the other checks that the funds push shows its dialog only while an
 * activity is in front.
 */
package com.example.dell.nongdidi.receiver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;

import com.example.dell.nongdidi.AppTestCase;
import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.common.activity.BalanceActivity;
import com.example.dell.nongdidi.common.activity.DemandActivity;
import com.example.dell.nongdidi.common.activity.GoodsDemandDetailActivity;
import com.example.dell.nongdidi.common.activity.ServiceInfoActivity;
import com.example.dell.nongdidi.common.activity.WebViewActivity;
import com.example.dell.nongdidi.merchant.activity.PushServiceDetailActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushJobsTest extends AppTestCase {
    /**
     * Ids from register(): the farmer registered with "0" and no service types, the provider with
     * "1" and "101"; they serve as request parameters and as the expected ids in extras.
     */
    private String farmer, provider;
    /**
     * Store records from makePushes(): the demand, the provider's purchase post (goods) and the
     * farmer's supply post (supply), kept for their ids and order numbers.
     */
    private Store.ServiceDemand demand;
    private Store.GoodsPost goods, supply;

    /** The server's pushes: 1 new demand, 0 quote, 3 purchase post, 6 post taken, 4 supply taken, 7 funds arrived. */
    private void makePushes() throws Exception {
        farmer = register("13800000041", "0", "");
        provider = register("13800000042", "1", "101");
        call("Index/needs/", "userid", farmer, "title", "小麦飞防", "typeid", "101");
        // Takes the first demand in the store as the one just posted, which holds only if the
        // store had none before.
        demand = store.demands.values().iterator().next();
        // The provider quotes 100 on the demand; that price comes back as order_price in the quote
        // push's extras.
        call("Index/pushes/", "id", demand.id, "userid", provider, "price", "100");
        call("Wap/stock/", "userid", provider, "title", "收购玉米", "prices", "2", "count", "100");
        goods = store.goods.values().iterator().next();
        call("Wap/pushs/", "orderid", goods.orderid, "userid", farmer);
        // the farmer's supply post (PublishGoodsActivity's request), which the provider takes
        call("Index/adduseraddress/", "userid", farmer, "address", "郑州", "addressinfo", "1号", "username", "张三",
                "phone", "13800000041");
        // The supply post goes out as a multipart form with one one-byte image part named
        // addimage0 and its other fields in the query; the address id is the first one in the
        // store, which is the one just added, and the response is closed at once.
        new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(server.url() + "Wap/goods/?userid="
                + farmer + "&title=urea&price=2&count=5&addressid=" + store.addresses.keySet().iterator().next())
                .post(new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM).addFormDataPart("addimage0",
                        "a.png", okhttp3.RequestBody.create(null, new byte[]{1})).build()).build()).execute().close();
        // The supply post is told apart from the purchase post by goodtype 0; get() throws if none
        // was stored.
        supply = store.goods.values().stream().filter(g -> g.goodtype == 0).findFirst().get();
        call("Wap/pushs/", "orderid", supply.orderid, "userid", provider);
        call("Index/topay/", "id", demand.id, "serverid", provider);
        store.markPaid(demand.id);
        call("Index/editorder/", "id", demand.id, "type", "2");
        // The farmer is logged in last, so screens opened from pushes act as the farmer until the
        // first test switches to the provider.
        login("13800000041");
    }

    /**
     * Finds a push by the prefix {"type":N, so the type must be the JSON's first key, written with
     * no spaces; the comma keeps type 1 from matching a type 10. It gives the first match and
     * fails the test when none exists.
     */
    private String push(int type) {
        for (Store.Push p : store.pushes) {
            if (p.content.startsWith("{\"type\":" + type + ",")) return p.content;
        }
        throw new AssertionError("no push of type " + type);
    }

    private Intent clicked(String json) {
        new NoticeReceiver().onNotificationMessageClicked(context, new MiPushMessage(json));
        // getNextStartedActivity() takes the intent off the queue, so each click is checked
        // against the activity it started; with none started the flag check throws a
        // NullPointerException.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return next;
    }

    private void assertScreen(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** Job 29: a tapped push of each type opens its screen with the extras read from the push. */
    @Test
    public void pushClicksOpenTheirScreens() throws Exception {
        makePushes();
        Intent i = clicked(push(1));
        assertScreen(PushServiceDetailActivity.class, i);
        assertEquals(demand.id, i.getStringExtra("order_id"));

        i = clicked(push(0));
        assertScreen(ServiceInfoActivity.class, i);
        assertTrue(i.getBooleanExtra("is_compare", false));
        assertEquals("100", i.getStringExtra("order_price"));
        assertEquals(provider, i.getStringExtra("server_id"));
        assertEquals(demand.orderid, i.getStringExtra("order_num"));
        assertEquals("用户0042", i.getStringExtra("user_name"));

        // No stored push has type 2, so its JSON is written here; the expected URL ends with the
        // order id from the push and the logged-in farmer's id.
        i = clicked("{\"type\":2,\"data\":{\"orderid\":\"1\"}}");
        assertScreen(WebViewActivity.class, i);
        assertEquals("公告详情", i.getStringExtra("web_title"));
        assertTrue(i.getStringExtra("banner_url").endsWith("Index/msginfo?id=1&userid=" + farmer));

        String purchase = push(3);
        // Types 3 to 6 all open the goods detail: type 4 uses the stored supply push, and the
        // others reuse the purchase push with its type rewritten, so 5 is covered though no such
        // push exists. For 5 order_id must be absent, so getStringExtra gives null.
        for (int type = 3; type <= 6; type++) {
            String json = type == 4 ? push(4) : purchase.replace("{\"type\":3,", "{\"type\":" + type + ",");
            Store.GoodsPost post = type == 4 ? supply : goods;
            i = clicked(json);
            assertScreen(GoodsDemandDetailActivity.class, i);
            assertEquals(type, i.getIntExtra("order_type", 0));
            assertEquals(post.orderid, i.getStringExtra("order_num"));
            assertEquals(type == 5 ? null : post.id, i.getStringExtra("order_id"));
        }

        assertScreen(BalanceActivity.class, clicked(push(7)));

        // each post's poster learns who took it (6); the provider who took the supply gets it with chat and pay (4)
        assertTrue(store.pushesTo(provider).stream().anyMatch(p -> p.content.startsWith("{\"type\":6,")));
        assertTrue(store.pushesTo(farmer).stream().anyMatch(p -> p.content.startsWith("{\"type\":6,")));
        // The provider logs in before the supply push is opened, so the detail screen loads as the
        // taker and its chat targets the farmer who posted.
        login("13800000042");
        GoodsDemandDetailActivity detail = start(GoodsDemandDetailActivity.class, clicked(push(4)));
        waitFor(() -> "名称：urea".equals(text(detail, R.id.tv_goods_title)));
        assertEquals("供应详情", text(detail, R.id.tv_title));
        assertEquals("用户0041", text(detail, R.id.tv_goods_name));
        click(detail, R.id.btn_chat);
        // The chat intent carries the farmer's id as the targetId query parameter of its data URI.
        assertEquals(farmer, nextStarted(detail).getData().getQueryParameter("targetId"));
    }

    /** Job 29: the funds-arrived push (type 7) shows its dialog only while the app is in front. */
    @Test
    public void fundsArrivedDialog() throws Exception {
        makePushes();
        // No activity is started yet, so the arriving funds push shows no dialog.
        new NoticeReceiver().onNotificationMessageArrived(context, new MiPushMessage(push(7)));
        settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        DemandActivity front = start(DemandActivity.class);
        new NoticeReceiver().onNotificationMessageArrived(context, new MiPushMessage(push(7)));
        settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Context owner = dialog.getContext(); // in the front activity's window, not a toast window
        while (owner instanceof ContextWrapper && !(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
        org.junit.Assert.assertSame(front, owner);
        assertEquals("100元资金到账，是否到钱包查看？", shadowOf(dialog).getMessage().toString());
        // The dialog can't be cancelled, so only its buttons close it; the positive one opens the
        // wallet.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BalanceActivity.class.getName(), next.getComponent().getClassName());
    }
}
