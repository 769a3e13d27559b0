/*
 * Logs a Void result, which can only be null, at debug level.
 */
package com.elrenia.postermaker.view.activity

import android.util.Log

private val NftCreatedDebugLogger: (Void?) -> Unit = { result ->
    Log.d("download_nft_created", "onCreate: $result")
}
