/*
 * Fetches the SDK's cloud settings from a server, checks the reply's signature, and keeps the
 * values in a settings store that later reads turn into typed settings objects. init signs a
 * request with the game code, secret key, device id and timestamp and hands it to the network
 * manager. On a success reply with result 1, handleCloudSettings verifies the data object with
 * isValidResponse. Only if it passes, the three save helpers flatten its fields into one Bundle,
 * which is written with prefUtil. The getters read back from that same prefUtil, so until a
 * verified reply has been stored they see only their defaults.
 */
package com.lanrato.riversdk.core.cloudsettings

import android.content.Context
import android.os.Bundle

import androidx.core.os.bundleOf

import com.lanrato.riversdk.common.encrypt.ParamSigner
import com.lanrato.riversdk.common.encrypt.Md5Utils
import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.common.utils.CommonHelper
import com.lanrato.riversdk.common.utils.TimeUtils
import com.lanrato.riversdk.common.utils.StringUtils
import com.lanrato.riversdk.core.cloudsettings.dao.CloudSettingsPrefUtils
import com.lanrato.riversdk.core.model.RequestEntity
import com.lanrato.riversdk.core.model.SDKInformation
import com.lanrato.riversdk.core.model.SettingsStore
import com.lanrato.riversdk.core.net.NetManager
import com.lanrato.riversdk.core.net.NetRequest
import com.lanrato.riversdk.core.callback.NetCallback

import org.json.JSONObject

object SDKCloudSettingsMgr {
    private const val TAG = "SDKCloudSettingsMgr"
    /**
     * The constant values are storage keys: each save helper writes under them and the matching
     * getter reads under the same one, so renaming one side alone makes the getter fall back to
     * its default. They differ from the JSON field names in the reply; for example, the field
     * showKoreanPreLoginView is stored under SHOW_PRE_LOGIN_VIEW.
     */
    private const val FACEBOOK_LOGIN_TYPE = "FACEBOOK_LOGIN_TYPE"
    private const val TWITTER_CONSUMER_KEY = "TWITTER_CONSUMER_KEY"
    private const val TWITTER_CONSUMER_SECRET = "TWITTER_CONSUMER_SECRET"
    private const val TWITTER_LOGIN_TYPE = "TWITTER_LOGIN_TYPE"

    /**
     * riverSDK 云控配置信息
     */
    private const val THIRD_LOGIN_LIST = "RIVERSDK_THIRD_LOGIN_LIST"
    private const val USER_MODE = "RIVERSDK_USER_MODE"
    private const val SHOW_BILLING_ERROR_DIALOG = "RIVERSDK_SHOW_BILLING_ERROR_DIALOG"
    private const val APP_LANGUAGE = "RIVERSDK_APP_LANGUAGE"
    private const val SHOW_SDK_LOGO = "RIVERSDK_SHOW_SDK_LOGO"
    private const val SHOW_WELCOME_DIALOG = "RIVERSDK_SHOW_WELCOME_DIALOG"
    private const val SHOW_PRE_LOGIN_VIEW = "RIVERSDK_SHOW_PRE_LOGIN_VIEW"
    private const val PLAYPOINTS_PRODUCTIDS = "RIVERSDK_PLAYPOINTS_PRODUCTIDS"
    private const val GIFTCARD_PRODUCTIDS = "RIVERSDK_GIFTCARD_PRODUCTIDS"
    private const val PREREGISTER_PRODUCTID = "RIVERSDK_PREREGISTER_PRODUCTID"
    private const val KOREA_AGE_LEVEL = "RIVERSDK_KOREA_AGE_LEVEL"
    private const val USERCENTER_TAG = "RIVERSDK_USERCENTER_TAG"
    private const val OPEN_SDK_UPDATE = "RIVERSDK_OPEN_SDK_UPDATE"
    private const val ALLOW_CLOSE_LOGIN_VIEW = "RIVERSDK_ALLOW_CLOSE_LOGIN_VIEW"
    private const val BRAND_TLD = "RIVERSDK_BRAND_TLD"
    private const val BRAND_SLD = "RIVERSDK_BRAND_SLD"
    private const val EVENT_REPORT_BLOCK_URL_PATHS = "RIVERSDK_EVENT_REPORT_BLOCK_URL_PATHS"
    private const val EVENT_REPORT_ALLOW_URL_PATHS = "RIVERSDK_EVENT_REPORT_ALLOW_URL_PATHS"
    private const val SHOW_NOTIFICATION_DIALOG = "RIVERSDK_SHOW_NOTIFICATION_DIALOG"

