/*
 * Immutable event describing one authentication outcome: sign-in, sign-up, sign-out, account
 * confirmation or sign-in plugin failure. The constructor is private, so instances come only from
 * the static factory methods, and each factory sets exactly one outcome flag. Receivers tell which
 * outcome happened by testing the accessors.
 */
package com.pelnenix.sdk.auth;

public class UserAuthenticationEvent {
    private final boolean hasSignedIn;
    private final boolean hasSignedUp;
    private final boolean hasSignedOut;
    /**
     * Meaningful only together with hasSignedOut; newSignOutEvent(boolean) is the only factory
     * that can set it.
     */
    private final boolean isSilentSignOut;
    private final boolean isAccountConfirmation;
    private final boolean hasSignInPluginsFailed;

    private UserAuthenticationEvent(boolean hasSignedIn, boolean hasSignedUp, boolean hasSignedOut, boolean isSilentSignOut,
                            boolean isAccountConfirmation, boolean hasSignInPluginsFailed) {
        this.hasSignedIn = hasSignedIn;
        this.hasSignedUp = hasSignedUp;
        this.hasSignedOut = hasSignedOut;
        this.isSilentSignOut = isSilentSignOut;
        this.isAccountConfirmation = isAccountConfirmation;
        this.hasSignInPluginsFailed = hasSignInPluginsFailed;
    }

    public static UserAuthenticationEvent newSignInEvent() {
        return new UserAuthenticationEvent(true, false, false, false, false, false);
    }

    public static UserAuthenticationEvent newSignUpEvent() {
        return new UserAuthenticationEvent(false, true, false, false, false, false);
    }

    /**
     * Defaults to a non-silent sign-out, so isSilentSignOut() returns false for this event.
     */
    public static UserAuthenticationEvent newSignOutEvent() {
        return newSignOutEvent(false);
    }

    public static UserAuthenticationEvent newSignOutEvent(boolean isSilent) {
        return new UserAuthenticationEvent(false, false, true, isSilent, false, false);
    }

    public static UserAuthenticationEvent newAccountConfirmationEvent() {
        return new UserAuthenticationEvent(false, false, false, false, true, false);
    }

    public static UserAuthenticationEvent newSignInPluginsFailureEvent() {
        return new UserAuthenticationEvent(false, false, false, false, false, true);
    }

    public boolean hasSignInPluginsFailed() {
        return this.hasSignInPluginsFailed;
    }

    /**
     * True for sign-in and sign-up events; account-confirmation, sign-out and plugin-failure
     * events all return false.
     */
    public boolean hasUserAuthenticated() {
        return hasUserSignedIn() || hasUserSignedUp();
    }

    public boolean hasUserSignedIn() {
        return hasSignedIn;
    }

    public boolean hasUserSignedUp() {
        return hasSignedUp;
    }

    public boolean hasUserSignedOut() {
        return hasSignedOut;
    }

    /**
     * Also requires the sign-out flag, so an event that is not a sign-out, such as a sign-in,
     * never reports a silent sign-out.
     */
    public boolean isSilentSignOut() {
        return hasUserSignedOut() && this.isSilentSignOut;
    }

    public boolean isAccountConfirmation() {
        return this.isAccountConfirmation;
    }
}
