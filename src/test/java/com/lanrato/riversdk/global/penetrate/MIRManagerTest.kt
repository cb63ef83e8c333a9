/*
 * Checks that MIRManager reads an install referrer through a content-provider query keyed by the
 * facebook_app_id string resource. It prefers the FB authority over IG, uploads the result to
 * SdkStubServer and stores a success flag in shared preferences, after which further calls make no
 * query. Both provider subclasses share one cursor-building parent that logs each queried
 * authority and last path segment into a companion list. The test compares that list after each
 * penetrateData call.
 */
package com.lanrato.riversdk.global.penetrate

import android.app.ApplicationPackageManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.database.MatrixCursor
import android.net.Uri
import com.lanrato.riversdk.common.utils.ResourceUtils
import com.lanrato.riversdk.common.utils.SpUtils
import com.lanrato.riversdk.core.RiverSDKApplicationProxy
import com.lanrato.riversdk.core.net.awaitMain
import com.lanrato.stubserver.SdkStubServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowApplicationPackageManager

/** Meta install referrer: read from the Facebook provider (else Instagram), uploaded, then never read again. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MIRManagerTest.FlagsPackageManager::class])
class MIRManagerTest {
    /** Robolectric lacks the API 33 ComponentInfoFlags overload; it answers as the int one. */
    @Implements(value = ApplicationPackageManager::class, isInAndroidSdk = false)
    class FlagsPackageManager : ShadowApplicationPackageManager() {
        /**
         * The Long flag value is narrowed with toInt so it can be handed to the int overload.
         */
        @Implementation
        fun resolveContentProvider(name: String, flags: PackageManager.ComponentInfoFlags): ProviderInfo? =
            resolveContentProvider(name, flags.value.toInt())
    }

    open class ReferrerProvider : ContentProvider() {
        override fun onCreate() = true
        /**
         * Every query returns one row with the three referrer columns and records
         * authority/lastPathSegment, so the test can see which provider was asked and with which
         * app id.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf("install_referrer", "is_ct", "actual_timestamp")).apply {
                queries += "${uri.authority}/${uri.lastPathSegment}"
                addRow(arrayOf<Any>("utm_source=meta", 1, 1700000000L))
            }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }
    class FbProvider : ReferrerProvider()
    class IgProvider : ReferrerProvider()

    companion object {
        /**
         * Kept in the companion so that provider instances created by Robolectric write to the
         * same list the test reads; the test clears it before its first call.
         */
        val queries = mutableListOf<String>()
        const val FB = "com.facebook.katana.provider.InstallReferrerProvider"
        const val IG = "com.instagram.contentprovider.InstallReferrerProvider"
    }

    private val app = RuntimeEnvironment.getApplication()

    /**
     * create attaches the provider to the content resolver under the authority, and
     * addOrUpdateProvider lets a package-manager resolve find it too.
     */
    private fun install(provider: Class<out ReferrerProvider>, authority: String) {
        val info = ProviderInfo().apply { this.authority = authority; name = provider.name; packageName = app.packageName }
        Robolectric.buildContentProvider(provider).create(info)
        shadowOf(app.packageManager).addOrUpdateProvider(info)
    }

    /**
     * Reads the MetaMirUploadSucFlag success flag from MIRManager's preferences, defaulting to
     * false when it is absent.
     */
    private fun uploaded() = SpUtils.get(app, "RIVERSDK_PENETRATE_THIRD_SP_STORAGE", "MetaMirUploadSucFlag", false)

    @Test
    fun uploadsFacebookElseInstagramReferrerUntilSuccess() {
        RiverSDKApplicationProxy.init(app)
        SdkStubServer.start()
        queries.clear()
        // With no provider installed, penetrateData makes no query at all.
        MIRManager.penetrateData(app)
        assertEquals(0, queries.size)

        val appId = ResourceUtils.getString(app, "facebook_app_id")
        install(IgProvider::class.java, IG)
        MIRManager.penetrateData(app)
        // Waits on the main looper until the upload sets the flag; only IG is queried, since FB is
        // not installed yet.
        awaitMain { uploaded() }
        assertEquals(listOf("$IG/$appId"), queries)

        // Clearing the flag allows another upload. With FB now installed too, only FB is queried,
        // and the extra call after success adds no entry.
        MIRManager.setMIRUploadFlag(app, false)
        install(FbProvider::class.java, FB)
        MIRManager.penetrateData(app)
        awaitMain { uploaded() }
        MIRManager.penetrateData(app)
        assertEquals(listOf("$IG/$appId", "$FB/$appId"), queries)
    }
}
