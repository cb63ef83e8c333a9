/*
 * Extension functions that turn checks and their results into display text and report records.
 * toDescription and toName pick a string resource key for each check and read it through
 * ResourceUtils. toType gives the check's short key, and toDetectEntity combines that key with the
 * result's fields into a DetectEntity.
 */
package com.lanrato.riversdk.core.firebase.model

import android.content.Context
import com.lanrato.riversdk.common.utils.ResourceUtils

/**
 * The when covers every subtype of the sealed class, so adding a check will not compile until its
 * resource key is added here.
 */
fun FcmCheck.toDescription(context: Context): String {
    val descriptionFromResource: String = when (this) {
        FcmCheck.Network -> ResourceUtils.getString(context, "r1_sdk_network_env_popup_content")
        FcmCheck.NotificationPermissions -> ResourceUtils.getString(context, "r1_sdk_notice_perm_popup_content")
        FcmCheck.NotificationBarOpen -> ResourceUtils.getString(context, "r1_sdk_notice_switch_popup_content")
        FcmCheck.GmsSupport -> ResourceUtils.getString(context, "r1_sdk_gms_service_popup_content")
        FcmCheck.BatteryOptimization -> ResourceUtils.getString(context, "r1_sdk_battery_optimized_popup_content")
        FcmCheck.PushServiceConnection -> ResourceUtils.getString(context, "r1_sdk_push_service_popup_content")
    }
    return descriptionFromResource
}

/**
 * Follows the same resource pattern as toDescription, using the _name suffix instead of
 * _popup_content.
 */
fun FcmCheck.toName(context: Context): String {
    val nameFromResource: String = when (this) {
        FcmCheck.Network -> ResourceUtils.getString(context, "r1_sdk_network_env_name")
        FcmCheck.NotificationPermissions -> ResourceUtils.getString(context, "r1_sdk_notice_perm_name")
        FcmCheck.NotificationBarOpen -> ResourceUtils.getString(context, "r1_sdk_notice_switch_name")
        FcmCheck.GmsSupport -> ResourceUtils.getString(context, "r1_sdk_gms_service_name")
        FcmCheck.BatteryOptimization -> ResourceUtils.getString(context, "r1_sdk_battery_optimized_name")
        FcmCheck.PushServiceConnection -> ResourceUtils.getString(context, "r1_sdk_push_service_name")
    }
    return nameFromResource
}

/**
 * Reverse lookup over the map; a check with no key yields "" (empty code).
 */
fun FcmCheck.toType(): String {
    // Scans all six entries in turn. For example, BatteryOptimization returns "battery_optimized".
    return FcmCheck.stringToFcmCheckMap.entries.find { it.value == this }?.key
        ?: ""

}

/**
 * Success always sets success to "1" and is_guide to "0". Error sets success to "0" and maps
 * isGuide true to "1" and false to "0".
 */
fun FcmCheckResult.toDetectEntity(): DetectEntity {
    return when (this) {
        is FcmCheckResult.Success -> DetectEntity(
            error_code = this.check.toType(),
            error_type = this.type,
            success = "1",
            message = this.description,
            is_guide = "0"
        )
        is FcmCheckResult.Error -> {
            DetectEntity(
                error_code = this.check.toType(),
                error_type = this.type,
                success = "0",
                message = this.description,
                is_guide = if (this.isGuide) "1" else "0"
            )
        }
    }
}
