package com.lanrato.riversdk.q;

import com.lanrato.riversdk.s.ResupplyInfo;

/** The result callback of a resupply (re-delivery of a store purchase through the server). */
public interface ResupplyCallback<T> {
    /** The server answered; {@code result} is its answer. */
    void onResupplySuccess(T result, ResupplyInfo info);

    /** The delivery failed without an answer. */
    void onResupplyFailure(String error, ResupplyInfo info);

    /**
     * A cancel carries neither a result nor the order info.
     */
    void onResupplyCancel();
}
