package com.lanrato.riversdk.core.monitor.constants;

import com.lanrato.riversdk.core.login.model.UserType;

/** Maps a login type to its tracking name. */
public final class CallLoginType {
    private CallLoginType() {
    }

    public static String get(UserType userType) {
        // A null type maps to "null", the short name of NULL_TYPE.
        return userType == null ? UserType.NULL_TYPE.getName() : userType.getName();
    }
}
