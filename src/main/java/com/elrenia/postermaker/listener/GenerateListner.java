package com.elrenia.postermaker.listener;

/**
 * Callbacks of the generated-items grid and its sheets: open an item, mint it, edit its metadata
 * and save the edited name and description.
 */
public interface GenerateListner {
    void onImageClick(int position);

    void onMintClick(int position);

    void oneditClick(int position);

    void updateNameAndDescription(String name, String description);
}
