/*
 * Shows a two-column grid of photos for a chosen category or search term, with a horizontal
 * category strip and an autocomplete search field above it. Data comes from an activity-scoped
 * ViewModelPhotos. The category list arrives first and its first entry is loaded. Each page then
 * chains three requests: getPhotos, then getPhotosPexel, then getPhotosUnsplash, each started by
 * the observer of the one before and each passing its results to the same grid adapter.
 * selectedItem and pageNum are the shared query state all of them read, and isLoading keeps the
 * scroll listener from asking for another page until the chain ends.
 */
package com.sylarel.design.view.fragment

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.PictureDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import androidx.core.widget.NestedScrollView
import com.facebook.shimmer.ShimmerFrameLayout

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sylarel.design.R
import com.elrenia.postermaker.util.AppBaseFragment
import com.sylarel.design.util.svgimage.SvgSoftwareLayerSetter
import com.sylarel.design.view.adapter.PhotoCatAdapter
import com.sylarel.design.view.adapter.PhotosAdapter
import com.sylarel.design.view.interfaces.SelectItem
import com.sylarel.design.view.interfaces.SelectTemplate
import com.sylarel.design.view.model.PhotoCategoryModel
import com.sylarel.design.view.model.PhotosModel
import com.sylarel.design.view.model.SearchModel
import com.sylarel.design.view.viewmodel.ViewModelPhotos
import com.bumptech.glide.Glide

class PhotosFragment : AppBaseFragment(), SelectItem, SelectTemplate {

