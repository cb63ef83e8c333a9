/*
 * Answers whether the device maker in Build.MANUFACTURER matches one of four fixed names; every
 * check goes through is, which compares without regard to case.
 */
package com.lansaren.kylin.mysdk;

import android.os.Build;

/** Tells which phone maker's system this is, from Build.MANUFACTURER. */
public class Rom {

    public static boolean isEmui() {
        return is("HUAWEI");
    }

    public static boolean isVivo() {
        return is("vivo");
    }

    public static boolean isOppo() {
        return is("OPPO");
    }

    public static boolean isMiui() {
        return is("Xiaomi");
    }

    /**
     * Calling equalsIgnoreCase on the constant makes a null Build.MANUFACTURER give false instead
     * of throwing.
     */
    private static boolean is(String manufacturer) {
        return manufacturer.equalsIgnoreCase(Build.MANUFACTURER);
    }
}
