package com.sylarel.design.util

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.sylarel.design.R

/**
 * Shows a fragment in the screen's fragment container: [type] "replace" swaps out the one shown,
 * any other type adds on top; [backStack] equal to the string "yes" puts the change on the back stack.
 */
class InitFragment(private val activity: Activity, private val type: String, private val backStack: String) {
    fun initFragment(fragment: Fragment, manager: FragmentManager) {
        val transaction = manager.beginTransaction()
        if (type == "replace") transaction.replace(R.id.fragmentContainer, fragment)
        else transaction.add(R.id.fragmentContainer, fragment)
        if (backStack == activity.getString(R.string.yes)) transaction.addToBackStack(null)
        transaction.commit()
    }
}
