/*
 * Logs a Void value, which can only be null, at error level.
 */
package com.elrenia.postermaker.view.activity

import android.util.Log

private val NftCreatedErrorLogger: (Void?) -> Unit = { error ->
    Log.e("download_nft_created", "onCreate: $error")
}
