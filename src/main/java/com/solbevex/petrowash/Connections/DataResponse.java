package com.solbevex.petrowash.Connections;

/**
 * The envelope of every answer: the field names are the JSON keys Gson maps.
 */
public class DataResponse<T> {

    private boolean success;
    private String message;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
