/*
 * Shows a bottom sheet where the user edits a name and a description, then hands both back through
 * a GenerateListner. The factory stores the listener and starting values in fields before any view
 * exists; onCreateView then inflates the layout, wires the two buttons and fills the fields from
 * those values. On Done, both fields must be non-empty; only then does the sheet close and the
 * listener receive the text, while Cancel just closes it.
 */
package com.elrenia.postermaker.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.elrenia.postermaker.R
import com.elrenia.postermaker.listener.GenerateListner

class DialogEditMetadata : BottomSheetDialogFragment(), View.OnClickListener {

    lateinit var edt_name: EditText
    lateinit var edt_description: EditText
    lateinit var btn_done: TextView
    lateinit var img_cancel: TextView

    var listner: GenerateListner? = null
    var globalPosition: Int? = null
    var name: String? = null
    var description: String? = null

    /**
     * Called only from newInstance, so these fields hold their values before onCreateView runs
     * init.
     */
    private fun getDownloadList(
        listner: GenerateListner,
        globalPosition: Int,
        name: String?,
        description: String?
    ) {
        this.listner = listner
        this.globalPosition = globalPosition
        this.name = name
        this.description = description
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_editmetadata, container, false)
        init(view);
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate because the style must be in place before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.MyBottomSheetDialogTheme)
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.img_cancel -> {
                if (dialog != null && dialog!!.isShowing) {
                    dialog!!.dismiss()
                }
            }
            R.id.btn_done -> {
                // Name is checked before description; each early return leaves the sheet open so
                // the user can correct the field.
                if (edt_name.text.toString().isEmpty()) {
                    Toast.makeText(
                        requireContext(),
                        "Name field can't be blank",
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                if (edt_description.text.toString().isEmpty()) {
                    Toast.makeText(
                        requireContext(),
                        "Description field can't be blank",
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                // The sheet closes first, then the listener gets the trimmed-free raw text, e.g. "
                // x " is passed as is.
                if (dialog != null && dialog!!.isShowing) {
                    dialog!!.dismiss()
                }
                if (listner != null) {
                    listner!!.updateNameAndDescription(
                        edt_name.text.toString(),
                        edt_description.text.toString()
                    )
                }
            }
        }
    }

    private fun init(view: View) {

        edt_name = view.findViewById(R.id.edt_name)
        edt_description = view.findViewById(R.id.edt_description)
        btn_done = view.findViewById(R.id.btn_done)
        img_cancel = view.findViewById(R.id.img_cancel)


        btn_done.setOnClickListener(this)
        img_cancel.setOnClickListener(this)

        // Only an empty name is shown as hint; any other name fills the field
        if (name != null && name!!.isEmpty()) {
            // An empty name becomes the hint, so the field starts blank.
            edt_name.hint = name
        } else {
            // Any other name, or null, goes to setText; null leaves the field empty.
            edt_name.setText(name)
        }

        // Unlike the name check, a null description also lands in setText here, giving an empty
        // field.
        if (description == "") {
            edt_description.hint = description
        } else {
            edt_description.setText(description)
        }


    }

    companion object Factory {
        /**
         * The one way to build this dialog with its listener, position, name and description
         * filled in.
         */
        fun newInstance(
            listner: GenerateListner,
            globalPosition: Int,
            name: String?,
            description: String?
        ): DialogEditMetadata {
            val downloadFragment = DialogEditMetadata();
            downloadFragment.getDownloadList(listner, globalPosition, name, description);
            return downloadFragment;
        }
    }
}
