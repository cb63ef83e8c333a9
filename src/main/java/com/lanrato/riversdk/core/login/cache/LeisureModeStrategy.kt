/*
 * Keeps the login caches for leisure mode in an in-memory map keyed by UserType, which a
 * background task fills at construction by reading each type from LoginCacheStore. getCache looks
 * in the map first. On a miss it reads the store on a worker thread, waiting up to 3 seconds. A
 * cache is accepted unless a non-empty uniqueId differs from the cache's, and expiry is never
 * checked. saveCache and deleteCacheByLoginType change the map and the store together under the
 * map's lock, and every lookup reads the map under that same lock.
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

/**
 * 闲时登录模式使用的LoginCacheStrategy
 */
class LeisureModeStrategy(context: Context) : LoginStrategy {

    //SDK启动时，已把所有类型的缓存提前存储到内存中了
    private val loginCacheMap: MutableMap<UserType, LoginCache?> by lazy {
        // A LinkedHashMap keeps insertion order, so getUserTypeRecordListByUID lists types in the
        // order they were put. A type that is removed and then saved again moves to the end.
        LinkedHashMap()
    }

    init {
        // Loading runs on ThreadHelper's executor, so the constructor returns at once. Until
        // loading finishes, map lookups can miss, and getCache then falls back to reading the
        // store.
        ThreadHelper.getInstance().execute { initLoginCache(context) }
    }

    /**
     * Blocks the caller for up to 3000 ms. A timeout, a cancellation or any other exception is
     * logged and gives null, the same as having no cache. The result is returned without being put
     * into the map.
     */
    private fun createAndRetrieveCache(appContext: Context, loginType: UserType): LoginCache? {
        try {
            // The safe call makes option null if submit returns null.
            val option = ThreadHelper.getInstance()
                .submit<LoginCache> { LoginCacheStore.getCacheSync(appContext, loginType) }
                ?.get(3000, TimeUnit.MILLISECONDS)
            return option
        } catch (e: TimeoutException) {
            LogHelper.exception(TAG, e)
        } catch (e: CancellationException) {
            LogHelper.exception(TAG, e)
        } catch (e: Exception) {
            LogHelper.exception(TAG, e)
        }
        return null
    }

    private fun initLoginCache(context: Context) {
        UserType.values().forEach { curUserType ->
            // Each type is read and put under the map's lock, which saveCache and
            // deleteCacheByLoginType also hold, so a stale read never overwrites their change.
            synchronized(loginCacheMap) {
                val cache = LoginCacheStore.getCacheSync(context, curUserType)
                // Null caches are skipped, so a type with nothing stored gets no key and
                // hasLoginRecord reports false for it.
                cache?.let { loginCacheMap[curUserType] = it }
            }
        }
    }

    /**
     * For example, an empty uniqueId accepts any cache, while uniqueId "a" against a cache holding
     * "b" is rejected.
     */
    private fun isValidCache(
        loginCache: LoginCache,
        appContext: Context,
        loginType: UserType,
        uniqueId: String
    ) = when {
        //闲时模式只有在唯一标识存在且不一致时，才认为是非法缓存
        StringUtils.isNotEmpty(uniqueId) && uniqueId != loginCache.uniqueId -> {
            LogHelper.d(TAG, "The cache login id does not match!! UniqueId=${loginCache.uniqueId}")
            LogHelper.d(TAG, "Current UniqueId=${uniqueId}")
            false
        }
        else -> true
    }

    override fun deleteCacheByLoginType(context: Context, loginType: UserType) {
        synchronized(loginCacheMap) {
            loginCacheMap.remove(loginType)
            LoginCacheStore.removeCache(context.applicationContext, loginType)
        }
    }

    override fun getCache(context: Context, loginType: UserType, uniqueId: String): LoginCache? {
        val appContext = context.applicationContext ?: return null
        //检查内存中是否有缓存数据
        var cache = synchronized(loginCacheMap) { loginCacheMap[loginType] }
        if (cache == null) {
            cache = createAndRetrieveCache(appContext, loginType)
        }

        // The check applies to map hits and store reads alike. A rejected cache stays in the map.
        return cache?.takeIf { isValidCache(it, appContext, loginType, uniqueId) }
    }

    override fun getUserTypeRecordListByUID(context: Context, userId: String): List<UserType> {
        // The copy is taken under the lock so the UID checks run outside it. A type is kept only
        // when its cache's data.UID equals userId.
        return synchronized(loginCacheMap) { loginCacheMap.toList() }
            .mapNotNull { (loginType, loginCache) ->
                when {
                    loginCache == null -> null
                    !isValidUid(loginCache, userId) -> null
                    else -> loginType
                }
            }
            .toList()
    }

    override fun hasLoginRecord(context: Context, loginType: UserType): Boolean {
        // True for any type that was loaded or saved, whatever its uniqueId.
        return synchronized(loginCacheMap) { loginCacheMap.containsKey(loginType) }
    }

    override fun saveCache(context: Context, loginType: UserType, currLoginCache: LoginCache) {
        synchronized(loginCacheMap) {
            // The map keeps the caller's LoginCache object, and later getCache hits return that
            // same object.
            loginCacheMap[loginType] = currLoginCache
            LoginCacheStore.saveCache(context.applicationContext, currLoginCache)
        }
    }

    companion object {
        private const val TAG = "LeisureModeStrategy";
    }
}
