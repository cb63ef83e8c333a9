package com.lanrato.riversdk.s

import org.json.JSONObject

/** The result of one delivery attempt: the server's answer (null on a transport failure) or the error. */
class DeliverResult(val data: JSONObject?, val error: String?) {
    /** True when the server answered result 1 (delivered). */
    fun isDelivered(): Boolean = data?.optInt("result") == 1

    /**
     * A missing server answer prints as data=null, and the answer JSON is printed in full.
     */
    override fun toString(): String = "DeliverResult(data=$data, error=$error)"
}
