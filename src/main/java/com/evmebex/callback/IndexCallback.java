/*
 * A single-method callback that hands a selected int index to its implementer.
 */
package com.evmebex.callback;

public interface IndexCallback {
    void onIndexSelected(int index);
}
