package com.lanrato.riversdk.core.model

import android.os.Bundle

/** Request parameter map built from a Bundle. */
class RequestEntity : HashMap<String, String>() {
    companion object {
        /** Copies every non-null value of [bundle] as a string. */
        @JvmStatic
        fun obtain(bundle: Bundle?): RequestEntity {
            val entity = RequestEntity()
            // A null bundle gives an empty map; null values are skipped and the others are turned
            // into strings with toString().
            bundle?.keySet()?.forEach { key ->
                bundle.get(key)?.let { entity[key] = it.toString() }
            }
            return entity
        }
    }
}
