/*
 * Keeps no state and goes to LoginCacheStore on every call. getCache and hasLoginRecord read the
 * store on ThreadHelper's executor, wait at most 3000 ms and treat a timeout or failure as no
 * cache. getUserTypeRecordListByUID reads each type synchronously on the calling thread. getCache
 * rejects expired caches, deleting them from the store, and it also rejects caches whose identity
 * differs from a non-empty uniqueId.
 */
package com.lanrato.riversdk.core.login.cache

import android.content.Context
import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.common.utils.StringUtils
import com.lanrato.riversdk.common.utils.ThreadHelper
import com.lanrato.riversdk.core.login.model.UserType
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class NormalModeStrategy : LoginStrategy {

    /**
     * Expiry is checked first, so an expired cache is deleted even when its uniqueId would match.
     */
    private fun isValidCache(loginCache: LoginCache, appContext: Context, loginType: UserType, uniqueId: String) = when {
        loginCache.isExpired -> {
            LogHelper.d(TAG, "The cache is expired!! Timestamp=${loginCache.cacheTimestamp}")
            LogHelper.d(TAG, "Current timestamp=${System.currentTimeMillis() / 1000}")
            // 过期后，自动删除该登录类型的缓存
            LoginCacheStore.deleteCache(appContext, loginType)
            false
        }
        //唯一标识存在且不一致
        StringUtils.isNotEmpty(uniqueId) && uniqueId != loginCache.uniqueId -> {
            LogHelper.d(TAG, "The cache login id does not match!! UniqueId=${loginCache.uniqueId}")
            LogHelper.d(TAG, "Current UniqueId=${uniqueId}")
            false
        }
        else -> true
    }

    override fun saveCache(context: Context, loginType: UserType, currLoginCache: LoginCache) {
        LoginCacheStore.saveCache(context.applicationContext, currLoginCache)
    }

    override fun getCache(context: Context, loginType: UserType, uniqueId: String): LoginCache? {
        val appContext = context.applicationContext ?: return null

        try {
            // A timeout does not stop the read. It only stops the wait, and the catch blocks below
            // return null.
            val option = ThreadHelper.getInstance()
                .submit<LoginCache> { LoginCacheStore.getCacheSync(appContext, loginType) }
                .get(3000, TimeUnit.MILLISECONDS)

            // A null from the store skips validation and returns null.
            return option?.takeIf { isValidCache(it, appContext, loginType, uniqueId) }
        } catch (e: TimeoutException) {
            LogHelper.exception(TAG, e)
        } catch (e: CancellationException) {
            LogHelper.exception(TAG, e)
        } catch (e: Exception) {
            LogHelper.exception(TAG, e)
        }
        return null
    }

    override fun deleteCacheByLoginType(context: Context, loginType: UserType) {
        LoginCacheStore.deleteCache(context.applicationContext, loginType)
    }

    override fun getUserTypeRecordListByUID(context: Context, userId: String): List<UserType> {
        val appContext = context.applicationContext ?: return emptyList()

        // Makes one blocking store read per UserType, with no timeout, in UserType.values() order.
        return UserType.values()
            .mapNotNull { loginType ->
                val loginCache = LoginCacheStore.getCacheSync(appContext, loginType)
                when {
                    loginCache == null -> null
                    !isValidUid(loginCache, userId) -> null
                    else -> loginType
                }
            }
            .toList()
    }

    override fun hasLoginRecord(context: Context, loginType: UserType): Boolean {
        val appContext = context.applicationContext ?: return false

        // As in getCache, a timeout or failure is logged and counts as no record.
        val loginCache = try {
            ThreadHelper.getInstance()
                .submit<LoginCache> { LoginCacheStore.getCacheSync(appContext, loginType) }
                .get(3000, TimeUnit.MILLISECONDS)
        } catch (e: Exception) {
            LogHelper.exception(TAG, e)
            null
        }

        // A null cache gives null, which never equals the non-null loginType, so the answer is
        // false. Unlike getCache, this ignores expiry and uniqueId.
        return loginCache?.userType == loginType
    }

    companion object {
        private const val TAG = "NormalModeStrategy";
    }
}
