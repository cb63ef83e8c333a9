package com.lanrato.riversdk.common.utils

import java.io.File

/** File helpers. */
object FileHelper {
    /** Deletes a file or a directory with everything in it. */
    @JvmStatic
    fun deleteRecursively(path: String) {
        // A missing path does nothing, and the success result is not returned.
        File(path).deleteRecursively()
    }
}
