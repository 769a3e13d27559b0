/*
 * One-method callback with no arguments, signalling the bottom was reached.
 */
package com.sylarel.design.view.interfaces

interface BottomReachedListener {
    fun onBottomReached()
}
