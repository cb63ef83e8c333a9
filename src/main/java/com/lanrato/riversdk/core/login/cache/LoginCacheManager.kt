/*
 * Serves as the single process-wide entry point to the login cache. initialize stores the
 * application context and chooses, just once, between LeisureModeStrategy and NormalModeStrategy
 * from the "RiverSDK.OpenLeisureMode" config flag, which defaults to false. Later calls keep the
 * first context and strategy. Each other cache call returns early with nothing, null, false or an
 * empty list when an argument is null or no context has been set yet. Otherwise it forwards to the
 * strategy with the stored application context, so initialize must run first.
 */
package com.lanrato.riversdk.core.login.cache

import android.content.Context
import com.lanrato.riversdk.core.login.model.UserType
import com.lanrato.riversdk.core.model.RiverCoreModel
import com.lanrato.riversdk.core.monitor.RiverDataMonitor
import com.lanrato.riversdk.core.monitor.constants.CallLoginType

object LoginCacheManager {

    private var strategy: LoginStrategy? = null

    private var applicationContext: Context? = null

    fun initialize(context: Context?) {
        // The Elvis keeps the first non-null context. If the first call passes null, both fields
        // stay null and a later call can still set them.
        applicationContext = applicationContext ?: context?.applicationContext
        // The flag is read only when no strategy exists yet. Changing it afterwards does not
        // switch modes.
        strategy = strategy ?: applicationContext?.let {
            if (isOpenLeisureMode()) {
                LeisureModeStrategy(it)
            } else {
                NormalModeStrategy()
            }
        }
    }

    fun delCacheByLoginType(context: Context?, loginType: UserType?) {
        // The stored application context is what gets passed to the strategy.
        loginType ?: return
        applicationContext?.let {
            strategy?.deleteCacheByLoginType(it, loginType)
        }
    }

    fun saveCache(loginType: UserType?, currLoginCache: LoginCache?) {
        loginType ?: return
        currLoginCache ?: return
        applicationContext?.let {
            strategy?.saveCache(it, loginType, currLoginCache)
        }
    }

    fun getCache(loginType: UserType?, uniqueId: String?): LoginCache? {
        loginType ?: return null
        // A null uniqueId returns null, but an empty one reaches the strategy, which then skips
        // the identity check.
        uniqueId ?: return null
        return applicationContext?.let {
            strategy?.getCache(it, loginType, uniqueId)
        }
    }

    fun hasLoginRecord(loginType: UserType?): Boolean {
        loginType ?: return false
        return applicationContext?.let {
            strategy?.hasLoginRecord(it, loginType)
        } ?: false
    }

    fun isOpenLeisureMode(): Boolean {
        return RiverCoreModel.getInstance().config.getBoolData("RiverSDK.OpenLeisureMode", false)
    }

    /**
     * Drops ANYNOMOUS_TYPE and joins the rest by name. For example, the anonymous type plus two
     * others gives the two names joined by a comma, and an empty list gives "".
     */
    fun List<UserType>.toThirdPlatformLoginTypeString(): String {
        return this.filter {
            it != UserType.ANYNOMOUS_TYPE
        }.joinToString(separator = ",") { it.name }
    }

    fun getUserTypeRecordListByUID(userId: String): List<UserType> {
        return applicationContext?.let { strategy?.getUserTypeRecordListByUID(it, userId) } ?: emptyList()
    }

    /**
     * Nothing is reported without a loginType and a cache. A null uniqueId is sent as "", a null
     * error becomes "null" through toString, and offlineLogin is always "1".
     */
    fun reportEvent(uniqueId: String?, loginType: UserType?, error: String?, cache: LoginCache?) {
        loginType ?: return
        cache ?: return

        val dataInfo = HashMap<String, Any>()
        dataInfo["uid"] = uniqueId ?: ""
        dataInfo["cacheTime"] = cache.cacheTimestamp
        dataInfo["reason"] = error.toString()
        dataInfo["offlineLogin"] = "1"
        dataInfo["loginType"] = CallLoginType.get(loginType)
        RiverDataMonitor.getInstance().trackUseLoginCache("custom_login_cache", dataInfo)
    }
}
