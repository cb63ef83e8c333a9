package com.lanrato.riversdk.r1$v;

import com.global.pnck.BuildConfig;

/** Build-stage switches. */
public class a_2 {
    /** True in the test stage (a debug build). */
    public static boolean a() {
        return BuildConfig.DEBUG;
    }
}
