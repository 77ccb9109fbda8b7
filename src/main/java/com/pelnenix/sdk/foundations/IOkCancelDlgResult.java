package com.pelnenix.sdk.foundations;

/**
 * Receives the answer of an OkCancelDialog.
 */
public interface IOkCancelDlgResult {
    /**
     * @param eventId    the id the dialog was built with
     * @param resultCode OkCancelDialog.RESULT_OK (0) or RESULT_CANCEL
     */
    void onDialogResult(int eventId, int resultCode);
}
