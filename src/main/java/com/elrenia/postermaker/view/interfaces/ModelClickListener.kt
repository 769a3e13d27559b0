/*
 * Generic click callback delivering the clicked item, of any type, with its Int position.
 */
package com.elrenia.postermaker.view.interfaces

interface ModelClickListener {
    fun <T> onClickModel(item: T, position: Int)
}
