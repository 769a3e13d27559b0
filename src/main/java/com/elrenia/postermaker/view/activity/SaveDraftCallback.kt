/*
 * When invoked, writes a draft record for the activity's project to Firestore at userData/<user
 * id>/testingCanva/<projectName>. On success it hands off to SaveDraftSuccessCallback; on failure
 * it hides the progress dialog and shows an error toast.
 */
package com.elrenia.postermaker.view.activity

import com.google.firebase.firestore.FirebaseFirestore
import com.elrenia.postermaker.R
import com.elrenia.postermaker.prefrence.Preferences
import kotlin.jvm.internal.Ref

class SaveDraftCallback(
    private val activity: NFTDetailActivity,
    private val systemCurrentTime: Long,
    private val db: Ref.ObjectRef<FirebaseFirestore>
) : (Void?) -> Unit {
    override fun invoke(p1: Void?) {
        val saveData = HashMap<String, Any?>()
        saveData["Project_name"] = activity.tag
        saveData["Source"] = "NFT_Draft"
        saveData["Status"] = "1"
        saveData["projectSize"] = 0.5
        saveData["isNew"] = true
        saveData["updateDate"] = systemCurrentTime
        // A missing user id falls back to an empty string, and the document path below uses the
        // same fallback.
        saveData["userId"] = Preferences.getData("PREF_USER_ID","") ?: ""
        saveData["thumbnail_link"] = activity.saveImageUrl

        // The Firestore instance is read through the ObjectRef's element. Because set is called
        // without merge options, it replaces the whole document, so earlier fields not in saveData
        // are removed.
        db.element.collection("userData").document(Preferences.getData("PREF_USER_ID","")?: "")
            .collection("testingCanva").document(activity.projectName).set(saveData)
            .addOnSuccessListener(SaveDraftSuccessCallback(activity))
            .addOnFailureListener {
                activity.hideProgressDialog()
                activity.makeToast(activity.getString(R.string.error))
            }
    }
}
