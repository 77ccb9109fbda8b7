/*
 * Static helpers that stand alone: an emptiness test, reading a stream, device and app naming, and
 * showing the keyboard. The only shared state is the device id, which is kept in a private
 * preferences file and guarded by the class lock, so two concurrent first calls in one process
 * can't make two ids.
 */
package com.pelnenix.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public final class Utils {

    private static final String DEVICE_PREFS = "pelnenix_device";
    private static final String KEY_DEVICE_ID = "device_id";

    private Utils() {
    }

    public static boolean isEmpty(CharSequence str) {
        // Null and "" count as empty; text made only of whitespace does not.
        return str == null || str.length() == 0;
    }

    /**
     * Reads the whole stream in the given charset and closes it.
     */
    public static String readStringFromInputStream(InputStream inputStream, String charsetName) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // Reads in 4096-byte chunks until read() returns -1 and writes only the bytes actually
            // read, so the last partial chunk adds no padding.
            while ((read = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // All the bytes are decoded at once, so a multi-byte character split across two chunks
            // still decodes correctly. An unknown charset name throws, and the stream is still
            // closed.
            return out.toString(charsetName);
        } finally {
            inputStream.close();
        }
    }

    /**
     * An id made once per installation and kept in the app's preferences.
     */
    public static synchronized String getPelnenixDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(DEVICE_PREFS, Context.MODE_PRIVATE);
        String deviceId = prefs.getString(KEY_DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            // apply() writes to disk in the background, but the in-memory preferences already hold
            // the id, so the next call in this process reads it back.
            prefs.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model == null) {
            return manufacturer;
        }
        // The maker is not repeated: manufacturer "Maker" with model "Maker M1" gives "Maker M1",
        // and with model "M1" gives "Maker M1". The prefix test is case-sensitive.
        return manufacturer == null || model.startsWith(manufacturer) ? model : manufacturer + " " + model;
    }

    /**
     * The app's version name, or an empty string when the package can't be read.
     */
    public static String getVersion(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName != null ? versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Opens the soft keyboard for the activity's focused view.
     */
    public static void showSoftKeyboard(Activity activity) {
        View focused = activity.getCurrentFocus();
        if (focused != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(focused, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // When no view has focus, the window's soft-input mode is set to visible instead, and
            // the system shows the keyboard when that window allows it.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }
}
