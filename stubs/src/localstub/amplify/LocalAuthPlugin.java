// Stand-in for the Amplify Auth Cognito plugin (its user pool needs AWS): an AuthPlugin on the real Amplify 1.35.1
// core whose users, passwords, confirmation and codes live in the local backend (/auth/..., codes printed in its log
// as "CODE <email> <code>"). signIn with a password (USER_PASSWORD_AUTH / SRP) signs in at once; signIn without a
// password (or with CUSTOM_AUTH) is the e-mail code flow: a code is sent and confirmSignIn(code) completes it.
// The signed-in user is shared with the AWSMobileClient stand-in and kept across restarts. Results and errors are
// delivered on the main thread; errors are Amplify's AuthException kinds with the Cognito error as cause.
//
// Register at start (Application.onCreate):   LocalAuthPlugin.install(this)
// which is  Amplify.addPlugin(new LocalAuthPlugin()); Amplify.configure(AmplifyConfiguration.fromJson(new JSONObject()), context)
package localstub.amplify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amplifyframework.AmplifyException;
import com.amplifyframework.auth.AuthCodeDeliveryDetails;
import com.amplifyframework.auth.AuthDevice;
import com.amplifyframework.auth.AuthException;
import com.amplifyframework.auth.AuthPlugin;
import com.amplifyframework.auth.AuthProvider;
import com.amplifyframework.auth.AuthSession;
import com.amplifyframework.auth.AuthUser;
import com.amplifyframework.auth.AuthUserAttribute;
import com.amplifyframework.auth.AuthUserAttributeKey;
import com.amplifyframework.auth.cognito.options.AWSCognitoAuthSignInOptions;
import com.amplifyframework.auth.cognito.options.AuthFlowType;
import com.amplifyframework.auth.options.AuthConfirmResetPasswordOptions;
import com.amplifyframework.auth.options.AuthConfirmSignInOptions;
import com.amplifyframework.auth.options.AuthConfirmSignUpOptions;
import com.amplifyframework.auth.options.AuthResendSignUpCodeOptions;
import com.amplifyframework.auth.options.AuthResendUserAttributeConfirmationCodeOptions;
import com.amplifyframework.auth.options.AuthResetPasswordOptions;
import com.amplifyframework.auth.options.AuthSignInOptions;
import com.amplifyframework.auth.options.AuthSignOutOptions;
import com.amplifyframework.auth.options.AuthSignUpOptions;
import com.amplifyframework.auth.options.AuthUpdateUserAttributeOptions;
import com.amplifyframework.auth.options.AuthUpdateUserAttributesOptions;
import com.amplifyframework.auth.options.AuthWebUISignInOptions;
import com.amplifyframework.auth.result.AuthResetPasswordResult;
import com.amplifyframework.auth.result.AuthSignInResult;
import com.amplifyframework.auth.result.AuthSignUpResult;
import com.amplifyframework.auth.result.AuthUpdateAttributeResult;
import com.amplifyframework.auth.result.step.AuthNextResetPasswordStep;
import com.amplifyframework.auth.result.step.AuthNextSignInStep;
import com.amplifyframework.auth.result.step.AuthNextSignUpStep;
import com.amplifyframework.auth.result.step.AuthResetPasswordStep;
import com.amplifyframework.auth.result.step.AuthSignInStep;
import com.amplifyframework.auth.result.step.AuthSignUpStep;
import com.amplifyframework.core.Action;
import com.amplifyframework.core.Amplify;
import com.amplifyframework.core.AmplifyConfiguration;
import com.amplifyframework.core.Consumer;

import org.json.JSONObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import localstub.Backend;
import localstub.CognitoException;
import localstub.Users;

/**
 * Does the work of Amplify's AWSCognitoAuthPlugin against the local backend through Users. Each
 * call runs on Backend.EXECUTOR via async, and the result, or the mapped AuthException, is posted
 * to the main thread. Unlike that plugin, it has its own plugin key, ignores the plugin
 * configuration, and offers no escape hatch. It returns a plain AuthSession without tokens, and
 * rejects web UI, device, user attribute and delete-user calls through onError. The open
 * custom-challenge sign-in and password reset are kept only in this instance's volatile fields.
 */
