package com.example.dell.nongdidi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.dell.nongdidi.bean.anth.LoginEntity;
import com.example.dell.nongdidi.util.AuthUtils;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stubserver.ReplacementServer;
import stubserver.Store;

import static org.robolectric.Shadows.shadowOf;

/** Each test gets its own replacement server on 127.0.0.1, and the app is pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected ReplacementServer server;
    protected Store store;
    protected Context context;

    @Before
    public void startServer() {
        server = ReplacementServer.start(0);
        store = server.store();
        System.setProperty("nongdidi.host", server.url());
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds: replies come on OkHttp's threads, then the looper. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Lets pending calls finish: runs the main looper for a while. */
    protected void settle() throws Exception {
        for (int i = 0; i < 15; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Calls the server directly (setting up what another job's test covers), returns the JSON reply. */
    protected String call(String path, String... keyValues) throws Exception {
        StringBuilder url = new StringBuilder(server.url()).append(path).append('?');
        for (int i = 0; i < keyValues.length; i += 2) {
            url.append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8")).append('&');
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url.toString()).openConnection();
        c.setRequestMethod("POST");
        InputStream in = c.getInputStream();
        String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return body;
    }

    /** A user on the server: type "0" farmer, "1" provider with the given skills. Returns the user id. */
    protected String register(String phone, String type, String skills) throws Exception {
        call("Index/randnum/", "phone", phone);
        call("Index/register/", "phone", phone, "pwd", "123456", "pwd1", "123456", "code", store.code(phone),
                "type", type, "servicetype", "1", "menutype", skills);
        return store.userByPhone(phone).id;
    }

    /** Logs in as LoginActivity does: the server's LoginData saved through AuthUtils. */
    protected LoginEntity.LoginData login(String phone) throws Exception {
        LoginEntity entity = new Gson().fromJson(call("Index/login/", "phone", phone, "pwd", "123456"), LoginEntity.class);
        AuthUtils.saveUserInfo(context, entity.getDate());
        return entity.getDate();
    }

    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(context, screen)).setup().get();
    }

    protected <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent());
    }

    protected Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        // ButterKnife re-enables clicks through the looper; run it so no test inherits a blocked click
        shadowOf(Looper.getMainLooper()).idle();
    }
}
