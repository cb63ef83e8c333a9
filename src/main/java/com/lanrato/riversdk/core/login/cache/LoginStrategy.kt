/*
 * Declares the cache operations that both modes implement, keyed by UserType, which
 * LoginCacheManager calls with the application context. isValidUid is shared by both strategies'
 * getUserTypeRecordListByUID.
 */
package com.lanrato.riversdk.core.login.cache

import android.content.Context
import com.lanrato.riversdk.core.login.model.UserType

interface LoginStrategy {

    /**
     * 保存登录缓存
     */
    fun saveCache(context: Context, loginType: UserType, currLoginCache: LoginCache)

    /**
     * 获取有效的登录缓存
     */
    fun getCache(context: Context, loginType: UserType, uniqueId: String): LoginCache?

    /**
     * 删除缓存
     */
    fun deleteCacheByLoginType(context: Context, loginType: UserType)

    /**
     * 获取有过登录缓存记录的所有登录类型列表
     */
    fun getUserTypeRecordListByUID(context: Context, userId: String): List<UserType>

    /**
     * 检查是否有过记录
     */
    fun hasLoginRecord(context: Context, loginType: UserType): Boolean

    /**
     * 校验uid是否一致
     */
    fun isValidUid(loginCache: LoginCache, uid: String): Boolean {
        // A missing "data" object gives null, which never equals uid. A missing "UID" gives ""
        // from org.json's optString, so it matches only an empty uid.
        return loginCache.json.optJSONObject("data")?.optString("UID") == uid
    }
}
