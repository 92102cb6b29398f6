/*
 * Handles MiPush notification messages whose content is JSON holding an integer "type" and a
 * "data" object. On arrival, type 1 and type 0 become app broadcasts so that open screens can
 * refresh, types 2 to 6 get no action, and any other type shows a funds-arrived dialog if the app
 * is in the foreground. On a click, each type opens its own screen: order details for 0, 1 and 3
 * to 6, a web notice page for 2, and the wallet balance for any other type. A JSONException, from
 * parsing or from a missing getString field, stops handling of that message after printing its
 * stack trace.
 */
package com.example.dell.nongdidi.receiver;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.WindowManager;

import com.example.dell.nongdidi.common.activity.BalanceActivity;
import com.example.dell.nongdidi.common.activity.GoodsDemandDetailActivity;
import com.example.dell.nongdidi.common.activity.ServiceInfoActivity;
import com.example.dell.nongdidi.common.activity.WebViewActivity;
import com.example.dell.nongdidi.merchant.activity.PushServiceDetailActivity;
import com.example.dell.nongdidi.network.Url;
import com.example.dell.nongdidi.util.ActivityManagerUtil;
import com.example.dell.nongdidi.util.MyLifecycleHandler;
import com.example.dell.nongdidi.util.ShareUtils;
import com.umeng.socialize.utils.ContextUtil;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both handlers parse the same payload shape separately, so a new message type needs a branch in
 * each; without one, arrival sends it to the dialog path and a click sends it to the balance
 * screen.
 */
public class NoticeReceiver extends PushMessageReceiver {

