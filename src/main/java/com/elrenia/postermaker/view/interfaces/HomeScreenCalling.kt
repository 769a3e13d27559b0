/*
 * Single callback that passes one category id string to callSeeAll.
 */
package com.elrenia.postermaker.view.interfaces

interface HomeScreenCalling {
    fun callSeeAll(catId: String)
}
