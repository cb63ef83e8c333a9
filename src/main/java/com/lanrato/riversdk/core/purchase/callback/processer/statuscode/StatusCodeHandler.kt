package com.lanrato.riversdk.core.purchase.callback.processer.statuscode

import com.lanrato.riversdk.r1.Callbacks

/** The default handler of purchase callback status codes. */
open class StatusCodeHandler {
    /** True when the status means the purchase went through (1); any other status is a failure. */
    open fun onProcess(callbackParams: Callbacks.CallbackParams): Boolean = callbackParams.statusCode == SUCCESS

    companion object {
        /**
         * The only status the default onProcess accepts: 0, negative and every other value fail.
         */
        const val SUCCESS = 1
    }
}
