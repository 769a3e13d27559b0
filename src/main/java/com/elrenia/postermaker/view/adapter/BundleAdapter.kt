/*
 * Shows purchasable credit bundles in a RecyclerView, with one row for each BundleModel in data.
 * Each row shows the bundle's description and display price, and its buy button hands that model
 * to the listener's passBundle. The row background is chosen from the product id.
 */
package com.elrenia.postermaker.view.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.elrenia.postermaker.R
import com.elrenia.postermaker.view.interfaces.BundleInterface
import com.elrenia.postermaker.view.model.BundleModel

class BundleAdapter(var context: Activity, var data: ArrayList<BundleModel>,var listner :BundleInterface):
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.row_bundle_payment, parent, false)
        return RecyclerViewViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = data[position]
        // The cast holds because onCreateViewHolder only ever creates RecyclerViewViewHolder.
        holder as RecyclerViewViewHolder

        holder.desc.text = model.desc
        // The listener captures this row's model, so the button of a recycled holder is rebound to
        // the new item on each bind.
        holder.btnBuyNow.setOnClickListener {
            listner.passBundle(model)
        }
        holder.price.text = model.displayPrice

        // Only these three product ids set a background. Any other id keeps whatever background
        // the recycled row or layout already had, because there is no else branch.
        when (model.productId) {
            "credit_5000" -> {
                holder.parent.background = ContextCompat.getDrawable(context,R.drawable.rounded_yellow)
            }
            "credit_50000" -> {
                holder.parent.background = ContextCompat.getDrawable(context,R.drawable.rounded_magenta)
            }
            "credit_25000" -> {
                holder.parent.background = ContextCompat.getDrawable(context,R.drawable.rounded_skyblue)
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }





    inner class RecyclerViewViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var productName: TextView =  itemView.findViewById(R.id.title)
        var btnBuyNow: Button =  itemView.findViewById(R.id.buyNow)
        var desc: TextView =  itemView.findViewById(R.id.desc)
        var price: TextView =  itemView.findViewById(R.id.price)
        var credit_points: TextView =  itemView.findViewById(R.id.credit_points)
        var parent: ConstraintLayout = itemView.findViewById(R.id.parent)
    }


}
