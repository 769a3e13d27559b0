// Stand-in for aws-android-sdk-mobile-client (its Cognito user pool needs AWS): users, passwords, confirmation and
// codes live in the local backend (/auth/..., codes printed in its log as "CODE <email> <code>"); the signed-in user
// is kept in the app's SharedPreferences, so a restart stays signed in. Calls run on a background thread and every
// Callback is called on the main thread. Errors carry Cognito's messages ("User is not confirmed.", ...).
package com.amazonaws.mobile.client;

import android.content.Context;

import com.amazonaws.mobile.client.results.ForgotPasswordResult;
import com.amazonaws.mobile.client.results.ForgotPasswordState;
import com.amazonaws.mobile.client.results.SignInResult;
import com.amazonaws.mobile.client.results.SignInState;
import com.amazonaws.mobile.client.results.SignUpResult;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import localstub.Backend;
import localstub.CognitoException;
import localstub.Users;

public final class AWSMobileClient {
    private static AWSMobileClient instance;

    /** The user of the last forgotPassword call; confirmForgotPassword applies to it. */
    private volatile String forgotPasswordUser;

    private AWSMobileClient() {}

    public static synchronized AWSMobileClient getInstance() {
        if (instance == null) instance = new AWSMobileClient();
        return instance;
    }

    private interface Call<R> {
        R run() throws Exception;
    }

    private static <R> void async(final Call<R> call, final Callback<R> callback) {
        Backend.EXECUTOR.execute(() -> {
            try {
                final R result = call.run();
                if (callback != null) Backend.postMain(() -> callback.onResult(result));
            } catch (final Exception e) {
                if (callback != null) Backend.postMain(() -> callback.onError(e));
            }
        });
    }

    /** Reports whether a user is signed in (the stored session, checked with the backend when it is reachable). */
    public void initialize(Context context, Callback<UserStateDetails> callback) {
        if (context != null) Backend.init(context);
        async(this::currentState, callback);
    }

    private UserStateDetails currentState() {
        String session = Users.session();
        Map<String, String> details = new HashMap<>();
        if (session == null) return new UserStateDetails(UserState.SIGNED_OUT, details);
        boolean federated = Users.get("identityId") != null;
        if (federated) details.put("identityId", Users.get("identityId"));
        else details.put("username", Users.get("username"));
        try {
            Map<String, Object> answer = Users.call("session", "session", session);
            if (!Boolean.TRUE.equals(answer.get("valid"))) {
                return new UserStateDetails(federated ? UserState.SIGNED_OUT_FEDERATED_TOKENS_INVALID
                        : UserState.SIGNED_OUT_USER_POOLS_TOKENS_INVALID, details);
            }
        } catch (CognitoException e) {
            // backend unreachable: the stored sign-in stands, as with cached tokens
        }
        return new UserStateDetails(UserState.SIGNED_IN, details);
    }

    public void signIn(final String username, final String password, final Map<String, String> validationData,
                       final Callback<SignInResult> callback) {
        async(() -> {
            Users.signedIn(Users.call("signIn", "username", username, "password", password));
            // Always DONE in this stub, and validationData is ignored; the real client can also
            // report challenges such as SMS_MFA or NEW_PASSWORD_REQUIRED.
            return new SignInResult(SignInState.DONE);
        }, callback);
    }

    public void signUp(final String username, final String password, final Map<String, String> userAttributes,
                       final Map<String, String> validationData, final Callback<SignUpResult> callback) {
        async(() -> {
            Map<String, Object> attributes = new LinkedHashMap<>();
            if (userAttributes != null) attributes.putAll(userAttributes);
            // validationData is dropped here, while the real client sends it with the sign-up
            // request.
            Map<String, Object> answer = Users.call("signUp", "username", username, "password", password,
                    "attributes", attributes);
            return new SignUpResult(Boolean.TRUE.equals(answer.get("confirmed")));
        }, callback);
    }

    public void confirmSignUp(final String username, final String signUpChallengeResponse,
                              final Callback<SignUpResult> callback) {
        async(() -> {
            Users.call("confirmSignUp", "username", username, "code", signUpChallengeResponse);
            return new SignUpResult(true);
        }, callback);
    }

    public void resendSignUp(final String username, final Map<String, String> clientMetadata,
                             final Callback<SignUpResult> callback) {
        async(() -> {
            // clientMetadata is ignored here, while the real client passes it on with the resend
            // request.
            Map<String, Object> answer = Users.call("resendSignUpCode", "username", username);
            return new SignUpResult(Boolean.TRUE.equals(answer.get("confirmed")));
        }, callback);
    }

    public void forgotPassword(final String username, final Callback<ForgotPasswordResult> callback) {
        async(() -> {
            Users.call("forgotPassword", "username", username);
            forgotPasswordUser = username;
            return new ForgotPasswordResult(ForgotPasswordState.CONFIRMATION_CODE);
        }, callback);
    }

    /** Sets the new password of the user of the last forgotPassword call. */
    public void confirmForgotPassword(final String password, final String forgotPasswordChallengeResponse,
                                      final Callback<ForgotPasswordResult> callback) {
        async(() -> {
            String user = forgotPasswordUser;
            if (user == null) {
                throw new CognitoException("InvalidStateException", "forgotPassword() must be called first.", 400, null);
            }
            Users.call("confirmForgotPassword", "username", user, "code", forgotPasswordChallengeResponse,
                    "password", password);
            forgotPasswordUser = null;
            return new ForgotPasswordResult(ForgotPasswordState.DONE);
        }, callback);
    }

    public void changePassword(final String oldPassword, final String newPassword, final Callback<Void> callback) {
        async(() -> {
            String session = Users.session();
            if (session == null || Users.get("username") == null) {
                throw new CognitoException("NotAuthorizedException", "User is not signed in.", 400, null);
            }
            Users.call("changePassword", "session", session, "oldPassword", oldPassword, "newPassword", newPassword);
            return (Void) null;
        }, callback);
    }

    /** Signs in with a token of another provider (e.g. Google's id token). */
    public void federatedSignIn(final String providerKey, final String token, final Callback<UserStateDetails> callback) {
        async(() -> {
            Map<String, Object> answer = Users.call("federatedSignIn", "provider", providerKey, "token", token);
            Users.federated(providerKey, answer);
            return new UserStateDetails(UserState.SIGNED_IN,
                    Collections.singletonMap("identityId", String.valueOf(answer.get("identityId"))));
        }, callback);
    }

    public void signOut() {
        Users.signOut(false);
    }
}