    private const val COLLECT_PPACTION = "RIVERSDK_COLLECT_PPACTION"

    // 是否开启商品缓存
    private const val OPEN_PRODUCT_CACHE = "RIVERSDK_OPEN_PRODUCT_CACHE"

    private const val PRODUCT_CACHE_MEMO_EXPIRED_TIME = "RIVERSDK_PRODUCT_CACHE_MEMO_EXPIRED_TIME"

    private const val PRODUCT_CACHE_FILE_EXPIRED_TIME = "RIVERSDK_PRODUCT_CACHE_FILE_EXPIRED_TIME"

    // 是否对riverSDK接口参数进行加密
    private const val SDK_USE_PARAMS_ENCRYPT = "RIVERSDK_SDK_USE_PARAMS_ENCRYPT"

    //购买模式
    private const val PURCHASE_MODE = "RIVERSDK_PURCHASE_MODE"


    /**
     * The one store shared by handleCloudSettings, which writes the whole bundle at once, and by
     * every getter, which reads single keys.
     */
    private val prefUtil: SettingsStore = CloudSettingsPrefUtils()

    /**
     * Copies only the login type out of the reply; a reply without fbLoginType stores "1", the
     * same value getFacebookSettings falls back to when nothing is stored.
     */
    private fun saveFBSettings(fbData: JSONObject?, bundle: Bundle) {
        if (fbData != null) {
            val fblogintype = fbData.optString("fbLoginType", "1")

            bundle.putString(FACEBOOK_LOGIN_TYPE, fblogintype)
        }
    }

    private fun saveSdkSettings(sdkData: JSONObject?, bundle: Bundle) {
        if (sdkData != null) {
            // Every field is read with an empty-string default, so each key below is put into the
            // bundle even when the reply lacks it, and a missing field reads back the same as one
            // never stored.
            val sdkAllowCloseLoginView = sdkData.optString("allowCloseLoginView", "")
            val sdkShowSdkLogo = sdkData.optString("showSDKLogo", "")
            val sdkShowBillingErrDialog = sdkData.optString("showBillingErrorDialog", "")
            val openSdkUpdate = sdkData.optString("openSDKUpdate", "")
            val sdkUserMode = sdkData.optString("userMode", "")
            val sdkAppLanguage = sdkData.optString("appLanguage", "")
            val sdkThirdLoginList = sdkData.optString("thirdLoginList", "")
            val sdkShowPreLoginView = sdkData.optString("showKoreanPreLoginView", "")
            val sdkShowWelcomeDialog = sdkData.optString("showWelcomeDialog", "")
            val sdkPlayPointsProductIds = sdkData.optString("playPointsProductIds", "")
            val sdkGiftCardProductIds = sdkData.optString("giftCardProductIds", "")
            val sdkPreRegisterProductId = sdkData.optString("preRegisterProductId", "")
            val sdkKoreanAgeLevel = sdkData.optString("koreanAgeLevel", "")
            val sdkUserCenterTag = sdkData.optString("userCenterTag", "")
            val sdkBrandTld = sdkData.optString("brandTLD", "")
            val sdkBrandSld = sdkData.optString("brandSLD", "")
            val blockNetReportUrlPathList = sdkData.optString("blockNetReportUrlPathList", "")
            val allowNetReportUrlPathList = sdkData.optString("allowNetReportUrlPathList", "")
            val sdkShowNotificationDialog = sdkData.optString("showNotificationDialog", "")
            val sdkCollectPPAction = sdkData.optString("collectPPAction", "")
            val openProductCache = sdkData.optString("openProductCache", "")
            val productMemoCacheExpiredTime =  sdkData.optString("productMemoCacheExpiredTime", "")
            val productFileCacheExpiredTime =  sdkData.optString("productFileCacheExpiredTime", "")
            val sdkUseParamsEncrypt = sdkData.optString("sdkUseParamsEncrypt", "")
            val purchaseMode = sdkData.optString("purchaseMode", "")
            bundle.putString(ALLOW_CLOSE_LOGIN_VIEW, sdkAllowCloseLoginView)
            bundle.putString(SHOW_SDK_LOGO, sdkShowSdkLogo)
            bundle.putString(SHOW_BILLING_ERROR_DIALOG, sdkShowBillingErrDialog)
            bundle.putString(OPEN_SDK_UPDATE, openSdkUpdate)
            bundle.putString(USER_MODE, sdkUserMode)
            bundle.putString(APP_LANGUAGE, sdkAppLanguage)
            bundle.putString(THIRD_LOGIN_LIST, sdkThirdLoginList)
            bundle.putString(SHOW_PRE_LOGIN_VIEW, sdkShowPreLoginView)
            bundle.putString(SHOW_WELCOME_DIALOG, sdkShowWelcomeDialog)
            bundle.putString(PLAYPOINTS_PRODUCTIDS, sdkPlayPointsProductIds)
            bundle.putString(GIFTCARD_PRODUCTIDS, sdkGiftCardProductIds)
            bundle.putString(PREREGISTER_PRODUCTID, sdkPreRegisterProductId)
            bundle.putString(KOREA_AGE_LEVEL, sdkKoreanAgeLevel)
            bundle.putString(USERCENTER_TAG, sdkUserCenterTag)
            bundle.putString(BRAND_TLD, sdkBrandTld)
            bundle.putString(BRAND_SLD, sdkBrandSld)
            bundle.putString(EVENT_REPORT_BLOCK_URL_PATHS, blockNetReportUrlPathList)
            bundle.putString(EVENT_REPORT_ALLOW_URL_PATHS, allowNetReportUrlPathList)
            bundle.putString(SHOW_NOTIFICATION_DIALOG, sdkShowNotificationDialog)
            bundle.putString(COLLECT_PPACTION,sdkCollectPPAction)
            bundle.putString(OPEN_PRODUCT_CACHE, openProductCache)
            bundle.putString(PRODUCT_CACHE_MEMO_EXPIRED_TIME, productMemoCacheExpiredTime)
            bundle.putString(PRODUCT_CACHE_FILE_EXPIRED_TIME, productFileCacheExpiredTime)
            bundle.putString(SDK_USE_PARAMS_ENCRYPT, sdkUseParamsEncrypt)
            bundle.putString(PURCHASE_MODE, purchaseMode)
        }
    }

