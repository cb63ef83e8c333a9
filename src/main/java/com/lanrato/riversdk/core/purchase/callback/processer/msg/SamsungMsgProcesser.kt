/*
 * Turns a purchase error message into a tagged, localized one. onProcess parses params["msg"] with
 * MsgUtils.parseMsg and takes a tag, a numeric code and a fallback text. It maps the code through
 * ssPurchaseErrorTipsArray to a string resource name and writes "[tag][code]text" back under msg.
 * A null parse result makes the raw msg the dialog message; an unparsable or unmapped code leaves
 * params unchanged. Resources are resolved with the application context set at construction.
 */
package com.lanrato.riversdk.core.purchase.callback.processer.msg

import android.content.Context
import android.text.TextUtils
import android.util.SparseArray
import com.lanrato.riversdk.common.utils.ResourceUtils
import com.lanrato.riversdk.common.utils.StringUtils
import com.lanrato.riversdk.core.purchase.view.PurchaseErrorTipDialog
import com.lanrato.riversdk.core.util.MsgUtils

class SamsungMsgProcesser(context: Context?) : MsgProcesser {

    /**
     * Starts null and is set by the second init block, which runs after the map is filled because
     * initializers run in source order.
     */
    private var context: Context? = null

    companion object {
        /**
         * SS 支付取消
         */
        const val IAP_PAYMENT_IS_CANCELED = 1
        /** The error code for the connection socket timeout   */
        const val IAP_ERROR_SOCKET_TIMEOUT = -1010

        /** The error code for the connection timeout   */
        const val IAP_ERROR_CONNECT_TIMEOUT = -1011

        /** The error code for the IO exception   */
        const val IAP_ERROR_IOEXCEPTION_ERROR = -1009
    }

    /**
     * The cancel code maps to r1_gp_user_canceled; the three timeout and IO codes share
     * r1_gp_purchase_error.
     */
    var ssPurchaseErrorTipsArray: SparseArray<String> = SparseArray(4)
    init {
        ssPurchaseErrorTipsArray.put(
            IAP_PAYMENT_IS_CANCELED,
            "r1_gp_user_canceled"
        )
        ssPurchaseErrorTipsArray.put(
            IAP_ERROR_IOEXCEPTION_ERROR,
            "r1_gp_purchase_error"
        )
        ssPurchaseErrorTipsArray.put(
            IAP_ERROR_SOCKET_TIMEOUT,
            "r1_gp_purchase_error"
        )
        ssPurchaseErrorTipsArray.put(
            IAP_ERROR_CONNECT_TIMEOUT,
            "r1_gp_purchase_error"
        )
    }

    init {
        this.context = context?.applicationContext
    }
    override fun onProcess(
        dialogParams: PurchaseErrorTipDialog.DialogParams,
        statusCode: Int,
        params: MutableMap<String, String>
    ) {
        val msg: String? = params["msg"]
        val msgList = MsgUtils.parseMsg(msg)

        if (null == msgList) {
            dialogParams.message = msg
            return
        }

        val configTag = msgList[0]
        val iapErrorCode = msgList[1]
        // 227 marks a code that failed to parse, so a message whose code really is 227 is also
        // skipped.
        var errorCode: Int = 227
        val showCurMsg = msgList[2]

        try {
            errorCode = iapErrorCode.toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (227 == errorCode) {
            return
        }

        // Codes other than the four mapped ones give null here, and the message is left unchanged.
        val sammyPurchaseErrorTips = ssPurchaseErrorTipsArray[errorCode]
        if (StringUtils.isEmpty(sammyPurchaseErrorTips)) {
            return
        }

        var finalTip =
            ResourceUtils.getString(context, sammyPurchaseErrorTips)
        // Example: tag T and code -1010 give [T][-1010] plus the resolved r1_gp_purchase_error
        // text, or the third parsed element if that text is empty.
        var tip = "[$configTag][$errorCode]${
            if (!TextUtils.isEmpty(finalTip)) finalTip else showCurMsg
        }"

        params.put("msg", tip)
    }

}
