/*
 * Shows `DownloadModel` rows in a `RecyclerView`, each with a label and an icon button that
 * reports taps to a `DownloadListener`. `onCreateViewHolder` inflates `row_download` into a
 * `RecyclerViewViewHolder`, and `onBindViewHolder` fills it from `data` at that position.
 * `getItemCount` reads `data.size` live, so the owner must call a notify method after changing
 * `data` for rows to refresh.
 */
package com.elrenia.postermaker.view.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrenia.postermaker.R
import com.elrenia.postermaker.listener.DownloadListener
import com.elrenia.postermaker.view.model.DownloadModel

class NftDownloadAdapter(
    var context: Activity,
    var data: ArrayList<DownloadModel>,
    var listner: DownloadListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater
            .from(context)
            .inflate(R.layout.row_download, parent, false)
        return RecyclerViewViewHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        val photoCollectionModel = data[i]
        val holderic = holder as RecyclerViewViewHolder
        // The label joins `pathName` with the `from` and `to` values. For example, `pathName` "a",
        // `from` 1 and `to` 10 gives "a (1 - 10 )".
        holderic.fileName.text =
            photoCollectionModel.pathName + " (" + photoCollectionModel.from + " - " + photoCollectionModel.to + " )"

        holderic.downloadNow.setOnClickListener {
            // The listener gets the item's `path` and the position captured when this row was
            // bound, not a position looked up at tap time.
            listner.downloadOpenLink(photoCollectionModel.path, i)
        }
        // `status` is compared as the string "0", which shows the download icon; any other value,
        // null included, shows the tick.
        if (photoCollectionModel.status == "0") {
            holderic.downloadNow.setImageResource(R.drawable.ic_download)
        } else {
            holderic.downloadNow.setImageResource(R.drawable.ic_tick)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * The views are looked up once per inflated row and reused on every rebind.
     */
    inner class RecyclerViewViewHolder(view: View) : RecyclerView.ViewHolder(view){
        var fileName : TextView = view.findViewById(R.id.file_name) as TextView
        var downloadNow : ImageView = view.findViewById(R.id.downloadNow) as ImageView
    }
}
