package com.elrenia.postermaker.listener;

/**
 * Callback for a tapped download row: the link to open and the row's position.
 */
public interface DownloadListener {
    void downloadOpenLink(String link, int position);
}
