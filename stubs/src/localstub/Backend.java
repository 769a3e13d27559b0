// Stand-in support: the HTTP link from the Firebase / Cognito / Amplify stand-ins to the local backend
// (stubs/backend/server.py). The address is the app's string resource "backend_url", read by name; without an app
// Context (or without that resource) the system property "backend.url" is used, then http://127.0.0.1:8089/.
package localstub;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class Backend {
    private Backend() {}

    private static final String DEFAULT_URL = "http://127.0.0.1:8089/";
    private static volatile Context appContext;
    private static volatile String resolvedUrl;

    private static final AtomicInteger threadCount = new AtomicInteger();
    /** Background threads for the HTTP calls; daemon threads, so they never keep a process alive. */
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "local-backend-" + threadCount.incrementAndGet());
        t.setDaemon(true);
        return t;
    });

    /** Optional: give the stand-ins the application Context (used when no running Application is found). */
    public static void init(Context context) {
        if (context != null) appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        resolvedUrl = null;
    }

    /**
     * The application Context: the running Application (so tests that start a new one get it), else the one given
     * to init(), else FirebaseApp's; null when there is none (plain JVM).
     */
    public static Context context() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app instanceof Context) return (Context) app;
        } catch (Throwable ignored) {
            // not on Android
        }
        Context c = appContext;
        if (c != null) return c;
        try {
            return com.google.firebase.FirebaseApp.getInstance().getApplicationContext();
        } catch (Throwable ignored) {
            return null;   // no default FirebaseApp
        }
    }

    /** The backend address, always ending in "/". */
    public static String baseUrl() {
        String u = resolvedUrl;
        if (u != null) return u;
        Context c = context();
        if (c != null) {
            try {
                int id = c.getResources().getIdentifier("backend_url", "string", c.getPackageName());
                if (id != 0) u = c.getString(id);
            } catch (Throwable ignored) {
                // resources unavailable: fall back to the system property
            }
        }
        boolean fromResource = u != null && !u.isEmpty();
        if (!fromResource) u = System.getProperty("backend.url", DEFAULT_URL);
        if (!u.endsWith("/")) u = u + "/";
        if (fromResource || c == null) resolvedUrl = u;
        return u;
    }

    /** Runs r on the main thread (later, even when called on it). */
    public static void postMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Shared preferences of the app, or null without a Context. */
    public static SharedPreferences prefs(String name) {
        Context c = context();
        return c == null ? null : c.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Each segment of a slash-separated path, URL-encoded. */
    public static String encodePath(String path) {
        StringBuilder sb = new StringBuilder();
        for (String seg : path.split("/")) {
            if (seg.isEmpty()) continue;
            if (sb.length() > 0) sb.append('/');
            try {
                sb.append(URLEncoder.encode(seg, "UTF-8").replace("+", "%20"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }

    /** A failed call: HTTP status (0 when the backend could not be reached), error code and message. */
    public static final class BackendException extends Exception {
        public final int status;
        public final String code;

        public BackendException(int status, String code, String message, Throwable cause) {
            super(message, cause);
            this.status = status;
            this.code = code;
        }

        public boolean unreachable() { return status == 0; }
    }

    /** A JSON call; returns the parsed answer. */
    public static Object call(String method, String path, Object body) throws BackendException {
        return call(method, path, body, 30000);
    }

    public static Object call(String method, String path, Object body, int readTimeoutMs) throws BackendException {
        byte[] data = body == null ? null : Json.write(body).getBytes(StandardCharsets.UTF_8);
        byte[] answer = request(method, path, data, "application/json; charset=utf-8", readTimeoutMs, null);
        String text = new String(answer, StandardCharsets.UTF_8);
        return text.isEmpty() ? null : Json.parse(text);
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> callObject(String method, String path, Object body) throws BackendException {
        return (Map<String, Object>) call(method, path, body);
    }

    /** Progress of an upload: bytes sent so far and in all. */
    public interface Progress {
        void onProgress(long sent, long total);
    }

    /** A raw call; returns the answer's bytes. */
    public static byte[] request(String method, String path, byte[] body, String contentType, int readTimeoutMs,
                                 Progress progress) throws BackendException {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(baseUrl() + path).openConnection();
            con.setRequestMethod(method);
            con.setConnectTimeout(10000);
            con.setReadTimeout(readTimeoutMs);
            con.setUseCaches(false);
            con.setRequestProperty("Accept", "application/json");
            if (body != null) {
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", contentType);
                con.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = con.getOutputStream()) {
                    int chunk = 64 * 1024;
                    for (int off = 0; off < body.length; off += chunk) {
                        int n = Math.min(chunk, body.length - off);
                        out.write(body, off, n);
                        if (progress != null) progress.onProgress(off + n, body.length);
                    }
                    if (body.length == 0 && progress != null) progress.onProgress(0, 0);
                }
            }
            int status = con.getResponseCode();
            InputStream in = status >= 400 ? con.getErrorStream() : con.getInputStream();
            byte[] answer = in == null ? new byte[0] : readAll(in);
            if (status >= 400) {
                String code = "HTTP_" + status;
                String message = new String(answer, StandardCharsets.UTF_8);
                try {
                    Object err = Json.parseObject(message).get("error");
                    if (err instanceof Map) {
                        code = String.valueOf(((Map<?, ?>) err).get("code"));
                        message = String.valueOf(((Map<?, ?>) err).get("message"));
                    }
                } catch (RuntimeException ignored) {
                    // not a JSON error body: keep the text
                }
                throw new BackendException(status, code, message, null);
            }
            return answer;
        } catch (IOException e) {
            throw new BackendException(0, "UNAVAILABLE",
                    "The local backend at " + baseUrl() + " could not be reached: " + e, e);
        } finally {
            if (con != null) con.disconnect();
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        try (InputStream i = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[16 * 1024];
            int n;
            while ((n = i.read(buf)) > 0) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }
}
