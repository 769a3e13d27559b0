/*
 * Single callback with no arguments, fired when the bottom has been reached.
 */
package com.elrenia.postermaker.view.interfaces

interface BottomReachedListener {
    fun onBottomReached()
}
