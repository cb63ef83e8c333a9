/*
 * Checks the request builders for syncing a Samsung purchase with the server. These cover the two
 * endpoint URLs built from SERVER_URL, the deliver parameters signed from the store purchase data,
 * and the submit parameters signed from the order and product price. The secret, URLs and ids are
 * read from SDKInformation app data, which is available here only after
 * RiverSDKApplicationProxy.init.
 */
package com.lanrato.riversdk.global.purchase

import android.os.Bundle
import com.lanrato.riversdk.common.encrypt.Md5Utils
import com.lanrato.riversdk.component.core.model.PlatformInfo.Platform
import com.lanrato.riversdk.core.RiverSDKApplicationProxy
import com.lanrato.riversdk.core.model.SDKInformation
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData
import com.lanrato.riversdk.global.purchase.manager.sync.SamsungSyncPurchaseRequestUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Samsung sync deliver/submit: URLs, fields, signs and where `ext` is merged. */
@RunWith(RobolectricTestRunner::class)
class SamsungSyncPurchaseRequestUtilsTest {

    @Test
    fun buildsDeliverAndSubmitRequests() {
        RiverSDKApplicationProxy.init(RuntimeEnvironment.getApplication())
        val data = SDKInformation.getInstance().appData
        val secret = data.getStringData("SECRETKEY")
        val utils = SamsungSyncPurchaseRequestUtils()
        assertEquals(data.getStringData("SERVER_URL") + "samsung/callback", utils.getDeliverURL(Platform.SAMSUNG))
        assertEquals(data.getStringData("SERVER_URL") + "samsung/submit", utils.getSubmitURL(Platform.SAMSUNG))

        // In the deliver map, orderId comes from developerPayload rather than the o1 argument, and
        // purchaseId comes from the token.
        val purchase = StorePurchaseData(Platform.SAMSUNG, "gem", "o1", "{\"r\":1}", "tok", "sig")
        purchase.developerPayload = "SDK1"
        val info = PurchaseInfo().apply {
            reward = "0"; userId = "u1"; loginAccount = "acc"; serverId = "s1"; roleId = "r1"; productId = "gem"; cpOrderId = "cp1"
        }
        // ext overrides roleId, so r2 replaces r1, but its sign entry does not survive; the
        // computed sign is checked below.
        val ext = Bundle().apply { putString("roleId", "r2"); putString("sign", "fake") }
        val deliver = utils.getDeliverParams(info, purchase, ext)
        val ts = deliver["timeStamp"]
        // The deliver sign is the MD5 of secret, purchase data, signature, payload, timestamp and
        // token concatenated in that order. The timestamp is read back from the map because it is
        // generated at call time.
        assertEquals(Md5Utils.getMd5(secret + "{\"r\":1}" + "sig" + "SDK1" + ts + "tok"), deliver["sign"])
        assertEquals(listOf("{\"r\":1}", "sig", "SDK1", "tok", "0", "r2", "acc"),
            listOf("purchaseData", "dataSignature", "orderId", "purchaseId", "isReward", "roleId", "loginAccount").map { deliver[it] })
        // With no PurchaseInfo and no ext, the map has no userId key.
        assertFalse(utils.getDeliverParams(null, purchase, null).containsKey("userId"))

        val details = PurchaseProductDetails(Platform.SAMSUNG).apply { currencyCode = "KRW"; priceMicros = "1200" }
        // For submit, ext supplies gameCode G2. The sign is the MD5 of secret, game id, server,
        // account, product, cp order, price micros, currency and timestamp in that order, and
        // localMoney is the priceMicros string unchanged.
        val submit = utils.getSubmitParams(info, details, Bundle().apply { putString("gameCode", "G2") })
        val gameId = data.getStringData("PRODUCTID")
        assertEquals(Md5Utils.getMd5(secret + gameId + "s1" + "acc" + "gem" + "cp1" + "1200" + "KRW" + submit["timeStamp"]), submit["sign"])
        assertEquals(listOf(data.getStringData("ONESTORE_APPID"), gameId, "G2", "1200", "KRW", "u1"),
            listOf("appId", "gameId", "gameCode", "localMoney", "localCurrency", "userId").map { submit[it] })
    }
}
