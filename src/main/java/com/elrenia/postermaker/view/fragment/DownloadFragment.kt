/*
 * Lists downloadable items in a bottom sheet and opens a tapped item's link in an outside app. The
 * factory stores the list before the view exists; onCreateView inflates the layout and init
 * attaches a vertical list with an NftDownloadAdapter that calls back into this fragment. When the
 * adapter reports a tap, the row is marked, the list is refreshed and a view intent is started for
 * the link.
 */
package com.elrenia.postermaker.view.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.elrenia.postermaker.R
import com.elrenia.postermaker.listener.DownloadListener
import com.elrenia.postermaker.view.adapter.NftDownloadAdapter
import com.elrenia.postermaker.view.model.DownloadModel

class DownloadFragment : BottomSheetDialogFragment(), View.OnClickListener, DownloadListener {

    lateinit var list: RecyclerView
    lateinit var adaper:NftDownloadAdapter

    /**
     * Shared with the adapter, so a status change here shows up after notifyDataSetChanged.
     */
    var downloadList = ArrayList<DownloadModel>()
    private fun getDownloadList(downloadList: ArrayList<DownloadModel>) {
        this.downloadList = downloadList
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with no parent, so the sheet supplies the layout container.
        val view = inflater.inflate(R.layout.activity_download, null)
        list = view.findViewById(R.id.list)
        init(view)
        return view
    }

        private fun init(view: View) {
            val linearLayoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
           adaper= NftDownloadAdapter(requireActivity(), downloadList, this)
            list.layoutManager = linearLayoutManager
            list.adapter = adaper
        }

    override fun onClick(p0: View?) {

    }

    /**
     * The status is set to "1" before the intent starts, so the row stays marked even if no app
     * opens the link; that failure, or a position outside the list, ends in the catch with nothing
     * shown.
     */
    override fun downloadOpenLink(link: String?, position: Int) {
        try {
            downloadList[position].status = "1"
            adaper.notifyDataSetChanged()
            val browserIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse(link)
            )
            startActivity(browserIntent)

        } catch (e: Exception) {

        }
    }


    /**
     * Builds the sheet around the given list; the same list object is kept, not copied.
     */
    companion object Factory {
        fun newInstance(
            downloadList: ArrayList<DownloadModel>
        ): DownloadFragment {
            val downloadFragment = DownloadFragment();
            downloadFragment.getDownloadList(downloadList);
            return downloadFragment;
        }
    }

}
