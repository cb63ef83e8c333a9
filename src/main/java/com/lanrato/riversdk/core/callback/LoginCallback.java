package com.lanrato.riversdk.core.callback;

/** Login result callback; the same contract as {@link ResultCallback}. */
public interface LoginCallback<T> extends ResultCallback<T> {
}
