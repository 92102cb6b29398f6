/*
 * Receives push notification callbacks from the io.rong library for arrival and for clicks; each
 * callback only writes a log line and returns false, with no action of its own.
 */
package com.example.dell.nongdidi.receiver;

import android.content.Context;
import android.util.Log;

import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class RongyunReceiver extends PushMessageReceiver {

    /**
     * 推送通知消息到达（一条通知栏上显示的消息）
     */
    @Override
    public boolean onNotificationMessageArrived(Context context, PushNotificationMessage message) {
        Log.i("RongyunReceiver", "onNotificationMessageArrived-----------");

        // Returns the same result for every message, and the message argument is never read.
        return false;
    }

    /**
     * 推送通知消息点击事件
     */
    @Override
    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage message) {
        Log.i("RongyunReceiver", "onNotificationMessageClicked-----------");
        return false;
    }
}
