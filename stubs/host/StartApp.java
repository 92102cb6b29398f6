// The host's part (stand-in for Android starting the app): starts the replacement server (stubs/server),
// points the app at it, gives the device a location fix and one provider near it on the server, then
// launches the launcher activity under Robolectric, prints the texts on the screen and saves a screenshot.
// Run by stubs/start.

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import stubserver.ReplacementServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ReplacementServer server = ReplacementServer.start(0);
        System.setProperty("nongdidi.host", server.url());
        double lat = 34.7466, lng = 113.6254;
        // one provider of the first service type near the device
        post(server, "Index/randnum/?phone=13900000001");
        post(server, "Index/register/?phone=13900000001&pwd=123456&pwd1=123456&type=1&servicetype=1&menutype=101,102&code="
                + server.store().code("13900000001"));
        String id = server.store().userByPhone("13900000001").id;
        post(server, "Index/lan/?lat=" + (lat + 0.01) + "&lng=" + (lng + 0.01) + "&userid=" + id + "&city=郑州&province=河南省");

        Context context = RuntimeEnvironment.getApplication();
        // the user allows what the app asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        Bundle extras = new Bundle();
        extras.putString("city", "郑州市");
        extras.putString("province", "河南省");
        fix.setExtras(extras);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launch, 0);
        launch.setClassName(context, found.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        @SuppressWarnings("unchecked")
        Class<? extends android.app.Activity> launcher =
                (Class<? extends android.app.Activity>) Class.forName(found.get(0).activityInfo.name);
        android.app.Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Here the main looper runs only during these 30 idles, about three seconds in all, so
        // work the app posts later never runs before the texts and screenshot are taken, unlike on
        // a device, where the looper keeps running.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        View root = activity.getWindow().getDecorView();
        File dir = new File("target");
        dir.mkdirs();
        PrintWriter out = new PrintWriter(new File(dir, "start.txt"), "UTF-8");
        out.println(activity.getClass().getName() + " on " + server.url());
        printTexts(root, out);
        out.close();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream png = new FileOutputStream(new File(dir, "start.png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        png.close();
        server.stop();
    }

    private static void printTexts(View view, PrintWriter out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static String post(ReplacementServer server, String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path.replace("郑州", "%E9%83%91%E5%B7%9E")
                .replace("河南省", "%E6%B2%B3%E5%8D%97%E7%9C%81")).openConnection();
        c.setRequestMethod("POST");
        InputStream in = c.getInputStream();
        String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return body;
    }
}
