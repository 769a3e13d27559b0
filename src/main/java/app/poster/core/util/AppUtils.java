package app.poster.core.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

/** The poster maker's dialog helpers (one for its three packages): open the app's settings, messages. */
public class AppUtils {

    /** The permission dialog's settings button: closes the dialog and opens the app's settings page. */
    public static void openSettings(Dialog dialog, Activity activity, View view) {
        dialog.dismiss();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public static class Messages {
        public static void showWarning(Context context, String message) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }

        public static void showError(Context context, String message) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }
}
