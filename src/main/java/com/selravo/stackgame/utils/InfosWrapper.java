package com.selravo.stackgame.utils;

import com.selravo.stackgame.BuildConfig;

public class InfosWrapper {

    /** True only in the paid build of the Google flavor; this build is the free one. */
    public static boolean isGooglePro() {
        return "forGooglePro".equals(BuildConfig.FLAVOR);
    }
}
