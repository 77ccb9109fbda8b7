/*
 * Stand-in for a user account kept by the project's API server (see PelnenixServer). Its public
 * getters are the read-only view tests get; v1/my answers it as UserInfo.
 */
package com.pelnenix.server;

import java.util.UUID;

public final class ServerUser {
    String uuid = UUID.randomUUID().toString();
    String email;
    /** Null for a user created by Facebook sign-in. */
    String password;
    String firstName;
    String lastName;
    String nickname;
    String imageLink;
    boolean facebookLinked;
    volatile Integer acceptedTos;

    public String getUuid() {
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

    public boolean isFacebookLinked() {
        return facebookLinked;
    }

    /** The terms version the user accepted, or null. */
    public Integer getAcceptedTos() {
        return acceptedTos;
    }
}
