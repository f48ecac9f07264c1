/*
 * A listener interface whose one method takes no arguments and returns nothing.
 */
package com.quarovia.elap.network;

public interface Callback {
    void onUpdatePassword();
}
