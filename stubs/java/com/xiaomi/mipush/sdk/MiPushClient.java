// Stand-in for the push service's client (no push service here): written from how this app calls it.
// Registering and setting or clearing the alias do nothing on the network; pushes reach the app's
// receiver only when a run or test calls it with a MiPushMessage.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void setAlias(Context context, String alias, String category) {
    }

    public static void unsetAlias(Context context, String alias, String category) {
    }
}
