// Stand-in for the LightCompressor library (com.abedelazizshe.lightcompressorlibrary): only the members the SDK calls.
package com.abedelazizshe.lightcompressorlibrary.config

/** Where shared-storage output goes; the stand-in maps it to a folder of the app's external files dir. */
enum class SaveLocation(val folder: String) {
    movies("Movies")
}
