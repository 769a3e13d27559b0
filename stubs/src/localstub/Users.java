// Stand-in support: the Cognito user pool of the sign-in stand-ins (AWSMobileClient and the Amplify Auth plugin),
// kept by the local backend (/auth/...). The signed-in user is shared by both and kept in the app's
// SharedPreferences ("local_cognito_session"), so a restart stays signed in.
package localstub;

import android.content.SharedPreferences;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Users {
    private Users() {}

    private static final String PREFS = "local_cognito_session";
    private static final Map<String, String> memory = new LinkedHashMap<>();   // without a Context

    /** POST /auth/<op>; throws the backend's Cognito error. */
    public static Map<String, Object> call(String op, Object... keysAndValues) throws CognitoException {
        Map<String, Object> body = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) body.put((String) keysAndValues[i], keysAndValues[i + 1]);
        try {
            Map<String, Object> answer = Backend.callObject("POST", "auth/" + op, body);
            return answer == null ? new LinkedHashMap<>() : answer;
        } catch (Backend.BackendException e) {
            throw CognitoException.from(e);
        }
    }

    // ------------------------------------------------------------------ the signed-in user, kept locally

    public static synchronized String get(String key) {
        SharedPreferences p = Backend.prefs(PREFS);
        return p != null ? p.getString(key, null) : memory.get(key);
    }

    public static synchronized void put(String key, String value) {
        SharedPreferences p = Backend.prefs(PREFS);
        if (p != null) {
            if (value == null) p.edit().remove(key).commit();
            else p.edit().putString(key, value).commit();
        } else if (value == null) {
            memory.remove(key);
        } else {
            memory.put(key, value);
        }
    }

    /** Keeps the user of a successful sign-in answer ({"user": {...}, "session": ...}). */
    @SuppressWarnings("unchecked")
    public static void signedIn(Map<String, Object> answer) {
        Map<String, Object> user = (Map<String, Object>) answer.get("user");
        put("username", String.valueOf(user.get("username")));
        put("sub", String.valueOf(user.get("sub")));
        put("email", user.get("email") == null ? null : String.valueOf(user.get("email")));
        put("session", String.valueOf(answer.get("session")));
        put("identityId", null);
    }

    /** Keeps a federated (e.g. Google) sign-in. */
    public static void federated(String provider, Map<String, Object> answer) {
        put("username", null);
        put("sub", null);
        put("email", null);
        put("session", String.valueOf(answer.get("session")));
        put("identityId", String.valueOf(answer.get("identityId")));
        put("provider", provider);
    }

    public static String session() {
        return get("session");
    }

    public static boolean isSignedIn() {
        return session() != null;
    }

    /** Forgets the signed-in user here at once and, in the background, at the backend. */
    public static void signOut(final boolean global) {
        final String s = session();
        for (String k : new String[]{"username", "sub", "email", "session", "identityId", "provider"}) put(k, null);
        if (s != null) {
            Backend.EXECUTOR.execute(() -> {
                try {
                    call("signOut", "session", s, "global", global);
                } catch (CognitoException ignored) {
                    // signed out locally anyway
                }
            });
        }
    }
}
