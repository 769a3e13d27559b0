/*
 * Shows a two-column grid of templates loaded page by page from ViewModalTemplate, with a search
 * field that offers suggestions and, when one is picked, shows matching cards in a second grid.
 * Requests go out through the view model, and results come back through the LiveData observers
 * held as fields, which switch the shimmer, the template layout and the two grids. The isLoading
 * and onSelect flags keep scrolling and typing from starting overlapping requests. When the device
 * is offline, loadApi shows a separate panel, and the retry button starts loading again.
 */
package com.sylarel.design.view.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sylarel.design.R
import com.elrenia.postermaker.customView.MyButtonSemiBold
import com.elrenia.postermaker.util.AppBaseFragment
import com.sylarel.design.view.adapter.SearchCardAdapter
import com.sylarel.design.view.adapter.TemplateAdapter
import com.sylarel.design.view.interfaces.SelectTemplate
import com.sylarel.design.view.model.SearchModel
import com.sylarel.design.view.model.SearchSelectCard
import com.sylarel.design.view.viewmodel.ViewModalTemplate
import com.facebook.shimmer.ShimmerFrameLayout

class TemplatesFragment : AppBaseFragment(),View.OnClickListener, SelectTemplate {
    var viewModel: ViewModalTemplate? = null
    /**
     * Starts at 1 and is only increased, just before a scroll-triggered load, so retry requests
     * the current page again.
     */
    var pageNum = 1
    /**
     * Set only by loadApi when a request is actually sent, and cleared by the list, failure and
     * no-data observers, so only one page request is pending at a time.
     */
    var isLoading: Boolean = false
    /**
     * Sent with both the paged list request and the card search, and not changed anywhere in this
     * class.
     */
    var searchKeyword = "card"
    var list = ArrayList<ArrayList<String>>()
    lateinit var mAdapter : TemplateAdapter
    lateinit var adapter: ArrayAdapter<String>
    private val suggested = java.util.ArrayList<String>()
    /**
     * While false, typed text does not request suggestions; it is set false when a suggestion is
     * picked and set back to true 2000 ms later.
     */
    var onSelect = true

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_templates, container, false)
    }


    override fun initViews() {
        viewModel = ViewModelProvider(this)[ViewModalTemplate::class.java]
        // This observer is bound to the activity's lifecycle, while the four below are bound to
        // the fragment.
        viewModel!!.userLiveData.observe(requireActivity(), homeListUpdateObserver)
        viewModel!!.selectSearchOption.observe(this, onSelectSearchData)
        viewModel!!.searchData.observe(this, onSearchData)
        viewModel!!.failure!!.observe(this, onFailure)
        viewModel!!.noData!!.observe(this, onNoData)

        // The grid does not scroll by itself, so the whole page scrolls in layParent and the
        // listener below can tell when the bottom is reached.
        requireView().findViewById<RecyclerView>(R.id.rvTemplate).isNestedScrollingEnabled = false

        // Load the next page once the scroll view reaches its bottom
        requireView().findViewById<NestedScrollView>(R.id.layParent).setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, _, _, _ ->
            try {
                // The scroll is at the bottom when the last child's bottom equals visible height
                // plus scroll offset, for example 2400 - (1600 + 800) = 0; only an exact zero
                // triggers a load, and any exception is ignored.
                if (requireView().findViewById<NestedScrollView>(R.id.layParent).getChildAt(
                        requireView().findViewById<NestedScrollView>(R.id.layParent).childCount - 1
                    )
                        .bottom - (requireView().findViewById<NestedScrollView>(R.id.layParent)
                        .height + requireView().findViewById<NestedScrollView>(R.id.layParent).scrollY) == 0
                ) {
                    if (!isLoading) {
                        pageNum++
                        loadApi()



                    }
                }
            } catch (e: Exception) {

            }
        })



        requireView().findViewById<RecyclerView>(R.id.rvTemplate).layoutManager = GridLayoutManager(context,2)
        // The adapter starts empty and gets the still-empty list field here; pages arrive later
        // through homeListUpdateObserver.
        mAdapter = TemplateAdapter(requireActivity(), ArrayList(), this)
        requireView().findViewById<RecyclerView>(R.id.rvTemplate).adapter = mAdapter
        mAdapter.updateList(list)



        // The adapter gets a copy of suggested, so onSearchData can clear and refill suggested and
        // the adapter separately.
        adapter = ArrayAdapter(
            requireActivity(),
            android.R.layout.simple_dropdown_item_1line,
            ArrayList(suggested)
        )
        requireView().findViewById<AutoCompleteTextView>(R.id.autocomplete).setAdapter(adapter)


        requireView().findViewById<AutoCompleteTextView>(R.id.autocomplete)
            .addTextChangedListener(object :
                TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    // Clearing the field returns to the template grid and hides the search results
                    // grid.
                    if (s.isEmpty()) {
                        hideKeyboard()
                        requireView().findViewById<RecyclerView>(R.id.rvTemplate).visibility = View.VISIBLE
                        requireView().findViewById<RecyclerView>(R.id.rvSearchItem).visibility = View.GONE

                    } else if (onSelect) {
                        if (checkInternetAvailability()) {
                            // The trimmed text goes to the view model, and the suggestions come
                            // back through onSearchData.
                            viewModel!!.search(requireActivity(), s.toString().trim())
                        }
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }
            })

        requireView().findViewById<AutoCompleteTextView>(R.id.autocomplete)
            .onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                hideKeyboard()
                onSelect = false
                val selectedItem = parent.getItemAtPosition(position)
                // The template layout is hidden and the shimmer shown until onSelectSearchData,
                // onFailure or onNoData responds to this card request.
                requireView().findViewById<ConstraintLayout>(R.id.layTemplate).visibility = View.GONE
                requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerTemplate).startShimmer()
                requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerTemplate).visibility = View.VISIBLE
                viewModel!!.cardData(requireActivity(), searchKeyword, selectedItem.toString())
                Handler(Looper.getMainLooper()).postDelayed({

                    onSelect = true
                }, 2000)
            }
        }
        // The first page is requested only after mAdapter is assigned, because
        // homeListUpdateObserver calls it.
        loadApi()

        setDebounceClickListener(requireView().findViewById<MyButtonSemiBold>(R.id.btnRetry), this)
    }

    /**
     * Passes each delivered page to the adapter and clears isLoading right away, but swaps the
     * shimmer for the grid 1000 ms later; requireView throws if the view is gone by then, which
     * the catch absorbs.
     */
    var homeListUpdateObserver: Observer<ArrayList<ArrayList<String>>> =
        Observer { list ->
            isLoading = false
            mAdapter.updateList(list)
            Handler(Looper.getMainLooper()).postDelayed({
                try {
                    requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerTemplate).stopShimmer()
                    requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerTemplate).visibility = View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.layTemplate).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.rvTemplate).visibility = View.VISIBLE

                } catch (e: Exception) {

                }
            }, 1000)
        }


    /**
     * Rebuilds the dropdown from the text of each result, replacing every earlier suggestion.
     */
    var onSearchData: Observer<ArrayList<SearchModel.SearchValues>> =
        Observer { list ->
            suggested.clear()
            for (i in list.indices) {
                suggested.add(list[i].text)
            }
            adapter.clear()
            adapter.addAll(suggested)
            adapter.notifyDataSetChanged()
            // The field filters what it holds as its text changes: filter the new suggestions too, so they show.
            requireView().findViewById<AutoCompleteTextView>(R.id.autocomplete).let { adapter.filter.filter(it.text, it) }
        }

    /**
     * Switches from the template grid to the search grid; an empty list sets no new adapter, so
     * rvSearchItem keeps whatever it showed before.
     */
    var onSelectSearchData: Observer<ArrayList<SearchSelectCard.SearchValues>> =
        Observer { list ->
            requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerTemplate).stopShimmer()
            requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerTemplate).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rvTemplate).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rvSearchItem).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.layTemplate).visibility = View.VISIBLE

            if (list.size > 0) {
                requireView().findViewById<RecyclerView>(R.id.rvSearchItem).layoutManager = GridLayoutManager(requireActivity(),2)
                requireView().findViewById<RecyclerView>(R.id.rvSearchItem).adapter = SearchCardAdapter(requireActivity(),list,this)

            }

        }

    /**
     * Clears the shimmer but leaves layTemplate hidden, unlike onNoData.
     */
    var onFailure: Observer<String> = Observer { error ->
        isLoading = false
        makeToast(error)
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerTemplate).stopShimmer()
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerTemplate).visibility = View.GONE
    }
    /**
     * Like onFailure, but also shows layTemplate again so the previous content is visible.
     */
    var onNoData: Observer<String> = Observer { error ->
        isLoading = false
        makeToast(error)
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerTemplate).stopShimmer()
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerTemplate).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.layTemplate).visibility = View.VISIBLE


    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnRetry -> {

                // Emptying the field also runs the text watcher, which shows the template grid and
                // hides search results.
                requireView().findViewById<AutoCompleteTextView>(R.id.autocomplete).setText("")
                requireView().findViewById<NestedScrollView>(R.id.layParent).visibility = View.VISIBLE
                requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerTemplate).startShimmer()
                requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerTemplate).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.layTemplate).visibility = View.GONE
                // Reloads the current pageNum rather than page 1.
                loadApi()
            }
        }
    }

    override fun onSelectTemplate(path: String) {
        val frag = SelectDesignFragment()
        // The template path is used as the tag of the shown dialog fragment.
        frag.show(requireActivity().supportFragmentManager,path)
    }

    /**
     * When online, marks a request pending, shows the scroll content and asks for page pageNum;
     * when offline, only swaps in the offline panel, and isLoading stays as it was.
     */
    fun loadApi() {
        hideKeyboard()
        if (checkInternetAvailability()) {
            isLoading = true
            requireView().findViewById<NestedScrollView>(R.id.layParent).visibility = View.VISIBLE

            requireView().findViewById<View>(R.id.layOnInternet).visibility = View.GONE
            viewModel!!.populateList(requireActivity(), searchKeyword, pageNum)

        } else {
            requireView().findViewById<View>(R.id.layOnInternet).visibility = View.VISIBLE
            requireView().findViewById<NestedScrollView>(R.id.layParent).visibility = View.GONE
        }
    }

    override fun getViewID(): Int {
        // Returns the same layout that onCreateView inflates.
        return R.layout.fragment_templates
    }
}
