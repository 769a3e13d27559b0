/*
 * Handles a dialog button press by dismissing the dialog and opening NFTCreatorActivity from the
 * GenerateNFT screen, passing along its frmWhere value. It then calls finishAffinity, so back
 * navigation cannot return to the finished screens.
 */
package com.elrenia.postermaker.view.activity

import android.content.DialogInterface
import android.content.Intent
import com.elrenia.postermaker.R

class NftCreatorDialogClickListener internal constructor(private val generateNFT: GenerateNFT) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        val intent = Intent(generateNFT,
            NFTCreatorActivity::class.java)
        intent.putExtra("frmWhere", generateNFT.frmWhere)
        generateNFT.overridePendingTransition(R.anim.enter, R.anim.exit)
        generateNFT.startActivity(intent)
        generateNFT.finishAffinity()
    }
}
