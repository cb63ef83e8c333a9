package com.lanrato.riversdk.core.callback;

/** Abstract-class form of the JSON network callback {@link g}. */
public abstract class JsonCallback<T> implements g<T> {
}
