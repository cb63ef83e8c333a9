/*
 * Reads Meta install-referrer data from the Facebook or Instagram app's content provider and
 * uploads it through PenetrateThirdManager. A shared-preference flag records a successful upload,
 * and penetrateData returns at once while the flag is set. Only the upload's success callback sets
 * the flag, so a failed or errored upload leaves it false and the next call reads and uploads
 * again.
 */
package com.lanrato.riversdk.global.penetrate

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.net.Uri
import android.os.Build
import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.common.utils.ResourceUtils
import com.lanrato.riversdk.common.utils.SpUtils
import com.lanrato.riversdk.core.callback.ResultCallback
import org.json.JSONObject

/**
 * 打开包时判断meta归因信息是否已上传，未上传则重新读取并补传
 */
object MIRManager {
    const val TAG = "MIRManager"
    /**
     * The content URI is this authority followed by the facebook_app_id string resource as the
     * path.
     */
    private const val FB_INSTALL_REFERRER_PROVIDER =
        "com.facebook.katana.provider.InstallReferrerProvider"
    private const val INSTAGRAM_INSTALL_REFERRER_PROVIDER =
        "com.instagram.contentprovider.InstallReferrerProvider"

    /**
     * These three names are both the columns queried and the keys of the uploaded JSON.
     */
    private const val IS_CT = "is_ct"
    private const val INSTALL_REFERRER = "install_referrer"
    private const val ACTUAL_TIMESTAMP = "actual_timestamp"
    /**
     * Stored in the RIVERSDK_PENETRATE_THIRD_SP_STORAGE preferences, which both the getter and the
     * setter below use.
     */
    private const val META_MIR_UPLOAD_SUCCESS_FLAG: String = "MetaMirUploadSucFlag"

    private fun penetrateMetaStatistic(context: Context, data: String) {
        // Sent as the FB type; onError and onFailure leave the flag unset.
        PenetrateThirdManager.upload(
            context,
            PenetrateThirdManager.PenetrateType.FB,
            data,
            object : ResultCallback<JSONObject> {
                override fun onSuccess(statusCode: Int, result: JSONObject?) {
                    setMIRUploadFlag(context, true)
                }

                override fun onError(statusCode: Int, errorMsg: String?) {

                }

                override fun onFailure(statusCode: Int, errorMsg: String?) {

                }
            })
    }


    /**
     * 获取meta mir归因信息
     */
    fun penetrateData(context: Context) {
        if (getMIRUploadFlag(context)) {
            return
        }
        var cursor: Cursor? = null
        try {
            val projection: Array<String> =
                arrayOf(INSTALL_REFERRER, IS_CT, ACTUAL_TIMESTAMP)

            // The Facebook provider is preferred, and Instagram is checked only when Facebook's
            // does not resolve; if neither resolves, the method returns before any query.
            val uri =
                if (resolveContentProvider(context, FB_INSTALL_REFERRER_PROVIDER) != null) {
                    Uri.parse("content://$FB_INSTALL_REFERRER_PROVIDER/" + ResourceUtils.getString(
                        context,
                        "facebook_app_id"
                    ))
                } else if (resolveContentProvider(
                        context,
                        INSTAGRAM_INSTALL_REFERRER_PROVIDER
                    ) != null
                ) {
                    Uri.parse(
                        "content://$INSTAGRAM_INSTALL_REFERRER_PROVIDER/" + ResourceUtils.getString(
                            context,
                            "facebook_app_id"
                        )
                    )
                } else {
                    LogHelper.e(TAG, "not find ReferrerProvider ")
                    return
                }

            cursor = context.contentResolver.query(
                uri,
                projection,
                null,
                null,
                null
            )
            // Only the first row is read; a null cursor or an empty result is logged and nothing
            // is uploaded.
            if (cursor != null && cursor.moveToFirst()) {
                val firstColumnIndex = cursor.getColumnIndex(INSTALL_REFERRER)
                val thirdColumnIndex = cursor.getColumnIndex(ACTUAL_TIMESTAMP)
                val secondColumnIndex = cursor.getColumnIndex(IS_CT)
                val installReferrer: String = cursor.getString(firstColumnIndex)
                val actualTimestamp = cursor.getLong(thirdColumnIndex)
                val isCT = cursor.getInt(secondColumnIndex)
                // The payload looks like {"is_ct":1,"actual_timestamp":…,"install_referrer":"…"},
                // with values copied from the first row.
                val jsonObject = JSONObject()
                jsonObject.put(IS_CT, isCT)
                jsonObject.put(ACTUAL_TIMESTAMP, actualTimestamp)
                jsonObject.put(INSTALL_REFERRER, installReferrer)
                val metaMIRData: String = jsonObject.toString()
                penetrateMetaStatistic(context, metaMIRData)
                LogHelper.d(TAG, "installReferrer:$installReferrer,actualTimestamp:$actualTimestamp,isCT:$isCT")
            } else {
                LogHelper.e(TAG, "data is null or empty")
            }
        } catch (e: Exception) {
            LogHelper.e(TAG, "$TAG error:${e.message}")
        } finally {
            // Runs on every path, including the early return when no provider is found, where the
            // cursor is still null.
            cursor?.close()
        }
    }

    /**
     * Defaults to false, so a first run or cleared preferences trigger a read.
     */
    private fun getMIRUploadFlag(context: Context): Boolean {
        return SpUtils.get(
            context,
            "RIVERSDK_PENETRATE_THIRD_SP_STORAGE",
            META_MIR_UPLOAD_SUCCESS_FLAG,
            false
        )
    }

    private fun resolveContentProvider(context: Context, providerName: String): ProviderInfo? {
        // From API 33 the ComponentInfoFlags overload is used; older versions use the int-flags
        // overload. Both pass no flags.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.packageManager.resolveContentProvider(
                providerName, PackageManager.ComponentInfoFlags.of(0L))
        } else {
            @Suppress("DEPRECATION")
            context.packageManager.resolveContentProvider(providerName, 0)
        }
    }

    /**
     * Public, so callers can also store false, which makes the next penetrateData call read and
     * upload again.
     */
    fun setMIRUploadFlag(context: Context?, flag: Boolean) {
        SpUtils.put(
            context,
            "RIVERSDK_PENETRATE_THIRD_SP_STORAGE",
            META_MIR_UPLOAD_SUCCESS_FLAG,
            flag
        )
    }
}
