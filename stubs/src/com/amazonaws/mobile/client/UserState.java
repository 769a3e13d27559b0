// Stand-in for aws-android-sdk-mobile-client: the sign-in state that initialize() reports.
package com.amazonaws.mobile.client;

public enum UserState {
    SIGNED_IN,
    SIGNED_OUT,
    SIGNED_OUT_USER_POOLS_TOKENS_INVALID,
    SIGNED_OUT_FEDERATED_TOKENS_INVALID,
    UNKNOWN
}
