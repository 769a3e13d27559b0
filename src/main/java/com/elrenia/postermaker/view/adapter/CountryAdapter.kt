/*
 * Lists countries in a searchable, data-bound RecyclerView. updateItems stores a full list and
 * shows all of it. The Filter matches a query against that full list and replaces the shown list,
 * which both binding and clicks read. A row click reports the shown country and its position to
 * the listener.
 */
package com.elrenia.postermaker.view.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.elrenia.postermaker.R
import com.elrenia.postermaker.databinding.CountryItemBinding
import com.elrenia.postermaker.view.interfaces.SylaRelDesignItemListener
import com.elrenia.postermaker.view.model.CountryModel
import java.util.Locale

class CountryAdapter(
    var context: Context,
    var listener: SylaRelDesignItemListener
) : RecyclerView.Adapter<CountryAdapter.CountryViewHolder>(), Filterable {
    /**
     * countryModelList is the full set given to updateItems, and countryModelListFilter is what
     * the rows show.
     */
    var countryModelList: List<CountryModel>? = ArrayList()
    var countryModelListFilter: List<CountryModel>? = ArrayList()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryViewHolder {
        val view = DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(context), R.layout.appypiewebdesign_country_item, parent, false);
        val binding = view as CountryItemBinding
        return CountryViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CountryViewHolder, position: Int) {
        // getOrNull binds null instead of throwing when the position is past the end of the shown
        // list.
        val countryModel = countryModelListFilter?.getOrNull(position)
        holder.bindData(countryModel)
    }

    override fun getItemCount(): Int {
        return countryModelListFilter?.size ?:0
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateItems(countryModelList: List<CountryModel>) {
        this.countryModelList = countryModelList
        countryModelListFilter = countryModelList
        notifyDataSetChanged()
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                // A null query becomes the text "null" through toString, so it is matched as that
                // word rather than treated as empty.
                val charString = charSequence.toString().lowercase(Locale.getDefault())
                // An empty query yields the full list itself, not a copy.
                val filtered = if (charString.isEmpty()) {
                    countryModelList
                } else {
                    val filteredList: MutableList<CountryModel> = ArrayList()
                    countryModelList?.forEach {
                        // A case-insensitive substring test on name or code. For example, "in"
                        // matches the name "India" and also the code "IN".
                        if (it.countryName.lowercase(Locale.getDefault()).contains(charString) ||
                            it.countryCode.lowercase(Locale.getDefault()).contains(charString)) filteredList.add(it)
                    }
                    filteredList
                }
                val filterResults = FilterResults()
                filterResults.values = filtered
                return filterResults
            }

            @SuppressLint("NotifyDataSetChanged")
            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {
                // After an empty query, the shown list and the full list become the same object.
                countryModelListFilter = filterResults?.values as MutableList<CountryModel>
                notifyDataSetChanged()
            }
        }
    }

    inner class CountryViewHolder(var binding: CountryItemBinding) :
        RecyclerView.ViewHolder(
            binding.getRoot()
        ) {
        init {
            itemView.setOnClickListener {
                // -1 is RecyclerView.NO_POSITION, which is reported while the row is being removed
                // or awaiting layout, so such clicks are ignored.
                if (adapterPosition == -1) return@setOnClickListener
                listener.onItemSelected(countryModelListFilter?.getOrNull(adapterPosition), adapterPosition)
            }
        }
        fun bindData(countryModel: CountryModel?) {
            binding.countryModel = countryModel
        }
    }


}
