// Stand-in for Fast Android Networking (the GET the order screen makes), a library that no registry here serves.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** A GET made with OkHttp; the reply body, parsed as a JSON object, or the error reaches the listener on the main thread. */
public class ANRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String url;
    /**
     * The priority is stored from the builder but never passed to the call, unlike Fast Android
     * Networking, which orders its queued requests by priority.
     */
    private final Priority priority;

    ANRequest(GetRequestBuilder builder) {
        url = builder.url;
        priority = builder.priority;
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        Request request;
        try {
            request = new Request.Builder().url(url).get().build();
        } catch (IllegalArgumentException e) {
            main.post(() -> listener.onError(new ANError(e)));
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> listener.onError(new ANError(e)));
            }

            @Override
            public void onResponse(Call call, Response response) {
                ANError error = null;
                JSONObject json = null;
                try {
                    String body = response.body() == null ? "" : response.body().string();
                    if (response.isSuccessful()) {
                        json = new JSONObject(body);
                    } else {
                        error = new ANError("HTTP " + response.code() + " " + response.message());
                    }
                } catch (IOException | JSONException e) {
                    error = new ANError(e);
                } finally {
                    response.close();
                }
                final ANError failed = error;
                final JSONObject result = json;
                main.post(() -> {
                    if (failed != null) {
                        listener.onError(failed);
                    } else {
                        listener.onResponse(result);
                    }
                });
            }
        });
    }

    public static class GetRequestBuilder {
        private final String url;
        private Priority priority = Priority.LOW;

        public GetRequestBuilder(String url) {
            this.url = url;
        }

        public GetRequestBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
