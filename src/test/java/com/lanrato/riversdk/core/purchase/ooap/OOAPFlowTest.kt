/*
 * Drives the whole out-of-app purchase flow on Robolectric. setUp starts SdkStubServer,
 * initialises the SDK on an Activity, waits until the cloud settings name the pre-register product
 * and sets a user session. login puts receipts into BillingStandIn's purchase history and fires
 * the login dispatch, which starts resupply. Each test then reads the outcome from log tags:
 * DeliverAction for each delivery request, RiverDataMonitor for tracked failures and Resupply for
 * finished orders. tearDown empties the purchase history so no receipts carry over.
 */
package com.lanrato.riversdk.core.purchase.ooap

import android.app.Activity
import com.lanrato.riversdk.common.encrypt.Md5Utils
import com.lanrato.riversdk.core.RiverSDKApi
import com.lanrato.riversdk.core.RiverSDKApplicationProxy
import com.lanrato.riversdk.core.cloudsettings.SDKCloudSettingsMgr
import com.lanrato.riversdk.core.eventbus.RiverEventBus
import com.lanrato.riversdk.core.eventbus.model.EventMessage
import com.lanrato.riversdk.core.model.RoleData
import com.lanrato.riversdk.core.model.UserSession
import com.lanrato.riversdk.core.model.PreRegisterState
import com.lanrato.riversdk.core.net.awaitMain
import com.lanrato.riversdk.core.purchase.view.PurchaseErrorTipDialog
import com.lanrato.stubbilling.BillingStandIn
import com.lanrato.stubserver.SdkStubServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/** Out-of-app purchases: billing stand-in → filter chain → resupply engine → OOAPDeliverTask → stand-in server. */
@RunWith(RobolectricTestRunner::class)
class OOAPFlowTest {

    @Before
    fun setUp() {
        SdkStubServer.start()
        // SDK init starts the resupply engine and syncs the cloud settings, which name the
        // pre-register, play-points and gift-card products.
        RiverSDKApi.getInstance().sqSDKInit(Robolectric.buildActivity(Activity::class.java).setup().get()) { _, _ -> }
        awaitMain { SDKCloudSettingsMgr.getRiverSDKSettings(RuntimeEnvironment.getApplication()).preRegisterProductId.isNotEmpty() }
        UserSession.getInstance().update("u1", "acc1")
    }

    @After
    fun tearDown() = BillingStandIn.setPurchaseHistory(emptyList())

    /**
     * Builds a receipt JSON with the given product, order, token and state, paired with the
     * signature string sig_ plus the product; the defaults are state 0 and token t_ plus the
     * product.
     */
    private fun receipt(product: String, order: String, token: String = "t_$product", state: Int = 0) =
        BillingStandIn.Purchase(JSONObject().put("productId", product).put("orderId", order)
            .put("purchaseToken", token).put("purchaseState", state).toString(), "sig_$product")

    private fun login(vararg purchases: BillingStandIn.Purchase) {
        ShadowLog.clear()
        BillingStandIn.setPurchaseHistory(purchases.toList())
        RiverSDKApplicationProxy.dispatchLogin()
    }

    private fun deliveries() = ShadowLog.getLogsForTag("DeliverAction").map { it.msg }
    private fun failures() = ShadowLog.getLogsForTag("RiverDataMonitor").map { it.msg }.filter { it.startsWith("trackPurchaseFailed") }
    /**
     * Counts Resupply lines containing " done: ", one per finished order, to wait until a batch is
     * through.
     */
    private fun done() = ShadowLog.getLogsForTag("Resupply").count { it.msg.contains(" done: ") }
    /**
     * Delivery ids are built from the MD5 of the receipt's JSON, so the test recomputes it to find
     * them.
     */
    private fun md5(p: BillingStandIn.Purchase) = Md5Utils.getMd5(p.originalJson)

