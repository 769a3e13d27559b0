// Stand-in for aws-android-sdk-mobile-client (its Cognito calls need AWS): the result of a sign-in call, delivered
// on the main thread.
package com.amazonaws.mobile.client;

public interface Callback<R> {
    void onResult(R result);

    void onError(Exception e);
}
