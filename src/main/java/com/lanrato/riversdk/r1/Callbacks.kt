package com.lanrato.riversdk.r1

/** Purchase-callback plumbing: what a store's purchase callback hands to its status handler. */
class Callbacks {
    /** A store callback's status code. */
    class CallbackParams(val statusCode: Int)
}
