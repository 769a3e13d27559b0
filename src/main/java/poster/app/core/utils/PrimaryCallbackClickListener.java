package poster.app.core.utils;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import poster.app.core.listeners.DialogCallback;

/** A dialog button that runs its callback on the dialog (for both buttons of the reward dialog). */
public class PrimaryCallbackClickListener implements View.OnClickListener {
    public final DialogCallback callback;
    public final MaterialDialog dialog;

    public PrimaryCallbackClickListener(DialogCallback callback, MaterialDialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        callback.onDialog(dialog);
    }
}
