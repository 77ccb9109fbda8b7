package com.pelnenix.sdk.pushnotifications.serveraccess;

import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.pushnotifications.messageextractors.messages.Message;
import com.pelnenix.sdk.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Talks to one push server: registers and unregisters the device's registration id and user, and
 * reports received and acted-on messages. Calls block, so they run on worker threads only.
 * Every answer is the API envelope; a non-2xx status or a non-empty "errors" fails the call.
 */
public class ServerAccessor {

    /** Key of the message's extra that holds the server's message id. */
    public static final String EXTRA_KEY_MESSAGE_ID = "messageId";
    private static final int TIMEOUT_MILLIS = 15000;

    private final String mBaseUrl;
    private final String mAppId;

    /**
     * @param baseUrl The push server's base URL, ending with '/'.
     * @param appId   The id the server knows this app by.
     */
    public ServerAccessor(String baseUrl, String appId) {
        mBaseUrl = baseUrl;
        mAppId = appId;
    }

    public void register(String registrationId, String userId) throws IOException {
        post("v1/push/register", body("registrationId", registrationId, "userId", userId, "appId", mAppId));
    }

    public void unregister(String registrationId) throws IOException {
        post("v1/push/unregister", body("registrationId", registrationId));
    }

    public void notifyMessageReceived(Message message) {
        report(message, "received");
    }

    public void notifyMessageActionPerformed(Message message) {
        report(message, "actioned");
    }

    /** Reports are best effort: a failure is logged and the message is handled anyway. */
    private void report(Message message, String event) {
        try {
            post("v1/push/report", body("messageId", message.getExtra().get(EXTRA_KEY_MESSAGE_ID), "event", event));
        } catch (IOException e) {
            Logger.e("push report '%s' failed: %s", event, e.getMessage());
        }
    }

    private static JSONObject body(String... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                String value = keysAndValues[i + 1];
                json.put(keysAndValues[i], value != null ? value : JSONObject.NULL);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }

    private void post(String path, JSONObject body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(mBaseUrl + path).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();

            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String response = in != null ? Utils.readStringFromInputStream(in, "UTF-8") : "";
            String error = firstError(response);
            if (status / 100 != 2 || error != null) {
                throw new IOException(String.format("%s answered %d: %s", path, status, error));
            }
        } finally {
            connection.disconnect();
        }
    }

    /** The first envelope error as "code message", or null when there is none. */
    private static String firstError(String response) {
        try {
            JSONArray errors = new JSONObject(response).optJSONArray("errors");
            if (errors == null || errors.length() == 0) {
                return null;
            }
            JSONObject error = errors.getJSONObject(0);
            return error.optString("code") + " " + error.optString("message");
        } catch (JSONException e) {
            return response.isEmpty() ? null : "unreadable answer";
        }
    }
}
