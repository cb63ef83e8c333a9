package com.lanrato.riversdk.r1

/** Purchase-callback plumbing: what a store's purchase callback hands to its status handler. */
class Callbacks {
    /** A store callback's status code and its result fields (`msg` among them). */
    class CallbackParams(val statusCode: Int, val params: MutableMap<String, String>)
}
