/*
 * Action that, on a matching trigger, asks InAppMessageManager to show in-app messages in the
 * current activity. Event names collect in SUPPORT_EVENTS from a comma-separated resource string
 * in init and from a remote config JSON. code, which only remote config sets, switches the action
 * on. Messages appear only on Google Play, with code equal to 1, a valid activity, a non-empty
 * event list, and an event name found in that list.
 */
package com.lanrato.riversdk.core.tca.actions.impl

import android.app.Activity
import android.content.Context
import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.common.utils.ResourceUtils
import com.lanrato.riversdk.common.utils.StringUtils
import com.lanrato.riversdk.component.core.model.PlatformInfo
import com.lanrato.riversdk.core.model.SDKInformation
import com.lanrato.riversdk.core.tca.model.Trigger
import com.lanrato.riversdk.e0.BaseAction
import com.lanrato.riversdk.o.InAppMessageManager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.json.JSONObject

/**
 * Shows in-app messages when a supported event is triggered.
 *
 */
object ShowPurchaseMsgsAction : BaseAction("showPurchaseMsg") {
    private val TAG = this::class.java.simpleName
    // RemoteConfig参数
    private const val RC_SHOW_INAPP_MESSAGES = "showInAppMessages"
    // 此处是待展示InApp消息的事件名列表
    private val SUPPORT_EVENTS = ArrayList<String>()
    /**
     * Stays 0 until initFromRemoteConfig parses a "code" field, and isActivated requires it to
     * equal 1.
     */
    private var code = 0

    private fun addEvents(events: String?) {
        if (StringUtils.isNotEmpty(events)) {
            val eventArr = events!!.split(",")
            if (eventArr.isNotEmpty()) {
                // Names are appended without trimming or de-duplication, and each init or remote
                // config call adds more. "a, b" stores " b" with a leading space, which will not
                // match an event named "b".
                SUPPORT_EVENTS.addAll(eventArr)
            }

            LogHelper.i(TAG, "SUPPORT_SHOW_PURCHASE_MSGS_EVENTS size:${SUPPORT_EVENTS.size} events:${SUPPORT_EVENTS.joinToString()}")
        }
    }

    override fun getTag(): String {
        return TAG
    }

    override fun init(context: Context?) {
        val eventNames = ResourceUtils.getString(context, "SHOW_IN_APP_OFFER_EVENTS")
        addEvents(eventNames)
    }

    /**
     * 配置格式：{"code":"1", "events":"事件名1,事件名2"}
     */
    fun initFromRemoteConfig(remoteConfig: FirebaseRemoteConfig?) {
        val value = remoteConfig?.getString(RC_SHOW_INAPP_MESSAGES)?: ""
        LogHelper.i(TAG, "initFromRemoteConfig value:$value")
        if(StringUtils.isEmpty(value)) {
            return
        }

        try {
            val configureObj = JSONObject(value)
            val flag = configureObj.optString("code")
            val events = configureObj.optString("events")

            // A non-numeric code such as "x" throws in toInt and lands in the catch with code
            // unchanged; "2" sets code to 2, skips the events, and deactivates the action.
            code = if(flag.isNotEmpty()) flag.toInt() else 0
            if(code == 1) {
                addEvents(events)
            }
        } catch (e: Exception) {
            /* Do nothing */
        }
    }

    override fun isActivated(): Boolean {
        return when {
            SDKInformation.getInstance().platform != PlatformInfo.Platform.GOOGLEPLAY || code != 1 -> false
            else -> true
        }
    }

    override fun parseParams(mode: Int, data: JSONObject?, params: Any?) {
    }

    override fun process(context: Context?, trigger: Trigger?) {
        // The trigger's name and type pass straight through; showInAppMessages repeats these
        // guards because it can also be called directly.
        if(!isValidActivity(context) || SUPPORT_EVENTS.isEmpty()) {
            return
        }

        trigger?.apply {
            val eventType = trigger.eventType
            val eventName = trigger.eventName
            showInAppMessages(context, eventType, eventName)
        }

    }

    fun showInAppMessages(context: Context?, eventType: String?, eventName: String) {
        if(!isValidActivity(context) || SUPPORT_EVENTS.isEmpty()) {
            return
        }

        // 避免无用功
        if(!isActivated()) {
            return
        }

        if(StringUtils.isNotEmpty(eventName) && SUPPORT_EVENTS.contains(eventName) && eventType != null) {
            // Events of this type never show messages, even when their name is in the list.
            if(eventType == "custom_sdk_failed") {
                return
            }

            LogHelper.i(TAG, "match event eventName:$eventName eventType:$eventType")
            val context = context as Activity
            val inAppMessageManager = InAppMessageManager.getInstance()
            inAppMessageManager.showInAppMessages(context)
        }
    }

    override fun getStage(): Int {
        return 2
    }

}
