package com.lanrato.stubbilling;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * STAND-IN for the store's billing library (Google Play Billing): the purchase history the SDK
 * resupplies as out-of-app purchases, and the in-app messages call. It answers no purchases; only a
 * test's own call to {@link #setPurchaseHistory} gives it some. In-app messages answer
 * "no action needed" (0).
 */
public final class BillingStandIn {

    /** One purchase as the store reports it: the receipt JSON (orderId, productId, purchaseToken, purchaseState) and its signature. */
    public static final class Purchase {
        public final String originalJson;
        public final String signature;

        public Purchase(String originalJson, String signature) {
            this.originalJson = originalJson;
            this.signature = signature;
        }
    }

    /** Receives the answer of {@link #showInAppMessages}. */
    public interface InAppMessageListener {
        void onInAppMessageResponse(int code, String purchaseToken);
    }

    private static final List<Purchase> HISTORY = new CopyOnWriteArrayList<>();

    private BillingStandIn() {
    }

    /** Test only: the purchases the store reports from now on. */
    public static void setPurchaseHistory(List<Purchase> purchases) {
        HISTORY.clear();
        HISTORY.addAll(purchases);
    }

    /** The purchases of the signed-in store account (none unless a test gave some). */
    public static List<Purchase> queryPurchaseHistory() {
        return new ArrayList<>(HISTORY);
    }

    /** Shows pending in-app messages over the activity; there are none, so "no action needed". */
    public static void showInAppMessages(Activity activity, InAppMessageListener listener) {
        listener.onInAppMessageResponse(0, null);
    }
}
