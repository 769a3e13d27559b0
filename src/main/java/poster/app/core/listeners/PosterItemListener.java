package poster.app.core.listeners;

/** What the category lists tell PosterCatActivity. */
public interface PosterItemListener {
    void onPosterClick(int cat_id, int position, boolean isPremium);

    void onBackgroundClick(String bg, boolean parentTexture);
}
