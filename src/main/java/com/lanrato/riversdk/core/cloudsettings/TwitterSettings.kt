package com.lanrato.riversdk.core.cloudsettings

/**
 * Holds the Twitter login settings read back from stored cloud settings by getTwitterSettings.
 */
data class TwitterSettings(
    /**
     * Twitter consumer Key
     */
    var consumerKey : String?,
    /**
     * Twitter consumer Secret
     */
    var consumerSecret: String?,
    var twLoginType : Int
)