    private final String TAG = this.getClass().getSimpleName();


    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        super.onNotificationMessageArrived(context, miPushMessage);
        // A message without content does nothing beyond the super call.
        if (miPushMessage.getContent() != null) {
            String content = miPushMessage.getContent();
            Log.i(TAG, "onNotificationMessageArrived----" + content);
            try {
                JSONObject jsonObject = new JSONObject(content);
                // optInt yields 0 when "type" is absent or not a number, so such a message takes
                // the type 0 branch.
                int msgType = jsonObject.optInt("type"); //消息类型
                JSONObject data = jsonObject.optJSONObject("data");
                // optString gives "" when "orderid" is missing, so the broadcasts and intents then
                // carry an empty order id.
                String orderId = data.optString("orderid"); //订单id
                if (msgType == 1) {
                    // Type 1 only notifies listeners of this action, and here the order id travels
                    // under the extra "order_num".
                    Intent intent = new Intent("action_service_order");
                    intent.putExtra("order_num", orderId);
                    context.sendBroadcast(intent);
                } else if (msgType == 0) {

                    // getString throws JSONException if any of these four fields is missing, and
                    // then no broadcast is sent.
                    String userName = data.getString("username"); //订单人名称
                    String userIcon = data.getString("imgsrc"); //订单人头像
                    String serverId = data.getString("serverid"); //服务方id
                    String orderIds = data.getString("orderids"); //订单一级id

                    Intent upadteIntent = new Intent("action_user_order_update");

                    upadteIntent.putExtra("order_id", orderId);
                    upadteIntent.putExtra("order_ids", orderIds);

                    upadteIntent.putExtra("server_id", serverId);
                    upadteIntent.putExtra("service_name", userName);
                    upadteIntent.putExtra("service_img", userIcon);
                    context.sendBroadcast(upadteIntent);


                } else if (msgType == 2 || msgType == 3 || msgType == 4 || msgType == 5 || msgType == 6) {

                } else {
                    // Types 2 to 6 take the empty branch above. For every other type, the dialog
                    // appears only while the app is in the foreground, and nothing is kept to show
                    // later.
                    boolean applicationInForeground = MyLifecycleHandler.isApplicationInForeground();
                    if (applicationInForeground) {
                        showTipDialog(context, data);
                    }
                }

            } catch (JSONException e) {
                // A malformed payload is only printed; no broadcast and no dialog follow.
                e.printStackTrace();
            }
        }


    }


    /**
     * 资金到账弹出框
     *
     * @param context
     */
    private void showTipDialog(Context context, JSONObject data) {
        // Posting to the main looper builds and shows the dialog on the UI thread, whatever thread
        // this callback runs on.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                String price = data.optString("price"); //到账金额
                // A dialog needs an activity's window: the app is in the foreground, so its top activity
                Dialog dialog = new AlertDialog.Builder(ActivityManagerUtil.getInstance().currentActivity())
                        .setTitle("资金到账")
                        .setCancelable(false)
                        .setMessage(price + "元资金到账，是否到钱包查看？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                toBlance(context);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();

                // TYPE_APPLICATION keeps the dialog an ordinary window of that activity instead of
                // a system-level overlay.
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
                dialog.show();
            }
        });
        // Runs right after posting, before the dialog has been shown.
        Log.i(TAG, "tip----");
    }

    /**
     * Opens a screen for the tapped notification. Every start uses NEW_TASK because this context
     * belongs to a receiver, not an activity, and CLEAR_TOP so that an existing instance of the
     * target in the task comes forward with the screens above it closed.
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        super.onNotificationMessageClicked(context, miPushMessage);
        Log.i(TAG, "onNotificationMessageClicked");

        if (miPushMessage.getContent() != null) {
            String content = miPushMessage.getContent();
            try {
                JSONObject jsonObject = new JSONObject(content);
                // As on arrival, a missing or non-numeric type counts as 0.
                int msgType = jsonObject.optInt("type"); //消息类型
                Log.i(TAG, "onNotificationMessageClicked----" + content);
                JSONObject data = jsonObject.optJSONObject("data");
                String orderId = data.optString("orderid");
                // Type 1 opens the service-side order detail, keyed by order_id.
                if (msgType == 1) {
                    Intent intent = new Intent(context, PushServiceDetailActivity.class);
                    intent.putExtra("order_id", orderId); //服务方订单详情
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                } else if (msgType == 0) {
                    // price, serverid and username are required through getString, while orderids
                    // falls back to "" when absent.
                    String price = data.getString("price"); //订单价格
                    String orderIds = data.optString("orderids"); //订单一级id
                    String serverId = data.getString("serverid"); //服务

                    String userName = data.getString("username"); //订单人名称
                    Intent intent = new Intent(context, ServiceInfoActivity.class);

                    intent.putExtra("is_compare", true);
                    intent.putExtra("user_name", userName);
                    intent.putExtra("order_price", price);
                    intent.putExtra("order_id", orderId);
                    intent.putExtra("server_id", serverId);
                    intent.putExtra("order_num", orderIds);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                } else if (msgType == 2) {
                    Intent intent = new Intent(ContextUtil.getContext(), WebViewActivity.class);
                    intent.putExtra("web_title", "公告详情");
                    // With orderid 15 and stored user_id 7, the page address is MESSAGE_DETAIL +
                    // "id=15&userid=7", so the orderid field serves as the page's id parameter.
                    intent.putExtra("banner_url", Url.MESSAGE_DETAIL +
                            "id=" + orderId + "&userid=" + ShareUtils.getSharePreStr(ContextUtil.getContext(), "user_id"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                } else if (msgType == 3) {
                    String orderIds = data.optString("orderids"); //订单一级id
                    String serverId = data.getString("serverid"); //服务方id
                    String userName = data.getString("username"); //订单人名称

                    // Types 3 to 6 all open GoodsDemandDetailActivity and tell it which case
                    // applies through the order_type extra, which equals the message type.
                    Intent intent = new Intent(context, GoodsDemandDetailActivity.class);
                    intent.putExtra("user_name", userName);
                    intent.putExtra("server_id", serverId);
                    intent.putExtra("order_num", orderIds);
                    intent.putExtra("order_id", orderId);
                    intent.putExtra("order_type", 3);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (msgType == 4) {

                    String orderIds = data.optString("orderids"); //订单一级id
                    String serverId = data.getString("serverid"); //服务方id
                    String userName = data.getString("username"); //订单人名称

                    Intent intent = new Intent(context, GoodsDemandDetailActivity.class);
                    intent.putExtra("user_name", userName);
                    intent.putExtra("server_id", serverId);
                    intent.putExtra("order_id", orderId);
                    intent.putExtra("order_num", orderIds);
                    intent.putExtra("order_type", 4);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (msgType == 5) {
                    String orderIds = data.optString("orderids"); //订单一级id
                    String serverId = data.getString("serverid"); //服务方id
                    String userName = data.getString("username"); //订单人名称

                    Intent intent = new Intent(context, GoodsDemandDetailActivity.class);
                    intent.putExtra("user_name", userName);
                    intent.putExtra("server_id", serverId);
                    intent.putExtra("order_num", orderIds);
                    intent.putExtra("order_type", 5);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (msgType == 6) {
                    String orderIds = data.optString("orderids"); //订单一级id
                    String serverId = data.getString("serverid"); //服务方id
                    String userName = data.getString("username"); //订单人名称

                    Intent intent = new Intent(context, GoodsDemandDetailActivity.class);
                    intent.putExtra("user_name", userName);
                    intent.putExtra("server_id", serverId);
                    intent.putExtra("order_num", orderIds);
                    intent.putExtra("order_id", orderId);
                    intent.putExtra("order_type", 6);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }else {
                    // Any type outside 0 to 6 is treated as funds arriving and leads to the same
                    // screen as the dialog's confirm button.
                    toBlance(context);
                }



            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Shared by the dialog's confirm button and the click handler's fallback branch.
     */
    private void toBlance(Context context) {
        Intent intent = new Intent(context, BalanceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        super.onReceivePassThroughMessage(context, miPushMessage);
        //当前暂时不做处理
    }
}
