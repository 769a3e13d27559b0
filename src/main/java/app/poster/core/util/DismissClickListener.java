package app.poster.core.util;

import android.app.Dialog;
import android.view.View;

/** Closes its dialog on click (one for the poster maker's three packages). */
public class DismissClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