    /**
     * The key and secret are read as plain strings with empty defaults; only the login type gets a
     * non-empty default, "1".
     */
    private fun saveTwitterSettings(twData: JSONObject?, bundle: Bundle) {
        if (twData != null) {
            val twConsumerKey = twData.optString("twConsumerKey", "")
            val twConsumerSecret = twData.optString("twConsumerSecret", "")
            val twLoginType = twData.optString("twLoginType", "1")

            bundle.putString(TWITTER_CONSUMER_KEY, twConsumerKey)
            bundle.putString(TWITTER_CONSUMER_SECRET, twConsumerSecret)
            bundle.putString(TWITTER_LOGIN_TYPE, twLoginType)
        }
    }

    /**
     * Only the login type comes from storage; fbAppId and clientToken are always empty strings in
     * the returned object.
     */
    fun getFacebookSettings(context: Context?): FacebookSettings {
        val Fblogintype = prefUtil.getString(context, FACEBOOK_LOGIN_TYPE, "")

        // An empty stored value, which is also what an unset key returns here, gives type 1; a
        // stored "2" gives 2, and a non-numeric value makes toInt throw NumberFormatException.
        var fbLogintype = 1
        if (Fblogintype.isNotEmpty()) {
            fbLogintype = Fblogintype.toInt()
        }

        val fb = FacebookSettings("", "", fbLogintype)

        return fb
    }