    var viewModel: ViewModelPhotos?=null
    lateinit var catAdapter: PhotoCatAdapter
    lateinit var mAdapter: PhotosAdapter
    /**
     * Query sent to the ViewModel: either a category name or the text of a picked search
     * suggestion.
     */
    var selectedItem=""
    /**
     * Category to fall back to when the search field is emptied; set from the category list or the
     * strip, and from selectedItem on a suggestion click if it is still empty.
     */
    var selectedItemName=""
    var pageNum=1
    private var suggested = ArrayList<String>()
    lateinit var adapter: ArrayAdapter<String>
    var onSelect=true
    /**
     * True from getData until the Unsplash result or a category failure arrives; while true,
     * reaching the bottom loads nothing.
     */
    var isLoading = false
    var isLast = false
    private val rvTemplate get() = requireView().findViewById<RecyclerView>(R.id.rvTemplate)
    private val rvCategory get() = requireView().findViewById<RecyclerView>(R.id.rvCategory)
    private val autocomplete get() = requireView().findViewById<AutoCompleteTextView>(R.id.autocomplete)
    private val shimmerTemplate get() = requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerTemplate)
    private val layTemplate get() = requireView().findViewById<View>(R.id.layTemplate)
    private val layParent get() = requireView().findViewById<NestedScrollView>(R.id.layParent)
    private val progress get() = requireView().findViewById<View>(R.id.progress)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_photos, container, false)
    }

    override fun initViews() {
        // Scoped to the activity rather than the fragment, so the same ViewModel instance is
        // returned for this activity.
        viewModel = ViewModelProviders.of(requireActivity()).get(ViewModelPhotos::class.java)
        viewModel!!.categoryData!!.observe(viewLifecycleOwner, onCategory)
        viewModel!!.photoData!!.observe(viewLifecycleOwner, onPhoto)
        viewModel!!.photoPexelData!!.observe(viewLifecycleOwner, onPhotoPexel)
        viewModel!!.photoUnsplashData!!.observe(viewLifecycleOwner, onPhotoUnsplash)
        viewModel!!.failureCategory!!.observe(viewLifecycleOwner, onFailure)
        viewModel!!.searchData.observe(this,onSearchData)
        // Starts the flow: the category result reaches onCategory, which loads the first page.
        viewModel!!.getImageCategory()
        rvTemplate.layoutManager = GridLayoutManager(context, 2)
        val data=ArrayList<PhotosModel.Hints>()
        mAdapter = PhotosAdapter(requireActivity(), data,this)
        rvTemplate.adapter=mAdapter
        adapter = ArrayAdapter(
            requireActivity(),
            android.R.layout.simple_dropdown_item_1line,
            suggested
        )
        autocomplete.setAdapter(adapter)
        autocomplete.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Emptying the field returns to the remembered category and reloads it from page
                // 1; onSelectItem also reaches this branch by clearing the text. catAdapter must
                // already have been set by onCategory.
                if (s!!.length == 0){
                    hideKeyboard()
                    selectedItem = selectedItemName
                    catAdapter.selectedItem(selectedItem)
                    shimmerTemplate.startShimmer()
                    shimmerTemplate.visibility=View.VISIBLE
                    layTemplate.visibility=View.GONE
                    mAdapter.clearList()
                    pageNum=1
                    getData()
                }else{
                    // isPerformingCompletion is true while the field is being filled from a picked
                    // suggestion, so that text is not searched again.
                    if(onSelect && !autocomplete.isPerformingCompletion){
                        if (checkInternetAvailability())
                            viewModel!!.search(requireActivity(),s.toString().trim())
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?,start: Int,count: Int,after: Int) {
            }

            override fun onTextChanged(s: CharSequence?,start: Int,before: Int,count: Int) {
            }
        })

        autocomplete.onItemClickListener= AdapterView.OnItemClickListener { parent, _, position, _ ->
            hideKeyboard()
            shimmerTemplate.startShimmer()
            shimmerTemplate.visibility=View.VISIBLE
            layTemplate.visibility=View.GONE
            // Setting the chosen suggestion into the field fires afterTextChanged during the
            // completion; that change, and any while onSelect is false, starts no new search.
            onSelect = false
            val selectedItemAutoComplete = parent.getItemAtPosition(position)
            if (selectedItemName.isEmpty()) selectedItemName = selectedItem
            selectedItem = selectedItemAutoComplete.toString()
            catAdapter.unselectAll()
            catAdapter.notifyDataSetChanged()
            mAdapter.clearList()
            pageNum=1
            getData()
            // Re-enable search suggestions once the selected text has settled
            Handler(Looper.getMainLooper()).postDelayed({
                onSelect = true
            },2000)
        }

        // Nested scrolling is off so the grid moves with layParent, whose scroll position drives
        // paging below.
        rvTemplate.isNestedScrollingEnabled=false
        // Load the next page when the scroll view reaches its bottom
        layParent.viewTreeObserver.addOnScrollChangedListener {
            try {
                val view = layParent.getChildAt(layParent.childCount - 1) as View
                // diff is zero when the bottom of the last child meets the bottom of the viewport,
                // e.g. child bottom 3000, height 1200, scrollY 1800 gives 3000 - 3000 = 0.
                val diff = view.bottom - (layParent.height + layParent.scrollY)
                if (diff == 0) {
                    // The page number only advances when no request chain is running, so repeated
                    // scroll events at the bottom don't skip pages.
                    if(!isLoading) {
                        pageNum += 1
                        printLog("Page", ">>> $pageNum")
                        progress.visibility=View.VISIBLE
                        getData()
                    }

                }
            }catch (e:Exception){
            }

        }

    }

    var onSearchData=Observer<ArrayList<SearchModel.SearchValues>>{
        suggested.clear()
        for(s in it){
            suggested.add(s.text)
        }
        // The adapter was built on suggested, so its clear() can empty that same list; copying
        // first keeps the new texts to add back.
        val values = ArrayList(suggested)
        adapter.clear()
        adapter.addAll(values)
        adapter.notifyDataSetChanged()
        // The field filters what it holds as its text changes: filter the new suggestions too, so they show.
        adapter.filter.filter(autocomplete.text, autocomplete)
    }

    /**
     * Runs when the category request fails; it also ends the loading state, so scrolling can
     * request pages again.
     */
    var onFailure= Observer<String>{
        makeToast(it)
        isLoading=false
        progress.visibility = View.GONE
    }


    var onCategory=Observer<ArrayList<PhotoCategoryModel>>{
        // Expects at least one category; the first is loaded first and becomes the fallback for
        // cleared searches.
        selectedItem = it[0].categoryName
        selectedItemName = selectedItem
        mAdapter.clearList()
        getData()
        rvCategory.layoutManager = LinearLayoutManager(context,RecyclerView.HORIZONTAL,false)
        rvCategory.isNestedScrollingEnabled=false
        catAdapter=PhotoCatAdapter(requireActivity(),it,this)
        rvCategory.adapter=catAdapter
        // On touch down the strip asks its parents not to intercept, so the vertical
        // NestedScrollView does not take a horizontal swipe; returning false leaves the event to
        // the RecyclerView.
        rvCategory.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener{
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                if (e.action == MotionEvent.ACTION_DOWN) {
                    rvCategory.parent.requestDisallowInterceptTouchEvent(true)
                }
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            }
        })
    }

    /**
     * First step of the chain for a page: shows the grid, then asks Pexels for the same query and
     * page.
     */
    var onPhoto= Observer<ArrayList<PhotosModel.Hints>> {
        mAdapter.update(it)
        shimmerTemplate.stopShimmer()
        shimmerTemplate.visibility=View.GONE
        layTemplate.visibility=View.VISIBLE
        viewModel?.getPhotosPexel(selectedItem,pageNum)
    }

    /**
     * Converts Pexels results into the Hints type the grid holds, then starts the Unsplash
     * request, the last step.
     */
    var onPhotoPexel= Observer<ArrayList<PhotosModel.Photos>> {
        val data= ArrayList<PhotosModel.Hints>()
        for(s in it){
            data.add(PhotosModel.Hints(s.src.small,s.src.large2x,s.src.original))
        }
        mAdapter.update(data)
        viewModel?.getPhotosUnsplash(requireActivity(),selectedItem,pageNum)
    }

    /**
     * Last step of the chain: clears isLoading and the bottom progress indicator before adding the
     * Unsplash results.
     */
    var onPhotoUnsplash= Observer<ArrayList<PhotosModel.Result>> {
        isLoading=false
        progress.visibility = View.GONE
        val data= ArrayList<PhotosModel.Hints>()
        for(s in it){
            data.add(PhotosModel.Hints(s.urls.thumb,s.urls.full,s.urls.regular))
        }
        mAdapter.update(data)
    }

    override fun onSelectItem(item: String) {
        // Picking the already selected category does nothing. selectedItemName is set before the
        // text is cleared because setText("") runs the watcher's empty-text branch, which reads it
        // to choose and load the category.
        if (selectedItem != item) {
            selectedItemName = item
            autocomplete.setText("")
            selectedItem = item
            shimmerTemplate.startShimmer()
            shimmerTemplate.visibility=View.VISIBLE
            layTemplate.visibility=View.GONE
            mAdapter.clearList()
            pageNum=1
        }
    }

    /**
     * Starts the three-request chain for the current selectedItem and pageNum; callers reset
     * pageNum or clear the list first as needed.
     */
    fun getData(){
        isLoading=true
        viewModel?.getPhotos(requireActivity(),selectedItem,pageNum)

    }

    override fun onSelectTemplate(path: String) {
        showImage(path)
    }

    /**
     * Full-screen dialog on a transparent window; back and outside touches don't cancel it, so the
     * close icon is the way out.
     */
    fun showImage(path: String) {
        val dialog = Dialog(requireActivity())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.preview_dialog)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog.findViewById<ImageView>(R.id.ivPreviewClose).setOnClickListener {
            dialog.dismiss()
        }
        // Paths containing .svg are decoded as a PictureDrawable, with SvgSoftwareLayerSetter
        // attached as the request listener; all others use Glide's default loading.
        if (path.contains(".svg")) {
            Glide.with(requireActivity())
                .`as`(PictureDrawable::class.java)
                .listener(SvgSoftwareLayerSetter())
                .placeholder(R.drawable.ic_image_place)
                .load(path).into(dialog.findViewById<ImageView>(R.id.ivPreviewImg))
        } else {
            Glide.with(requireActivity()).load(path)
                .placeholder(R.drawable.ic_image_place).into(dialog.findViewById<ImageView>(R.id.ivPreviewImg))
        }
        dialog.show()
    }

    /**
     * Returns the same layout that onCreateView inflates.
     */
    override fun getViewID(): Int {
        return R.layout.fragment_photos
    }

}
