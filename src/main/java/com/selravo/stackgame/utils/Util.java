package com.selravo.stackgame.utils;

import android.content.Context;

public class Util {

    /** The pixel size of dp at the screen's density. */
    public static float dpiToPixels(Context context, int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
