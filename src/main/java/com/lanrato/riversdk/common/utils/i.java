package com.lanrato.riversdk.common.utils;

import android.os.Build;

/** Device information helpers. */
public class i {
    /** The device brand. */
    public static String l() {
        return Build.BRAND;
    }
}
