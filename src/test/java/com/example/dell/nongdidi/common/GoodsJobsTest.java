/*
 * Tests the goods trade. A provider's purchase post appears to other users in the buy-sell list,
 * and the first user to take it wins. The order then moves from unpaid to in progress, to
 * completed, to commented. The message center's notices and the push-order lists are covered too.
 * The static helpers read lists inside the screens' pager fragments, force a layout so that rows
 * exist, read tab titles and press buttons on the newest AlertDialog. Posts, payment and comments
 * go through the stub server's store, which each test reads to confirm what the screens reported.
 */
package com.example.dell.nongdidi.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.dell.nongdidi.AppTestCase;
import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.common.activity.CommentSpecialistActivity;
import com.example.dell.nongdidi.common.activity.GoodsDemandDetailActivity;
import com.example.dell.nongdidi.common.activity.GoodsOrderDetailActivity;
import com.example.dell.nongdidi.common.activity.GoodsOrderListActivity;
import com.example.dell.nongdidi.common.activity.MessageCenterActivity;
import com.example.dell.nongdidi.common.activity.PushMessageActivity;
import com.example.dell.nongdidi.common.activity.WebViewActivity;
import com.example.dell.nongdidi.merchant.activity.PushServiceDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buy-sell list, goods detail and taking, goods orders, message center and push-order screens. */
public class GoodsJobsTest extends AppTestCase {

    /** Row i of a fragment's list (fragment `f` of the screen's pager), laid out so it can be clicked. */
    static View row(AppCompatActivity a, int f, int listId, int i) {
        // f indexes the fragment manager's list, which these tests use as the pager's tabs in
        // order.
        Fragment fragment = a.getSupportFragmentManager().getFragments().get(f);
        return row((RecyclerView) fragment.getView().findViewById(listId), i);
    }

    static View row(RecyclerView rv, int i) {
        // Measuring and laying out at a fixed 1080 by 1920 makes the RecyclerView bind holders for
        // the visible positions. Without a layout, findViewHolderForAdapterPosition finds none.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
        // Null when position i is not bound, for example past the adapter's end or below the
        // laid-out height.
        return h == null ? null : h.itemView;
    }

