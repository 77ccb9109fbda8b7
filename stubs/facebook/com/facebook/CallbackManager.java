// Stand-in for the Facebook SDK's CallbackManager (the Facebook SDK is not served here): holds the
// login callback registered through LoginManager. The stand-in login opens no Facebook screen, so
// no activity result is ever its own.
package com.facebook;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, android.content.Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }

    final class CallbackManagerImpl implements CallbackManager {
        public FacebookCallback<com.facebook.login.LoginResult> loginCallback;

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
            return false;
        }
    }
}
