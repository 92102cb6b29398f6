// Stand-in for the chat cloud's UI kit entry point (no chat cloud here): written from how this app calls
// it. connect answers on the main looper: onSuccess for a non-empty token (one the app's server issued at
// login; the token stands for the user, so it is also the user id handed back), onTokenIncorrect for an
// empty or null one. Nothing goes over the network.
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.RongIMClient;

public class RongIM {

    /** Set-up at application start; nothing to set up here. */
    public static void init(Context context) {
    }

    public static RongIMClient connect(final String token, final RongIMClient.ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (token == null || token.isEmpty()) {
                    callback.onTokenIncorrect();
                } else {
                    callback.onSuccess(token);
                }
            }
        });
        return RongIMClient.getInstance();
    }
}
