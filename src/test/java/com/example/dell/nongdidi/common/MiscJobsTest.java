/*
 * Covers the remaining screens: another user's profile, a specialist's detail with its cases and
 * comments, the chat list, settings with feedback and about, the hotline's phone permission, the
 * demand screen and the update check. quotedDemand builds the shared starting state in the fields
 * farmer, provider and demand, so the tests that read those fields call it first. The other tests
 * register their own user or need none. Each test compares screen text with the stub server's
 * store and inspects the intents the screens start.
 */
package com.example.dell.nongdidi.common;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;

import com.example.dell.nongdidi.AppTestCase;
import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.common.activity.*;
import com.example.dell.nongdidi.rongyun.ConversationListActivity;
import com.example.dell.nongdidi.util.ShareUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import appupdate.UpdateService;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MiscJobsTest extends AppTestCase {
    /**
     * Store user ids set by quotedDemand; they stay null in tests that do not call it.
     */
    private String farmer, provider;
    private Store.ServiceDemand demand;

    /** A farmer's demand quoted by a provider (100 yuan); logged in as the farmer. */
    private void quotedDemand() throws Exception {
        farmer = register("13800000021", "0", "");
        provider = register("13800000022", "1", "101");
        call("Index/needs/", "userid", farmer, "title", "小麦飞防", "typeid", "101");
        // The store is expected to hold only this demand, so its first value is the one just
        // posted.
        demand = store.demands.values().iterator().next();
        // The provider quotes 100, which later shows as "100元" on the detail and as the payment
        // price.
        call("Index/pushes/", "id", demand.id, "userid", provider, "price", "100");
        login("13800000021");
    }

    private String started(Activity a) {
        Intent next = nextStarted(a);
        // Null when the activity started nothing, otherwise the class name of the component it
        // started.
        return next == null ? null : next.getComponent().getClassName();
    }

    private RecyclerView list(Activity a, int id) {
        return (RecyclerView) a.findViewById(id);
    }

    /** Job 25: UserActivity as CommentSpecialistActivity opens it. */
    @Test
    public void otherUsersProfile() throws Exception {
        quotedDemand();
        Store.User p = store.user(provider);
        p.certificationid = "1";
        p.memberid = "2";
        // Membership runs one day past now (86400000 ms = 24 × 3600 × 1000), so it is still
        // current when the profile loads.
        p.vipUntil = System.currentTimeMillis() + 86400000L;
        UserActivity user = start(UserActivity.class, new Intent().putExtra("order_num", demand.orderid)
                .putExtra("order_id", demand.id).putExtra("server_id", provider));
        waitFor(() -> text(user, R.id.tv_username).equals("用户0022"));
        // The credit text and the progress bar both show 80 for this provider.
        assertEquals("信用值：80", text(user, R.id.tv_credit));
        assertEquals(80, ((ProgressBar) user.findViewById(R.id.pb_credit)).getProgress());
        assertEquals("已实名认证", text(user, R.id.tv_certification));
        assertEquals("钻石会员", text(user, R.id.tv_vip_type));
    }

    /** Job 26: specialist detail, its cases tab, its comments tab and pay. */
    @Test
    public void specialistDetailWithCasesAndComments() throws Exception {
        quotedDemand();
        // A single case added through the server gives the cases list exactly one row.
        call("Wap/addcase/", "userid", provider, "title", "麦田飞防", "content", "三天完成", "price", "80");
        // The comment is put into the store directly, from the farmer to the provider, so the
        // comments tab lists exactly one entry.
        Store.Comment c = new Store.Comment();
        c.id = "c1";
        c.fromId = farmer;
        c.toId = provider;
        c.content = "服务很好";
        c.type = "1";
        store.comments.add(c);
        SpecialistDetailActivity sda = start(SpecialistDetailActivity.class,
                new Intent().putExtra("server_id", provider).putExtra("order_ids", demand.orderid));
        waitFor(() -> text(sda, R.id.tv_price).equals("100元"));
        assertEquals("用户0022", text(sda, R.id.tv_specialist_name));
        assertEquals("小麦飞防", text(sda, R.id.tv_service_title));
        waitFor(() -> list(sda, R.id.rv_specialist_case).getChildCount() == 1);
        assertEquals("麦田飞防", text(sda, R.id.tv_caselist_title));
        click(sda, R.id.tv_comment);
        assertTrue(sda.findViewById(R.id.tv_comment).isSelected());
        // Selecting the comments tab hides the cases list.
        assertFalse(sda.findViewById(R.id.rv_specialist_case).isShown());
        waitFor(() -> list(sda, R.id.rv_specialist_comment).getChildCount() == 1);
        assertEquals("服务很好", text(sda, R.id.tv_comment_content));
        click(sda, R.id.tv_pay);
        Intent pay = nextStarted(sda);
        assertEquals(PayWayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(demand.orderid, pay.getStringExtra("order_ids"));
        // Payment is asked for with the demand's order number and the quoted price of 100.
        assertEquals("100", pay.getStringExtra("order_price"));
    }

    /** Job 28: the partner list from the server, then the private conversation screen. */
    @Test
    public void chatListOpensConversation() throws Exception {
        quotedDemand();
        ConversationListActivity chats = start(ConversationListActivity.class,
                new Intent().putExtra("PUSH_TARGETID", ShareUtils.getSharePreStr(context, "user_token")));
        waitFor(() -> list(chats, R.id.rv_conversation).getChildCount() == 1);
        assertEquals("用户0022", text(chats, R.id.tv_conversation_name));
        list(chats, R.id.rv_conversation).getChildAt(0).performClick();
        Intent open = nextStarted(chats);
        assertEquals("rong://com.example.dell.nongdidi/conversation/private?targetId=" + provider
                + "&title=%E7%94%A8%E6%88%B70022", open.getDataString());
        // The URI must resolve through the package manager to the chat library's
        // ConversationActivity. The test then builds that activity to check that it takes its
        // title from the URI.
        ResolveInfo screen = context.getPackageManager().resolveActivity(open, 0);
        assertEquals(io.rong.imkit.ConversationActivity.class.getName(), screen.activityInfo.name);
        Activity talk = Robolectric.buildActivity(io.rong.imkit.ConversationActivity.class, open).setup().get();
        assertEquals("用户0022", talk.getTitle().toString());
    }

    /** Job 27: settings entries and the certification gate, feedback (empty → toast; sent → store), about. */
    @Test
    public void settingsFeedbackAndAbout() throws Exception {
        String me = register("13800000031", "0", "");
        login("13800000031");
        SettingActivity setting = start(SettingActivity.class);
        // An uncertified user sees the uncertified label, and the entry opens RecognizeActivity.
        assertEquals("未认证", text(setting, R.id.tv_setting_recognize));
        click(setting, R.id.tv_setting_recognize);
        assertEquals(RecognizeActivity.class.getName(), started(setting));
        click(setting, R.id.tv_setting_address);
        assertEquals(AddressListActivity.class.getName(), started(setting));
        click(setting, R.id.tv_setting_checknew);
        // With no newer version published, checking for updates starts nothing.
        assertNull(nextStarted(setting));
        click(setting, R.id.tv_setting_feedback);
        FeedbackActivity feedback = start(FeedbackActivity.class, nextStarted(setting));
        click(feedback, R.id.btn_submit);
        assertEquals("请输入内容", toast());
        type(feedback, R.id.et_feedback_content, "慢".repeat(200)); // pasted: cut back to 150
        assertEquals(150, text(feedback, R.id.et_feedback_content).length());
        type(feedback, R.id.et_feedback_content, "地图加载慢");
        // The counter shows the length against the 150 limit, so the five-character text gives
        // 5/150.
        assertEquals("5/150", text(feedback, R.id.tv_num));
        click(feedback, R.id.btn_submit);
        waitFor(feedback::isFinishing);
        assertEquals("您的反馈意见已收到，谢谢！", toast());
        assertEquals("地图加载慢", store.feedbacks.get(0).get("content"));
        assertEquals(me, store.feedbacks.get(0).get("userid"));

        AboutUsActivity about = start(AboutUsActivity.class);
        assertEquals("关于我们", text(about, R.id.tv_title));
        click(about, R.id.tv_feed_back);
        assertEquals(FeedbackActivity.class.getName(), started(about));

        // The test logs in again after changing the store, before it opens a new settings screen.
        // That screen then shows the certified label, and its recognize entry refuses with a toast
        // and starts nothing.
        store.user(me).certificationid = "1";
        login("13800000031");
        SettingActivity certified = start(SettingActivity.class);
        assertEquals("已认证", text(certified, R.id.tv_setting_recognize));
        click(certified, R.id.tv_setting_recognize);
        assertEquals("您已实名认证，不能重复认证！", toast());
        assertNull(nextStarted(certified));
    }

    /** Job 27: the hotline asks for CALL_PHONE; once allowed a tap dials, and asks again when it is gone. */
    @Test
    public void customServiceCalls() throws Exception {
        CustomServiceActivity service = start(CustomServiceActivity.class);
        Intent ask = nextStarted(service);
        // Opening the screen requests CALL_PHONE at once. Robolectric records the request as a
        // started intent, which the test answers through receiveResult.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(service).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        shadowOf(service).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.CALL_PHONE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED}));
        assertNull(nextStarted(service)); // allowed on opening: no call before the tap
        click(service, R.id.iv_service_call);
        Intent call = nextStarted(service);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());
        // With the permission taken back, the next tap asks again instead of dialling.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        click(service, R.id.iv_service_call);
        ask = nextStarted(service);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        shadowOf(service).receiveResult(ask, Activity.RESULT_OK, new Intent() // asked for by the tap: it dials
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.CALL_PHONE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED}));
        assertEquals(Intent.ACTION_CALL, nextStarted(service).getAction());
    }

    /** The update prompt that is showing, or null. */
    private android.support.v7.app.AlertDialog updatePrompt() {
        // Only a showing support AlertDialog whose positive button reads 更新 counts, so other
        // dialogs shown earlier are skipped.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof android.support.v7.app.AlertDialog && dialog.isShowing()
                    && "更新".equals(((android.support.v7.app.AlertDialog) dialog)
                    .getButton(DialogInterface.BUTTON_POSITIVE).getText().toString())) {
                return (android.support.v7.app.AlertDialog) dialog;
            }
        }
        return null;
    }

    /** Job 30 (DemandActivity) and job 31 (the version check at the start and in Settings). */
    @Test
    public void demandScreenAndVersionCheck() throws Exception {
        DemandActivity demandScreen = start(DemandActivity.class);
        assertEquals("需求", text(demandScreen, R.id.tv_title));
        click(demandScreen, R.id.tv_demand_detail);
        Intent detail = nextStarted(demandScreen);
        assertEquals(DemandDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The demand detail is opened with no extras at all.
        assertNull(detail.getExtras());
        click(demandScreen, R.id.iv_back);
        assertTrue(demandScreen.isFinishing());

        // the installed version is the newest: no prompt at the start nor in Settings
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start(com.example.dell.nongdidi.MainActivity.class);
        SettingActivity setting = start(SettingActivity.class);
        click(setting, R.id.tv_setting_checknew);
        settle();
        assertNull(updatePrompt());
        assertNull(nextStarted(setting));

        // Publishes version 2 with a download URL. The finally block publishes 0 and null again so
        // that a failed assertion leaves no update behind for later tests.
        UpdateService.publish(2, "http://127.0.0.1/nongdidi.apk");
        try {
            start(com.example.dell.nongdidi.MainActivity.class);
            updatePrompt().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 取消 closes it
            settle();
            assertNull(updatePrompt());
            click(setting, R.id.tv_setting_checknew);
            // Choosing update from Settings opens the published URL with ACTION_VIEW.
            updatePrompt().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            settle();
            Intent download = nextStarted(setting);
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertEquals("http://127.0.0.1/nongdidi.apk", download.getDataString());
        } finally {
            UpdateService.publish(0, null);
        }
    }
}
