package com.pelnenix.sdk.network.apiclient;

import com.android.volley.Request;

/**
 * HTTP method of an APIRequest, with the matching Volley method constant.
 */
public enum Method {
    GET(Request.Method.GET),
    POST(Request.Method.POST);

    private final int volleyMethod;

    Method(int volleyMethod) {
        this.volleyMethod = volleyMethod;
    }

    public int toValue() {
        return volleyMethod;
    }
}
