/*
 * Holds one store receipt with its ids; identity rests on store, raw receipt and token only, so
 * the SDK may set orderId and developerPayload later without changing equality or hash code.
 */
package com.lanrato.riversdk.core.purchase.model;

import com.lanrato.riversdk.component.core.model.PlatformInfo;

/** One purchase record of a store: its receipt (raw JSON and signature), ids and the SDK payload. */
public class StorePurchaseData {
    private final PlatformInfo.Platform platform;
    private final String productId;
    private String orderId;
    /**
     * Must be non-null, as must purchaseToken, because equals and hashCode call methods on both
     * without a null check.
     */
    private final String originPurchaseData;
    private final String purchaseToken;
    private final String signature;
    /**
     * Starts as an empty string rather than null, so readers get "" until the SDK sets a payload.
     */
    private String developerPayload = "";

    public StorePurchaseData(PlatformInfo.Platform platform, String productId, String orderId,
                             String originPurchaseData, String purchaseToken, String signature) {
        this.platform = platform;
        this.productId = productId;
        this.orderId = orderId;
        this.originPurchaseData = originPurchaseData;
        this.purchaseToken = purchaseToken;
        this.signature = signature;
    }

    public PlatformInfo.Platform getPlatform() {
        return platform;
    }

    public String getProductId() {
        return productId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOriginPurchaseData() {
        return originPurchaseData;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getSignature() {
        return signature;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    /** The same store record: same store, receipt and token (the ids the SDK fills in do not count). */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof StorePurchaseData)) {
            return false;
        }
        StorePurchaseData other = (StorePurchaseData) o;
        // Two records with the same receipt and token but different platforms are not equal;
        // orderId, productId, signature and payload are ignored.
        return platform == other.platform && originPurchaseData.equals(other.originPurchaseData)
                && purchaseToken.equals(other.purchaseToken);
    }

    @Override
    public int hashCode() {
        // Leaves platform out, which still keeps equal records hashing alike; records that differ
        // only by platform just share a bucket.
        return 31 * originPurchaseData.hashCode() + purchaseToken.hashCode();
    }

    @Override
    public String toString() {
        // Leaves out the raw receipt and the signature.
        return "StorePurchaseData{platform=" + platform + ", productId=" + productId + ", orderId=" + orderId
                + ", purchaseToken=" + purchaseToken + ", developerPayload=" + developerPayload + "}";
    }
}
