package com.evmebex.base.observer.callback;

import com.evmebex.base.observer.BaseObserver;

/**
 * The error callback of an observer, as a top-level type.
 */
public interface ErrorCallback extends BaseObserver.Options2 {
}
