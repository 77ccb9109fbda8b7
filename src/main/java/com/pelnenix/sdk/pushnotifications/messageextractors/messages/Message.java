/*
 * Holds one received push message and moves it between components as a Parcelable. The private
 * Parcel constructor must read the fields in exactly the order writeToParcel writes them:
 * recipients, title, body, action, extras, type. A new field has to go in at the same position in
 * both.
 */
package com.pelnenix.sdk.pushnotifications.messageextractors.messages;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelnenix.sdk.pushnotifications.messageextractors.messages.actions.Action;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * A received push message: who it is for (empty means everyone), what it shows, what tapping it does
 * and the sender's extra key/value pairs.
 */
public class Message implements Parcelable {

    /**
     * Android looks up this static field by name to rebuild a Message from a Parcel. newArray
     * backs typed Message arrays.
     */
    public static final Parcelable.Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel parcel) {
            return new Message(parcel);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    private final HashSet<String> mRecipientUserIds;
    private final String mTitle;
    private final String mBody;
    private final Action mAction;
    private final HashMap<String, String> mExtra;
    private final int mType;

    public Message(HashSet<String> recipientUserIds, String title, String body, Action action,
                   HashMap<String, String> extra, int type) {
        mRecipientUserIds = recipientUserIds;
        mTitle = title;
        mBody = body;
        mAction = action;
        mExtra = extra;
        mType = type;
    }

    @SuppressWarnings("unchecked")
    private Message(Parcel parcel) {
        // Same order as writeToParcel.
        mRecipientUserIds = new HashSet<>(parcel.createStringArrayList());
        mTitle = parcel.readString();
        mBody = parcel.readString();
        // Action is an interface, so the concrete class is found by the name writeParcelable
        // recorded, loaded through this class loader.
        mAction = parcel.readParcelable(Action.class.getClassLoader());
        // The extras come back through Java serialization. The unchecked cast holds only because
        // writeToParcel wrote a HashMap of strings.
        mExtra = (HashMap<String, String>) parcel.readSerializable();
        mType = parcel.readInt();
    }

    public Set<String> getRecipientUserIds() {
        return mRecipientUserIds;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getBody() {
        return mBody;
    }

    public Action getAction() {
        return mAction;
    }

    public HashMap<String, String> getExtra() {
        return mExtra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Parcel has no set type, so the ids are written as a list and the reading constructor
        // rebuilds the HashSet.
        parcel.writeStringList(new ArrayList<>(mRecipientUserIds));
        parcel.writeString(mTitle);
        parcel.writeString(mBody);
        parcel.writeParcelable(mAction, flags);
        parcel.writeSerializable(mExtra);
        parcel.writeInt(mType);
    }
}
