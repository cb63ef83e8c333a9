/*
 * Rewrites a purchase error message into a tagged, localized form. onProcess parses params["msg"]
 * with MsgUtils.parseMsg and takes a tag, a numeric error code and a fallback text from it. It
 * then looks up a string resource name for the code and, when one is found, stores
 * "[tag][code]text" back under msg. When parsing returns null, the raw msg becomes the dialog
 * message instead. The application context kept at construction resolves the resource.
 */
package com.lanrato.riversdk.core.purchase.callback.processer.msg

import android.content.Context
import android.text.TextUtils
import android.util.SparseArray
import com.lanrato.riversdk.common.utils.ResourceUtils
import com.lanrato.riversdk.common.utils.StringUtils
import com.lanrato.riversdk.core.purchase.view.PurchaseErrorTipDialog
import com.lanrato.riversdk.core.util.MsgUtils

class AmazonMsgProcesser(context: Context?) : MsgProcesser {

    companion object {
        /**
         * Codes put into mPurchaseErrorTipsArray below, all four mapped to the same resource name.
         */
        const val PURCHASE_FAILED = 10003
        const val PURCHASE_FAILED_ALREADY_PURCHASED = 100031
        const val PURCHASE_FAILED_INVALID_SKU = 100032
        const val PURCHASE_FAILED_NOT_SUPPORTED = 100033
    }

    private val context: Context?
    init {
        // Keeps the application context rather than the one passed in; null stays null.
        this.context = context?.applicationContext
    }
    val mPurchaseErrorTipsArray: SparseArray<String> = SparseArray(4)
    init {
        mPurchaseErrorTipsArray.put(
            PURCHASE_FAILED,
            "r1_gp_purchase_error"
        )
        mPurchaseErrorTipsArray.put(
            PURCHASE_FAILED_ALREADY_PURCHASED,
            "r1_gp_purchase_error"
        )
        mPurchaseErrorTipsArray.put(
            PURCHASE_FAILED_INVALID_SKU,
            "r1_gp_purchase_error"
        )
        mPurchaseErrorTipsArray.put(
            PURCHASE_FAILED_NOT_SUPPORTED,
            "r1_gp_purchase_error"
        )
    }
    override fun onProcess(dialogParams: PurchaseErrorTipDialog.DialogParams?, statusCode: Int, params: MutableMap<String, String>?) {
        // params must be non-null; dialogParams must be non-null only when parsing fails.
        var msg = params!!["msg"]
        val msgList = MsgUtils.parseMsg(msg)
        if (msgList == null) {
            dialogParams!!.message = msg
            return
        }
        var tag = msgList[0]
        val errorCodeStr = msgList[1]
        // -127 marks a code that failed to parse, so a message whose code really is -127 is also
        // left unchanged.
        var errorCode: Int = -127
        var defaultShowMsg = msgList[2]
        try {
            errorCode = errorCodeStr.toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (errorCode == -127) {
            return
        }

        // The resource name comes from PurchaseErrorTips.tipsArray, keyed by the parsed code; a
        // missing or empty name leaves msg as it was.
        val errorTipsResource = PurchaseErrorTips.tipsArray[errorCode]

        if (StringUtils.isEmpty(errorTipsResource)) {
            return
        }

        val tip = ResourceUtils.getString(context, errorTipsResource)
        // Example: tag T and code 10003 give [T][10003] followed by the tip, or by the third
        // parsed element if the tip is empty.
        msg = "[" + tag + "]" + "[" + errorCode + "]" + if (!TextUtils.isEmpty(tip)) tip else defaultShowMsg
        params.put("msg", msg)
    }
}