    static int count(AppCompatActivity a, int f, int listId) {
        Fragment fragment = a.getSupportFragmentManager().getFragments().get(f);
        // Counts adapter items rather than attached children, so the count is right even before
        // any row is laid out.
        return ((RecyclerView) fragment.getView().findViewById(listId)).getAdapter().getItemCount();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static String tabs(Activity a) {
        TabLayout t = (TabLayout) a.findViewById(R.id.tab_layout);
        StringBuilder s = new StringBuilder();
        // Tab titles are joined with single spaces and the trailing space is trimmed, giving "我的采购
        // 我的供应" for two tabs.
        for (int i = 0; i < t.getTabCount(); i++) s.append(t.getTabAt(i).getText()).append(' ');
        return s.toString().trim();
    }

    static void answerDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling the main looper runs the work the button's handler posted, such as a server
        // request or a follow-up dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A provider's purchase post (BuyGoodsActivity's request); returns its order number. */
    private String purchase(String provider) throws Exception {
        // The post is 100 units at 2.5 each, which the detail screen shows as a total of 2.5 × 100
        // = 250.00.
        call("Wap/stock/", "userid", provider, "title", "玉米", "prices", "2.5", "count", "100", "unit", "公斤");
        // Takes the first stored goods post, so the store must hold no other post at this point.
        return store.goods.values().iterator().next().orderid;
    }

    @Test
    public void buySellListShowsAnotherUsersPostAndTheFirstTakeWins() throws Exception {
        String p = register("13900000001", "1", "101");
        String f = register("13900000002", "0", "");
        // This third user only takes part later, to try taking the post after it is gone.
        register("13900000003", "0", "");
        String orderNum = purchase(p);
        login("13900000002");
        MessageCenterActivity list = start(MessageCenterActivity.class);
        assertEquals("买卖信息", tabs(list));
        waitFor(() -> count(list, 0, R.id.rv_product_list) == 1);
        View r = row(list, 0, R.id.rv_product_list, 0);
        assertEquals("采购", text(r, R.id.tv_product_type));
        assertEquals("玉米", text(r, R.id.tv_product_name));
        r.performClick();
        Intent toDetail = nextStarted(list);
        assertEquals(GoodsDemandDetailActivity.class.getName(), toDetail.getComponent().getClassName());

        GoodsDemandDetailActivity detail = start(GoodsDemandDetailActivity.class, toDetail);
        assertEquals("采购详情", text(detail, R.id.tv_title));
        waitFor(() -> text(detail, R.id.tv_goods_title).equals("名称：玉米"));
        assertEquals("总价：250.00元", text(detail, R.id.tv_goods_allprice));
        click(detail, R.id.btn_order);
        // Taking the post sets order_status to 1 and records the taker, after which the screen
        // opens the order list.
        waitFor(() -> store.goodsPost(orderNum).order_status == 1);
        settle();
        assertEquals(GoodsOrderListActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
        assertEquals(f, store.goodsPost(orderNum).takerId);

        login("13900000003");
        // Another user opens the same intent and is refused with the too-late toast, while the
        // taker stays the first user.
        GoodsDemandDetailActivity late = start(GoodsDemandDetailActivity.class, toDetail);
        waitFor(() -> text(late, R.id.tv_goods_title).equals("名称：玉米"));
        click(late, R.id.btn_order);
        waitFor(() -> "手慢了，该信息已被抢单".equals(toast()));
        assertEquals(f, store.goodsPost(orderNum).takerId);
    }

    @Test
    public void goodsOrderIsCompletedOnlyWhenPaidThenCommented() throws Exception {
        String p = register("13900000001", "1", "101");
        String f = register("13900000002", "0", "");
        String orderNum = purchase(p);
        // The take is made by a server call, so this test starts with the order already taken.
        call("Wap/pushs/", "orderid", orderNum, "userid", f);
        Store.GoodsPost g = store.goodsPost(orderNum);
        login("13900000001");
        GoodsOrderListActivity list = start(GoodsOrderListActivity.class);
        assertEquals("我的采购 我的供应", tabs(list));
        waitFor(() -> count(list, 0, R.id.rv_demand_lsit) == 1);
        assertEquals("待付款", text(row(list, 0, R.id.rv_demand_lsit, 0), R.id.tv_order_status));
        row(list, 0, R.id.rv_demand_lsit, 0).performClick();
        GoodsOrderDetailActivity unpaid = start(GoodsOrderDetailActivity.class, nextStarted(list));
        assertEquals("我的采购详情", text(unpaid, R.id.tv_title));
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.btn_order).getVisibility());
        // An unpaid order shows the order button and hides the bottom bar that holds the complete
        // button.
        assertEquals(View.GONE, unpaid.findViewById(R.id.ll_bottom).getVisibility());
        // the hidden complete button, pressed anyway: the server refuses an unpaid order
        click(unpaid, R.id.btn_complete_order);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "订单未支付".equals(toast()));
        // The refused completion leaves the status at 1.
        assertEquals(1, g.order_status);

