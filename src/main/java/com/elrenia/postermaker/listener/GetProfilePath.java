/*
 * Callback with one method for a single path and another for caption, cover-position, music and
 * volume lists.
 */
package com.elrenia.postermaker.listener;

import java.util.ArrayList;

public interface GetProfilePath {
    void savePath(String path);

    void saveLaterOff(ArrayList<String> audioCaption, int coverPosition, ArrayList<String> backgroundMusics, ArrayList<Double> backgroundMusicsVolume);
}
