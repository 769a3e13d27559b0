package com.elrenia.postermaker.util

import com.elrenia.postermaker.BuildConfig

object Constant {
    /**
     * Thumbnail of a project saved without one: the app's small image placeholder.
     */
    const val IMAGE_NFT_DRAFT =
        "android.resource://" + BuildConfig.APPLICATION_ID + "/drawable/ic_image_place_small"
}
