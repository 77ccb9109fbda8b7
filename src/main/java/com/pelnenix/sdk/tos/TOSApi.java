/*
 * Talks to the server about terms of service. Fetching the latest terms runs on a new background
 * thread in three blocking steps: a metadata request, a check that the metadata names both
 * document URLs, then GETs for the terms HTML and the privacy HTML. The outcome is posted back
 * through the main thread executor. Accepting submits the version asynchronously as tosDocumentId,
 * and isTOSError recognises the server's terms error so callers can start this flow.
 */
package com.pelnenix.sdk.tos;

import android.os.Process;

import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.network.apiclient.APIError;
import com.pelnenix.sdk.network.apiclient.APIRequest;
import com.pelnenix.sdk.network.apiclient.ExecutionInfo;
import com.pelnenix.sdk.network.apiclient.MainThreadExecutor;
import com.pelnenix.sdk.network.apiclient.Method;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIClient;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIError;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIRequest;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIRequestCallback;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixApiResponse;
import com.pelnenix.sdk.utils.Utils;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TOSApi {

    private final PelnenixAPIClient apiClient;
    private final MainThreadExecutor executor;

    /**
     * Relative path of the latest-terms metadata request; the server answers with an array of
     * LatestTOS.
     */
    private final static String GET_TOS_LATEST = "v1/tos/_/latest";

    private final static String SET_TOS_ACCEPTED = "v1/my/tos";

    @Inject
    public TOSApi(PelnenixAPIClient apiClient, MainThreadExecutor executor) {
        this.apiClient = apiClient;
        this.executor = executor;
    }

    /**
     * Returns at once; the callback runs later through the executor, on success or on APIError.
     */
    public void getLatestTOS(final TOSCallback<LatestTOS> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Background priority keeps the three blocking network calls on this thread from
                // competing with the UI thread.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                getLatestTOSImpl(callback);
            }
        }).start();

    }

    private void getLatestTOSImpl(final TOSCallback<LatestTOS> callback) {
        Logger.d("getting latest TOS from server");
        PelnenixAPIRequest<LatestTOS[]> getLatest = new PelnenixAPIRequest<>(Method.GET, GET_TOS_LATEST,
                new TypeToken<PelnenixApiResponse<LatestTOS[]>>() {
                }, false);
        getLatest.setShouldCacheResponses(false);
        try {
            LatestTOS[] response = apiClient.executeRequest(getLatest).getResult();
            // Validation runs before the HTML calls, so a bad answer fails without making further
            // requests.
            final LatestTOS latestTOS = throwExceptionWhenResponseIsInvalid(response);
            // Both HTML bodies are filled in on this thread before onSuccess, so the callback
            // receives complete content; if either GET fails, control passes to the catch below.
            latestTOS.termsOfUseHtml = executeGetHtml(latestTOS.termsOfUseUrl);
            latestTOS.privacyHtml = executeGetHtml(latestTOS.privacyUrl);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(latestTOS);
                }
            });
        } catch (final APIError error) {
            // Only APIError is caught; it is wrapped in PelnenixAPIError and delivered through the
            // executor, the same way a success is.
            Logger.e("failed to get latest TOS from server due to error:%s", error);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    callback.onError(new PelnenixAPIError(error));
                }
            });
        }
    }


    private LatestTOS throwExceptionWhenResponseIsInvalid(LatestTOS[] response) throws APIError {
        // Example: an empty array fails with "latest TOS response is empty", while an array of
        // several entries uses only the first.
        if (response.length == 0) {
            throw new APIError("latest TOS response is empty");
        } else {
            LatestTOS latestTOS = response[0];
            if (Utils.isEmpty(latestTOS.termsOfUseUrl) || Utils.isEmpty(latestTOS.privacyUrl)) {
                throw new APIError("latest TOS response doesn't contain url to terms of use");
            }
            return latestTOS;
        }
    }

    private String executeGetHtml(String url) throws APIError {
        // Uses a plain APIRequest because the URL from the metadata serves raw HTML, which is read
        // as a String.
        APIRequest<String> getRequest = new APIRequest<String>(Method.GET, url, String.class, false);
        getRequest.setShouldCacheResponses(false);
        return apiClient.executeRequest(getRequest);
    }

    public void acceptTOS(final int version, final TOSCallback<Void> callback) {
        Logger.d("sending accept TOS version:%d request to server", version);
        PelnenixAPIRequest<Void> request = new PelnenixAPIRequest<>(Method.POST, SET_TOS_ACCEPTED,
                new TypeToken<PelnenixApiResponse<Void>>() {
                }, true);
        // Level 1 is the same level that TOSService reports from getBlockLevel.
        request.setBlockLevel(1);
        JsonObject body = new JsonObject();
        body.addProperty("tosDocumentId", version);
        request.setBody(body);
        apiClient.submitRequest(request, new PelnenixAPIRequestCallback<Void>() {
            @Override
            public void onError(ExecutionInfo executionInfo, PelnenixAPIError error) {
                Logger.e("failed to accept TOS version:%d in server", version);
                callback.onError(error);
            }

            @Override
            public void onResponse(ExecutionInfo executionInfo, PelnenixApiResponse<Void> response) {
                // The response carries no data, so success passes null.
                callback.onSuccess(null);
            }
        });
    }

    public boolean isTOSError(PelnenixAPIError error) {
        // A terms error is a 403 whose first response error has code "17"; any other status
        // returns false without reading the errors.
        return error.getStatusCode() == 403 && "17".equals(error.getResponseErrors()[0].getCode());
    }
}
