/*
 * Holds the string keys under which cloud settings are saved locally, one constant per setting.
 * They cover brand and domain lookup, login-page and welcome-dialog behaviour, and product and
 * login caching with their expiry times. They also cover product id sets for special purchase
 * flows, third-party login types and credentials, and allow and block lists of URL paths for event
 * reporting. The rest are language, parameter encryption, purchase mode, logo and error-dialog
 * switches. Each value is identical to its constant's name. The interface declares no members of
 * its own, and CloudSettingsPrefUtils implements it, but only the companion constants carry
 * content.
 */
package com.lanrato.riversdk.core.cloudsettings.dao

/**
 *  CloudSettingsBundle存储到本地的SharePre的key目录
 */
interface CloudSettingsSharePreKey {
    /**
     * These are compile-time constants, so each use is inlined as a literal string. Changing a
     * value renames the stored entry, and anything saved under the old string is no longer read.
     * Two constants with the same value would share one entry.
     */
    companion object {
        // 品牌
        const val RIVERSDK_BRAND = "RIVERSDK_BRAND"

        // 针对brand获取对应的二级域名
        const val RIVERSDK_BRAND_SLD = "RIVERSDK_BRAND_SLD"

        // 针对brand获取对应的顶级域名
        const val RIVERSDK_BRAND_TLD = "RIVERSDK_BRAND_TLD"

        // 韩国用户的年龄
        const val RIVERSDK_KOREA_AGE_LEVEL = "RIVERSDK_KOREA_AGE_LEVEL"

        // PPACTION action集合
        const val RIVERSDK_COLLECT_PPACTION = "RIVERSDK_COLLECT_PPACTION"

        // 展示登录页面写入文件的key
        const val RIVERSDK_SHOW_PRE_LOGIN_VIEW = "RIVERSDK_SHOW_PRE_LOGIN_VIEW"

        // 是否允许关闭登录页面
        const val RIVERSDK_ALLOW_CLOSE_LOGIN_VIEW = "RIVERSDK_ALLOW_CLOSE_LOGIN_VIEW"

        // SDK升级配置文件存储参数
        const val RIVERSDK_OPEN_SDK_UPDATE = "RIVERSDK_OPEN_SDK_UPDATE"

        // 商品缓存逻辑打开参数
        const val RIVERSDK_OPEN_PRODUCT_CACHE = "RIVERSDK_OPEN_PRODUCT_CACHE"

        // 商品缓存 对应的文件的过期时间
        const val RIVERSDK_PRODUCT_CACHE_FILE_EXPIRED_TIME =
            "RIVERSDK_PRODUCT_CACHE_FILE_EXPIRED_TIME"

        // 商品缓存 对应的内存的过期时间
        const val RIVERSDK_PRODUCT_CACHE_MEMO_EXPIRED_TIME =
            "RIVERSDK_PRODUCT_CACHE_MEMO_EXPIRED_TIME"

        // 登录缓存逻辑打开参数
        const val RIVERSDK_OPEN_LOGIN_CACHE = "RIVERSDK_OPEN_LOGIN_CACHE"

        // 游戏指定的PlayPoints产品id集合
        const val RIVERSDK_PLAYPOINTS_PRODUCTIDS = "RIVERSDK_PLAYPOINTS_PRODUCTIDS"

        // 游戏指定的礼品卡购买产品id集合
        const val RIVERSDK_GIFTCARD_PRODUCTIDS = "RIVERSDK_GIFTCARD_PRODUCTIDS"

        // 预注册时需要首先登陆的产品id，含有此产品id则走登陆和预注册逻辑
        const val RIVERSDK_PREREGISTER_PRODUCTID = "RIVERSDK_PREREGISTER_PRODUCTID"

        // twitter key
        const val TWITTER_CONSUMER_KEY = "TWITTER_CONSUMER_KEY"

        // twitter secret
        const val TWITTER_CONSUMER_SECRET = "TWITTER_CONSUMER_SECRET"

        // 服务器端获取token接口是否新增账号的存储
        const val RIVERSDK_USER_MODE = "RIVERSDK_USER_MODE"

        // 服务器端返回第三方登录的登录方式约定
        const val FACEBOOK_LOGIN_TYPE = "FACEBOOK_LOGIN_TYPE"

        // 服务器端返回第三方登录的登录方式约定
        const val TWITTER_LOGIN_TYPE = "TWITTER_LOGIN_TYPE"

        // 首登游戏需要弹出的Dialog
        const val RIVERSDK_SHOW_WELCOME_DIALOG = "RIVERSDK_SHOW_WELCOME_DIALOG"

        // 允许SDK上报事件的url路径
        const val RIVERSDK_EVENT_REPORT_ALLOW_URL_PATHS =
            "RIVERSDK_EVENT_REPORT_ALLOW_URL_PATHS"

        // 禁止SDK上报事件的url路径
        const val RIVERSDK_EVENT_REPORT_BLOCK_URL_PATHS =
            "RIVERSDK_EVENT_REPORT_BLOCK_URL_PATHS"

        // 需要展示消息通知tips
        const val RIVERSDK_SHOW_NOTIFICATION_DIALOG = "RIVERSDK_SHOW_NOTIFICATION_DIALOG"

        // 账号中心相关参数配置
        const val RIVERSDK_USERCENTER_TAG = "RIVERSDK_USERCENTER_TAG"

        // 第三方登录方式列表
        const val RIVERSDK_THIRD_LOGIN_LIST = "RIVERSDK_THIRD_LOGIN_LIST"

        // 支持多语言切换的key
        const val RIVERSDK_APP_LANGUAGE = "RIVERSDK_APP_LANGUAGE"

        // SDK参数是否加密
        const val RIVERSDK_SDK_USE_PARAMS_ENCRYPT = "RIVERSDK_SDK_USE_PARAMS_ENCRYPT"

        // Google支付环境参数
        const val RIVERSDK_PURCHASE_MODE = "RIVERSDK_PURCHASE_MODE"

        // 是否显示SDK Logo角标
        const val RIVERSDK_SHOW_SDK_LOGO = "RIVERSDK_SHOW_SDK_LOGO"

        // 支付失败时是否拉起支付结果Dialog提示
        const val RIVERSDK_SHOW_BILLING_ERROR_DIALOG = "RIVERSDK_SHOW_BILLING_ERROR_DIALOG"
    }
}
