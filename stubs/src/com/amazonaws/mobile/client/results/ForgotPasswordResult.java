// Stand-in for aws-android-sdk-mobile-client: the result of forgotPassword / confirmForgotPassword.
package com.amazonaws.mobile.client.results;

public class ForgotPasswordResult {
    /**
     * The real class also gives code delivery details through getParameters().
     */
    private final ForgotPasswordState state;

    public ForgotPasswordResult(ForgotPasswordState state) {
        this.state = state;
    }

    public ForgotPasswordState getState() {
        return state;
    }

    @Override
    public String toString() {
        return "ForgotPasswordResult{state=" + state + "}";
    }
}
