/*
 * Failure categories that RetrofitApi.dataApi passes to onError.
 */
package com.solbevex.petrowash.Connections;

public enum ApiMessage {
    EMPTY_DATA, INTERNET, ERROR, ACTIVE, UNAUTHENTICATED, UNEXPECTED_CODE
}
