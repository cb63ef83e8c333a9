package com.lanrato.riversdk.core.callback;

/** Abstract-class form of the JSON network callback {@link NetCallback}. */
public abstract class JsonCallback<T> implements NetCallback<T> {
}
