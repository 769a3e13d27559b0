/*
 * Calls dismissLoading once DownloadImagesTask finishes. If the downloads succeeded, it crops the
 * local copy of the first image; otherwise it shows an error.
 */
package app.poster.core.callback;

import android.net.Uri;

import com.elrenia.postermaker.R;
import com.elrenia.postermaker.main.SelectBgActivity;

import app.poster.core.task.DownloadImagesTask;
import app.poster.core.util.AppUtils;
import d.j.c.g.FileUtils;

import java.io.File;
import java.util.ArrayList;

/** A downloaded background goes to the crop screen. */
public class DownloadCallback implements DownloadImagesTask.Callback {
    public final SelectBgActivity activity;
    public final ArrayList<String> images;

    public DownloadCallback(SelectBgActivity activity, ArrayList<String> images) {
        this.activity = activity;
        this.images = images;
    }

    @Override
    public void onDownloaded(boolean success) {
        activity.dismissLoading();
        // Only images.get(0) is cropped, and an empty list counts as failure even when the task
        // reports success.
        if (success && !images.isEmpty()) {
            activity.cropPending = true;
            activity.startCrop(Uri.fromFile(new File(FileUtils.localPath(images.get(0)))));
        } else {
            AppUtils.Messages.showError(activity, activity.getString(R.string.something_went_wrong));
        }
    }
}
