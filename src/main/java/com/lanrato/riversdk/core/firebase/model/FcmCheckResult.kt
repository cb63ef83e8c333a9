/*
 * Outcome of one check: Success, or Error carrying whether to guide the user.
 */
package com.lanrato.riversdk.core.firebase.model

sealed class FcmCheckResult {
    data class Success(val check: FcmCheck, val type: String, val description: String) : FcmCheckResult()
    data class Error(val check: FcmCheck, val type: String, val description: String, val isGuide: Boolean) : FcmCheckResult()
}
