// Stand-in for aws-android-sdk-mobile-client: the step a sign-in reached.
package com.amazonaws.mobile.client.results;

public enum SignInState {
    DONE,
    SMS_MFA,
    NEW_PASSWORD_REQUIRED
}
