package com.elrenia.postermaker.listener;

import java.util.ArrayList;

/**
 * Callbacks of the NFT category grid and the layer editor lists. Only layerAdd and
 * uploadImageonLayer are required; the others do nothing unless overridden.
 */
public interface NFTListner {
    void layerAdd(int position);

    void uploadImageonLayer(int position);

    /**
     * A tap on a grid item that carries no layer type.
     */
    default void onClick(int position) {
    }

    /**
     * A tap on a layer (or category) with its layer type; listeners that do not use the type get
     * the tap through onClick.
     */
    default void onLayerClick(int position, String value) {
        onClick(position);
    }

    default void deleteElement(int position) {
    }

    default void deleteLayer(int position) {
    }

    /**
     * A layer dragged from one position to another; offsetList may be null.
     */
    default void changePosition(ArrayList<String> offsetList, int fromPosition, int toPosition) {
    }
}
