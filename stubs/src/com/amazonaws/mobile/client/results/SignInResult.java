// Stand-in for aws-android-sdk-mobile-client: the result of signIn.
package com.amazonaws.mobile.client.results;

public class SignInResult {
    /**
     * The real class also carries code delivery details and parameters.
     */
    private final SignInState signInState;

    public SignInResult(SignInState signInState) {
        this.signInState = signInState;
    }

    public SignInState getSignInState() {
        return signInState;
    }

    @Override
    public String toString() {
        return "SignInResult{signInState=" + signInState + "}";
    }
}
