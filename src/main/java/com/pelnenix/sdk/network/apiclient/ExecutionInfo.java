package com.pelnenix.sdk.network.apiclient;

import java.util.Map;

/**
 * What is known about one execution of an APIRequest: the URL it went to and, once a response
 * arrived, its status, headers and body. Filled by APIRequest.getUrl and VolleyRequest.
 */
public class ExecutionInfo {
    public String url;
    public int httpStatusCode;
    public Map<String, String> responseHeaders;
    public byte[] rawBytesResponse;
    public String rawResponse;
}
