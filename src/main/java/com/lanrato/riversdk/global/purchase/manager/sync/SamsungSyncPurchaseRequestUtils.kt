/*
 * Builds the URLs and parameter maps for two server requests in a store purchase flow. The submit
 * request carries order, role and price details, and the deliver request carries the store
 * receipt, its signature and its token. Each params method copies fields from PurchaseInfo and the
 * store or product data into a Bundle, merges any ext entries, and wraps the Bundle with
 * RequestEntity.obtain. Both add an MD5 sign built from the SECRETKEY app-data value joined with
 * selected fields and a timestamp read once per call. The class keeps no state between calls, so
 * the methods can be used in any order.
 */
package com.lanrato.riversdk.global.purchase.manager.sync

import android.os.Bundle
import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.component.core.model.PlatformInfo
import com.lanrato.riversdk.core.model.RequestEntity
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData
import com.lanrato.riversdk.o.PurchaseRequestUtils
import com.lanrato.riversdk.common.utils.TimeUtils
import com.lanrato.riversdk.common.encrypt.Md5Utils
import com.lanrato.riversdk.core.model.SDKInformation
import com.lanrato.riversdk.urls.UrlManager

/**
 * 同步仓库支付请求参数构建类
 */
class SamsungSyncPurchaseRequestUtils : PurchaseRequestUtils {
    /**
     * 获取同步仓库支付发货请求URL
     *
     * @param platform 平台对象
     * @return 同步仓库支付发货请求URL
     */
    override fun getDeliverURL(platform: PlatformInfo.Platform?): String {
        LogHelper.d(TAG, "getDeliverURL platform=$platform")
        // Platform is only logged; the two URL getters differ only in the path passed to
        // UrlManager.
        return UrlManager.getInstance().getUrl(5, "samsung/callback")
    }

    /**
     * 获取同步仓库支付发货请求参数
     *
     * @param purchaseInfo 支付信息对象
     * @param purchaseData 支付返回的发货数据信息
     * @param ext          其它参数信息
     * @return 同步仓库支付发货请求参数
     */
    override fun getDeliverParams(
        purchaseInfo: PurchaseInfo?,
        purchaseData: StorePurchaseData?,
        ext: Bundle?
    ): Map<String, String> {
        LogHelper.d(
            TAG, "getDeliverParams purchaseInfo=" + purchaseInfo
                    + " purchaseData=" + purchaseData + " ext=" + ext
        )
        // Read once so that the timeStamp parameter and the sign use the same value; a second read
        // could make them differ.
        val timeStamp = TimeUtils.currentTimestamp()
        val secretKey = SDKInformation.getInstance().appData.getStringData("SECRETKEY")
        val originPurchaseData = purchaseData?.originPurchaseData   //收据
        val signature = purchaseData?.signature    // 订单签名
        val orderId = purchaseData?.developerPayload  //orderID
        val purchaseId =
            purchaseData?.purchaseToken
        val data = Bundle()
        data.putString("timeStamp", timeStamp)
        data.putString("purchaseData", originPurchaseData) //原订单数据
        data.putString("dataSignature", signature)//签名数据
        data.putString("orderId", orderId)
        data.putString("purchaseId", purchaseId)
        // With a null purchaseInfo the request holds only the store fields, the timestamp and ext;
        // the sign never uses these fields in either case.
        if (purchaseInfo != null) {
            data.putString("loginAccount", purchaseInfo.loginAccount)
            data.putString("isReward", purchaseInfo.isReward)
            data.putString("userId", purchaseInfo.userId)
            data.putString("serverId", purchaseInfo.serverId)
            data.putString("roleName", purchaseInfo.roleName)
            data.putString("roleId", purchaseInfo.roleId)
            data.putString("roleLevel", purchaseInfo.roleLevel)
            data.putString("productId", purchaseInfo.productId)
            data.putString("remark", purchaseInfo.remark)
            data.putString("cpOrderId", purchaseInfo.cpOrderId)
            data.putString("cpProductId", purchaseInfo.cpProductId)
            data.putString("channelSource", purchaseInfo.channelSource)
        }
        // ext is merged after the fixed keys, so an ext entry with the same name replaces the
        // value set above; a null or empty ext adds nothing.
        if (ext?.size() ?: 0 > 0) {
            data.putAll(ext)
        }
        val entity = RequestEntity.obtain(data)
        //sign签名
        val sign = secretKey + originPurchaseData + signature +
                orderId + timeStamp + purchaseId
        // The source is plain concatenation in a fixed order: SECRETKEY value, receipt, store
        // signature, orderId, timestamp, purchaseId. A null part becomes the text null, so with
        // orderId A1 and no token the source ends with A1, then the timestamp, then null.
        val encryptionSign = Md5Utils.getMd5(sign)
        LogHelper.d(TAG, "encryptionSign:$encryptionSign")
        // Put on the entity after ext was merged, so an ext entry cannot replace sign.
        entity.put("sign", encryptionSign)
        return entity
    }

