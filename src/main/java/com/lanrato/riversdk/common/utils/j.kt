package com.lanrato.riversdk.common.utils

import java.io.File

/** File helpers. */
object j {
    /** Deletes a file or a directory with everything in it. */
    @JvmStatic
    fun b(path: String) {
        File(path).deleteRecursively()
    }
}
