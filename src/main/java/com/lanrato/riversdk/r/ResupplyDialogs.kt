package com.lanrato.riversdk.r

import android.app.Activity
import com.lanrato.riversdk.common.utils.ResourceUtils
import com.lanrato.riversdk.core.purchase.view.PurchaseErrorTipDialog
import com.lanrato.riversdk.q.ResupplyDialogListener

/** Shows the resupply error dialog. */
object ResupplyDialogs {
    /** Tells the player some purchases could not be delivered; closing the dialog confirms. */
    @JvmStatic
    fun showErrorDialog(activity: Activity, listener: ResupplyDialogListener) {
        try {
            val params = PurchaseErrorTipDialog.DialogParams()
            params.message = ResourceUtils.getString(activity, "r1_resupply_error_tips")
            val dialog = PurchaseErrorTipDialog(activity, params)
            // A cancel is followed by a dismiss, so cancelling calls onCancel and then onConfirm.
            dialog.setOnDismissListener { listener.onConfirm() }
            dialog.setOnCancelListener { listener.onCancel() }
            dialog.show()
        } catch (e: Exception) {
            // A failure to build or show the dialog goes to the listener, not to the caller.
            listener.onError(e)
        }
    }
}
