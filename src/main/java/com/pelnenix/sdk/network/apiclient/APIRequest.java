package com.pelnenix.sdk.network.apiclient;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One HTTP call: method, absolute URL or relative path with query params, headers, body, cache,
 * retry and timeout settings. RESPONSE_BODY is what parseResponse returns.
 */
public class APIRequest<RESPONSE_BODY> {
    /**
     * In milliseconds (10000 = 10 s). RequestFuture's wait limit is built from it and the retries.
     */
    public static final int DEFAULT_TIMEOUT = 10000;
    /**
     * 60*60*24*30 = 2,592,000 seconds, the same unit as maxAgeInSec.
     */
    public static final int CACHE_TTL_DEFAULT = 60 * 60 * 24 * 30; // 30 days
    private static final float DEFAULT_RETRY_BACKOFF_FACTOR = 1.0f;
    private static final int DEFAULT_RETRY_COUNT = 0;
    public static final String JSON_CONTENT_TYPE = "application/json";
    public static final String FORM_URL_ENCODED_CONTENT_TYPE = "application/x-www-form-urlencoded; charset=UTF-8";
    public static final String CONTENT_TYPE = "Content-Type";
    public static final String UTF8_CHARSET = "UTF-8";
    public static final String LINE_FEED = "\r\n";

    private final Method method;
    private String baseUrl;
    private final String urlOrPath;
    private Map<String, String> headers = new HashMap<String, String>();
    private byte[] requestBody;
    protected final TypeToken<RESPONSE_BODY> responseType;
    /**
     * The default tag is the creation time in ms. Requests built in the same millisecond share a
     * tag, and cancelRequest matches all of them.
     */
    private String requestTag = String.valueOf(System.currentTimeMillis());
    private HashMap<String, String> urlParams = new HashMap<String, String>();
    private boolean shouldCacheResponses = false;
    private long cacheTtl;
    private boolean isUseCache = false;
    private final boolean isAuthenticated;
    private int blockLevel = 0;
    private final ExecutionInfo executionInfo = new ExecutionInfo();
    private int retryCount = DEFAULT_RETRY_COUNT;
    private float retryBackoffFactor = DEFAULT_RETRY_BACKOFF_FACTOR;
    private int timeout = DEFAULT_TIMEOUT;
    private Gson gson = new Gson();

    /**
     * Creates a request to a given url/path.
     *
     * @param method       The HTTP method to use (i.e. GET, PUT...)
     * @param urlOrPath    Can be a full URL or just the path. For relative paths {@code baseUrl}
     *                     must be set with {@code setBaseUrl()}
     * @param responseType Use this to define the expected request output. A {@link TypeToken} can be
     *                     used for a list response.
     * @param isAuthenticated Whether the request is an authenticated one
     */
    public APIRequest(Method method, String urlOrPath, TypeToken<RESPONSE_BODY> responseType, boolean isAuthenticated) {
        this.method = method;
        this.responseType = responseType;
        this.urlOrPath = urlOrPath;
        this.isAuthenticated = isAuthenticated;
    }

