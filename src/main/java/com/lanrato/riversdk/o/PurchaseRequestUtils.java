package com.lanrato.riversdk.o;

import android.os.Bundle;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.Map;

/** Per-store builder of the deliver and submit (verify) URLs and request fields. */
public interface PurchaseRequestUtils {
    /**
     * There is one implementation per store. The platform picks the server URL.
     */
    String getDeliverURL(PlatformInfo.Platform platform);

    /**
     * Deliver needs the store's purchase data. Submit needs only the product details.
     */
    Map<String, String> getDeliverParams(PurchaseInfo purchaseInfo, StorePurchaseData purchaseData, Bundle ext);

    String getSubmitURL(PlatformInfo.Platform platform);

    Map<String, String> getSubmitParams(PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails, Bundle ext);
}
