/*
 * Carries a game user's profile with plain accessors and a debug-style toString: account, user id,
 * role, server name and id, avatar, and consent type and mode.
 */
package com.lanrato.riversdk.global.model;

public class JsUserInfo {
    private String avatar;
    private String consentMode;
    private String consentType;
    private String loginAccount;
    private String roleName;
    private String serverId;
    private String serverName;
    private String userId;

    /**
     * Takes six of the eight fields, in an order that differs from their declaration; all are
     * Strings, so swapped arguments still compile. consentMode and consentType stay null until
     * their setters are called.
     */
    public JsUserInfo(String serverName, String serverId, String avatar, String roleName, String userId, String loginAccount) {
        this.serverName = serverName;
        this.serverId = serverId;
        this.avatar = avatar;
        this.roleName = roleName;
        this.userId = userId;
        this.loginAccount = loginAccount;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public String getConsentMode() {
        return this.consentMode;
    }

    public String getConsentType() {
        return this.consentType;
    }

    public String getLoginAccount() {
        return this.loginAccount;
    }

    public String getRoleName() {
        return this.roleName;
    }

    public String getServerId() {
        return this.serverId;
    }

    public String getServerName() {
        return this.serverName;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setConsentMode(String consentMode) {
        this.consentMode = consentMode;
    }

    public void setConsentType(String consentType) {
        this.consentType = consentType;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Prints the six constructor fields in constructor order, then consentType and
        // consentMode, each in single quotes; a null field prints as 'null' because string
        // concatenation renders null that way.
        return "JsUserInfo{serverName='" + this.serverName + "', serverId='" + this.serverId + "', avatar='" + this.avatar + "', roleName='" + this.roleName + "', userId='" + this.userId + "', loginAccount='" + this.loginAccount + "', consentType='" + this.consentType + "', consentMode='" + this.consentMode + '\'' + '}';
    }
}
