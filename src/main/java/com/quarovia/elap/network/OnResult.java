/*
 * A generic single-method listener; AsyncRequest uses it with String to receive each response.
 */
package com.quarovia.elap.network;

public interface OnResult<T> {
    void result(T s);
}
