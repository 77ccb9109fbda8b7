/*
 * Stand-in for a user account kept by the project's API server (see PelnenixServer); v1/my answers
 * it as UserInfo.
 */
package com.pelnenix.server;

import java.util.UUID;

final class ServerUser {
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
}
