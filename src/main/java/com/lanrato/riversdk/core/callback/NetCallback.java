package com.lanrato.riversdk.core.callback;

/** Network request callback: the parsed answer or an error message. */
public interface NetCallback<T> {
    /**
     * callbackError gets only a message, with no status code.
     */
    void callbackSuccess(T result);

    void callbackError(String msg);
}
