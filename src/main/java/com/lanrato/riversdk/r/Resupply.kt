package com.lanrato.riversdk.r

import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.common.utils.TaskDispatcher
import com.lanrato.riversdk.component.core.model.PlatformInfo
import com.lanrato.riversdk.core.RiverSDKApplicationProxy
import com.lanrato.riversdk.core.model.RoleData
import com.lanrato.riversdk.core.model.UserManager
import com.lanrato.riversdk.core.purchase.DeliverAction
import com.lanrato.riversdk.core.purchase.dao.PurchaseDao
import com.lanrato.riversdk.core.purchase.model.OrderInfo
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData
import com.lanrato.riversdk.core.purchase.ooap.OOAPManager
import com.lanrato.riversdk.s.ResupplyInfo
import com.lanrato.riversdk.t.DeliverTask
import com.lanrato.stubbilling.BillingStandIn
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The resupply engine: after each login it hands the store's purchase history to OOAPManager's
 * filter chain; each order the filters resubmit ([resupply]) is paired with its purchase, and
 * the registered [Creator]s build the DeliverTask that delivers it on a worker thread. An order stays
 * queued until the server answers; [updateOrder] fills in its user and role and delivers it again.
 */
class Resupply private constructor() {

    /** Builds the task that delivers one pending purchase, or null when it is not its kind. */
    interface Creator {
        fun create(name: String, info: ResupplyInfo): DeliverTask?
    }

    /**
     * Creators keep their registration order, and addIfAbsent keeps each one only once. Iteration
     * in resupply is not disturbed by a registration happening at the same time.
     */
    private val creators = CopyOnWriteArrayList<Creator>()
    /** Queued tasks by SDK order id, until the server answers. */
    private val tasks = ConcurrentHashMap<String, DeliverTask>()
    /**
     * Ids of orders whose task is running now. This stops one order from running twice at once.
     */
    private val running = ConcurrentHashMap.newKeySet<String>()
    private val serverAction = DeliverAction()
    private val purchaseDao = PurchaseDao()
    /**
     * Replaced whole on every login and read by resupply from other threads.
     */
    @Volatile
    private var history: List<StorePurchaseData> = emptyList()
    /**
     * Read and written only inside the synchronized start.
     */
    private var started = false

    /** Starts once (at SDK init): OOAPManager becomes a creator and every login queries the store. */
    @Synchronized
    fun start() {
        if (started) {
            return
        }
        started = true
        // Registered first, so OOAPManager is asked before any creator registered later.
        register(OOAPManager)
        RiverSDKApplicationProxy.registerSDKLifecycleCallbacks(object : RiverSDKApplicationProxy.SDKLifecycleCallback {
            override fun onInit() {}

            override fun onLogin() {
                queryStorePurchases()
            }

            override fun onEnterServer() {}

            override fun onLogout() {}

            override fun onDestroy() {}
        })
    }

    fun register(creator: Creator) {
        creators.addIfAbsent(creator)
    }

    /** Gives the store's purchase history (Google Play receipts) to the filter chain. */
    private fun queryStorePurchases() {
        // A receipt that is not JSON throws and fails the whole query. Missing fields read as
        // empty strings.
        val purchases = BillingStandIn.queryPurchaseHistory().map {
            val receipt = JSONObject(it.originalJson)
            StorePurchaseData(
                PlatformInfo.Platform.GOOGLEPLAY, receipt.optString("productId"), receipt.optString("orderId"),
                it.originalJson, receipt.optString("purchaseToken"), it.signature
            )
        }
        LogHelper.i(TAG, "store purchase history: ${purchases.size}")
        // The history is stored before the chain runs, so that resupply calls made by the filters
        // find these purchases.
        history = purchases
        val chain = OOAPManager.getFilterChain()
        // An empty history is still reported to the chain.
        if (purchases.isEmpty()) {
            chain.notFoundPurchases()
            return
        }
        // Only the logged-in user is set. The role fields stay unset.
        val purchaseInfo = PurchaseInfo()
        purchaseInfo.userId = UserManager.get().uid
        purchaseInfo.loginAccount = UserManager.get().loginAccount
        chain.onFoundPurchases(purchases, purchaseInfo)
    }

    /**
     * Queues an order for delivery. Its purchase is the one carrying the order's payload; a purchase
     * whose helper says it needs no delivery (a pre-register reward already received) is skipped.
     */
    fun resupply(order: OrderInfo) {
        // The first purchase with an equal payload is used.
        val purchase = history.firstOrNull { it.developerPayload == order.developerPayload }
        if (purchase == null) {
            LogHelper.w(TAG, "no store purchase for order ${order.sdkOrderId}")
            return
        }
        // A purchase with no filter or no helper is always delivered.
        val helper = OOAPManager.filterOf(purchase)?.helper
        if (helper != null && !helper.needDeliver(RiverSDKApplicationProxy.getContext(), purchase)) {
            LogHelper.i(TAG, "no delivery needed for order ${order.sdkOrderId}")
            return
        }
        // A queued task is run again rather than created again, which keeps its state.
        val queued = tasks[order.sdkOrderId]
        if (queued != null) {
            execute(queued)
            return
        }
        val info = ResupplyInfo(order, purchase)
        // Creators are asked in order, and the first non-null task is queued. If none builds one,
        // nothing is queued.
        for (creator in creators) {
            val task = creator.create("resupply_" + order.sdkOrderId, info) ?: continue
            tasks[order.sdkOrderId] = task
            execute(task)
            return
        }
    }

    /**
     * Fills the user and role of a queued order by OOAPManager's rule, then delivers it again if it
     * is not running (creating it again would list the order twice and reset its retries).
     */
    fun updateOrder(orderInfo: OrderInfo, roleData: RoleData?, uid: String?, loginAccount: String?) {
        // The fields are filled even when no task is queued. In that case nothing is delivered.
        OOAPManager.completedOrderUserAndRoleInfo(orderInfo, roleData, uid, loginAccount)
        tasks[orderInfo.sdkOrderId]?.let { execute(it) }
    }

    /** Runs the task on a worker thread unless it is running; an answered order leaves the queue. */
    private fun execute(task: DeliverTask) {
        val order = task.resupplyInfo.orderInfo
        // add is false when the id is already running, so a second call returns at once.
        if (!running.add(order.sdkOrderId)) {
            return
        }
        TaskDispatcher.getInstance().runOnWorker {
            val result = task.execute(serverAction)
            // The pre-register reward is recorded only after a delivery, so needDeliver can skip
            // that purchase afterwards.
            if (result.isDelivered() && order.reward == PRE_REGISTER_REWARD) {
                purchaseDao.savePreRegisterRewardGot(RiverSDKApplicationProxy.getContext())
            }
            // Any server answer removes the task. Without data it stays queued for the next
            // resupply or updateOrder.
            if (result.data != null) {
                tasks.remove(order.sdkOrderId)
            }
            // Cleared before report, so that a handler of the report can start this order again.
            running.remove(order.sdkOrderId)
            task.report(result)
            LogHelper.i(TAG, "order ${order.sdkOrderId} done: $result")
        }
    }

    companion object {
        private const val TAG = "Resupply"
        /** Reward type of pre-register orders (PreRegisterHelper.rewardType). */
        private const val PRE_REGISTER_REWARD = "1"
        private val INSTANCE = Resupply()

        @JvmStatic
        fun instance(): Resupply = INSTANCE
    }
}
