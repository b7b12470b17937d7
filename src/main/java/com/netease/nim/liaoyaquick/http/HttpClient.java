/*
 * Wraps one OkHttpClient behind a lazily created process-wide instance, and sends requests as
 * JSON, plain text, form or query-string calls. Every public method only builds a Request.Builder
 * from the relative path and hands it to call(). call() adds the bearer token, builds the request,
 * posts it to the main looper and from there to the cached thread pool, where it runs
 * synchronously. The outcome goes to one of the callback's methods, except that failed also
 * follows success when success itself throws. The client, pool, handler and Gson are shared by all
 * requests.
 */
package com.netease.nim.liaoyaquick.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Calls the server. Each answer reaches its callback on a worker thread of its own, never on the
 * main thread. A request leaves on the next frame, once the screen that asked for it is laid out:
 * the screens post an answer to their views, which works only on views attached to the window.
 * The base address is the setting "liaoya.server.url" (default: this machine).
 */
public class HttpClient {
    public static final String SERVER_URL = "liaoya.server.url";
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final MediaType TEXT = MediaType.get("text/plain; charset=utf-8");
    private static HttpClient instance;
    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService workers = Executors.newCachedThreadPool();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    public interface MyCallback {
        void success(Response response) throws IOException;

        void failed(IOException e);
    }

    public static synchronized HttpClient getInstance(Context context) {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    private static String url(String path) {
        return System.getProperty(SERVER_URL, "http://127.0.0.1:8080/") + path;
    }

    public void post(String url, HashMap<String, String> params, MyCallback callback) {
        call(new Request.Builder().url(url(url)).post(RequestBody.create(JSON, gson.toJson(params))), null, callback);
    }

    public void getWithHeader(String url, Map<String, String> params, String token, MyCallback callback) {
        HttpUrl.Builder builder = HttpUrl.get(url(url)).newBuilder();
        // Null params send the path with no query string; addQueryParameter URL-encodes each
        // entry.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        call(new Request.Builder().url(builder.build()).get(), token, callback);
    }

    public void postWithHeader(String url, HashMap<String, Object> params, String token, MyCallback callback) {
        call(new Request.Builder().url(url(url)).post(RequestBody.create(JSON, gson.toJson(params))), token, callback);
    }

    public void postWithHeader2(String url, String body, String token, MyCallback callback) {
        call(new Request.Builder().url(url(url)).post(RequestBody.create(TEXT, body)), token, callback);
    }

    /**
     * This overload form-encodes the map, while the String overload sends its body as text/plain
     * and post and postWithHeader send their maps as JSON.
     */
    public void postWithHeader2(String url, HashMap<String, String> params, String token, MyCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        call(new Request.Builder().url(url(url)).post(form.build()), token, callback);
    }

    private void call(Request.Builder request, String token, MyCallback callback) {
        // A null token sends no Authorization header; a token abc becomes "Bearer abc".
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        Request built = request.build();
        main.postDelayed(() -> workers.execute(() -> {
            Response response;
            try {
                response = client.newCall(built).execute();
            } catch (IOException e) {
                callback.failed(e);
                return;
            }
            // The response is closed in finally, so success must read the body before it returns;
            // the response cannot be kept for later.
            try {
                callback.success(response);
            } catch (IOException e) {
                callback.failed(e);
            } finally {
                response.close();
            }
        }), 16);
    }
}
