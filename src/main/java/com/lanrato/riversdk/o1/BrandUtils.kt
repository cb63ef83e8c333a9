package com.lanrato.riversdk.o1

import com.lanrato.riversdk.common.utils.ResourceUtils
import com.lanrato.riversdk.core.RiverSDKApplicationProxy

/**
 * Brand checks for the SDK's texts.
 */
object BrandUtils {

    /**
     * True when no brand name is set (g1_sdk_brand is empty), so texts are shown without it.
     */
    @JvmStatic
    fun isBrandEmpty(): Boolean = ResourceUtils.getString(RiverSDKApplicationProxy.getContext(), "g1_sdk_brand").isEmpty()
}
