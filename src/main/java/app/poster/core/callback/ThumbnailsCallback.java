/*
 * Receives the groups ParseThumbnailsTask parsed, on the main thread, and passes them with the
 * activity to SelectBgActivity.setupViewPager. After a parse error it passes whatever groups were
 * read before the error, possibly none.
 */
package app.poster.core.callback;

import com.elrenia.postermaker.main.SelectBgActivity;

import app.poster.core.adapter.BackgroundPagerAdapter.Category;
import app.poster.core.task.ParseTask;

import java.util.ArrayList;

/** Puts the parsed background groups in SelectBgActivity's tabs. */
public class ThumbnailsCallback implements ParseTask.Callback<Category> {
    public final SelectBgActivity activity;

    public ThumbnailsCallback(SelectBgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onParsed(ArrayList<Category> categories) {
        SelectBgActivity.setupViewPager(activity, categories);
    }
}
