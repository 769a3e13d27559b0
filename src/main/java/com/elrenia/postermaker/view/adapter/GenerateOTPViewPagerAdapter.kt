/*
 * Supplies pages to a RecyclerView-based pager from a list of strings. Each page is inflated
 * through DataBinding, and onBindViewHolder hands each page the string at its position, or null
 * when the position is past the list. updateItems replaces the list and redraws every page.
 */
package com.elrenia.postermaker.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

import com.elrenia.postermaker.R
import com.elrenia.postermaker.databinding.GenerateOTPPagerItemBinding

class GenerateOTPViewPagerAdapter(var context: Context) : RecyclerView.Adapter<GenerateOTPViewPagerAdapter.MyViewPagerHolder>() {
    /**
     * A null list counts as zero pages in getItemCount.
     */
    var imageList: List<String>? = ArrayList()
    class MyViewPagerHolder(var binding: GenerateOTPPagerItemBinding) : RecyclerView.ViewHolder(binding.root){
        fun bindData(item:String?) {
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewPagerHolder {
        val view = DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(context),
            R.layout.appypiewebdesign_viewpager_item,
            parent,
            false
        )
        // The cast requires the generated binding for this layout to be
        // GenerateOTPPagerItemBinding; any other binding type throws here.
        val binding: GenerateOTPPagerItemBinding = view as GenerateOTPPagerItemBinding
        return MyViewPagerHolder(binding)
    }

    override fun onBindViewHolder(holder: MyViewPagerHolder, position: Int) {
        holder.bindData(
            imageList?.getOrNull(
                position
            )
        )
    }

    override fun getItemCount(): Int {
        return imageList?.size ?: 0
    }


    /**
     * Keeps the list reference it is given, and null empties the pager. notifyDataSetChanged
     * rebinds all pages because no finer change information is tracked.
     */
    fun updateItems(homeItemList: List<String>?){
        imageList=homeItemList
        notifyDataSetChanged()
    }
}
