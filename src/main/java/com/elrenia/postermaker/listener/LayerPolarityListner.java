package com.elrenia.postermaker.listener;

/**
 * Callbacks of the layer offset sliders. setChangeValue stores a row's raw slider value and
 * setValue recomputes the percentages after it.
 */
public interface LayerPolarityListner {
    void setValue(int position, int value);

    void setChangeValue(int position, double value);

    /**
     * A slider reports whole steps; they are stored as the double value above.
     */
    default void setChangeValue(int position, int value) {
        setChangeValue(position, (double) value);
    }
}
