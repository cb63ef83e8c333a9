package com.lanrato.riversdk.core.login.model;

/** A known account shown in the account list. */
public class UserInfo {
    /**
     * Set once; a changed name needs a new UserInfo.
     */
    private final String username;

    public UserInfo(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }
}