    /**
     * 获取同步仓库支付验单请求URL
     *
     * @param platform 平台对象
     * @return 同步仓库支付验单请求URL
     */
    override fun getSubmitURL(platform: PlatformInfo.Platform?): String {
        LogHelper.d(TAG, "getSubmitURL platform=$platform")
        return UrlManager.getInstance().getUrl(5, "samsung/submit")
    }

    /**
     * 获取同步仓库支付验单请求参数
     *
     * @param purchaseInfo   支付信息对象
     * @param productDetails 商品详情信息对象
     * @param ext            其它参数信息
     * @return 同步仓库支付验单请求参数
     */
    override fun getSubmitParams(
        purchaseInfo: PurchaseInfo?,
        productDetails: PurchaseProductDetails?,
        ext: Bundle?
    ): Map<String, String> {
        LogHelper.d(
            TAG, "getSubmitParams purchaseInfo=" + purchaseInfo
                    + " productDetails=" + productDetails + " ext=" + ext
        )
        val userId = purchaseInfo?.userId
        val gameCode = SDKInformation.getInstance().appData.getStringData("GAMECODE")
        val localCurrency = productDetails?.currencyCode  //支付货币ISO码
        val localMoney = productDetails?.priceMicros    //支付金额
        val timeStamp = TimeUtils.currentTimestamp()
        val secretKey = SDKInformation.getInstance().appData.getStringData("SECRETKEY")
        val loginAccount = purchaseInfo?.loginAccount
        // gameId comes from the PRODUCTID app-data entry, which is separate from the productId
        // parameter taken from purchaseInfo.
        val gameid = SDKInformation.getInstance().appData.getStringData("PRODUCTID")
        val oneStoreId =  SDKInformation.getInstance().appData.getStringData("ONESTORE_APPID")
        // Sign order: SECRETKEY value, gameid, serverId, loginAccount, productId, cpOrderId,
        // localMoney, localCurrency, timestamp. A missing purchaseInfo or productDetails puts the
        // text null in place of each of its pieces.
        val signSource = secretKey + gameid + purchaseInfo?.serverId +
                loginAccount + purchaseInfo?.productId + purchaseInfo?.cpOrderId +
                localMoney + localCurrency + timeStamp

        val sign = Md5Utils.getMd5(signSource)
        val data = Bundle()
        data.putString("sign", sign)
        data.putString("timeStamp", timeStamp) // 签名时间
        data.putString("appId", oneStoreId) //onestore appid
        data.putString("productId", purchaseInfo?.productId) //商品id
        data.putString("serverId", purchaseInfo?.serverId) //服务器id
        data.putString("roleId", purchaseInfo?.roleId) //角色id
        data.putString("roleName", purchaseInfo?.roleName) //角色名称
        data.putString("roleLevel", purchaseInfo?.roleLevel) //角色等级
        data.putString("cpOrderId", purchaseInfo?.cpOrderId) //订单id
        data.putString("remark", purchaseInfo?.remark) //支付备注信息
        data.putString("channelSource", purchaseInfo?.channelSource) //渠道号
        data.putString("loginAccount", loginAccount) //登录用户账号
        data.putString("userId", userId) //登录用户id
        data.putString("localMoney", localMoney)
        data.putString("localCurrency", localCurrency) //货币ISO
        data.putString("gameId", gameid)
        data.putString("gameCode", gameCode)
        // Here sign is already in the Bundle, so unlike the deliver request, an ext entry named
        // sign or timeStamp would replace the signed values.
        if (ext?.size() ?: 0 > 0) {
            data.putAll(ext)
        }
        return RequestEntity.obtain(data)
    }

    companion object {
        const val TAG = "SamsungSyncPurchaseRequestUtils"

        /**
         * Runs once when the companion object is initialized and only writes a log line.
         */
        init {
            LogHelper.d(TAG, "<clinit>")
        }
    }
}
