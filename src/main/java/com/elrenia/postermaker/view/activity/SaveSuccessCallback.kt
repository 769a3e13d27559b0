/*
 * After a draft saves, this marks the project saved and hides the dialog, then either starts
 * generation or confirms with a toast.
 */
package com.elrenia.postermaker.view.activity

import com.elrenia.postermaker.R

class SaveSuccessCallback(private val nft: GenerateOwnNft) : (Void?) -> Unit {
    override fun invoke(p1: Void?) {
        nft.isSave = true
        nft.hideProgressDialog()
        if (nft.isGenerate) {
            nft.callForGenerate()
        } else {
            nft.makeToast(nft.getString(R.string.your_project_saved_successfully))
        }
    }
}