    fun getRiverSDKSettings(context: Context?): RiverSDKSettings {
        val thirdLoginListStr = getStringSettings(context, THIRD_LOGIN_LIST, "")
        val userMode = getStringSettings(context, USER_MODE,"")
        val appLanguage = getStringSettings(context, APP_LANGUAGE, "")
        var list :MutableList<String> = arrayListOf()
        // The stored list is comma separated with no trimming: "fb,tw" gives ["fb","tw"] and "fb,
        // tw" gives ["fb"," tw"]. An empty string leaves the list empty instead of producing [""],
        // as split would.
        thirdLoginListStr.takeIf { it.isNotEmpty() }?.split(",")?.also {
            list = it.toMutableList()
        }

        // The remaining settings are passed to RiverSDKSettings as unparsed strings, empty when
        // unset.
        val sdkShowSdkLogo = getStringSettings(context, SHOW_SDK_LOGO, "")
        val sdkShowWelcomeDialog = getStringSettings(context, SHOW_WELCOME_DIALOG, "")
        val sdkShowBillingError = getStringSettings(context, SHOW_BILLING_ERROR_DIALOG, "")
        val sdkShowPreLoginView = getStringSettings(context, SHOW_PRE_LOGIN_VIEW, "")
        val sdkOpenSdkUpdate = getStringSettings(context, OPEN_SDK_UPDATE, "")
        val sdkPlayPointsProductIds = getStringSettings(context, PLAYPOINTS_PRODUCTIDS, "")
        val sdkPreRegisterProductId = getStringSettings(context, PREREGISTER_PRODUCTID, "")
        val sdkGiftCardProductIds = getStringSettings(context, GIFTCARD_PRODUCTIDS, "")
        val sdkUserCenterTag = getStringSettings(context, USERCENTER_TAG, "")
        val sdkKoreaAgeLevel = getStringSettings(context, KOREA_AGE_LEVEL, "")
        val sdkAllowCloseLoginView = getStringSettings(context, ALLOW_CLOSE_LOGIN_VIEW, "")
        val sdkBrandSld = getStringSettings(context, BRAND_SLD, "")
        val sdkBrandTld = getStringSettings(context, BRAND_TLD, "")
        val sdkShowNotificationDialog = getStringSettings(context, SHOW_NOTIFICATION_DIALOG, "")
        // The allow and block path lists stay single strings here, unlike the login list, which is
        // split.
        val sdkAllowUrlPathsStr = getStringSettings(context,EVENT_REPORT_ALLOW_URL_PATHS , "")
        val sdkBlockUrlPathsStr = getStringSettings(context,EVENT_REPORT_BLOCK_URL_PATHS , "")
        val sdkCollectPPAction = getStringSettings(context,COLLECT_PPACTION , "")
        val openProductCache = getStringSettings(context,OPEN_PRODUCT_CACHE, "")
        val productMemoCacheExpiredTime = getStringSettings(context, PRODUCT_CACHE_MEMO_EXPIRED_TIME, "")
        val productFileCacheExpiredTime = getStringSettings(context, PRODUCT_CACHE_FILE_EXPIRED_TIME, "")
        val sdkUseParamsEncrypt = getStringSettings(context, SDK_USE_PARAMS_ENCRYPT, "")
        val purchaseMode = getStringSettings(context, PURCHASE_MODE, "")

        return RiverSDKSettings(
            allowCloseLoginView = sdkAllowCloseLoginView,
            showSDKLogo = sdkShowSdkLogo,
            showBillingErrorDialog = sdkShowBillingError,
            openSDKUpdate = sdkOpenSdkUpdate,
            showNotificationDialog = sdkShowNotificationDialog,
            userMode = userMode,
            appLanguage = appLanguage,
            thirdLoginList = list,
            koreanShowPreLoginView = sdkShowPreLoginView,
            showWelcomeDialog = sdkShowWelcomeDialog,
            playPointsProductIds = sdkPlayPointsProductIds,
            giftCardProductIds = sdkGiftCardProductIds,
            preRegisterProductId = sdkPreRegisterProductId,
            koreaAgeLevel = sdkKoreaAgeLevel,
            brandTLD = sdkBrandTld,
            brandSLD = sdkBrandSld,
            userCenterTag = sdkUserCenterTag,
            blockUrlPathList = sdkBlockUrlPathsStr,
            allowUrlPathList = sdkAllowUrlPathsStr,
            collectPPaction = sdkCollectPPAction,
            purchaseMode = purchaseMode,
            openProductCache = openProductCache,
            productMemoCacheExpiredTime = productMemoCacheExpiredTime,
            productFileCacheExpiredTime = productFileCacheExpiredTime,
            useParamsEncrypt = sdkUseParamsEncrypt,
        )
    }

    /**
     * Public passthrough to the store, so callers can read any key with their own default,
     * including keys not wrapped by getRiverSDKSettings.
     */
    fun getStringSettings(context: Context? , key:String , default:String?) =
        prefUtil.getString(context, key, default)

