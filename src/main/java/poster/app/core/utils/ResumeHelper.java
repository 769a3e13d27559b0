package poster.app.core.utils;

import android.view.View;

import com.elrenia.postermaker.main.PosterCatActivity;

/** On resume, PosterCatActivity's pro icon follows the purchase check (a purchase may have come meanwhile). */
public class ResumeHelper {
    public final PosterCatActivity activity;
    public boolean purchased;

    public ResumeHelper(PosterCatActivity activity) {
        this.activity = activity;
    }

    public void prepare() {
        purchased = activity.subscriptionHelper.isPurchased();
    }

    public void apply() {
        activity.proIcon.setVisibility(purchased ? View.GONE : View.VISIBLE);
    }
}
