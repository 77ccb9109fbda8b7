package com.pelnenix.sdk.rateappdialog;

import android.app.AlertDialog;
import android.content.Context;

import javax.inject.Inject;

/**
 * Makes the empty dialog the rate app dialog controller fills in.
 */
public class BlankDialogProvider {

    @Inject
    public BlankDialogProvider() {
    }

    public AlertDialog get(Context context) {
        return new AlertDialog.Builder(context).create();
    }
}