    @Test
    fun purchasesAreSortedMockedAndDeliveredOncePerReward() {
        val prereg = receipt("prereg_1", "GPA.1")
        val points = receipt("pp_500", "GPA.2")
        val gift = receipt("gc_100", "GPA.3")
        val noOrder = receipt("gem_100", "")
        val other = receipt("gem_200", "GPA.5")
        // Five receipts: three named in the cloud settings, one without an order id, and gem_200,
        // which has an order id and is not a named product, so four orders finish and gem_200 is
        // never sent.
        login(prereg, points, gift, noOrder, other)
        awaitMain { done() == 4 }
        val sent = deliveries().joinToString("\n")
        // A pre-register receipt gets a PRE_REGISTER_ id and a PLAT_PRE_REG_ order id from its
        // MD5. Gift cards use 37PROMO_ and PROMO_, play points 37POINTS_, and a receipt with no
        // order id GAMES37_ and GOOGLEPLAY_.
        assertTrue(sent, sent.contains("id=PRE_REGISTER_${md5(prereg)}") && sent.contains("orderId=PLAT_PRE_REG_${md5(prereg)}"))
        assertTrue(sent.contains("id=37POINTS_${md5(points)}"))
        assertTrue(sent.contains("id=37PROMO_${md5(gift)}") && sent.contains("orderId=PROMO_${md5(gift)}"))
        assertTrue(sent.contains("id=GAMES37_${md5(noOrder)}") && sent.contains("orderId=GOOGLEPLAY_${md5(noOrder)}"))
        assertFalse(sent.contains("gem_200"))
        // Every delivery goes to the same callback path and carries the uid and account set in
        // setUp.
        assertTrue(deliveries().all { it.contains("/googleplay/callback") && it.contains("uid=u1, loginAccount=acc1") })
        assertTrue(PreRegisterState.getInstance().isPreRegisterPurchaseFound())
        assertTrue(failures().isEmpty())

        // The pre-register reward was received, so the next login delivers only the other purchase.
        login(prereg, points)
        // Only one order finishes: the pre-register order is skipped, and the skip is logged as no
        // delivery needed.
        awaitMain { done() == 1 }
        assertTrue(ShadowLog.getLogsForTag("Resupply").any { it.msg.startsWith("no delivery needed for order PRE_REGISTER_") })
        assertTrue(deliveries()[0].contains("id=37POINTS_"))
        // A login without a pre-register purchase clears the flag.
        login()
        assertFalse(PreRegisterState.getInstance().isPreRegisterPurchaseFound())
    }

    @Test
    fun failuresAreRetriedTrackedShownOnceAndRedeliveredOnEnterServer() {
        // State 2 makes the first receipt fail with 20051 and "purchase not completed"; the empty
        // tokens make the other two fail with 20050 and msg [10001].
        val pending = receipt("37promon_9", "GPA.7", state = 2)
        val lost1 = receipt("37points_7", "GPA.8", token = "")
        val lost2 = receipt("37points_8", "GPA.9", token = "")
        login(pending, lost1, lost2)
        awaitMain { failures().size == 3 }
        // Six requests for three orders, two per failed order, before each failure is tracked.
        assertEquals(6, deliveries().size)
        val tracked = failures().joinToString("\n")
        assertTrue(tracked, tracked.contains("eventName=gift_card_purchase") && tracked.contains("errorCode=20051")
                && tracked.contains("msg=purchase not completed"))
        assertEquals(2, failures().count { it.contains("errorCode=20050") && it.contains("msg=[10001]") && it.contains("statusCode=0") })
        // Three failures still show a single error tip dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().count { it is PurchaseErrorTipDialog })

        // Entering a server fills the role into the queued (undelivered) orders and delivers them once more.
        RiverEventBus.post(EventMessage("ENTER_SERVER", RoleData("r9", "Hero", "s9", "S9")))
        // Only the two empty-token orders are sent again, one request each, and both are tracked
        // as failures again; the pending order is not resent.
        awaitMain { failures().size == 5 }
        assertEquals(8, deliveries().size)
        assertTrue(deliveries().drop(6).all { it.contains("id=37POINTS_") && it.contains("roleId=r9, roleName=Hero, serverId=s9, serverName=S9") })
    }
}
