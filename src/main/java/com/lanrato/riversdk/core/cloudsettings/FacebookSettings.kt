package com.lanrato.riversdk.core.cloudsettings

/**
 * Holds the Facebook login settings; getFacebookSettings fills only fbLoginType and leaves the ID
 * and token empty.
 */
data class FacebookSettings (
    /**
     * fb app ID.
     */
    var fbAppId: String?,
    /**
     * client token
     */
    var clientToken: String?,
    var fbLoginType: Int)
