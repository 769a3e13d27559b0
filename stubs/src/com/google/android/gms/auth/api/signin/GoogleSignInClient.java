// Stand-in for play-services-auth's GoogleSignInClient (Google sign-in is a sign-in service): its sign-in intent opens
// the stand-in's sign-in screen, localstub.GoogleSignInActivity.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import localstub.GoogleSignInActivity;

public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    /** Starts (for a result) the screen that asks for the Google account's e-mail. */
    public Intent getSignInIntent() {
        return new Intent(context, GoogleSignInActivity.class)
                .putExtra(GoogleSignInActivity.EXTRA_CLIENT_ID, options.getServerClientId());
    }
}
