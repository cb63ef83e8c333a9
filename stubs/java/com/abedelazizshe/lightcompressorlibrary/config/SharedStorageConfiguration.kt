// Stand-in for the LightCompressor library (com.abedelazizshe.lightcompressorlibrary): only the members the SDK calls.
package com.abedelazizshe.lightcompressorlibrary.config

/** Output location: [saveAt] folder, then [subFolderName]. */
data class SharedStorageConfiguration(
    val saveAt: SaveLocation,
    val subFolderName: String
)