public final class LocalAuthPlugin extends AuthPlugin<Void> {
    public static final String PLUGIN_KEY = "localAuth";

    private static boolean installed;

    /** Adds this plugin to Amplify and configures Amplify without a configuration file; safe to call twice. */
    public static synchronized void install(Context context) {
        Backend.init(context);
        if (installed) return;
        try {
            Amplify.addPlugin(new LocalAuthPlugin());
            Amplify.configure(AmplifyConfiguration.fromJson(new JSONObject()), context.getApplicationContext());
        } catch (AmplifyException e) {
            throw new IllegalStateException("Could not configure Amplify with the local sign-in plugin", e);
        }
        installed = true;
    }

    // the sign-in / reset in progress
    private volatile String challengeUser;
    private volatile String challenge;
    private volatile String resetUser;

    @NonNull
    @Override
    public String getPluginKey() {
        // Differs from AWSCognitoAuthPlugin's key, awsCognitoAuthPlugin, so Amplify.Auth.getPlugin
        // with that key does not find this plugin.
        return PLUGIN_KEY;
    }

    @Override
    public void configure(JSONObject pluginConfiguration, @NonNull Context context) {
        // The plugin configuration JSON is ignored (install passes an empty one), where the real
        // plugin reads its Cognito pool settings from it.
        Backend.init(context);
    }

    @Nullable
    @Override
    public Void getEscapeHatch() {
        return null;
    }

    @NonNull
    @Override
    public String getVersion() {
        return "1.35.1-local";
    }

    // ------------------------------------------------------------------ plumbing

    private interface Call<R> {
        R run() throws Exception;
    }

    private static <R> void async(Call<R> call, Consumer<R> onSuccess, Consumer<AuthException> onError) {
        Backend.EXECUTOR.execute(() -> {
            try {
                final R result = call.run();
                Backend.postMain(() -> onSuccess.accept(result));
            } catch (Exception e) {
                final AuthException error = toAuthException(e);
                Backend.postMain(() -> onError.accept(error));
            }
        });
    }

    private static void asyncAction(Call<Void> call, Action onSuccess, Consumer<AuthException> onError) {
        async(call, ignored -> onSuccess.call(), onError);
    }

    static AuthException toAuthException(Exception e) {
        if (e instanceof AuthException) return (AuthException) e;
        if (!(e instanceof CognitoException)) {
            return new AuthException(String.valueOf(e.getMessage()), e, "See the attached exception for more details.");
        }
        CognitoException c = (CognitoException) e;
        switch (c.getErrorCode()) {
            case "UserNotFoundException": return new AuthException.UserNotFoundException(c);
            case "UserNotConfirmedException": return new AuthException.UserNotConfirmedException(c);
            case "NotAuthorizedException": return new AuthException.NotAuthorizedException(c);
            case "CodeMismatchException": return new AuthException.CodeMismatchException(c);
            case "ExpiredCodeException": return new AuthException.CodeExpiredException(c);
            case "LimitExceededException": return new AuthException.LimitExceededException(c);
            case "UsernameExistsException": return new AuthException.UsernameExistsException(c);
            case "InvalidPasswordException": return new AuthException.InvalidPasswordException(c);
            case "InvalidParameterException": return new AuthException.InvalidParameterException(c);
            case "NetworkError":
                return new AuthException("Could not reach the local sign-in backend.", c,
                        "Start it with python3 stubs/backend/server.py");
            default:
                return new AuthException(c.getErrorMessage(), c, "See the attached exception for more details.");
        }
    }

    private static AuthException unsupported(String what) {
        return new AuthException(what + " is not supported by the local sign-in stand-in.",
                "Use the e-mail / password or e-mail code sign-in.");
    }

