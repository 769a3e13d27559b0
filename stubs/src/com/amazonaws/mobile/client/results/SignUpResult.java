// Stand-in for aws-android-sdk-mobile-client: the result of signUp / confirmSignUp / resendSignUp;
// confirmationState is true once the user is confirmed.
package com.amazonaws.mobile.client.results;

public class SignUpResult {
    private final boolean confirmationState;

    public SignUpResult(boolean confirmationState) {
        this.confirmationState = confirmationState;
    }

    public boolean getConfirmationState() {
        return confirmationState;
    }

    @Override
    public String toString() {
        return "SignUpResult{confirmationState=" + confirmationState + "}";
    }
}