        // Marking the order paid in the store, then tapping the list's act view, reloads the list
        // with the in-progress label.
        store.markPaid(orderNum);
        Fragment purchases = list.getSupportFragmentManager().getFragments().get(0);
        purchases.getView().findViewById(R.id.tv_order_act).performClick();
        waitFor(() -> count(list, 0, R.id.rv_demand_lsit) == 1
                && text(row(list, 0, R.id.rv_demand_lsit, 0), R.id.tv_order_status).equals("进行中"));
        row(list, 0, R.id.rv_demand_lsit, 0).performClick();
        GoodsOrderDetailActivity paid = start(GoodsOrderDetailActivity.class, nextStarted(list));
        assertEquals(View.VISIBLE, paid.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals(View.GONE, paid.findViewById(R.id.btn_order).getVisibility());
        click(paid, R.id.btn_complete_order);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // Completing sets status 2 and credits the taker with the 250 total. intValueExact would
        // throw on any fractional part.
        waitFor(() -> g.order_status == 2);
        assertEquals(250, store.user(f).balance.intValueExact());
        settle();
        answerDialog(DialogInterface.BUTTON_POSITIVE);   // 订单已完成，是否去评价？
        // Agreeing to comment opens the comment screen flagged as a goods comment.
        Intent toComment = nextStarted(paid);
        assertTrue(toComment.getBooleanExtra("is_goods", false));

        CommentSpecialistActivity comment = start(CommentSpecialistActivity.class, toComment);
        assertEquals(store.user(f).username, text(comment, R.id.tv_specialist_name));
        assertEquals("￥250.00", text(comment, R.id.tv_order_price));
        click(comment, R.id.iv_comment_nuetral);
        type(comment, R.id.editText, "好".repeat(120)); // pasted: cut back to 100
        assertEquals(100, text(comment, R.id.editText).length());
        type(comment, R.id.editText, "货不错");
        click(comment, R.id.btn_publish);
        waitFor(comment::isFinishing);
        // Publishing moves the order to status 3 and stores the neutral choice as type "2",
        // addressed to the taker.
        assertEquals(3, g.order_status);
        assertEquals("2", g.comment.type);
        assertEquals("货不错", g.comment.content);
        assertEquals(f, g.comment.toId);
    }

    @Test
    public void messageCenterNoticesAndPushOrdersForAProvider() throws Exception {
        String p = register("13900000001", "1", "101");
        register("13900000004", "1", "201");
        String f = register("13900000002", "0", "");
        // This post comes from the second provider, so the logged-in provider sees another user's
        // post in the buy-sell tab.
        call("Wap/stock/", "userid", store.userByPhone("13900000004").id, "title", "化肥", "prices", "3",
                "count", "10");
        // The demand uses typeid 101, the same value the logged-in provider registered with.
        call("Index/needs/", "userid", f, "title", "小麦飞防", "typeid", "101", "prices", "100-200");
        login("13900000001");

        MessageCenterActivity notices = start(MessageCenterActivity.class,
                new Intent().putExtra(MessageCenterActivity.IS_MESSAGE, true));
        assertEquals("公告", tabs(notices));
        // Every notice in the store must be listed.
        waitFor(() -> count(notices, 0, R.id.rv_notice_list) == store.notices.size());
        row(notices, 0, R.id.rv_notice_list, 0).findViewById(R.id.iv_notice_pic).performClick();
        Intent web = nextStarted(notices);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The web view's URL ends with the first notice's id and the logged-in user's id.
        assertTrue(web.getStringExtra("banner_url").endsWith("msginfo?id="
                + store.notices.keySet().iterator().next() + "&userid=" + p));

        MessageCenterActivity center = start(MessageCenterActivity.class);
        // For this provider the message center has a services tab as well, unlike the single
        // buy-sell tab in the first test.
        assertEquals("买卖信息 服务", tabs(center));
        waitFor(() -> count(center, 0, R.id.rv_product_list) == 1);
        assertEquals("化肥", text(row(center, 0, R.id.rv_product_list, 0), R.id.tv_product_name));

        PushMessageActivity push = start(PushMessageActivity.class);
        assertEquals("产品 服务", tabs(push));
        // Waits for both pager lists: fragment 1 holds the service demand and fragment 0 the
        // product post.
        waitFor(() -> count(push, 1, R.id.rv_product_list) == 1 && count(push, 0, R.id.rv_product_list) == 1);
        View r = row(push, 1, R.id.rv_product_list, 0);
        assertEquals("小麦飞防", text(r, R.id.tv_service_title));
        r.performClick();
        Intent toDetail = nextStarted(push);
        assertEquals(PushServiceDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        // The push detail is opened with the stored demand's id.
        assertEquals(store.demands.keySet().iterator().next(), toDetail.getStringExtra("order_id"));
    }
}
