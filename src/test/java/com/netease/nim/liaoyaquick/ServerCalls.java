/*
 * Sends JSON or plain-text POST requests to AppServer with its own OkHttpClient, separately from
 * the app's HttpClient, and parses each reply body into a JsonObject. register and login build on
 * post. register first asks for an SMS code, reads it back from the server with lastSms, and then
 * registers with it.
 */
package com.netease.nim.liaoyaquick;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.netease.nim.liaoyaquick.http.APIModel;

import java.util.HashMap;
import java.util.Map;

import appserver.AppServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Another client of the server replacement: what a second phone would send. */
public class ServerCalls {
    /**
     * One client shared by all calls, so its connection pool is reused.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static JsonObject post(AppServer server, String path, Map<String, ?> params, String token) throws Exception {
        Request.Builder request = new Request.Builder().url(server.url() + path)
                .post(RequestBody.create(MediaType.get("application/json"), new Gson().toJson(params)));
        // The header is added only when a token is given, so register and login post without one.
        if (token != null) request.header("Authorization", "Bearer " + token);
        try (Response response = client.newCall(request.build()).execute()) {
            // Try-with-resources closes the response once the body has been read, which releases
            // its connection.
            return new Gson().fromJson(response.body().string(), JsonObject.class);
        }
    }

    public static JsonObject postText(AppServer server, String path, String body, String token) throws Exception {
        Request request = new Request.Builder().url(server.url() + path).header("Authorization", "Bearer " + token)
                .post(RequestBody.create(MediaType.get("text/plain"), body)).build();
        try (Response response = client.newCall(request).execute()) {
            return new Gson().fromJson(response.body().string(), JsonObject.class);
        }
    }

    public static JsonObject register(AppServer server, String mobile, String password) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        post(server, APIModel.LOGIN_SEND_CODE, params, null);
        // The same map is reused: it keeps mobile and gains password and the code. The code can be
        // read only after the send-code request has returned.
        params.put("password", password);
        params.put("verifyCode", server.lastSms(mobile));
        return post(server, APIModel.REGISTER, params, null);
    }

    public static JsonObject login(AppServer server, String mobile, String password) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("password", password);
        return post(server, APIModel.PASSWORD_LOGIN, params, null);
    }
}
