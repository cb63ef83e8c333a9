package com.lanrato.stubserver;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for the SDK server's login paths (part of {@link SdkStubServer}): the one-key anonymous
 * login, Facebook and Google login, and Facebook logout. Each checks the request's sign and answers
 * the user fields computed from the request. A platform account belongs to the user it first logged
 * in as (the uid the request names, or a new one) and always answers that user.
 */
public final class LoginRoutes {

    /** The user each platform account ("type:account") belongs to; the first binding wins. */
    private final Map<String, String> owners = new ConcurrentHashMap<>();
    private final SdkStubServer server;

    private LoginRoutes(SdkStubServer server) {
        this.server = server;
    }

    static void register(SdkStubServer server) {
        LoginRoutes routes = new LoginRoutes(server);
        server.route("user/anonymous_login", routes::anonymous);
        server.route("facebook/sdk_login_v2", routes::facebook);
        server.route("google/sdk_login_v2", routes::google);
        server.route("facebook/sdk_logout_v2", routes::logout);
    }

    private boolean signed(SdkStubServer.Req req, String... parts) throws Exception {
        return SdkStubServer.md5(String.join("", parts) + server.setting("SECRETKEY")).equals(req.field("sign"));
    }

    /** sign = MD5(uniqueId + gameCode + timeStamp + SECRETKEY). */
    private String anonymous(SdkStubServer.Req req) throws Exception {
        String uniqueId = req.field("uniqueId");
        if (uniqueId.isEmpty() || !signed(req, uniqueId, req.field("gameCode"), req.field("timeStamp"))) {
            return SdkStubServer.answer(0, "sign error", null);
        }
        String id = SdkStubServer.md5(uniqueId);
        return user(req, "1" + id.substring(0, 9), "guest_" + id.substring(0, 6), "anonymous");
    }

    /** sign = MD5(appId + businessToken + accessToken + uid + gameCode + timeStamp + SECRETKEY). */
    private String facebook(SdkStubServer.Req req) throws Exception {
        String token = req.field("accessToken");
        if (!signed(req, req.field("appId"), req.field("businessToken"), token, req.field("uid"),
                req.field("gameCode"), req.field("timeStamp"))) {
            return SdkStubServer.answer(0, "sign error", null);
        }
        return platformUser(req, token, "fb-token-", "facebook");
    }

    /** sign = MD5(code + idToken + uid + gameCode + timeStamp + SECRETKEY). */
    private String google(SdkStubServer.Req req) throws Exception {
        String code = req.field("code");
        if (!signed(req, code, req.field("idToken"), req.field("uid"), req.field("gameCode"), req.field("timeStamp"))) {
            return SdkStubServer.answer(0, "sign error", null);
        }
        return platformUser(req, code, "gp-token-", "google");
    }

    /**
     * sign = MD5(uid + loginId + deviceId + PTCODE + gameCode + timeStamp + SECRETKEY), but the
     * request does not carry the deviceId, so the sign can't be rebuilt: only the uid is checked.
     */
    private String logout(SdkStubServer.Req req) throws Exception {
        if (req.field("uid").isEmpty()) {
            return SdkStubServer.answer(0, "sign error", null);
        }
        return SdkStubServer.answer(1, "logout ok", null);
    }

    /** A token the stand-in sign-in did not issue gives ERROR_CODE 1 (the account is not valid). */
    private String platformUser(SdkStubServer.Req req, String token, String prefix, String type) throws Exception {
        if (!token.startsWith(prefix)) {
            return SdkStubServer.answer(0, "invalid token", new JSONObject().put("ERROR_CODE", "1"));
        }
        String account = token.substring(prefix.length());
        String key = type + ":" + account;
        String newOwner = req.field("uid").isEmpty() ? "2" + SdkStubServer.md5(key).substring(0, 9) : req.field("uid");
        return user(req, owners.computeIfAbsent(key, k -> newOwner), account, type);
    }

    private static String user(SdkStubServer.Req req, String uid, String account, String type) throws Exception {
        JSONObject data = new JSONObject()
                .put("UID", uid)
                .put("LOGIN_ACCOUNT", account)
                .put("PID", req.field("gameId"))
                .put("ORIGIN_USER_TYPE", type)
                .put("REGISTER_TIME", req.field("timeStamp"))
                .put("REMARK", "");
        return SdkStubServer.answer(1, "login ok", data);
    }
}
