/*
 * Gives a view a pressed-state background: a StateListDrawable shows the given color normally and
 * a darker shade while pressed.
 */
package com.lanrato.riversdk.core.util

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.view.View

import androidx.annotation.ColorInt

import com.lanrato.riversdk.common.log.LogHelper

object ViewFeedbackUtils {

    /**
     * android:state_focused="true" - 视图具有输入焦点
     * android:state_window_focused="false" - 视图的窗口没有输入焦点
     * android:state_enabled="true" - 视图已启用
     * android:state_checkable="false" - 视图不可选中
     * android:state_checked="true" - 视图被选中
     * android:state_selected="true" - 视图被选中
     * android:state_activated="true" - 视图已激活
     * android:state_pressed="true" - 视图被按下
     */
    /**
     * 设置状态按钮背景
     * @color 设置底色
     */
    fun setViewBackColor(view: View, @ColorInt color: Int) {
        try {
            // 用于管理基于状态的 Drawable 资源
            val stateDrawable = StateListDrawable()
            val normalDrawable = ColorDrawable(color)
            // The pressed shade keeps 80% of each channel, so 0xFF3366CC becomes 0xFF2851A3 (0x33
            // → 0x28, 0x66 → 0x51, 0xCC → 0xA3). The pressed state is added before the empty state
            // set because StateListDrawable uses the first matching entry, and an empty set
            // matches every state.
            val pressedDrawable = ColorDrawable(color.darkenColor(0.8f))
            // 设置点击时颜色
            stateDrawable.addState(
                intArrayOf(android.R.attr.state_pressed),
                pressedDrawable,
            )
            // 设置未点击时颜色
            stateDrawable.addState(
                intArrayOf(),
                normalDrawable,
            )
            // 设置背景
            view.background = stateDrawable
        } catch (e: Exception) {
            // Failures are only logged, so the view keeps its previous background.
            LogHelper.e("setViewBackColor", e.message)
        }
    }
}
