/*
 * Shows the home screen as a horizontal row of categories above a vertical list of home items,
 * each list read from JSON cached in Preferences or fetched through two ViewModels shared with the
 * activity. initViews wires clicks and observers, then either renders the cached categories or
 * observes the category LiveData, and setCategoryData repeats that cache-or-fetch step for the
 * home items. Fetched lists are written back to Preferences as JSON before they are rendered, so
 * later visits skip the fetch. An unauthorized signal requests a new token, and onToken stores it
 * and reloads the category list. A failure from either ViewModel shows the offline layout, and a
 * selected template opens SelectDesignFragment with its path as the tag.
 */
package com.sylarel.design.view.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.sylarel.design.R
import com.elrenia.postermaker.prefrence.Preferences
import com.elrenia.postermaker.util.AppBaseFragment
import com.sylarel.design.view.activity.SearchActivity
import com.sylarel.design.view.adapter.CategoryAdapter
import com.sylarel.design.view.adapter.HomeAdapter
import com.sylarel.design.view.interfaces.SelectTemplate
import com.sylarel.design.view.model.ModalCategories
import com.sylarel.design.view.model.ModelHomeItem
import com.sylarel.design.view.viewmodel.ViewModelCategory
import com.sylarel.design.view.viewmodel.ViewModelHome
import com.google.firebase.ktx.Firebase
import com.google.firebase.ktx.initialize
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout

/**
 * Implements SelectTemplate so that HomeAdapter can hand a chosen template path back through
 * onSelectTemplate.
 */
