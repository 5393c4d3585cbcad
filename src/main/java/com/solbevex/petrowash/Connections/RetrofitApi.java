/*
 * Builds one shared Retrofit client for the UserService endpoints and turns their responses into
 * listener callbacks. The client is built on the first getInstance call. removeInstance clears it
 * so the next call builds a new one. dataApi runs a call in the background, sorts it by HTTP
 * status and the body's success flag, and then calls onSuccess or onError on the listener.
 */
package com.solbevex.petrowash.Connections;

import com.solbevex.petrowash.Helper.Gdata;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitApi {

    private static RetrofitApi mInstance;
    private final UserService mUserService;

    public static RetrofitApi getInstance() {
        // The instance is built lazily on first use. A later change to Gdata.SERVER_URL has no
        // effect until removeInstance is called.
        if (mInstance == null) mInstance = new RetrofitApi();
        return mInstance;
    }

    public static void removeInstance() {
        mInstance = null;
    }

    private RetrofitApi() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();

        OkHttpClient.Builder client = new OkHttpClient.Builder();
        // This runs on every request, so it reads Gdata.Authorization at send time. A token stored
        // after login is used without rebuilding the client.
        client.addInterceptor(chain -> {
            Request request = chain.request();
            Request.Builder builder = request.newBuilder()
                    .addHeader("Authorization", Gdata.Authorization)
                    .addHeader("Accept", "application/json")
                    .method(request.method(), request.body());
            return chain.proceed(builder.build());
        });

        // All three timeouts are 180 seconds. The logging interceptor is added after the header
        // interceptor, so it sees the added headers.
        OkHttpClient mClient = client.connectTimeout(180, TimeUnit.SECONDS)
                .writeTimeout(180, TimeUnit.SECONDS)
                .readTimeout(180, TimeUnit.SECONDS)
                .addInterceptor(interceptor)
                .build();

        // An empty or null server URL falls back to Gdata.URL, which also sets SERVER_URL for
        // later reads.
        if (Gdata.SERVER_URL == null || Gdata.SERVER_URL.isEmpty())
            Gdata.SERVER_URL = Gdata.URL;

        mUserService = new Retrofit.Builder()
                .baseUrl(Gdata.SERVER_URL)
                .client(mClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(UserService.class);
    }

    public UserService getUserService() {
        return mUserService;
    }

    public <T> void dataApi(Call<DataResponse<T>> call, OnCallApiListener<T> callBack) {
        call.enqueue(new Callback<DataResponse<T>>() {

            @Override
            public void onResponse(Call<DataResponse<T>> call, Response<DataResponse<T>> response) {
                DataResponse<T> body = response.body();
                switch (response.code()) {
                    case 200:
                    case 201:
                        // A 200 or 201 whose body has success false becomes ERROR with the
                        // server's message. The success check below then skips onSuccess.
                        if (body != null && !body.isSuccess()) {
                            callBack.onError(ApiMessage.ERROR, body.getMessage());
                        }
                        break;
                    case 401:
                        callBack.onError(ApiMessage.UNAUTHENTICATED, "");
                        break;
                    case 406:
                        callBack.onError(ApiMessage.INTERNET, "");
                        break;
                    default:
                        callBack.onError(ApiMessage.UNEXPECTED_CODE, "");
                        // Any other status ends here with UNEXPECTED_CODE. Unlike the cases above,
                        // it never reaches the success handling below.
                        return;
                }

                // A list result is treated as EMPTY_DATA when it has no items. A non-empty list
                // goes to onSuccess with an empty message. Any other result goes to onSuccess with
                // the server's message.
                if (body != null && body.isSuccess()) {
                    if (body.getData() instanceof ArrayList) {
                        if (((ArrayList<?>) body.getData()).isEmpty()) {
                            callBack.onError(ApiMessage.EMPTY_DATA, "");
                        } else {
                            callBack.onSuccess(body.getData(), "");
                        }
                    } else {
                        callBack.onSuccess(body.getData(), body.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<DataResponse<T>> call, Throwable t) {
                // Transport failures that look like connectivity problems become INTERNET. Only
                // the remaining ones print their stack trace.
                if (isNotConnected(t)) callBack.onError(ApiMessage.INTERNET, "");
                else {
                    callBack.onError(ApiMessage.UNEXPECTED_CODE, "");
                    t.printStackTrace();
                }
            }
        });
    }

    /**
     * Classifies by substrings of the exception message. A null message also counts as not
     * connected. For example, "failed to connect to host" matches, while "socket closed" does not.
     */
    private boolean isNotConnected(Throwable e) {
        return e.getMessage() == null ||
                e.getMessage().contains("No address associated with hostname") ||
                e.getMessage().contains("connect timed out") ||
                e.getMessage().contains("failed to connect to") ||
                e.getMessage().contains("timeout") ||
                e.getMessage().contains("ECONNRESET");
    }
}
