// Stand-in for the outside update service that tells the app's newest version and its download link
// (no Url constant names one, so it can't be had here). Like billing, it is plain: it answers the
// installed version, so no update is offered. Only test code publishes a newer version and its link.
package appupdate;

public class UpdateService {
    private static int publishedVersionCode;
    private static String downloadUrl;

    /** The newest version code for a client at installedVersionCode: the published one, else that one. */
    public static int getNewestVersionCode(int installedVersionCode) {
        return publishedVersionCode > 0 ? publishedVersionCode : installedVersionCode;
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
