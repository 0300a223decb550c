package com.evmebex.base.observer;

/**
 * The success callback of an observer, as a top-level type.
 */
public interface Callback<T> extends BaseObserver.Callback<T> {
}
