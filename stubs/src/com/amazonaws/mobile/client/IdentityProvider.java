// Stand-in for aws-android-sdk-mobile-client: the federated sign-in providers the app names.
package com.amazonaws.mobile.client;

public enum IdentityProvider {
    GOOGLE
}
