// Stand-in support for the Google sign-in stand-in (com.google.android.gms.auth.api.signin): the plain screen that
// GoogleSignInClient's sign-in intent opens instead of Google's account chooser. It asks for the account's e-mail and,
// when the options asked for an id token, gets one from the local backend (POST /auth/customToken, claims provider
// "google", email, aud), which the backend's federatedSignIn accepts for the provider Google. It finishes with
// RESULT_OK and the account in the extras (read by GoogleSignIn.getSignedInAccountFromIntent), or RESULT_CANCELED.
package localstub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Patterns;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class GoogleSignInActivity extends Activity {
    public static final String EXTRA_CLIENT_ID = "localstub.google.clientId";
    public static final String EXTRA_EMAIL = "localstub.google.email";
    public static final String EXTRA_ID = "localstub.google.id";
    public static final String EXTRA_NAME = "localstub.google.name";
    public static final String EXTRA_ID_TOKEN = "localstub.google.idToken";

    /** The views, for a host (or test) that drives this screen. */
    public EditText email;
    public Button next;
    public Button cancel;
    public TextView error;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText("Sign in with Google");
        title.setTextSize(22);
        root.addView(title);
        email = new EditText(this);
        email.setHint("Email");
        email.setSingleLine(true);
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        root.addView(email, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        error = new TextView(this);
        error.setTextColor(0xFFD32F2F);
        root.addView(error);
        next = new Button(this);
        next.setText("Next");
        next.setOnClickListener(v -> signIn());
        root.addView(next);
        cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        root.addView(cancel);
        setContentView(root);
    }

    private void signIn() {
        final String address = email.getText().toString().trim();
        if (!Patterns.EMAIL_ADDRESS.matcher(address).matches()) {
            error.setText("Enter a valid email");
            return;
        }
        error.setText("");
        next.setEnabled(false);
        final String clientId = getIntent().getStringExtra(EXTRA_CLIENT_ID);
        Backend.EXECUTOR.execute(() -> {
            String token = null;
            String failure = null;
            if (clientId != null) {
                Map<String, Object> claims = new LinkedHashMap<>();
                claims.put("provider", "google");
                claims.put("email", address);
                claims.put("aud", clientId);
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("uid", "google:" + address.toLowerCase(Locale.ROOT));
                body.put("claims", claims);
                try {
                    token = String.valueOf(Backend.callObject("POST", "auth/customToken", body).get("token"));
                } catch (Backend.BackendException e) {
                    failure = e.getMessage();
                }
            }
            final String idToken = token;
            final String message = failure;
            Backend.postMain(() -> {
                next.setEnabled(true);
                if (message != null) {
                    error.setText(message);
                    return;
                }
                setResult(RESULT_OK, new Intent()
                        .putExtra(EXTRA_EMAIL, address)
                        .putExtra(EXTRA_ID, accountId(address))
                        .putExtra(EXTRA_NAME, address.split("@")[0])
                        .putExtra(EXTRA_ID_TOKEN, idToken));
                finish();
            });
        });
    }

    /** A stable numeric account id for the e-mail, as Google's account ids are. */
    private static String accountId(String address) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(address.toLowerCase(Locale.ROOT)
                    .getBytes(StandardCharsets.UTF_8));
            return new BigInteger(1, d).toString().substring(0, 21);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
