package com.lanrato.stubserver;

import org.json.JSONObject;

/**
 * STAND-IN server routes for purchases: store purchase delivery ({@code googleplay/callback},
 * the only store whose purchases are resupplied) and the attribution upload ({@code penetrate/third_upload}).
 */
final class PurchaseRoutes {
    private PurchaseRoutes() {
    }

    static void register(SdkStubServer server) {
        server.route("googleplay/callback", req -> deliver(server, req));
        server.route("penetrate/third_upload", req -> penetrate(server, req));
    }

    /**
     * Delivery. A receipt (purchaseData) that is not JSON or has no purchaseToken cannot be checked
     * with the store, and the connection is dropped (a transport failure); sign = MD5(SECRETKEY + purchaseData + dataSignature + orderId + timeStamp + purchaseId)
     * must match (else result 0 "sign error"); a receipt whose purchaseState is not 0 (purchased)
     * answers result 0 "purchase not completed"; otherwise result 1 with data.orderId.
     */
    private static String deliver(SdkStubServer server, SdkStubServer.Req req) throws Exception {
        JSONObject receipt;
        try {
            receipt = new JSONObject(req.field("purchaseData"));
        } catch (Exception e) {
            return null;
        }
        if (receipt.optString("purchaseToken").isEmpty()) {
            return null;
        }
        String sign = SdkStubServer.md5(server.setting("SECRETKEY") + req.field("purchaseData")
                + req.field("dataSignature") + req.field("orderId") + req.field("timeStamp") + req.field("purchaseId"));
        if (!sign.equals(req.field("sign"))) {
            return SdkStubServer.answer(0, "sign error", null);
        }
        if (receipt.optInt("purchaseState") != 0) {
            return SdkStubServer.answer(0, "purchase not completed", null);
        }
        return SdkStubServer.answer(1, "success", new JSONObject().put("orderId", req.field("orderId")));
    }

    /**
     * Attribution upload: sign = MD5(SECRETKEY + gameCode + type + data + timeStamp) must match (else
     * result 0 "sign error"); data must be JSON with a non-empty install_referrer (else result 0).
     */
    private static String penetrate(SdkStubServer server, SdkStubServer.Req req) throws Exception {
        String sign = SdkStubServer.md5(server.setting("SECRETKEY") + req.field("gameCode") + req.field("type")
                + req.field("data") + req.field("timeStamp"));
        if (!sign.equals(req.field("sign"))) {
            return SdkStubServer.answer(0, "sign error", null);
        }
        if (new JSONObject(req.field("data")).optString("install_referrer").isEmpty()) {
            return SdkStubServer.answer(0, "no install referrer", null);
        }
        return SdkStubServer.answer(1, "ok", null);
    }
}
