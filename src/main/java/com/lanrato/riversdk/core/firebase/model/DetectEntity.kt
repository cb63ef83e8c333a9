package com.lanrato.riversdk.core.firebase.model

/** One push/FCM environment-check result, as reported. */
data class DetectEntity(
    val error_code: String,
    val error_type: String,
    val success: String,
    val message: String,
    val is_guide: String
)
