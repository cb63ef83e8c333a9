// Stand-in for the LightCompressor library (com.abedelazizshe.lightcompressorlibrary): only the members the SDK calls.
package com.abedelazizshe.lightcompressorlibrary.config

import com.abedelazizshe.lightcompressorlibrary.VideoQuality

/** Compression settings; the stand-in only uses [videoNames] (the output file name per source). */
data class Configuration(
    val quality: VideoQuality,
    val isMinBitrateCheckEnabled: Boolean,
    val videoBitrateInMbps: Int? = null,
    val videoHeight: Double? = null,
    val videoWidth: Double? = null,
    val videoNames: List<String>
)
