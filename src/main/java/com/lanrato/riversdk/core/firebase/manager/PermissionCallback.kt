/*
 * Callback pair reporting whether a requested permission was granted or denied.
 */
package com.lanrato.riversdk.core.firebase.manager

/**
 * 接受权限回调的接口
 */
interface PermissionCallback {
    fun onPermissionGranted()
    fun onPermissionDenied()
}
