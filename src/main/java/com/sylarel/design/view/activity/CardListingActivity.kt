package com.sylarel.design.view.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elrenia.postermaker.util.AppBaseActivity
import com.sylarel.design.R
import com.sylarel.design.view.adapter.CardAdapter
import com.sylarel.design.view.adapter.SearchCardAdapter
import com.sylarel.design.view.fragment.SelectDesignFragment
import com.sylarel.design.view.interfaces.SelectTemplate
import com.sylarel.design.view.viewmodel.ViewModalCardListing

/**
 * The cards of the category named by the extra "catId" in a grid; the search field offers
 * suggestions and a picked one shows the matching cards instead; a card opens its preview sheet.
 */
class CardListingActivity : AppBaseActivity(), SelectTemplate {
    private lateinit var viewModel: ViewModalCardListing

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card_listing)
        initController()
    }

    override fun initController() {
        val catId = intent.getStringExtra("catId") ?: ""
        val rvCards = findViewById<RecyclerView>(R.id.rvCards)
        rvCards.layoutManager = GridLayoutManager(this, 2)
        findViewById<ImageView>(R.id.ivToolBack).setDebounceClickListener { onBackPressed() }

        viewModel = ViewModelProviders.of(this).get(ViewModalCardListing::class.java)
        viewModel.getUserMutableLiveData(catId, this).observe(this) { rvCards.adapter = CardAdapter(this, it, this) }
        viewModel.selectSearchOption.observe(this) { rvCards.adapter = SearchCardAdapter(this, it, this) }

        val search = findViewById<AutoCompleteTextView>(R.id.autocomplete)
        val suggestions = ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, ArrayList())
        search.setAdapter(suggestions)
        viewModel.searchData.observe(this) { list ->
            suggestions.clear()
            suggestions.addAll(list.map { it.text })
            // The field filters what it holds as its text changes: filter the new suggestions too, so they show.
            suggestions.filter.filter(search.text, search)
        }
        search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (s.isNotBlank() && !search.isPerformingCompletion) viewModel.search(s.toString().trim())
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        search.setOnItemClickListener { parent, _, position, _ ->
            hideKeyboard()
            viewModel.cardData(catId, parent.getItemAtPosition(position).toString())
        }
    }

    override fun onSelectTemplate(path: String) {
        // The card's path travels as the sheet's tag, as SelectDesignFragment reads it.
        SelectDesignFragment().show(supportFragmentManager, path)
    }
}
