package poster.app.core.components;

import android.content.Intent;

import com.elrenia.postermaker.main.BuySubscriptionActivity;
import com.elrenia.postermaker.main.PosterActivity;
import com.elrenia.postermaker.main.PosterCatActivity;
import com.elrenia.postermaker.model.PosterCo;

import app.poster.core.task.ParseTask;

import java.util.ArrayList;

/** Hands the loaded poster to PosterActivity: its background and its text and sticker layers. */
public class PosterLoadedCallback implements ParseTask.Callback<PosterCo> {
    public final PosterCatActivity activity;

    public PosterLoadedCallback(PosterCatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onParsed(ArrayList<PosterCo> posters) {
        activity.dismissLoading();
        // A premium poster (premium while unpaid) goes to the purchase screen, whichever path requested it.
        if (posters.get(0).premium) {
            activity.startActivityForResult(new Intent(activity, BuySubscriptionActivity.class), 4353);
            return;
        }
        activity.posters = posters;
        activity.textInfos = posters.get(0).texts;
        activity.stickerInfos = posters.get(0).stickers;
        Intent intent = new Intent(activity, PosterActivity.class);
        intent.putExtra("bg_path", posters.get(0).background);
        intent.putExtra("texts", activity.textInfos);
        intent.putExtra("stickers", activity.stickerInfos);
        activity.startActivity(intent);
    }
}
