// Stand-in for the Facebook SDK's FacebookAuthorizationException (the Facebook SDK is not served
// here): a login refused by Facebook.
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {
    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
