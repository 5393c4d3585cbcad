/*
 * Checks how RetrofitApi.dataApi maps each HTTP answer or network failure to exactly one
 * OnCallApiListener callback. answering builds a Call that calls back from enqueue itself, so
 * outcome can read what the listener wrote as soon as dataApi returns. outcome writes each
 * callback as "success data 'message';" or "ENUM 'message';", and the tests compare those strings
 * for status codes, bodies, lists and IOExceptions.
 */
package com.solbevex.petrowash;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solbevex.petrowash.Connections.ApiMessage;
import com.solbevex.petrowash.Connections.DataResponse;
import com.solbevex.petrowash.Connections.OnCallApiListener;
import com.solbevex.petrowash.Connections.RetrofitApi;

import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;

/**
 * How dataApi turns each answer or failure into one callback.
 */
public class RetrofitApiTest {

    /**
     * A call that answers at once, as Retrofit would after the network.
     */
    private static <T> Call<DataResponse<T>> answering(Response<DataResponse<T>> response, IOException failure) {
        // Only enqueue does real work; the other methods return fixed values so dataApi can hold
        // this as a Call.
        return new Call<DataResponse<T>>() {
            @Override
            public void enqueue(Callback<DataResponse<T>> callback) {
                // A non-null failure takes precedence and calls onFailure; otherwise the given
                // response goes to onResponse, both before enqueue returns.
                if (failure != null) callback.onFailure(this, failure);
                else callback.onResponse(this, response);
            }

            @Override
            public Response<DataResponse<T>> execute() {
                // Throws so a test would fail if dataApi used the blocking path instead of
                // enqueue.
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean isExecuted() {
                return true;
            }

            @Override
            public void cancel() {
            }

            @Override
            public boolean isCanceled() {
                return false;
            }

            @Override
            public Call<DataResponse<T>> clone() {
                // Returning the same object keeps the canned answer if dataApi clones the call
                // before enqueueing it.
                return this;
            }

            @Override
            public okhttp3.Request request() {
                return null;
            }

            @Override
            public Timeout timeout() {
                return Timeout.NONE;
            }
        };
    }

    /**
     * Appends one entry per callback, so two callbacks or none would show in the returned string.
     */
    private static <T> String outcome(Response<DataResponse<T>> response, IOException failure) {
        StringBuilder seen = new StringBuilder();
        RetrofitApi.getInstance().dataApi(answering(response, failure), new OnCallApiListener<T>() {
            @Override
            public void onSuccess(T data, String message) {
                seen.append("success ").append(data).append(" '").append(message).append("';");
            }

            @Override
            public void onError(ApiMessage apiMessage, String message) {
                seen.append(apiMessage).append(" '").append(message).append("';");
            }
        });
        return seen.toString();
    }

    /**
     * Gson.fromJson on a string parses leniently, which lets the tests write single quotes and
     * unquoted keys.
     */
    private static DataResponse<String> body(String json) {
        return new Gson().fromJson(json, new TypeToken<DataResponse<String>>() {}.getType());
    }

    /**
     * An error response with the body "{}", leaving the status code as the only thing that
     * differs.
     */
    private static Response<DataResponse<String>> error(int code) {
        return Response.error(code, ResponseBody.create(null, "{}"));
    }

    @Test
    public void codesAndBodiesMapToOneCallback() {
        // 200 and 201 both count as success; success false turns into ERROR with the server's
        // message; 401 gives UNAUTHENTICATED, 406 INTERNET and 500 UNEXPECTED_CODE.
        assertEquals("success done 'Saved';", outcome(Response.success(body("{success: true, message: 'Saved', data: 'done'}")), null));
        assertEquals("success done 'Saved';", outcome(Response.success(201, body("{success: true, message: 'Saved', data: 'done'}")), null));
        assertEquals("ERROR 'Wrong password';", outcome(Response.success(body("{success: false, message: 'Wrong password'}")), null));
        assertEquals("UNAUTHENTICATED '';", outcome(error(401), null));
        assertEquals("INTERNET '';", outcome(error(406), null));
        assertEquals("UNEXPECTED_CODE '';", outcome(error(500), null));
    }

    @Test
    public void listsDropTheMessageAndAnEmptyOneIsEmptyData() {
        // A successful list comes through without the message, and an empty list is reported as
        // EMPTY_DATA instead of success.
        DataResponse<ArrayList<String>> empty = new Gson().fromJson("{success: true, message: 'm', data: []}",
                new TypeToken<DataResponse<ArrayList<String>>>() {}.getType());
        DataResponse<ArrayList<String>> one = new Gson().fromJson("{success: true, message: 'm', data: ['a']}",
                new TypeToken<DataResponse<ArrayList<String>>>() {}.getType());
        assertEquals("EMPTY_DATA '';", outcome(Response.success(empty), null));
        assertEquals("success [a] '';", outcome(Response.success(one), null));
    }

    @Test
    public void failuresWithoutAConnectionAreInternetOthersUnexpected() {
        // Host lookup failure, a timeout and an IOException with no message all map to INTERNET,
        // while "unexpected end of stream" maps to UNEXPECTED_CODE.
        assertEquals("INTERNET '';", outcome(null, new IOException(
                "Unable to resolve host \"server.example\": No address associated with hostname")));
        assertEquals("INTERNET '';", outcome(null, new IOException("timeout")));
        assertEquals("INTERNET '';", outcome(null, new IOException()));
        assertEquals("UNEXPECTED_CODE '';", outcome(null, new IOException("unexpected end of stream")));
    }
}
