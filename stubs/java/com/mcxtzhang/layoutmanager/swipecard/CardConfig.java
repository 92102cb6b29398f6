// Stand-in for the swipe-card layout manager's settings: written from how this app calls it
// (CardConfig.initConfig(Context) before the card stack is shown). Small working card stack.
package com.mcxtzhang.layoutmanager.swipecard;

import android.content.Context;
import android.util.TypedValue;

public class CardConfig {
    /** Cards laid out at once; the ones below the top peek out scaled down and shifted. */
    public static int MAX_SHOW_COUNT = 4;
    public static float SCALE_GAP = 0.05f;
    public static int TRANS_Y_GAP;

    public static void initConfig(Context context) {
        TRANS_Y_GAP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                context.getResources().getDisplayMetrics());
    }
}
