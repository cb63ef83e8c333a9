package com.lanrato.riversdk.common.utils

/** Empty check and debug dump. */
object ObjectUtils {
    @JvmStatic
    fun isEmpty(s: String?): Boolean = StringUtils.isEmpty(s)

    /** Debug dump: the object as JSON, or its toString when it cannot be serialised. */
    @JvmStatic
    fun toDebugString(o: Any?): String {
        if (o == null) {
            return "null"
        }
        try {
            // This catches Throwable, not Exception: a cyclic object graph makes Gson overflow the
            // stack.
            return GsonUtils.getGson().toJson(o)
        } catch (t: Throwable) {
            return o.toString()
        }
    }
}
