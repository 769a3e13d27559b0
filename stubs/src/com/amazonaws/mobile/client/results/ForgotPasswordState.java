// Stand-in for aws-android-sdk-mobile-client: the step a password reset reached.
package com.amazonaws.mobile.client.results;

public enum ForgotPasswordState {
    CONFIRMATION_CODE,
    DONE
}
