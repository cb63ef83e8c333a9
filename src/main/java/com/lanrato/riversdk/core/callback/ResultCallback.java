package com.lanrato.riversdk.core.callback;

/** Generic success / error / failure callback with a status code. */
public interface ResultCallback<T> {
    void onSuccess(int code, T result);

    /**
     * onError and onFailure are separate paths, and each carries a code and a message.
     */
    void onError(int code, String msg);

    void onFailure(int code, String msg);
}
