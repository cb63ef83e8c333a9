/*
 * Subclass of StatusCodeHandler whose onProcess adds nothing and returns the base class result
 * unchanged for every callback.
 */
package com.lanrato.riversdk.core.purchase.callback.processer.statuscode

import com.lanrato.riversdk.r1.Callbacks

class AmazonStoreUnitedHandler : StatusCodeHandler() {
    override fun onProcess(callbackParams: Callbacks.CallbackParams): Boolean {
        return super.onProcess(callbackParams)
    }
}
