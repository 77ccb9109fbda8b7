/*
 * Action that opens a URL with an ACTION_VIEW intent. isPerformable checks whether any activity on
 * the device can handle that intent, and getPendingIntent wraps it in a deferred launch that
 * includes its parent back stack. Only the URL string is written to and read from a Parcel, so the
 * action can travel inside a parcelled message.
 */
package com.pelnenix.sdk.pushnotifications.messageextractors.messages.actions;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;

public class OpenPageViaUrl implements Action {

    public static final String HOME_PAGE_URL = "pelnenix://home";
    public static final Parcelable.Creator<OpenPageViaUrl> CREATOR = new Creator<OpenPageViaUrl>() {
        @Override
        public OpenPageViaUrl createFromParcel(Parcel parcel) {
            return new OpenPageViaUrl(parcel);
        }

        @Override
        public OpenPageViaUrl[] newArray(int size) {
            return new OpenPageViaUrl[size];
        }
    };
    private static final String ERROR_MESSAGE_URL_NULL_EMPTY = "The URL should not be null or empty.";
    private final String mUrl;

    /**
     * A null or empty URL throws IllegalArgumentException; the parcel constructor does not run
     * this check.
     */
    public OpenPageViaUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException(ERROR_MESSAGE_URL_NULL_EMPTY);
        }

        this.mUrl = url;
    }

    /*
     * Rehydrate from a parcel
     */
    private OpenPageViaUrl(Parcel parcel) {
        this.mUrl = parcel.readString();
    }

    @Override
    public boolean isPerformable(PackageManager packageManager) {
        Intent intent = getIntent(mUrl);
        // A null result means no installed activity handles the URI, so the action cannot be
        // performed.
        return intent.resolveActivity(packageManager) != null;
    }

    private Intent getIntent(String url) {
        Uri uri = Uri.parse(url);
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    @Override
    public PendingIntent getPendingIntent(Context context) {
        /*
         * We need to create a "pending intent" in order to defer the intent
         */
        Intent intent = getIntent(mUrl);

        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);

        // Adds the back stack
        taskStackBuilder.addNextIntentWithParentStack(intent);

        // Starts the root of the stack in a fresh task
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Index 0 is the root of the built stack, so these flags make the launch clear any
        // existing task and start a new one.
        taskStackBuilder.editIntentAt(0).setFlags(flags);

        // Uses request code 0 with FLAG_UPDATE_CURRENT, so if a matching PendingIntent already
        // exists it is reused and its extras are replaced.
        return taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes only the URL, which must match the single readString in the parcel constructor.
        parcel.writeString(mUrl);
    }

    @Override
    public String toString() {
        return String.format("open page via URL: URL = %s", mUrl);
    }
}