    /**
     * Mirrors getFacebookSettings: key and secret are returned as stored, empty when unset, and an
     * empty login type becomes 1 while a non-numeric one makes toInt throw.
     */
    fun getTwitterSettings(context: Context?): TwitterSettings {
        val key = prefUtil.getString(context, TWITTER_CONSUMER_KEY, "")
        val secret = prefUtil.getString(context, TWITTER_CONSUMER_SECRET, "")
        val TwLogintype = prefUtil.getString(context, TWITTER_LOGIN_TYPE, "")

        var twLogintype = 1
        if (TwLogintype.isNotEmpty()) {
            twLogintype = TwLogintype.toInt()
        }

        val twitter = TwitterSettings(key, secret, twLogintype)

        return twitter
    }

    fun init(context: Context, url: String) {
        LogHelper.d(TAG, "init context=$context url=$url")

        // The timestamp is both sent and signed, so this one value must be used in both places.
        val timeStamp = TimeUtils.currentTimestamp()
        val gameCode = SDKInformation.getInstance().appData.getStringData("GAMECODE")
        val secretKey = SDKInformation.getInstance().appData.getStringData("SECRETKEY")
        val appId = SDKInformation.getInstance().androidId
        // The sign is the MD5 of secretKey, appId, gameCode and timeStamp joined with no
        // separator, in this order; changing the order or any part changes the digest. The secret
        // key itself is not placed in the request.
        val sign = Md5Utils.getMd5(secretKey + appId + gameCode + timeStamp)

        // The 5 is only an initial capacity; four entries are put.
        val bundle = Bundle(5)

        // gameId is taken from the PRODUCTID app data entry and is not part of the sign.
        bundle.putString("gameId", SDKInformation.getInstance().appData.getStringData("PRODUCTID"))
        bundle.putString("gameCode", gameCode)
        bundle.putString("timeStamp", timeStamp)
        bundle.putString("sign", sign)

        val entity = RequestEntity.obtain(bundle)

        val manager = NetManager.getInstance()

        val request = NetRequest.create()
        request.setContext(context)
        request.setType(3)
        request.setUrl(url)

        request.addParams(entity)
        // Results come back through this callback. Nothing is stored on a network error or on a
        // reply whose result is not 1, so previously saved settings stay in place.
        request.callback = object : NetCallback<JSONObject?> {
            override fun callbackError(msg: String) {
                LogHelper.w(TAG, "init net error msg = $msg")
            }

            override fun callbackSuccess(result: JSONObject?) {
                if (result != null && result.optInt("result") == 1) {
                    LogHelper.i(TAG, "init success!")
                    // secretKey is passed on so the reply is verified with the same key that
                    // signed the request.
                    handleCloudSettings(context, result, secretKey)
                } else {
                    LogHelper.w(TAG, "init fail msg = " + result?.optString("msg"))
                }

            }

        }

        manager.send(request)
    }

    private fun handleCloudSettings(context: Context, jsonObject: JSONObject, secretKey: String) {
        val bundle = bundleOf()

        // getString throws JSONException when the reply has no data field; an empty string ends
        // here with a warning and nothing saved.
        val data = jsonObject.getString("data")
        if (data.isNullOrEmpty()) {
            LogHelper.w(TAG, "handleCloudSettings init data is null")
            return
        }

        // data arrives as a JSON document held in a string, so it is parsed a second time here.
        val jsonObj = JSONObject(data)

        // Verification runs before any save, so a reply without a matching sign leaves the store
        // untouched.
        if (!isValidResponse(jsonObj, secretKey)) {
            LogHelper.w(TAG, "handleCloudSettings dataJson is invalid!")
            return
        }

        // All three helpers read from this same flat object, so Twitter, Facebook and SDK fields
        // share one namespace in the reply. Together they fill one bundle, which is written in a
        // single setBundle call.
        saveTwitterSettings(jsonObj, bundle)
        saveFBSettings(jsonObj, bundle)
        saveSdkSettings(jsonObj, bundle)

        prefUtil.setBundle(context, bundle)
    }

    private fun isValidResponse(dataJson: JSONObject?, secretKey: String): Boolean {
        dataJson?.apply {
            StringUtils.isNotEmpty(optString("_sign"))
        }

        // The sign is recomputed over every field of the data object except _sign itself, which is
        // removed from the map before signing.
        val map = CommonHelper.jsonToMap(dataJson.toString())
        val serverSign = map.remove("_sign") as String?

        val needSignalParams = ParamSigner.buildSignString(HashMap(map), "&$secretKey", false)
        val clientSign = Md5Utils.getMd5(needSignalParams)

        // A reply is accepted only when the MD5 of that string equals the server's _sign exactly;
        // a reply without _sign gives a null serverSign.
        return clientSign == serverSign
    }
}
