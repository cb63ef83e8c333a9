package com.lanrato.riversdk.common.utils;

import android.os.Build;

/** Device information helpers. */
public class DeviceUtils {
    /** The device brand. */
    public static String getBrand() {
        // The value comes from the device build and is not normalised.
        return Build.BRAND;
    }
}