    @SuppressWarnings("unchecked")
    private static AuthCodeDeliveryDetails delivery(Map<String, Object> answer) {
        Object d = answer.get("codeDelivery");
        if (!(d instanceof Map)) return null;
        Map<String, Object> m = (Map<String, Object>) d;
        return new AuthCodeDeliveryDetails(String.valueOf(m.get("destination")),
                AuthCodeDeliveryDetails.DeliveryMedium.fromString(String.valueOf(m.get("medium")).toLowerCase()),
                String.valueOf(m.get("attribute")));
    }

    @SuppressWarnings("unchecked")
    private static AuthUser user(Map<String, Object> answer) {
        Map<String, Object> u = (Map<String, Object>) answer.get("user");
        return u == null ? null : new AuthUser(String.valueOf(u.get("sub")), String.valueOf(u.get("username")));
    }

    private static AuthSignInResult signInDone() {
        return new AuthSignInResult(true, new AuthNextSignInStep(AuthSignInStep.DONE, Collections.emptyMap(), null));
    }

    private static AuthSignInResult challengeResult(Map<String, Object> answer) {
        return new AuthSignInResult(false, new AuthNextSignInStep(AuthSignInStep.CONFIRM_SIGN_IN_WITH_CUSTOM_CHALLENGE,
                Collections.emptyMap(), delivery(answer)));
    }

    // ------------------------------------------------------------------ sign-up

    @Override
    public void signUp(@NonNull String username, @NonNull String password, @NonNull AuthSignUpOptions options,
                       @NonNull Consumer<AuthSignUpResult> onSuccess, @NonNull Consumer<AuthException> onError) {
        async(() -> {
            Map<String, Object> attributes = new LinkedHashMap<>();
            List<AuthUserAttribute> list = options.getUserAttributes();
            if (list != null) {
                for (AuthUserAttribute a : list) attributes.put(a.getKey().getKeyString(), a.getValue());
            }
            Map<String, Object> answer = Users.call("signUp", "username", username, "password", password,
                    "attributes", attributes);
            return new AuthSignUpResult(false, new AuthNextSignUpStep(AuthSignUpStep.CONFIRM_SIGN_UP_STEP,
                    Collections.emptyMap(), delivery(answer)), user(answer));
        }, onSuccess, onError);
    }

    @Override
    public void confirmSignUp(@NonNull String username, @NonNull String confirmationCode,
                              @NonNull AuthConfirmSignUpOptions options, @NonNull Consumer<AuthSignUpResult> onSuccess,
                              @NonNull Consumer<AuthException> onError) {
        confirmSignUp(username, confirmationCode, onSuccess, onError);
    }

    @Override
    public void confirmSignUp(@NonNull String username, @NonNull String confirmationCode,
                              @NonNull Consumer<AuthSignUpResult> onSuccess, @NonNull Consumer<AuthException> onError) {
        async(() -> {
            Map<String, Object> answer = Users.call("confirmSignUp", "username", username, "code", confirmationCode);
            return new AuthSignUpResult(true, new AuthNextSignUpStep(AuthSignUpStep.DONE, Collections.emptyMap(), null),
                    user(answer));
        }, onSuccess, onError);
    }

    @Override
    public void resendSignUpCode(@NonNull String username, @NonNull AuthResendSignUpCodeOptions options,
                                 @NonNull Consumer<AuthSignUpResult> onSuccess, @NonNull Consumer<AuthException> onError) {
        resendSignUpCode(username, onSuccess, onError);
    }

    @Override
    public void resendSignUpCode(@NonNull String username, @NonNull Consumer<AuthSignUpResult> onSuccess,
                                 @NonNull Consumer<AuthException> onError) {
        async(() -> {
            Map<String, Object> answer = Users.call("resendSignUpCode", "username", username);
            return new AuthSignUpResult(false, new AuthNextSignUpStep(AuthSignUpStep.CONFIRM_SIGN_UP_STEP,
                    Collections.emptyMap(), delivery(answer)), user(answer));
        }, onSuccess, onError);
    }

