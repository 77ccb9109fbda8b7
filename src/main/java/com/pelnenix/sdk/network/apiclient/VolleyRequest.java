/*
 * Adapts an APIRequest into a Volley request: headers, body and content type come from the
 * APIRequest, and results go to the APIRequestCallback. On Volley's worker thread,
 * parseNetworkResponse fills the request's ExecutionInfo, may build a local cache entry, decodes
 * the body by its declared response type, and calls onResponseInBackgroundThread. Volley later
 * calls deliverResponse, which calls onResponse. Failures go through parseNetworkError, which
 * wraps them, and then reach the constructor's error listener, which calls onError.
 */
package com.pelnenix.sdk.network.apiclient;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.pelnenix.sdk.log.Logger;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Internal request for communication with the volley layer.
 * Extends the Volley request class implementing the request based on an APIRequest object
 */
class VolleyRequest<RESPONSE> extends Request<RESPONSE> {

    private final String contentTypeHeader;
    private final APIRequest<RESPONSE> request;
    private final APIRequestCallback<RESPONSE> callback;

    public VolleyRequest(final APIRequest<RESPONSE> request, final APIRequestCallback<RESPONSE> callback) {
        super(request.getMethod().toValue(), request.getUrl(),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        callback.onError(request.getExecutionInfo(), new APIError(volleyError));
                    }
                });
        this.request = request;
        this.callback = callback;
        // Removes the content type from the request's own header map so getHeaders does not send
        // it as an ordinary header; Volley reads it through getBodyContentType instead. The field
        // is null when the request has no headers or no such entry.
        contentTypeHeader = request.getHeaders() != null ? request.getHeaders().remove(APIRequest.CONTENT_TYPE) : null;
        setShouldCache(request.isUseCache());
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = request.getHeaders();
        // A null or empty map falls back to Volley's default headers.
        if (headers == null || headers.size() <= 0) {
            headers = super.getHeaders();
        }

        return headers;
    }

    @Override
    public String getBodyContentType() {
        return contentTypeHeader != null ? contentTypeHeader : super.getBodyContentType();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        byte[] body = request.getBody();
        if (body == null) {
            // A request without a body of its own uses Volley's default body.
            body = super.getBody();
        }
        return body;
    }

    @Override
    protected void deliverResponse(RESPONSE response) {
        callback.onResponse(request.getExecutionInfo(), response);
    }

    @Override
    protected Response<RESPONSE> parseNetworkResponse(NetworkResponse networkResponse) {
        // Turns caching on for requests that ask to cache responses, even when useCache was false
        // at construction.
        if (request.shouldCacheResponses()) {
            setShouldCache(true);
        }
        ExecutionInfo executionInfo = request.getExecutionInfo();
        executionInfo.url = request.getUrl();
        executionInfo.httpStatusCode = networkResponse.statusCode;
        executionInfo.responseHeaders = networkResponse.headers;
        executionInfo.rawBytesResponse = networkResponse.data;

        logResponse(networkResponse);

        Response<RESPONSE> parsedResponse;
        try {
            Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(networkResponse);

            // A local entry is built only for a 200 response that has no cache headers or a zero
            // ttl. For example, a cache TTL of 60 gives softTtl = now + 60000 ms, and ttl is set
            // to the same value, so there is no soft-refresh window.
            if ((entry == null || entry.ttl == 0) && request.shouldCacheResponses() && (networkResponse.statusCode == 200)) {
                // Response didn't come with proper caching headers. Cache it locally
                entry = new Cache.Entry();
                entry.etag = null;
                entry.softTtl = System.currentTimeMillis() + (request.getCacheTtl() * 1000L);
                entry.ttl = entry.softTtl;
                entry.data = networkResponse.data;
                entry.responseHeaders = networkResponse.headers;
            }

            TypeToken<RESPONSE> responseType = request.getResponseType();

            // A Void or missing type yields null, byte[] returns the raw bytes, and String returns
            // the decoded text. Any other type goes to parseResponse, and a null result there
            // becomes a ParseError.
            if (isVoidResponseType(responseType)) {
                parsedResponse = deliverResponse(null, entry);
            } else if (byte[].class.equals(responseType.getRawType())) {
                parsedResponse = deliverResponse((RESPONSE)networkResponse.data, entry);
            } else {
                String charsetName = parseCharset(networkResponse.headers);
                // The decoded text is kept in ExecutionInfo and is passed to parseResponse
                // alongside the raw bytes.
                executionInfo.rawResponse = new String(networkResponse.data, charsetName);
                if (String.class.equals(responseType.getRawType())) {
                    parsedResponse = deliverResponse((RESPONSE)executionInfo.rawResponse, entry);
                }else {
                    RESPONSE response = request.parseResponse(networkResponse.statusCode, networkResponse.data, executionInfo.rawResponse, charsetName);
                    if (response == null) {
                        parsedResponse = Response.error(new ParseError(networkResponse));
                    } else {
                        parsedResponse = deliverResponse(response, entry);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including an unsupported charset name taken from the header, becomes
            // a ParseError.
            parsedResponse = Response.error(new ParseError(e));
        }
        return parsedResponse;
    }

    private void logResponse(NetworkResponse networkResponse) {
        if (networkResponse != null) {
            StringBuilder msg = new StringBuilder("received response for:");
            msg.append(request.getUrl()).append("\n");
            msg.append(networkResponse.statusCode).append("\n");
            if (networkResponse.headers != null) {
                for(Map.Entry<String, String> entry : networkResponse.headers.entrySet()) {
                    msg.append(entry.getKey()).append(" : ").append(entry.getValue()).append("\n");
                }
            }
            if (networkResponse.data != null) {
                // Decodes the body with the platform default charset, not the one found by
                // parseCharset.
                msg.append(new String(networkResponse.data));
            }
            Logger.d(msg.toString());
        }
    }

    private Response<RESPONSE> deliverResponse(RESPONSE response, Cache.Entry entry) {
        // Runs on Volley's parsing thread before Volley schedules deliverResponse(RESPONSE), so
        // the callback hears of each success twice: here first, then through onResponse.
        callback.onResponseInBackgroundThread(request.getExecutionInfo(), response);
        return Response.success(response, entry);
    }

    private boolean isVoidResponseType(TypeToken<RESPONSE> responseType) {
        return responseType == null || Void.class.equals(responseType.getRawType());
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        logResponse(volleyError.networkResponse);
        // Volley passes this wrapper on to the error listener set in the constructor, which wraps
        // it again in an APIError.
        PelnenixVolleyError pelnenixVolleyError = new PelnenixVolleyError(volleyError);
        Logger.e("request %s failed with error: %s", request.getUrl(), pelnenixVolleyError);
        return pelnenixVolleyError;
    }

    @Override
    public void cancel() {
        super.cancel();
        // The callback is told after Volley has marked the request canceled.
        callback.onCanceled(request.getExecutionInfo());
    }

    public String getRequestTag() {
        return request.getRequestTag();
    }

    private static String parseCharset(Map<String, String> headers) {
        String contentType = headers.get(APIRequest.CONTENT_TYPE);
        if(contentType != null) {
            String[] params = contentType.split(";");

            // Index 0 is the media type, so the scan starts at 1. For example, "text/html;
            // charset=ISO-8859-1" returns "ISO-8859-1". The key match is case-sensitive, and the
            // header is looked up by its exact key; otherwise the method falls back to
            // APIRequest.UTF8_CHARSET.
            for(int i = 1; i < params.length; ++i) {
                String[] pair = params[i].trim().split("=");
                if(pair.length == 2 && pair[0].equals("charset")) {
                    return pair[1];
                }
            }
        }

        return APIRequest.UTF8_CHARSET;
    }

    public APIRequestCallback<RESPONSE> getCallback() {
        return callback;
    }

    public ExecutionInfo getExecutionInfo() {
        return request.getExecutionInfo();
    }
}
