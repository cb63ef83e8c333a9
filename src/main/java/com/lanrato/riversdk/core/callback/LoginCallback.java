package com.lanrato.riversdk.core.callback;

/** Login result callback; the same contract as {@link j}. */
public interface LoginCallback<T> extends j<T> {
}
