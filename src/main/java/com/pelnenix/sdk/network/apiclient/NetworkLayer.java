/*
 * Sends APIRequests through a Volley RequestQueue that the constructor builds and starts, with a
 * 100 MB disk cache, five network threads, an OkHttp-backed HTTP stack and result delivery through
 * the injected MainThreadExecutor. submitRequest wraps each request in a VolleyRequest whose retry
 * policy comes from the request's timeout, retry count and backoff factor. executeRequest turns
 * this asynchronous path into a blocking one through RequestFuture. cancelRequest matches queued
 * requests by tag, and cancelAllRequests takes all of them.
 */
package com.pelnenix.sdk.network.apiclient;

import android.content.Context;
import android.net.SSLCertificateSocketFactory;

import com.android.volley.Cache;
import com.android.volley.ExecutorDelivery;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.pelnenix.sdk.auth.ErrorManager;
import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;
import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIError;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class NetworkLayer implements RequestQueue.RequestFinishedListener<Object> {
    private static final int THREAD_POOL_SIZE = 5;
    private static final int MAX_CACHE_SIZE_IN_BYTES = 100 * 1024 * 1024; // 100MB
    private RequestQueue requestQueue;

    @Inject
    public NetworkLayer(Context context, MainThreadExecutor executor, PelnenixFoundationConfiguration config) {
        Cache cache = new DiskBasedCache(context.getCacheDir(), MAX_CACHE_SIZE_IN_BYTES);
        BasicNetwork network = new BasicNetwork(new OkHttpStack(config.data().getAllowInsecureConnection()));
        // ExecutorDelivery hands every response and error to the injected executor, so callbacks
        // run wherever that executor runs them, not on Volley's network threads.
        requestQueue = new RequestQueue(cache, network, THREAD_POOL_SIZE, new ExecutorDelivery(executor));

        // The listener is registered before start(). Cancellations reach the callback from
        // VolleyRequest.cancel, so it forwards nothing.
        requestQueue.addRequestFinishedListener(this);
        requestQueue.start();
    }

    /**
     * HurlStack subclass that keeps Volley's HttpURLConnection handling but opens each connection
     * through OkHttp's URL factory.
     */
    private static class OkHttpStack extends HurlStack {
        private final OkUrlFactory okUrlFactory;

        public OkHttpStack(boolean allowInsecureConnection) {
            OkHttpClient client = new OkHttpClient();
            if (allowInsecureConnection) {
                // use a socket factory with a handshake timeout if the configuration allows
                client.setSslSocketFactory(SSLCertificateSocketFactory.getDefault(3000, null));
            }

            okUrlFactory = new OkUrlFactory(client);
        }

        @Override
        protected HttpURLConnection createConnection(URL url) throws IOException {
            return okUrlFactory.open(url);
        }
    }

    public <RESPONSE> void submitRequest(APIRequest<RESPONSE> apiRequest, final APIRequestCallback<RESPONSE> callback) {
        Logger.d("submitted request:\n%s", apiRequest);

        final VolleyRequest<RESPONSE> volleyRequest = new VolleyRequest<>(apiRequest, callback);
        // The timeout, retry count and backoff factor are read from the request at submission, so
        // later changes to the request do not affect this attempt.
        volleyRequest.setRetryPolicy(new APIRetryPolicy(apiRequest.getTimeout(), apiRequest.getRetryCount(),
                apiRequest.getRetryBackoffFactor()));
        requestQueue.add(volleyRequest);
    }

    public <RESPONSE> void submitRequest(final APIRequest<RESPONSE> apiRequest, final NetworkResult<RESPONSE> callback) {
        submitRequest(apiRequest, new APIRequestCallback<RESPONSE>() {
            @Override
            public void onResponse(ExecutionInfo info, RESPONSE response) {
                // The adapter drops ExecutionInfo and passes null as the second argument of
                // onSuccess.
                callback.onSuccess(response, null);
            }

            @Override
            public void onError(ExecutionInfo info, APIError error) {
                // Errors are wrapped in PelnenixAPIError and converted by ErrorManager before they
                // reach the caller.
                callback.onError(ErrorManager.getSdkError(new PelnenixAPIError(error)));
            }
        });
    }

    public <RESPONSE> RESPONSE executeRequest(APIRequest<RESPONSE> apiRequest) throws APIError {
        // Blocks the caller for up to the timeouts of all attempts. It must not be called on the
        // thread MainThreadExecutor delivers to, or the result cannot arrive before the wait ends.
        RequestFuture<RESPONSE> future = new RequestFuture<>(APIRetryPolicy.getTotalTimeout(apiRequest));
        submitRequest(apiRequest, future);
        // Throws the delivered APIError, a TimeoutError if nothing arrives within the wait, or
        // RequestCanceled if the waiting thread is interrupted.
        return future.get();
    }

    public void cancelRequest(final String tag) {
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                // The cast holds because submitRequest is the only path that adds to this queue,
                // and it adds only VolleyRequest instances. A request matches when its tag equals
                // the given one.
                return tag.equals(((VolleyRequest) request).getRequestTag());
            }
        });
    }

    public void cancelAllRequests() {
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }

    @Override
    public void onRequestFinished(Request<Object> request) {
        // Volley reports both completed and canceled requests here. VolleyRequest.cancel has
        // already told the callback of a cancellation, so none is forwarded again.
    }

    public void clearCache() {
        // Clears the DiskBasedCache that every request on this queue shares.
        requestQueue.getCache().clear();
    }
}
