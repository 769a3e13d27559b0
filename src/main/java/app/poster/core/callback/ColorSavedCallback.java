/*
 * Receives SaveBitmapTask's result for a plain-colour background and, when the save worked, calls
 * startCrop on the saved file.
 */
package app.poster.core.callback;

import android.net.Uri;

import com.elrenia.postermaker.R;
import com.elrenia.postermaker.main.SelectBgActivity;

import app.poster.core.task.SaveBitmapTask;
import app.poster.core.util.AppUtils;

import java.io.File;

/** A saved plain-colour background goes to the crop screen. */
public class ColorSavedCallback implements SaveBitmapTask.Callback {
    public final SelectBgActivity activity;

    public ColorSavedCallback(SelectBgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSaved(String path) {
        // SaveBitmapTask reports null when saving failed; the user sees an error toast and no crop
        // starts.
        if (path == null) {
            AppUtils.Messages.showError(activity, activity.getString(R.string.something_went_wrong));
            return;
        }
        activity.cropPending = true;
        activity.startCrop(Uri.fromFile(new File(path)));
    }
}
