// Stand-in for the social sharing SDK's image (no sharing SDK here): a drawable resource as thumbnail.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}
