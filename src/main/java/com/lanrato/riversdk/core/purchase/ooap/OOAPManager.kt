/*
 * Singleton Resupply.Creator that builds an OOAPDeliverTask only when a filter in its chain claims
 * the record's source, and keeps pending records in ooapResupplyInfoList. It tracks the current
 * role, uid and login account. Lifecycle callbacks clear the role. An ENTER_SERVER event sets all
 * three values and pushes them to every pending record through Resupply.updateOrder. A successful
 * delivery drops the record from the list, and every outcome is forwarded to the claiming filter.
 */
package com.lanrato.riversdk.core.purchase.ooap

import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.common.utils.StringUtils
import com.lanrato.riversdk.core.RiverSDKApplicationProxy
import com.lanrato.riversdk.core.eventbus.ISubscriber
import com.lanrato.riversdk.core.eventbus.RiverEventBus
import com.lanrato.riversdk.core.model.RoleData
import com.lanrato.riversdk.core.model.UserManager
import com.lanrato.riversdk.core.purchase.model.OrderInfo
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData
import com.lanrato.riversdk.core.purchase.ooap.deliver.OOAPDeliverTask
import com.lanrato.riversdk.core.purchase.ooap.filter.BaseOOAPHistoryFilter
import com.lanrato.riversdk.core.purchase.ooap.filter.OOAPHistoryFilterChainImpl
import com.lanrato.riversdk.q.ResupplyCallback
import com.lanrato.riversdk.r.Resupply
import com.lanrato.riversdk.s.ResupplyInfo
import com.lanrato.riversdk.t.DeliverTask
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

object OOAPManager : Resupply.Creator {
    /**
     * Copy-on-write list, so the ENTER_SERVER loop iterates a snapshot while create or a success
     * callback adds or removes entries.
     */
    internal val ooapResupplyInfoList = CopyOnWriteArrayList<ResupplyInfo>()
    private val filerChain = OOAPHistoryFilterChainImpl()
    /**
     * Non-null only between an ENTER_SERVER event and the next init, login, logout or destroy; uid
     * and loginAccount are never cleared, but the null role alone stops order completion.
     */
    private var roleData: RoleData? = null
    private var uid: String? = null
    private var loginAccount: String? = null

    /**
     * Runs on first access to the object, so events sent before then are not seen.
     */
    init {
        RiverSDKApplicationProxy.registerSDKLifecycleCallbacks(object : RiverSDKApplicationProxy.SDKLifecycleCallback {
            override fun onInit() {
                roleData = null
            }

            override fun onLogin() {
                roleData = null
            }

            // Left empty because role data arrives through the ENTER_SERVER event subscription
            // below.
            override fun onEnterServer() {

            }

            override fun onLogout() {
                roleData = null
            }

            override fun onDestroy() {
                roleData = null
            }

        })

        RiverEventBus.subscribe(object : ISubscriber<RoleData>(eventType = "ENTER_SERVER") {
            override fun onReceive(t: RoleData) {
                roleData = t
                // Account values are read from UserManager at event time, not when the order was
                // created.
                loginAccount = UserManager.get().loginAccount
                uid = UserManager.get().uid
                completedUserAndRoleInfoIfNeed(roleData, uid, loginAccount)
            }
        })
    }

    /**
     * Does nothing unless the role, uid and login account are all present. All six fields are
     * overwritten together only when roleId or serverId is empty. For example, roleId "" with
     * serverId "s1" is fully replaced.
     */
    internal fun completedOrderUserAndRoleInfo(
        orderInfo: OrderInfo,
        roleData: RoleData?,
        uid: String?,
        loginAccount: String?
    ) {
        LogHelper.d(
            "OOAPManager",
            "completedOrderUserAndRoleInfo orderInfo=" + orderInfo + " roleData=" + roleData + " uid=" + uid + " loginAccount=" + loginAccount
        )
        if (roleData == null || StringUtils.isEmpty(uid) || StringUtils.isEmpty(loginAccount)) {
            return
        }
        if (StringUtils.isEmpty(orderInfo.roleId) || StringUtils.isEmpty(orderInfo.serverId)) {
            orderInfo.roleId = roleData.roleId
            orderInfo.roleName = roleData.roleName
            orderInfo.serverId = roleData.serverId
            orderInfo.serverName = roleData.serverName
            orderInfo.uid = uid
            orderInfo.loginAccount = loginAccount
        }
    }

    /**
     * 更新OOAP的用户角色信息和缓存的订单信息
     */
    private fun completedUserAndRoleInfoIfNeed(
        roleData: RoleData?,
        uid: String?,
        loginAccount: String?
    ) {
        LogHelper.d("OOAPManager", "completedUserAndRoleInfoIfNeed roleData=$roleData uid=$uid loginAccount=$loginAccount")
        if (ooapResupplyInfoList.isEmpty()) {
            return
        }
        for (resupplyInfo in ooapResupplyInfoList) {
            // Each pending record is handed to Resupply's updateOrder rather than filled in
            // directly here.
            Resupply.instance()
                .updateOrder(resupplyInfo.orderInfo, roleData, uid, loginAccount)
        }
    }

    override fun create(name: String, resupplyInfo: ResupplyInfo): DeliverTask? {
        // Sources that no filter claims get no task and are never added to the pending list.
        val filter = filterOf(resupplyInfo.sourceType) ?: return null
        // Added before the task exists and removed only on success, so failed or cancelled records
        // stay and are updated again on the next ENTER_SERVER.
        ooapResupplyInfoList.add(resupplyInfo)
        //OOAP补款更新用户信息,方便创单
        completedOrderUserAndRoleInfo(
            resupplyInfo.orderInfo,
            roleData,
            uid,
            loginAccount
        )
        return OOAPDeliverTask(
            name,
            resupplyInfo,
            object : ResupplyCallback<JSONObject> {
                override fun onResupplySuccess(
                    data: JSONObject?,
                    resupplyInfo: ResupplyInfo?
                ) {
                    // Removes the instance passed back by the task; a null argument matches
                    // nothing.
                    ooapResupplyInfoList.remove(resupplyInfo)
                    filter.onResupplySuccess(data, resupplyInfo)
                }

                override fun onResupplyFailure(error: String?, resupplyInfo: ResupplyInfo?) {
                    filter.onResupplyFailure(error, resupplyInfo)
                }

                // Cancel leaves the record pending, like failure.
                override fun onResupplyCancel() {
                    filter.onResupplyCancel()
                }
            }
        )
    }

    /** The first filter of the chain whose helper claims the purchase, or null. */
    fun filterOf(purchase: StorePurchaseData?): BaseOOAPHistoryFilter? {
        val context = RiverSDKApplicationProxy.getContext()
        // Filters are tried in chain order, so the earlier filter wins when two helpers claim the
        // same purchase.
        return filerChain.getFilters().firstOrNull { it.helper.instanceOf(context, purchase) }
    }

    /**
     * Returns the live chain, so changes made through it affect filterOf and create.
     */
    fun getFilterChain(): OOAPHistoryFilterChainImpl {
        return filerChain
    }
}