    // ------------------------------------------------------------------ sign-in

    @Override
    public void signIn(@Nullable String username, @Nullable String password, @NonNull AuthSignInOptions options,
                       @NonNull Consumer<AuthSignInResult> onSuccess, @NonNull Consumer<AuthException> onError) {
        boolean custom = password == null || password.isEmpty();
        if (options instanceof AWSCognitoAuthSignInOptions) {
            AuthFlowType flow = ((AWSCognitoAuthSignInOptions) options).getAuthFlowType();
            if (flow == AuthFlowType.CUSTOM_AUTH) custom = true;
        }
        if (custom) {
            async(() -> {
                Map<String, Object> answer = Users.call("customStart", "username", username);
                challengeUser = username;
                challenge = String.valueOf(answer.get("challenge"));
                return challengeResult(answer);
            }, onSuccess, onError);
        } else {
            async(() -> {
                Users.signedIn(Users.call("signIn", "username", username, "password", password));
                return signInDone();
            }, onSuccess, onError);
        }
    }

    @Override
    public void signIn(@Nullable String username, @Nullable String password,
                       @NonNull Consumer<AuthSignInResult> onSuccess, @NonNull Consumer<AuthException> onError) {
        signIn(username, password, AuthSignInOptions.defaults(), onSuccess, onError);
    }

    /** Answers the e-mail code of a sign-in without password; a wrong code leaves the sign-in open. */
    @Override
    public void confirmSignIn(@NonNull String confirmationCode, @NonNull AuthConfirmSignInOptions options,
                              @NonNull Consumer<AuthSignInResult> onSuccess, @NonNull Consumer<AuthException> onError) {
        confirmSignIn(confirmationCode, onSuccess, onError);
    }

    @Override
    public void confirmSignIn(@NonNull String confirmationCode, @NonNull Consumer<AuthSignInResult> onSuccess,
                              @NonNull Consumer<AuthException> onError) {
        async(() -> {
            String user = challengeUser;
            if (user == null) {
                throw new AuthException("There is no sign-in in progress to confirm.", "Call signIn first.");
            }
            Map<String, Object> answer = Users.call("customAnswer", "username", user, "challenge", challenge,
                    "answer", confirmationCode);
            if (Boolean.TRUE.equals(answer.get("done"))) {
                challengeUser = null;
                challenge = null;
                Users.signedIn(answer);
                return signInDone();
            }
            challenge = String.valueOf(answer.get("challenge"));
            return challengeResult(answer);
        }, onSuccess, onError);
    }

    @Override
    public void fetchAuthSession(@NonNull Consumer<AuthSession> onSuccess, @NonNull Consumer<AuthException> onError) {
        // Only the signed-in flag is given: a plain AuthSession, not the AWSCognitoAuthSession
        // with user pool tokens, identity id and AWS credentials that the real plugin returns, so
        // casting the result to that class fails.
        async(() -> new AuthSession(Users.isSignedIn()), onSuccess, onError);
    }

    @Nullable
    @Override
    public AuthUser getCurrentUser() {
        String username = Users.get("username");
        return username == null ? null : new AuthUser(String.valueOf(Users.get("sub")), username);
    }

    @Override
    public void signOut(@NonNull Action onSuccess, @NonNull Consumer<AuthException> onError) {
        signOut(AuthSignOutOptions.builder().build(), onSuccess, onError);
    }

    @Override
    public void signOut(@NonNull AuthSignOutOptions options, @NonNull Action onSuccess,
                        @NonNull Consumer<AuthException> onError) {
        challengeUser = null;
        challenge = null;
        Users.signOut(options.isGlobalSignOut());
        Backend.postMain(onSuccess::call);
    }

    // ------------------------------------------------------------------ passwords

    @Override
    public void resetPassword(@NonNull String username, @NonNull AuthResetPasswordOptions options,
                              @NonNull Consumer<AuthResetPasswordResult> onSuccess,
                              @NonNull Consumer<AuthException> onError) {
        resetPassword(username, onSuccess, onError);
    }

