/*
 * Generic selection callback whose position parameter takes the same type T as the item rather
 * than Int.
 */
package com.elrenia.postermaker.view.interfaces

interface SylaRelDesignItemListener {
    fun <T> onItemSelected(item: T, adapterPosition: T)
}
