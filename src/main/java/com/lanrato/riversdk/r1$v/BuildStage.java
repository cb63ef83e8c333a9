package com.lanrato.riversdk.r1$v;

import com.global.pnck.BuildConfig;

/** Build-stage switches. */
public class BuildStage {
    /** True in the test stage (a debug build). */
    public static boolean isTestStage() {
        // A debug build of this module counts as the test stage.
        return BuildConfig.DEBUG;
    }
}
