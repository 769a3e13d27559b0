// Stand-in for play-services-auth's GoogleSignInOptions (Google sign-in is a sign-in service): what the sign-in asks
// for. The stand-in's sign-in screen is localstub.GoogleSignInActivity; see GoogleSignIn.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null, false);

    private final String serverClientId;
    private final boolean requestEmail;

    private GoogleSignInOptions(String serverClientId, boolean requestEmail) {
        this.serverClientId = serverClientId;
        this.requestEmail = requestEmail;
    }

    /** The client id given to requestIdToken, or null when no id token was asked for. */
    public String getServerClientId() {
        return serverClientId;
    }

    public boolean isRequestEmail() {
        return requestEmail;
    }

    public static final class Builder {
        private String serverClientId;
        private boolean requestEmail;

        public Builder() {}

        public Builder(GoogleSignInOptions options) {
            serverClientId = options.serverClientId;
            requestEmail = options.requestEmail;
        }

        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            requestEmail = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverClientId, requestEmail);
        }
    }
}
