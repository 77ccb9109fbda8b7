package com.pelnenix.sdk.foundations;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * A two-button confirmation dialog that reports the button pressed, with the caller's event id,
 * to an IOkCancelDlgResult. Dismissing it by back counts as cancel.
 */
public class OkCancelDialog {

    public static final int RESULT_OK = 0;
    public static final int RESULT_CANCEL = 1;

    private final Context context;
    private final int eventId;
    private final String title;
    private final String message;
    private final String okText;
    private final String cancelText;
    private final IOkCancelDlgResult listener;

    /**
     * @param okText     label of the confirming button
     * @param cancelText label of the other button, or null for Cancel
     */
    public OkCancelDialog(Context context, int eventId, String title, String message, String okText,
                          String cancelText, IOkCancelDlgResult listener) {
        this.context = context;
        this.eventId = eventId;
        this.title = title;
        this.message = message;
        this.okText = okText;
        this.cancelText = cancelText != null ? cancelText : context.getString(android.R.string.cancel);
        this.listener = listener;
    }

    /**
     * Builds and shows the dialog.
     */
    public void build() {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        report(RESULT_OK);
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        report(RESULT_CANCEL);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        report(RESULT_CANCEL);
                    }
                })
                .show();
    }

    private void report(int resultCode) {
        listener.onDialogResult(eventId, resultCode);
    }
}
