/*
 * Runs after the draft write succeeds: it hides the progress dialog and marks the activity as
 * saved. It then either continues to generation or shows a success toast and closes the activity.
 */
package com.elrenia.postermaker.view.activity

import com.elrenia.postermaker.R

class SaveDraftSuccessCallback(private val activity: NFTDetailActivity) : (Void?) -> Unit {
        override fun invoke(p1: Void?) {
            activity.hideProgressDialog()
            activity.isSave = true

            if (activity.isGenerate) {
                activity.callForGenerate()
            } else {
                activity.makeToast(activity.getString(R.string.your_project_saved_successfully))
                activity.finish()
            }
        }
    }