class HomeFragment : AppBaseFragment(), View.OnClickListener, SelectTemplate {
    var recyclerViewAdapter: CategoryAdapter? = null
    var homeAdapter: HomeAdapter? = null
    lateinit var homeScreenCalling: HomeFragment
    var viewModelHome: ViewModelHome? = null
    var viewModel: ViewModelCategory? = null
    /**
     * Each getter calls requireView on every access, so it throws once the view is gone; the try
     * blocks in the observers and in the delayed callback catch that.
     */
    private val etSearch get() = requireView().findViewById<View>(R.id.etSearch)
    private val btnRetry get() = requireView().findViewById<View>(R.id.btnRetry)
    private val shimmerHome get() = requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerHome)
    private val layOnInternet get() = requireView().findViewById<View>(R.id.layOnInternet)
    private val layParent get() = requireView().findViewById<View>(R.id.layParent)
    private val parentView get() = requireView().findViewById<View>(R.id.parentView)
    private val rvCategory get() = requireView().findViewById<RecyclerView>(R.id.rvCategory)
    private val homeItem get() = requireView().findViewById<RecyclerView>(R.id.homeItem)


    override fun getViewID(): Int {
        return R.layout.fragment_home
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun initViews() {
        Firebase.initialize(requireActivity())
        setDebounceClickListener(etSearch, this)
        setDebounceClickListener(btnRetry, this)

        // Scoping to requireActivity() shares these ViewModels with the activity, while each
        // observer is bound to viewLifecycleOwner and ends with this view.
        viewModel = ViewModelProviders.of(requireActivity()).get(ViewModelCategory::class.java)
        viewModel!!.failureCategory!!.observe(viewLifecycleOwner, onFailure)
        viewModel!!.unAuth!!.observe(viewLifecycleOwner, onAuthorized)
        viewModel!!.getToken!!.observe(viewLifecycleOwner, onToken)

        viewModelHome = ViewModelProviders.of(requireActivity()).get(ViewModelHome::class.java)
        viewModelHome!!.failur!!.observe(viewLifecycleOwner, onFailure)

        // A missing cache and an empty list both lead to the fetch branch below.
        val authorityArray: ArrayList<ModalCategories>? = Gson().fromJson(Preferences.getData("PREF_CATEGORY_DATA", ""), object : TypeToken<ArrayList<ModalCategories>>() {}.type)
        if (authorityArray.isNullOrEmpty()) {
            if (checkInternetAvailability()) {
                // Observers are bound to this fragment's view, so they end with it. Re-adding the
                // same observer to the same owner is a no-op in LiveData, so Retry does not stack
                // callbacks.
                viewModel!!.getUserMutableLiveData()!!.observe(viewLifecycleOwner, categoryListUpdateObserver)

            } else {
                // Offline with nothing cached: this stops the loading shimmer and swaps the
                // content layout for the no-internet layout.
                shimmerHome.stopShimmer()
                layOnInternet.visibility = View.VISIBLE
                layParent.visibility = View.GONE
            }

        } else {
            setCategoryData(authorityArray)
        }
    }

    /**
     * Caches the fetched list before rendering it, so the next initViews takes the cached branch;
     * the one-second delayed block hides the shimmer again after setCategoryData.
     */
    var categoryListUpdateObserver: Observer<ArrayList<ModalCategories>> = Observer { list ->
        try {
            Preferences.saveData("PREF_CATEGORY_DATA", Gson().toJson(list))
            setCategoryData(list)
            Handler(Looper.getMainLooper()).postDelayed({
                try {
                    shimmerHome.stopShimmer()
                    shimmerHome.visibility = View.GONE
                    parentView.visibility = View.VISIBLE
                } catch (_: Exception) {
                }
            }, 1000)
        } catch (_: Exception) {
        }
    }

    /**
     * Needs a non-null list because of the !! below; after the categories are shown it chains to
     * the home items, using the cache or else the second ViewModel.
     */
    private fun setCategoryData(userArrayList: ArrayList<ModalCategories>?) {
        recyclerViewAdapter = CategoryAdapter(requireActivity(), userArrayList!!)
        val homeType = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rvCategory.layoutManager = homeType
        rvCategory.adapter = recyclerViewAdapter
        try {
            shimmerHome.stopShimmer()
            shimmerHome.visibility = View.GONE
            parentView.visibility = View.VISIBLE
        } catch (_: Exception) {
        }
        val homeArray: ArrayList<ModelHomeItem>? = Gson().fromJson(Preferences.getData("PREF_HOME_DATA", ""), object : TypeToken<ArrayList<ModelHomeItem>>() {}.type)
        if (homeArray.isNullOrEmpty()) {
            viewModelHome!!.getUserMutableLiveData1()!!.observe(viewLifecycleOwner, homeListUpdateObserver)
        } else {
            setHomeData(homeArray)
        }
    }

    /**
     * Caches and renders the home items; any exception, including a view that is already gone, is
     * swallowed.
     */
    var homeListUpdateObserver: Observer<ArrayList<ModelHomeItem>> = Observer { list ->
        try {
            Preferences.saveData("PREF_HOME_DATA", Gson().toJson(list))
            setHomeData(list)
        } catch (_: Exception) {
        }
    }

    /**
     * Passing this as the SelectTemplate routes item selections to onSelectTemplate.
     */
    private fun setHomeData(userArrayList1: ArrayList<ModelHomeItem>?) {
        homeAdapter = HomeAdapter(requireActivity(), userArrayList1!!, this)
        val homeType = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        homeItem.layoutManager = homeType
        homeItem.adapter = homeAdapter
    }

    /**
     * Shows the message, then asks for a new token using the stored user token and id; the result
     * comes back through getToken and is handled by onToken.
     */
    var onAuthorized: Observer<String> = Observer<String> { s: String? ->
        makeToast(s!!)
        try {
            viewModel!!.getToken(requireActivity(), Preferences.getData("PREF_USER_TOKEN", "")!!, Preferences.getData("PREF_USER_ID", "")!!)
        } catch (_: Exception) {
        }
    }

    /**
     * Stores the new access token, then refetches categories with populatelist if online, or else
     * shows the no-internet layout.
     */
    var onToken: Observer<String> = Observer { s ->
        try {
            Preferences.saveData("PREF_ACCESS_TOKEN", s)
            if (checkInternetAvailability()) {
                viewModel!!.populatelist()
            } else {
                shimmerHome.stopShimmer()
                layOnInternet.visibility = View.VISIBLE
                layParent.visibility = View.GONE
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Both ViewModels share this handler; the offline layout replaces content only while
     * parentView is not yet visible, so a failure after the categories load leaves them on screen.
     */
    var onFailure: Observer<String> = Observer { s: String? ->
        try {
            shimmerHome.stopShimmer()
            shimmerHome.visibility = View.GONE
            if (parentView.visibility != View.VISIBLE) {
                layOnInternet.visibility = View.VISIBLE
                layParent.visibility = View.GONE
            }
            makeToast(s!!)
        } catch (_: Exception) {
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            com.elrenia.postermaker.R.id.etSearch -> {
                startNextActivity(SearchActivity::class.java)
            }

            // Retry only resubscribes to the category LiveData; if it has no new value, the
            // shimmer keeps running.
            com.elrenia.postermaker.R.id.btnRetry -> {
                if (checkInternetAvailability()) {
                    layOnInternet.visibility = View.GONE
                    layParent.visibility = View.VISIBLE
                    shimmerHome.startShimmer()
                    viewModel!!.getUserMutableLiveData()!!.observe(viewLifecycleOwner, categoryListUpdateObserver)
                } else {
                    shimmerHome.stopShimmer()
                    layOnInternet.visibility = View.VISIBLE
                    layParent.visibility = View.GONE
                }
            }
        }
    }

    /**
     * The path is passed as the fragment tag, and SelectDesignFragment reads it back as the image
     * source.
     */
    override fun onSelectTemplate(path: String) {
        val dialog = SelectDesignFragment()
        childFragmentManager.let { dialog.show(it, path) }
    }
}
