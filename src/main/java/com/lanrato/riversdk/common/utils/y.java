package com.lanrato.riversdk.common.utils;

/** String and object helpers (empty checks, debug dump); StringUtils and ObjectUtils delegate here. */
public class y {

    /** Debug dump: the object as JSON, or its toString when it cannot be serialised. */
    public static String a(Object o) {
        if (o == null) {
            return "null";
        }
        try {
            return GsonUtils.getGson().toJson(o);
        } catch (Throwable t) {
            return String.valueOf(o);
        }
    }

    /** Is the text null or empty. */
    public static boolean b(String s) {
        return s == null || s.isEmpty();
    }

    /** Is the text neither null nor empty. */
    public static boolean d(String s) {
        return !b(s);
    }
}
