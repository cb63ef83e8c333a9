// Stand-in for the LightCompressor library (com.abedelazizshe.lightcompressorlibrary): only the members the SDK calls.
package com.abedelazizshe.lightcompressorlibrary

/** Compression quality preset (ignored by the stand-in). */
enum class VideoQuality {
    /**
     * The library's enum has more presets than LOW.
     */
    LOW
}
