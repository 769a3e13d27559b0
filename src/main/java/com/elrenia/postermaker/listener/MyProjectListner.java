package com.elrenia.postermaker.listener;

/**
 * Callback for a tapped project in the projects grid.
 */
public interface MyProjectListner {
    void onProjectClick(int position);
}
