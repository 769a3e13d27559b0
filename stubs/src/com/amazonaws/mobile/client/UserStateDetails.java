// Stand-in for aws-android-sdk-mobile-client: a sign-in state with details (username, identity id).
package com.amazonaws.mobile.client;

import java.util.Map;

public class UserStateDetails {
    private final UserState userState;
    /**
     * The real class exposes this map through getDetails(); here only toString shows it.
     */
    private final Map<String, String> details;

    UserStateDetails(UserState userState, Map<String, String> details) {
        this.userState = userState;
        this.details = details;
    }

    public UserState getUserState() {
        return userState;
    }

    @Override
    public String toString() {
        return "UserStateDetails{userState=" + userState + ", details=" + details + "}";
    }
}
