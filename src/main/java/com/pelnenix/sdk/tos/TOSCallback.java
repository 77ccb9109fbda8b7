package com.pelnenix.sdk.tos;

import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIError;

/**
 * Result of a TOS call, delivered on the main thread.
 */
public interface TOSCallback<RESULT> {

    void onSuccess(RESULT result);

    void onError(PelnenixAPIError error);
}
