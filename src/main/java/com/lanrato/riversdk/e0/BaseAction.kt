package com.lanrato.riversdk.e0

import android.app.Activity
import android.content.Context
import com.lanrato.riversdk.core.tca.model.Trigger
import org.json.JSONObject

/** The base class of TCA (trigger, condition, action) actions. */
abstract class BaseAction(actionName: String) {
    abstract fun getTag(): String

    abstract fun init(context: Context?)

    abstract fun isActivated(): Boolean

    abstract fun parseParams(mode: Int, data: JSONObject?, params: Any?)

    /**
     * Callers may pass a null context; isValidActivity is false for it and for any non-activity
     * context.
     */
    abstract fun process(context: Context?, trigger: Trigger?)

    abstract fun getStage(): Int

    /** True for an activity that is neither finishing nor destroyed. */
    fun isValidActivity(context: Context?): Boolean =
        context is Activity && !context.isFinishing && !context.isDestroyed
}
