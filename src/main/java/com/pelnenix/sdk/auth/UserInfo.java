package com.pelnenix.sdk.auth;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user's profile, as returned by v1/my and kept in the system account.
 */
public class UserInfo {
    @SerializedName("uuid")
    private String uuid;
    private String email;
    private String firstName;
    private String lastName;
    private String nickname;
    private String imageLink;

    public String getUUID() {
        return uuid;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getNickname() {
        return nickname;
    }

    public String getImageLink() {
        return imageLink;
    }

    /**
     * Merges: only the fields the other object holds (non-null) replace the ones here.
     */
    public void copyFrom(UserInfo other) {
        if (other == null) {
            return;
        }
        if (other.uuid != null) uuid = other.uuid;
        if (other.email != null) email = other.email;
        if (other.firstName != null) firstName = other.firstName;
        if (other.lastName != null) lastName = other.lastName;
        if (other.nickname != null) nickname = other.nickname;
        if (other.imageLink != null) imageLink = other.imageLink;
    }
}
