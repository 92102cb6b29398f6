// Stand-in for the social sharing SDK's context holder (no sharing SDK here): the application Context,
// kept when the app initialises sharing with UMShareAPI.get(context).
package com.umeng.socialize.utils;

import android.content.Context;

public class ContextUtil {
    private static Context context;

    public static void setContext(Context c) {
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }

    public static Context getContext() {
        return context;
    }
}
