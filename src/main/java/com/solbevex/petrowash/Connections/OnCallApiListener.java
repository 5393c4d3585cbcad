/*
 * Callback for one API call: data with onSuccess, or a category with onError.
 */
package com.solbevex.petrowash.Connections;

public interface OnCallApiListener<T> {

    void onSuccess(T response, String message);

    void onError(ApiMessage apiMessage, String message);
}
