/*
 * Runs as a Void? callback and writes a draft record for the current project to Firestore under
 * userData, then the user id, then testingCanva, then the project name. It replaces any document
 * already at that path. Success continues in SaveSuccessCallback, and failure hides the progress
 * dialog and shows an error toast.
 */
package com.elrenia.postermaker.view.activity

import com.google.firebase.firestore.FirebaseFirestore
import com.elrenia.postermaker.R
import com.elrenia.postermaker.prefrence.Preferences

class SaveDraftAction(private val nft: GenerateOwnNft, private val systemCurrentTime: Long, private val db: FirebaseFirestore) : (Void?) -> Unit {
    override fun invoke(p1: Void?) {
        val draft = HashMap<String, Any>()
        draft["Project_name"] = nft.projectName
        draft["Source"] = "NFT_Draft"
        draft["Status"] = "1"
        // projectSize starts at 0, and updateDate uses the time passed in rather than the moment
        // of the write.
        draft["projectSize"] = 0
        draft["isNew"] = true
        draft["updateDate"] = systemCurrentTime
        draft["userId"] = Preferences.getData("PREF_USER_ID", "") ?: ""
        db.collection("userData").document(Preferences.getData("PREF_USER_ID", "") ?: "").collection("testingCanva").document(nft.projectName).set(draft).addOnSuccessListener(SaveSuccessCallback(nft)).addOnFailureListener {
            nft.hideProgressDialog()
            nft.makeToast(nft.getString(R.string.error))
        }
    }
}
