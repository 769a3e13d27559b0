package app.poster.core.listener;

/** What a background page tells its screen (SelectBgActivity). */
public interface BackgroundSelectListener {
    void onBackgroundSelected(String bgImage, boolean isPro);

    void onRewardChanged(int i, int j, boolean flag);
}
