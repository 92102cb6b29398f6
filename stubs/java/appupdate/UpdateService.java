// Stand-in for the outside update service that tells the app's newest version and its download link
// (no Url constant names one, so it can't be had here). Like billing, it is plain: it answers the
// installed version, so no update is offered. Only test code publishes a newer version and its link.
package appupdate;

import android.content.Context;
import android.content.pm.PackageManager;

public class UpdateService {
    private static int publishedVersionCode;
    private static String downloadUrl;

    /** The newest version code: the published one when it is set, else the installed one. */
    public static int getNewestVersionCode(Context context) {
        if (publishedVersionCode > 0) {
            return publishedVersionCode;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getDownloadUrl() {
        return downloadUrl;
    }

    /** For tests only: a newer version and its download link (0 and null withdraw it). */
    public static void publish(int versionCode, String url) {
        publishedVersionCode = versionCode;
        downloadUrl = url;
    }
}
