package poster.app.core.listeners;

import com.afollestad.materialdialogs.MaterialDialog;

/** An action on a dialog, run by a dialog button. */
public interface DialogCallback {
    void onDialog(MaterialDialog dialog);
}
