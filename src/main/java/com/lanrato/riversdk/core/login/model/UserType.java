package com.lanrato.riversdk.core.login.model;

/** The login account type. */
public enum UserType {
    NULL_TYPE("null"),
    /**
     * The constant name, as spelled here, is the key of stored login caches.
     */
    ANYNOMOUS_TYPE("anonymous"),
    NORMAL_TYPE("normal"),
    MIGRATE_CODE("migrate_code"),
    EMAIL_TYPE("email"),
    FACEBOOK_TYPE("facebook"),
    GOOGLE_TYPE("google"),
    TWITTER_TYPE("twitter"),
    LINE_TYPE("line"),
    NAVER_TYPE("naver"),
    HUAWEI_TYPE("huawei");

    private final String typeName;

    UserType(String typeName) {
        this.typeName = typeName;
    }

    /** The type's short name, as given back to the game. */
    public String getName() {
        return typeName;
    }

    /** The type whose constant name or short name is {@code value} (any case); NULL_TYPE otherwise. */
    public static UserType toUserType(String value) {
        if (value != null) {
            for (UserType type : values()) {
                // Either form matches, e.g. "GOOGLE_TYPE" and "google" both give GOOGLE_TYPE.
                if (type.name().equalsIgnoreCase(value) || type.typeName.equalsIgnoreCase(value)) {
                    return type;
                }
            }
        }
        // Null or unknown values give NULL_TYPE and never null.
        return NULL_TYPE;
    }
}