    /**
     * Creates a request to a given url/path.
     *
     * @param method       The HTTP method to use (i.e. GET, PUT...)
     * @param urlOrPath    Can be a full URL or just the path. For relative paths {@code baseUrl}
     *                     must be set with {@code setBaseUrl()}
     * @param responseType Use this to define the expected request output.
     * @param isAuthenticated Whether the request is an authenticated one
     */
    public APIRequest(Method method, String urlOrPath, Class<RESPONSE_BODY> responseType, boolean isAuthenticated) {
        this(method, urlOrPath, TypeToken.get(responseType), isAuthenticated);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Adds the entire {@code headers} key-value map supplied to existing headers
     *
     * @param headers Key-value map to add to existing headers, can be null
     */
    public void setHeaders(Map<String, String> headers) {
        // putAll overwrites values for keys that are already present.
        if (headers != null) {
            getHeaders().putAll(headers);
        }
    }

    public Method getMethod() {
        return method;
    }

    public byte[] getBody() {
        return requestBody;
    }

    public void setBody(String json) {
        // Uses the platform default charset and sets no Content-Type.
        requestBody = json.getBytes();
    }

    /**
     * Set json body by serializing the input POJO using Gson.
     * Uses the runtime type, so expected to work with simple POJOs only.
     * Callers that need a specific type serialized should prefer
     * setBody(REQUEST_BODY, TypeToken<REQUEST_BODY>) (see below) and pass the type explicitly.
     *
     * @param requestBody Object to be serialized and attached to request body. Serialized using Gson.
     */
    public void setBody(Object requestBody) {
        // A null type makes Gson use the runtime class. A String, Map, JSONObject, JsonObject or
        // byte[] argument picks its own more specific overload at compile time instead.
        setBody(requestBody, null);
    }

    /**
     * Set json body from the string form of the given json object
     *
     * @param jsonObject json object to attach to request body
     */
    public void setBody(JSONObject jsonObject) {
        setBody(jsonObject.toString());
        setBodyContentType(APIRequest.JSON_CONTENT_TYPE);
    }

    /**
     * Set json body from the string form of the given json object
     *
     * @param jsonObject json object to attach to request body
     */
    public void setBody(JsonObject jsonObject) {
        setBody(jsonObject.toString());
        setBodyContentType(APIRequest.JSON_CONTENT_TYPE);
    }

    /**
     * Set form-urlencoded body params.
     *
     * @param params a map of key-value pairs to set as form parameters
     */
    public void setBody(Map<String, String> params) {
        // An empty map, or one whose entries all have a null key or value, leaves both the body
        // and Content-Type untouched.
        String formParams = encodeParams(params);

        if (!TextUtils.isEmpty(formParams)) {
            setBodyContentType(FORM_URL_ENCODED_CONTENT_TYPE);
            requestBody = formParams.getBytes();
        }
    }

    /**
     * Set binary data, i.e. images, pdf's and other files.
     * Setting the body this way adds it as mime/multipart/form-data.
     *
     * @param data        binary data for the file
     * @param contentType e.g. image/jpeg for jpeg files
     * @param fileName    name for the multipart/form-data entity
     */
    public void setBody(byte[] data, String contentType, String fileName) {
        String charset = UTF8_CHARSET;
        // The boundary must not occur inside data. It is taken from the clock, not from the
        // content.
        String boundary = "Boundary+" + System.currentTimeMillis();

        try {
            final ByteArrayOutputStream bos = new ByteArrayOutputStream();

            // Autoflush does not apply to append(), so the explicit flush() calls are what put the
            // part headers into bos before the raw bytes.
            PrintWriter writer = new PrintWriter(new OutputStreamWriter(bos, charset), true);

            writer.append("--").append(boundary).append(LINE_FEED);
            writer.append("Content-Disposition: form-data; name=\"file\"; filename=\"")
                    .append(fileName).append("\"").append(LINE_FEED);
            writer.append(CONTENT_TYPE).append(": ").append(contentType).append(LINE_FEED);
            writer.append(LINE_FEED).flush();

            // Written to bos directly, bypassing the writer's character encoding.
            bos.write(data);

            writer.append(LINE_FEED).flush();
            writer.append("--").append(boundary).append("--").append(LINE_FEED);

            writer.close();

            // If anything above throws (e.g. data is null), neither line runs and the body and
            // Content-Type keep their previous values.
            setBody(bos.toByteArray());
            setBodyContentType("multipart/form-data; boundary=" + boundary);
        } catch (Exception e) {
            //wasn't able to set body.
        }
    }

    public TypeToken<RESPONSE_BODY> getResponseType() {
        return responseType;
    }

    public String getRequestTag() {
        return requestTag;
    }

    public void setRequestTag(String requestTag) {
        this.requestTag = requestTag;
    }

    /**
     * Skips entries with a null key or value. '&' goes only between emitted pairs. Order follows
     * HashMap iteration. Example: {a:"x y", b:null} gives "a=x+y".
     */
    private String encodeParams(Map<String, String> params) {
        StringBuilder encodedParams = new StringBuilder();

        boolean first = true;
        try {
            for (Map.Entry<String, String> item : params.entrySet()) {
                if ((item.getKey() == null) || (item.getValue() == null)) {
                    continue;
                }
                if (!first) {
                    encodedParams.append("&");
                }
                encodedParams.append(URLEncoder.encode(item.getKey(), UTF8_CHARSET));
                encodedParams.append("=");
                encodedParams.append(URLEncoder.encode(item.getValue(), UTF8_CHARSET));
                first = false;
            }
        } catch (UnsupportedEncodingException uee) {
            // unsupported... will return what was encoded so far.
        }

        return encodedParams.toString();
    }

    /**
     * Set raw body as bytes. Use if you need to set the body manually as bytes.
     *
     * @param rawBytes bytes to attach to body directly
     */
    public void setBody(byte[] rawBytes) {
        requestBody = rawBytes;
    }

    /**
     * Set json body by serializing the input POJO using Gson
     *
     * @param requestBody Object to be serialized and attached to request body. Serialized using Gson.
     * @param bodyType Body type by which to serialize the object
     */
    public <REQUEST_BODY> void setBody(REQUEST_BODY requestBody, TypeToken<REQUEST_BODY> bodyType) {
        // A fresh Gson is used here, not the one passed to setGson.
        Gson gson = new Gson();
        String json;
        if (bodyType != null) {
            json = gson.toJson(requestBody, bodyType.getType());
        } else {
            json = gson.toJson(requestBody);
        }
        this.requestBody = json.getBytes();
        setBodyContentType(JSON_CONTENT_TYPE);
    }

    /**
     * Header for the given {@code key}
     *
     * @param key   Header key to set
     * @param value Header value to set for the given key
     */
    public void setHeader(String key, String value) {
        getHeaders().put(key, value);
    }

    /**
     * Sets the given {@code key}, value pair to the url's parameters
     *
     * @param key   Parameter key to set
     * @param value Parameter value to set for the given key, can be null or empty.
     */
    public void setURLParameter(String key, String value) {
        // An empty or null key is ignored. A null or empty value is stored as "".
        if (!TextUtils.isEmpty(key)) {
            getURLParameters().put(key, TextUtils.isEmpty(value) ? "" : value);
        }
    }

    /**
     * Add all the key-value pairs to the urls parameter
     *
     * @param parameters Key, value pairs to add to url
     */
    public void setURLParameters(Map<String, String> parameters) {
        if (parameters != null) {
            for (Map.Entry<String, String> keyValue : parameters.entrySet()) {
                setURLParameter(keyValue.getKey(), keyValue.getValue());
            }
        }
    }

    public Map<String, String> getURLParameters() {
        return urlParams;
    }

    public void setBodyContentType(String contentType) {
        // The first Content-Type wins. A header set earlier, by setHeader or a previous setBody,
        // is never replaced, so a later setBody of another kind keeps the old type.
        if (!getHeaders().containsKey(CONTENT_TYPE)) {
            setHeader(CONTENT_TYPE, contentType);
        }
    }

    /**
     * Expects a url with no query string yet, because params are joined after a single '?'.
     */
    private String addParamsToUrl(String url) {
        if (this.urlParams.size() > 0) {
            return new StringBuilder(url)
                    .append("?")
                    .append(encodeParams(this.urlParams)).toString();
        } else {
            return url;
        }
    }

    public boolean shouldCacheResponses() {
        return this.shouldCacheResponses;
    }

    /**
     * Sets shouldCacheResponses() and resets the cache TTL to {@link #CACHE_TTL_DEFAULT}
     *
     * @param shouldCacheResponses will save response to cache if set to true
     */
    public void setShouldCacheResponses(boolean shouldCacheResponses) {
        this.shouldCacheResponses = shouldCacheResponses;
        // The TTL is reset to 30 days even when caching is being turned off.
        this.cacheTtl = CACHE_TTL_DEFAULT;
    }

    /**
     * Sets shouldCacheResponses() and the cache TTL
     *
     * @param shouldCacheResponses will save response to cache if set to true
     * @param maxAgeInSec          cache TTL for the response
     */
    public void setShouldCacheResponses(boolean shouldCacheResponses, long maxAgeInSec) {
        this.shouldCacheResponses = shouldCacheResponses;
        this.cacheTtl = maxAgeInSec;
    }

    /**
     * Call with true if you want to support load responses from cache instead of making actually requests to the server
     *
     * @param isUseCache will try to load response from cache if set to true
     */
    public void setIsUseCache(boolean isUseCache) {
        this.isUseCache = isUseCache;
    }

    public boolean isUseCache() {
        return isUseCache;
    }

    /**
     * Set the maximum age that will make us provide a cached response
     * @param maxAgeInSec value of the Cache-Control max-age header
     */
    public void setRequestMaxAge(long maxAgeInSec){
        // Overwrites any earlier Cache-Control header.
        setHeader("Cache-Control", "max-age="+maxAgeInSec);
    }

    /**
     * Sets the base URL to be used for a relative path.
     *
     * @param baseUrl Optional URL for relative paths, see {@code urlOrPath} in APIRequest constructor
     */
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getUrl() {
        String url = urlOrPath;
        String urlStart = null;
        String path = null;
        try {
            // A relative path has no protocol and throws MalformedURLException, which selects the
            // path branch.
            urlStart = new URL(urlOrPath).toString();
        } catch (MalformedURLException e) {
            path = urlOrPath;
        }

        // if request was issued with absolute URL, use it as is, otherwise, prepend baseUrl to the path
        if (urlStart != null) {
            url = addParamsToUrl(urlStart);
        } else if (path != null && baseUrl != null) {
            url = addParamsToUrl(baseUrl + path);
        }
        executionInfo.url = url;
        return url;
    }

    /**
     * Parsing of the response. Override for custom parsing (e.g. backend uses xml for response).
     * Will use GSON by default.
     *
     * @param rawResponse string representation of the raw response. May be null.
     * @return The parsed response object
     * @throws Exception Throws on internal parsing errors
     */
    public RESPONSE_BODY parseResponse(int statusCode, byte[] rawRespBytes, String rawResponse,
                                       String contentType) throws Exception {
        // The default ignores status, bytes and content type. A null rawResponse makes Gson return
        // null.
        return gson.fromJson(rawResponse, responseType.getType());
    }

    public boolean isAuthenticated() {
        return isAuthenticated;
    }

    public int getBlockLevel() {
        return blockLevel;
    }

    /**
     * Set the block level of this request.
     *
     * @param blockLevel block level.
     */
    public void setBlockLevel(int blockLevel) {
        this.blockLevel = blockLevel;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append(method.name()).append(" ").append(getUrl()).append("\n");
        // getUrl() above also updates executionInfo.url as a side effect.
        for (Map.Entry<String, String> header : getHeaders().entrySet()) {
            builder.append(header.getKey()).append(" : ").append(header.getValue()).append("\n");
        }
        if (requestBody != null) {
            // Decoded with the platform default charset, so binary multipart bodies print as raw
            // characters.
            builder.append(new String(requestBody));
        }
        return builder.toString();
    }

    public ExecutionInfo getExecutionInfo() {
        return executionInfo;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public float getRetryBackoffFactor() {
        return retryBackoffFactor;
    }

    public void setRetryBackoffFactor(float backoffFactor) {
        this.retryBackoffFactor = backoffFactor;
    }

    public void setGson(Gson gson) {
        this.gson = gson;
    }

    public long getCacheTtl() {
        return cacheTtl;
    }
}
