/*
 * Lists the push-readiness checks as singleton subtypes and maps each short string key to its
 * check, so callers can turn a key into a check and back again.
 */
package com.lanrato.riversdk.core.firebase.model

sealed class FcmCheck {
    object Network : FcmCheck()  // 网络环境检测
    object NotificationPermissions : FcmCheck()  // 通知权限检测
    object NotificationBarOpen : FcmCheck()  // 通知栏开关
    object GmsSupport : FcmCheck()  // GMS支持检测
    object BatteryOptimization : FcmCheck()  // 电池优化检测
    object PushServiceConnection : FcmCheck()  // 推送服务连接检测

    companion object {
        /**
         * Returns null for any string not in the map.
         */
        fun getFcmCheckFromString(string: String): FcmCheck? {
            return stringToFcmCheckMap[string]
        }
        /**
         * Built lazily on first access. Each key maps to one check and each check appears once,
         * which keeps the reverse lookup in toType unambiguous.
         */
        val stringToFcmCheckMap by lazy { mapOf(
            "network_env" to Network,
            "notice_perm" to NotificationPermissions,
            "notice_switch" to NotificationBarOpen,
            "gms_service" to GmsSupport,
            "battery_optimized" to BatteryOptimization,
            "push_service" to PushServiceConnection,
        ) }
    }
}
