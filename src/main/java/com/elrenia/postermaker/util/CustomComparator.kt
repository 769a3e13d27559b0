package com.elrenia.postermaker.util

import com.elrenia.postermaker.view.model.BundleModel

/**
 * Orders credit bundles by orderBy, lowest first; bundles without one come last.
 */
class CustomComparator : Comparator<BundleModel> {
    override fun compare(o1: BundleModel, o2: BundleModel): Int {
        return (o1.orderBy ?: Int.MAX_VALUE).compareTo(o2.orderBy ?: Int.MAX_VALUE)
    }
}
