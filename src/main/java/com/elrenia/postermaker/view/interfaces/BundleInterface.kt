/*
 * Single callback that hands one BundleModel to whoever implements it.
 */
package com.elrenia.postermaker.view.interfaces

import com.elrenia.postermaker.view.model.BundleModel

interface BundleInterface {
    fun passBundle(model: BundleModel)
}