    @Override
    public void resetPassword(@NonNull String username, @NonNull Consumer<AuthResetPasswordResult> onSuccess,
                              @NonNull Consumer<AuthException> onError) {
        async(() -> {
            Map<String, Object> answer = Users.call("forgotPassword", "username", username);
            resetUser = username;
            return new AuthResetPasswordResult(false, new AuthNextResetPasswordStep(
                    AuthResetPasswordStep.CONFIRM_RESET_PASSWORD_WITH_CODE, Collections.emptyMap(), delivery(answer)));
        }, onSuccess, onError);
    }

    @Override
    public void confirmResetPassword(@NonNull String newPassword, @NonNull String confirmationCode,
                                     @NonNull AuthConfirmResetPasswordOptions options, @NonNull Action onSuccess,
                                     @NonNull Consumer<AuthException> onError) {
        confirmResetPassword(newPassword, confirmationCode, onSuccess, onError);
    }

    /** Sets the new password of the user of the last resetPassword call. */
    @Override
    public void confirmResetPassword(@NonNull String newPassword, @NonNull String confirmationCode,
                                     @NonNull Action onSuccess, @NonNull Consumer<AuthException> onError) {
        asyncAction(() -> {
            String user = resetUser;
            if (user == null) {
                throw new AuthException("There is no password reset in progress.", "Call resetPassword first.");
            }
            Users.call("confirmForgotPassword", "username", user, "code", confirmationCode, "password", newPassword);
            resetUser = null;
            return null;
        }, onSuccess, onError);
    }

    @Override
    public void updatePassword(@NonNull String oldPassword, @NonNull String newPassword, @NonNull Action onSuccess,
                               @NonNull Consumer<AuthException> onError) {
        asyncAction(() -> {
            String session = Users.session();
            if (session == null || Users.get("username") == null) throw new AuthException.SignedOutException();
            Users.call("changePassword", "session", session, "oldPassword", oldPassword, "newPassword", newPassword);
            return null;
        }, onSuccess, onError);
    }

    // ------------------------------------------------------------------ not offered by the stand-in

    @Override
    public void signInWithSocialWebUI(@NonNull AuthProvider provider, @NonNull Activity callingActivity,
                                      @NonNull Consumer<AuthSignInResult> onSuccess,
                                      @NonNull Consumer<AuthException> onError) {
        // The real plugin opens the Cognito hosted UI for the provider; here every web UI sign-in
        // goes straight to onError, on the caller's thread rather than the main thread.
        onError.accept(unsupported("signInWithSocialWebUI"));
    }

    @Override
    public void signInWithSocialWebUI(@NonNull AuthProvider provider, @NonNull Activity callingActivity,
                                      @NonNull AuthWebUISignInOptions options,
                                      @NonNull Consumer<AuthSignInResult> onSuccess,
                                      @NonNull Consumer<AuthException> onError) {
        onError.accept(unsupported("signInWithSocialWebUI"));
    }

    @Override
    public void signInWithWebUI(@NonNull Activity callingActivity, @NonNull Consumer<AuthSignInResult> onSuccess,
                                @NonNull Consumer<AuthException> onError) {
        onError.accept(unsupported("signInWithWebUI"));
    }

    @Override
    public void signInWithWebUI(@NonNull Activity callingActivity, @NonNull AuthWebUISignInOptions options,
                                @NonNull Consumer<AuthSignInResult> onSuccess, @NonNull Consumer<AuthException> onError) {
        onError.accept(unsupported("signInWithWebUI"));
    }

    @Override
    public void handleWebUISignInResponse(Intent intent) {
        // Throws UnsupportedOperationException where the real plugin completes a hosted UI sign-in
        // from the redirect intent.
        throw new UnsupportedOperationException("handleWebUISignInResponse is not supported by the local sign-in stand-in");
    }

