/*
 * Shows a vertical list of ModalCreateNew entries, preferring a JSON copy cached in Preferences
 * under "PREF_DEMO_SIZE" and otherwise observing the activity-scoped view model's LiveData when
 * the device is online. initViews picks the source, and both paths end in setData1. setData1
 * builds the CreateNewAdapter, attaches it to the listing RecyclerView and swaps the shimmer
 * placeholder for parentView. The observer rewrites the cache on each emission, so a later
 * initViews that finds a non-empty cached list skips the view model.
 */
package com.sylarel.design.view.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sylarel.design.R
import com.elrenia.postermaker.prefrence.Preferences
import com.elrenia.postermaker.util.AppBaseFragment
import com.sylarel.design.view.adapter.CreateNewAdapter
import com.sylarel.design.view.model.ModalCreateNew
import com.sylarel.design.view.viewmodel.ViewModalCreateNew
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class CreateNewFragment : AppBaseFragment()  {

    lateinit var data : ArrayList<ModalCreateNew>
    var width = 0.0
    var height = 0.0
    var viewModelCreateNew:ViewModalCreateNew? = null

    var imagePath = "https://storage.example/v0/b/demo-bucket/o/mobileapp%2Fblankimage.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
    private val strings = ArrayList<String>()
    var path: String = ""
    lateinit var fragment:CreateNewFragment

    var createNewAdapter: CreateNewAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_create_new, container, false)
    }

    override fun getViewID(): Int {
        return R.layout.fragment_create_new
    }

    override fun initViews() {
        // setData1 passes this field to the adapter, so it must be assigned before either data
        // path can reach setData1.
        fragment=this

        // Scoped to the activity rather than the fragment, so other fragments of the same activity
        // that ask for ViewModalCreateNew get this same instance and its LiveData.
        viewModelCreateNew= ViewModelProviders.of(requireActivity()).get(ViewModalCreateNew::class.java)

        // Use the cached list when present, otherwise load it from the view model
        val demoSizeList = Preferences.getData("PREF_DEMO_SIZE","")
        // A missing or empty cached list falls through to the else branch and is loaded from the
        // view model instead.
        val arrayList : ArrayList<ModalCreateNew>? = Gson().fromJson(demoSizeList, object : TypeToken<ArrayList<ModalCreateNew>>() {}.type)
        if(arrayList != null && arrayList.isNotEmpty()){
            setData1(arrayList)
        } else {
            if (checkInternetAvailability()){
                // The observer is tied to the fragment view's lifecycle, so it stops receiving
                // updates once the view is destroyed.
                viewModelCreateNew!!.getUserMutableLiveData()!!.observe(viewLifecycleOwner, createNewListUpdateObserver)
            } else {
                // Offline with nothing cached, the shimmer stops but stays visible and parentView
                // is never shown, so the list remains hidden.
                requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerCreateNew).stopShimmer()
            }
        }
    }

    fun setData1(mList: ArrayList<ModalCreateNew>) {

        data = ArrayList()
        data = mList

        // The adapter receives mList itself, so it and the data field refer to the same list
        // object.
        createNewAdapter = CreateNewAdapter(requireActivity(), mList, fragment)
        val mLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.listing).layoutManager = mLayoutManager
        requireView().findViewById<RecyclerView>(R.id.listing).adapter = createNewAdapter


        // requireView throws IllegalStateException if the fragment no longer has a view; the empty
        // catch swallows that and any other failure here.
        try {
            requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerCreateNew).stopShimmer()
            requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerCreateNew).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.parentView).visibility = View.VISIBLE
        }catch (e:Exception){}
    }

    /**
     * Runs on the main thread for each value the LiveData delivers while the view lifecycle is at
     * least started.
     */
    var createNewListUpdateObserver = Observer<ArrayList<ModalCreateNew>> { t ->

        Preferences.saveData("PREF_DEMO_SIZE", Gson().toJson(t))


        // The !! throws if the LiveData ever delivers null.
        setData1(t!!)

        // Repeats the placeholder swap one second later; if the view is gone by then, requireView
        // throws and the catch ignores it.
        Handler(Looper.getMainLooper()).postDelayed({
            try {
                requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerCreateNew).stopShimmer()
                requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerCreateNew).visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.parentView).visibility = View.VISIBLE
            }catch (e:Exception){}
        }, 1000)

    }

}
