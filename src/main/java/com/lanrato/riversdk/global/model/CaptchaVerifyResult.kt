/*
 * Holds one captcha outcome: a fixed status code, plus ticket, random string, app id and error
 * fields set after construction.
 */
package com.lanrato.riversdk.global.model

/**
 * Only code is in the constructor, so equality compares code alone; any result with code 1 equals
 * SUCCESS.
 */
data class CaptchaVerifyResult(
    val code: Int
) {

    var captchaTicket: String = ""
    var captchaRandstr: String = ""
    var appId: String = ""
    var errorCode: String = ""
    var errorMessage: String = ""

    companion object {

        /**
         * 成功
         */
        val SUCCESS = CaptchaVerifyResult(1)

        /**
         * 失败
         */
        val FAIL = CaptchaVerifyResult(2)

        /**
         * 关闭弹窗
         */
        val CANCEL = CaptchaVerifyResult(0)

    }
}