    @Override
    public void rememberDevice(@NonNull Action onSuccess, @NonNull Consumer<AuthException> onError) {
        // Device tracking (remember, forget, fetch) is not offered: each such call reports
        // unsupported through onError, synchronously on the caller's thread.
        onError.accept(unsupported("rememberDevice"));
    }

    @Override
    public void forgetDevice(@NonNull Action onSuccess, @NonNull Consumer<AuthException> onError) {
        onError.accept(unsupported("forgetDevice"));
    }

    @Override
    public void forgetDevice(@NonNull AuthDevice device, @NonNull Action onSuccess,
                             @NonNull Consumer<AuthException> onError) {
        onError.accept(unsupported("forgetDevice"));
    }

    @Override
    public void fetchDevices(@NonNull Consumer<List<AuthDevice>> onSuccess, @NonNull Consumer<AuthException> onError) {
        onError.accept(unsupported("fetchDevices"));
    }

    @Override
    public void fetchUserAttributes(@NonNull Consumer<List<AuthUserAttribute>> onSuccess,
                                    @NonNull Consumer<AuthException> onError) {
        // User attributes cannot be read, changed or confirmed here; every attribute call, down to
        // confirmUserAttribute, reports unsupported instead of calling Cognito.
        onError.accept(unsupported("fetchUserAttributes"));
    }

    @Override
    public void updateUserAttribute(@NonNull AuthUserAttribute attribute, @NonNull AuthUpdateUserAttributeOptions options,
                                    @NonNull Consumer<AuthUpdateAttributeResult> onSuccess,
                                    @NonNull Consumer<AuthException> onError) {
        onError.accept(unsupported("updateUserAttribute"));
    }

    @Override
    public void updateUserAttribute(@NonNull AuthUserAttribute attribute,
                                    @NonNull Consumer<AuthUpdateAttributeResult> onSuccess,
                                    @NonNull Consumer<AuthException> onError) {
        onError.accept(unsupported("updateUserAttribute"));
    }

    @Override
    public void updateUserAttributes(@NonNull List<AuthUserAttribute> attributes,
                                     @NonNull AuthUpdateUserAttributesOptions options,
                                     @NonNull Consumer<Map<AuthUserAttributeKey, AuthUpdateAttributeResult>> onSuccess,
                                     @NonNull Consumer<AuthException> onError) {
        onError.accept(unsupported("updateUserAttributes"));
    }

    @Override
    public void updateUserAttributes(@NonNull List<AuthUserAttribute> attributes,
                                     @NonNull Consumer<Map<AuthUserAttributeKey, AuthUpdateAttributeResult>> onSuccess,
                                     @NonNull Consumer<AuthException> onError) {
        onError.accept(unsupported("updateUserAttributes"));
    }

    @Override
    public void resendUserAttributeConfirmationCode(@NonNull AuthUserAttributeKey attributeKey,
                                                    @NonNull AuthResendUserAttributeConfirmationCodeOptions options,
                                                    @NonNull Consumer<AuthCodeDeliveryDetails> onSuccess,
                                                    @NonNull Consumer<AuthException> onError) {
        onError.accept(unsupported("resendUserAttributeConfirmationCode"));
    }

    @Override
    public void resendUserAttributeConfirmationCode(@NonNull AuthUserAttributeKey attributeKey,
                                                    @NonNull Consumer<AuthCodeDeliveryDetails> onSuccess,
                                                    @NonNull Consumer<AuthException> onError) {
        onError.accept(unsupported("resendUserAttributeConfirmationCode"));
    }

    @Override
    public void confirmUserAttribute(@NonNull AuthUserAttributeKey attributeKey, @NonNull String confirmationCode,
                                     @NonNull Action onSuccess, @NonNull Consumer<AuthException> onError) {
        onError.accept(unsupported("confirmUserAttribute"));
    }

    @Override
    public void deleteUser(@NonNull Action onSuccess, @NonNull Consumer<AuthException> onError) {
        // deleteUser also reports unsupported, so the user stays in the backend and stays signed
        // in.
        onError.accept(unsupported("deleteUser"));
    }
}
