/*
 * Holds an account's bind state: per-platform bind records, the supported bind kinds as strings,
 * an error code, a login path, a popup flag and the user's info. The string constants are
 * two-letter codes naming account kinds, from email and phone to third-party and migration-code
 * logins.
 */
package com.lanrato.riversdk.global.model;

import java.util.List;

public class BindInfo {

    public static final String EMAIL = "em";//email
    public static final String PHONE = "ph";//手机
    public static final String ANYNOMOUS = "am";//匿名
    public static final String FACEBOOK = "fb";//facebook
    public static final String GOOGLEPLAY = "gp";//google
    public static final String TWITTER = "tw";//twitter
    public static final String NAVER = "nv";//naver
    public static final String LINE = "ln";
    public static final String VK = "vk";//vk
    public static final String HUAWEI = "hw";//huawei
    public static final String GAMECENTER = "gc";
    public static final String MIGRATE_CODE = "mg";//迁移码


    /**
     * Public fields can be read and written both directly and through the accessors below;
     * error_code and sdk_need_popup are private, so only their getters and setters reach them.
     */
    public List<PlatBindInfo> bind_info;
    public List<String> bind_support;
    private String error_code;
    public String loginPath;
    private String sdk_need_popup;
    public JsUserInfo userInfo;

    /**
     * Leaves every field null until it is set.
     */
    public BindInfo() {
    }

    public List<PlatBindInfo> getBind_info() {
        return this.bind_info;
    }

    public List<String> getBind_support() {
        return this.bind_support;
    }

    public String getError_code() {
        return this.error_code;
    }

    public String getLoginPath() {
        return this.loginPath;
    }

    public String getSdk_need_popup() {
        return this.sdk_need_popup;
    }

    public JsUserInfo getUserInfo() {
        return this.userInfo;
    }

    public void setBind_info(List<PlatBindInfo> bind_info) {
        this.bind_info = bind_info;
    }

    public void setBind_support(List<String> bind_support) {
        this.bind_support = bind_support;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public void setLoginPath(String loginPath) {
        this.loginPath = loginPath;
    }

    public void setSdk_need_popup(String sdk_need_popup) {
        this.sdk_need_popup = sdk_need_popup;
    }

    public void setUserInfo(JsUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Leaves bind_support and userInfo null; callers that need them must set them afterwards.
     */
    public BindInfo(List<PlatBindInfo> bind_info, String loginPath, String error_code, String sdk_need_popup) {
        this.bind_info = bind_info;
        this.loginPath = loginPath;
        this.error_code = error_code;
        this.sdk_need_popup = sdk_need_popup;
    }
}
