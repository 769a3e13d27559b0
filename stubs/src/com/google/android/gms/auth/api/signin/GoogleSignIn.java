// Stand-in for play-services-auth's GoogleSignIn (Google sign-in is a sign-in service; the real one needs Google Play
// services and a Google account): the sign-in intent opens localstub.GoogleSignInActivity, which asks for the
// account's e-mail and gets the account's id token from the local backend (POST /auth/customToken with the claims
// provider "google" and the e-mail; the backend's federatedSignIn accepts such tokens for the provider Google).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import localstub.GoogleSignInActivity;

public final class GoogleSignIn {
    private GoogleSignIn() {}

    /** GoogleSignInStatusCodes.SIGN_IN_CANCELLED */
    private static final int SIGN_IN_CANCELLED = 12501;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    /** The account the sign-in screen returned (a completed Task); a cancelled sign-in fails with ApiException. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(GoogleSignInActivity.EXTRA_EMAIL);
        if (email == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        return Tasks.forResult(new GoogleSignInAccount(data.getStringExtra(GoogleSignInActivity.EXTRA_ID), email,
                data.getStringExtra(GoogleSignInActivity.EXTRA_NAME), data.getStringExtra(GoogleSignInActivity.EXTRA_ID_TOKEN)));
    }
}
