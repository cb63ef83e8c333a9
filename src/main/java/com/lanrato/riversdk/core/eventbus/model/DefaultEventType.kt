/*
 * String constants naming the built-in event types: login, entering a server, logout, switching
 * account and uploading a push token.
 */
package com.lanrato.riversdk.core.eventbus.model

/**
 * 默认事件类型
 */
class DefaultEventType {
    companion object {
        /**
         * 登录
         */
        const val LOGIN = "LOGIN"

        /**
         * 游戏上报进入游戏
         */
        const val ENTER_SERVER = "ENTER_SERVER"

        /**
         * 登出
         */
        const val LOGOUT = "LOGOUT"

        /**
         * 切换账号
         */
        const val SWITCH_ACCOUNT = "SWITCH_ACCOUNT"

        /**
         * 上传firebase token
         */
        const val UPLOAD_FIREBASE_TOKEN = "UPLOAD_FIREBASE_TOKEN"
    }
}
