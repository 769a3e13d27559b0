/*
 * Shows a list of suggested items. It gets a search view model, observes its suggestion and
 * failure live data, asks it for suggestions, and binds each list it delivers into a vertical
 * RecyclerView. A failure appears as a toast, and the close icon returns to the previous screen.
 */
package com.sylarel.design.view.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sylarel.design.R
import com.elrenia.postermaker.util.AppBaseActivity
import com.sylarel.design.view.adapter.SearchItemAdapter
import com.sylarel.design.view.model.ModalCreateNew
import com.sylarel.design.view.viewmodel.ViewModelSearch

class SearchActivity : AppBaseActivity(), View.OnClickListener {
    var viewModel: ViewModelSearch? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        initController()
    }


    /**
     * The observers are registered before getSuggested is called, so a result posted by that call
     * reaches this screen. Both observers are tied to this activity's lifecycle.
     */
    override fun initController() {
        viewModel = ViewModelProviders.of(this).get(ViewModelSearch::class.java)
        viewModel!!.searchData!!.observe(this, onSuggested)
        viewModel!!.failureCategory!!.observe(this, onFailure)
        viewModel!!.getSuggested()
        setDebounceClickListener(findViewById<ImageView>(R.id.ivClose), this)

    }

    /**
     * Property initializers run when the activity is constructed, before onCreate, so these
     * observers already exist when initController registers them.
     */
    var onFailure =
        Observer<String?> { s: String? -> handleFailure(s!!) }
    var onSuggested =
        Observer<java.util.ArrayList<ModalCreateNew>> { list ->
            handleSuggested(
                list
            )
        }

    private fun handleFailure(s: String) {
        makeToast(s)
    }

    /**
     * Each list delivered builds a new layout manager and a new adapter, which replace whatever
     * the list showed before.
     */
    private fun handleSuggested(list: java.util.ArrayList<ModalCreateNew>) {
        printLog("List",">>>> "+list)
        findViewById<RecyclerView>(R.id.rvSuggested).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvSuggested).adapter = SearchItemAdapter(this,list)
    }


    override fun onClick(view: View?) {

        when (view?.id) {
            R.id.ivClose -> onBackPressed()
        }

    }
}
