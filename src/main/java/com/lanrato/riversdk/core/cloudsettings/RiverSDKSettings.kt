package com.lanrato.riversdk.core.cloudsettings

/** Snapshot of the cloud-controlled SDK settings, as stored strings (see SDKCloudSettingsMgr). */
data class RiverSDKSettings(
    val allowCloseLoginView: String,
    val showSDKLogo: String,
    val showBillingErrorDialog: String,
    val openSDKUpdate: String,
    val showNotificationDialog: String,
    val userMode: String,
    val appLanguage: String,
    val thirdLoginList: MutableList<String>,
    val koreanShowPreLoginView: String,
    val showWelcomeDialog: String,
    val playPointsProductIds: String,
    val giftCardProductIds: String,
    val preRegisterProductId: String,
    val koreaAgeLevel: String,
    val brandTLD: String,
    val brandSLD: String,
    val userCenterTag: String,
    val blockUrlPathList: String,
    val allowUrlPathList: String,
    val collectPPaction: String,
    val purchaseMode: String,
    val openProductCache: String,
    val productMemoCacheExpiredTime: String,
    val productFileCacheExpiredTime: String,
    val useParamsEncrypt: String
)
