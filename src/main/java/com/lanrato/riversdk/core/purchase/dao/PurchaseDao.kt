package com.lanrato.riversdk.core.purchase.dao

import android.content.Context
import com.lanrato.riversdk.common.utils.SpUtils

/** The purchase DAO: local purchase flags kept in SharedPreferences. */
class PurchaseDao {
    /** True once the pre-register reward has been delivered on this device. */
    fun isPreRegisterRewardGot(context: Context?): Boolean = SpUtils.get(context, FILE, KEY_PRE_REGISTER_REWARD_GOT, false)

    /** Records that the pre-register reward was delivered. */
    fun savePreRegisterRewardGot(context: Context?) {
        // Nothing in this class clears the flag, so once saved it stays true.
        SpUtils.put(context, FILE, KEY_PRE_REGISTER_REWARD_GOT, true)
    }

    private companion object {
        /**
         * Renaming the file or key loses flags that devices have already saved.
         */
        const val FILE = "RIVERSDK_PURCHASE_SP_STORAGE"
        const val KEY_PRE_REGISTER_REWARD_GOT = "PreRegisterRewardGot"
    }
}
