/*
 * Checks how the two store message processers rewrite an error text of the form [tag][code]text.
 * For a code a processer knows, the text after the brackets becomes a localized tip and the prefix
 * stays. Other codes and malformed codes are left as they are. process runs one processer on fresh
 * dialog params and a map holding the msg, then returns the map's msg and the dialog's message.
 */
package com.lanrato.riversdk.core.purchase.callback

import com.lanrato.riversdk.common.utils.ResourceUtils
import com.lanrato.riversdk.core.purchase.callback.processer.msg.AmazonMsgProcesser
import com.lanrato.riversdk.core.purchase.callback.processer.msg.MsgProcesser
import com.lanrato.riversdk.core.purchase.callback.processer.msg.SamsungMsgProcesser
import com.lanrato.riversdk.core.purchase.view.PurchaseErrorTipDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Store error texts `[tag][code]text` become the tip of known codes. */
@RunWith(RobolectricTestRunner::class)
class StoreMsgProcessersTest {
    private val app = RuntimeEnvironment.getApplication()
    private val error = ResourceUtils.getString(app, "r1_gp_purchase_error")

    /** The params' msg and the dialog's message after processing [msg]. */
    private fun process(processer: MsgProcesser, msg: String): Pair<String?, String?> {
        val dialog = PurchaseErrorTipDialog.DialogParams()
        val params = mutableMapOf("msg" to msg)
        processer.onProcess(dialog, 0, params)
        return params["msg"] to dialog.message
    }

    @Test
    fun knownCodesGetTheirTip() {
        val amazon = AmazonMsgProcesser(app)
        // 100031 is known to the [az] processer, so "already owned" is replaced by the
        // purchase-error string and the dialog message stays null.
        assertEquals("[az][100031]$error" to null, process(amazon, "[az][100031]already owned"))
        assertEquals("[az][1]cancel" to null, process(amazon, "[az][1]cancel"))
        assertEquals("[az][x]bad" to null, process(amazon, "[az][x]bad"))
        // Untagged text is kept and also copied into the dialog message, unlike tagged text, which
        // leaves the dialog message null.
        assertEquals("plain" to "plain", process(amazon, "plain"))

        val samsung = SamsungMsgProcesser(app)
        val canceled = ResourceUtils.getString(app, "r1_gp_user_canceled")
        assertEquals("[ss][1]$canceled" to null, process(samsung, "[ss][1]user left"))
        // The [ss] processer leaves 100031 untouched and maps 1 instead, so each processer has its
        // own known codes; a tag without a code is copied to the dialog like untagged text.
        assertEquals("[ss][100031]x" to null, process(samsung, "[ss][100031]x"))
        assertEquals("[ss]oops" to "[ss]oops", process(samsung, "[ss]oops"))
    }
}
