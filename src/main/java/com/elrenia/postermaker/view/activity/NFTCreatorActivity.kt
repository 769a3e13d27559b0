/*
 * Shows NFT categories in a two-column grid loaded through ViewModelNft, and opens the layer
 * editor for a tapped category. initController checks connectivity, then mainLayout subscribes to
 * the list, failure and token LiveData. A failure asks for a token, and onToken stores it and
 * subscribes to the list again. A tap fetches that category's layers, and createLayerData wraps
 * them with a preview and an "add" layer before starting NFTDetailActivity. The list observer
 * fills data, which the click path later reads through globalPosition.
 */
package com.elrenia.postermaker.view.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elrenia.postermaker.listener.NFTListner
import com.elrenia.postermaker.prefrence.Preferences
import com.elrenia.postermaker.util.AppBaseActivity
import com.elrenia.postermaker.view.adapter.NFTCreaterAdapter
import com.elrenia.postermaker.view.model.NFTLayer
import com.elrenia.postermaker.view.model.NftModel
import com.elrenia.postermaker.view.viewmodel.ViewModelNft
import com.bumptech.glide.Glide
import com.google.firebase.ktx.Firebase
import com.google.firebase.ktx.initialize
import com.elrenia.postermaker.R

import java.util.ArrayList

class NFTCreatorActivity : AppBaseActivity(), NFTListner {
    lateinit var listner: NFTListner
    lateinit var gridLayout: RecyclerView
    lateinit var ivProfile: ImageView
    lateinit var data: ArrayList<NftModel>
    var TAG: String = "NFT"
    var recyclerViewAdapter: NFTCreaterAdapter? = null
    /**
     * Index into data of the category whose layers are being opened; createLayerData reads it, so
     * it must be set before that observer runs.
     */
    var globalPosition:Int = 0
    lateinit var btnRetry: Button
    lateinit var layOnInternet: LinearLayout

    /**
     * Runs from onCreate after setContentView, since every findViewById here needs the inflated
     * layout. When offline, the grid stays hidden and nothing loads until a retry finds a
     * connection.
     */
    override fun initController() {
        listner=this
        gridLayout =findViewById(R.id.gridLayout)
        ivProfile  =findViewById(R.id.ivProfile)
        btnRetry  =findViewById(R.id.btnRetry)
        layOnInternet  =findViewById(R.id.layOnInternet)
        findViewById<ConstraintLayout>(com.sylarel.design.R.id.layNFTHeader).visibility = View.VISIBLE
        val layoutManager = GridLayoutManager(this, 2)
        gridLayout.setLayoutManager(layoutManager)
        if (checkInternetAvailability()) {
            gridLayout.visibility = View.VISIBLE
            layOnInternet.visibility = View.GONE
            mainLayout()
        } else {
            gridLayout.visibility = View.GONE
            layOnInternet.visibility = View.VISIBLE
        }

        ivProfile.setOnClickListener {
            startActivity(Intent(this, MyProfileActivity::class.java))
        }
        // The own-NFT editor reads the layer list under "data"; an own collection starts with the preview alone.
        findViewById<View>(R.id.btn_own_nft).setOnClickListener {
            val preview = NFTLayer().apply { layer_Name = "Preview"; layer_type = "preview" }
            startActivity(Intent(this, GenerateOwnNft::class.java).putExtra("data", arrayListOf(preview)))
        }

        // Repeats the startup connectivity branch, so each successful retry calls mainLayout
        // again.
        btnRetry.setOnClickListener {
            if(checkInternetAvailability()){
                gridLayout.visibility = View.VISIBLE
                layOnInternet.visibility = View.GONE
                mainLayout()
            }else{
                gridLayout.visibility = View.GONE
                layOnInternet.visibility = View.VISIBLE
            }
        }

    }



    var viewModelHome: ViewModelNft? = null

    /**
     * The progress dialog shown here is hidden only by the list observer, so it stays up until a
     * list arrives. The profile picture loads only when PREF_USER_PIC is non-empty.
     */
    private fun mainLayout() {
        showProgressDialog()
        viewModelHome = ViewModelProviders.of(this).get(
            ViewModelNft::class.java
        )
        // userMutableLiveData is asserted non-null, while failureCategory and getToken use safe
        // calls and are skipped when null.
        viewModelHome?.userMutableLiveData!!.observe(this, createNewListUpdateObserver)
        viewModelHome!!.failureCategory?.observe(this, onFailure)
        viewModelHome!!.getToken?.observe(this, onToken)
        val image = Preferences.getData("PREF_USER_PIC","")!!
        if(image.isNotEmpty()) {
            Glide.with(this)
                .load(Preferences.getData("PREF_USER_PIC",""))
                .circleCrop()
                .placeholder(com.sylarel.design.R.drawable.place_holder)
                .error(com.sylarel.design.R.drawable.place_holder)
                .into(ivProfile)
        }
    }
    /**
     * Stores the new token, then subscribes the same list observer again so a list loaded after
     * the token still reaches the grid.
     */
    var onToken: Observer<String> = Observer<String> { token ->
        Preferences.saveData("PREF_ACCESS_TOKEN", token)
        viewModelHome = ViewModelProviders.of(this).get(
            ViewModelNft::class.java
        )
        viewModelHome?.userMutableLiveData!!.observe(this, createNewListUpdateObserver)
    }
    /**
     * Each emission replaces data and builds a fresh adapter over it; listner is this activity, so
     * grid taps come back to onClick.
     */
    var createNewListUpdateObserver: Observer<ArrayList<NftModel>> =
        Observer<ArrayList<NftModel>> { value ->
            data = ArrayList<NftModel>()
            data = value
            recyclerViewAdapter = NFTCreaterAdapter(this, data, listner )
            gridLayout!!.adapter = recyclerViewAdapter
            hideProgressDialog()
        }
    var onFailure: Observer<String> = Observer<String> { value ->
        // The token request takes the secret key that sign-in stores under
        // PREF_SECRET_ACCESS_TOKEN, not the Firebase token kept under PREF_ACCESS_TOKEN.
        viewModelHome!!.getToken(
            this,
            Preferences.getData("PREF_SECRET_ACCESS_TOKEN", "")!!,
            Preferences.getData("PREF_USER_ID", "")!!
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.sylarel.design.R.layout.activity_nft)
        // Firebase is initialized before initController, which may already start loading through
        // mainLayout.
        Firebase.initialize(this)
        initController()
    }

    /**
     * Counts taps; each onClick takes the next number so older layer responses can be told apart.
     */
    private var layerRequest = 0

    /**
     * Example: taps on positions 3 then 5 take requests 1 and 2. If position 3's layers arrive
     * after the second tap, 1 != 2 and they are dropped; only position 5 opens.
     */
    override fun onClick(position: Int) {
        val request = ++layerRequest
        val layers = viewModelHome!!.getLayerLiveData(data[position].id)!!
        // globalPosition is set just before createLayerData runs, since it reads the clicked item
        // through it; only the latest tap opens a detail screen.
        layers.observe(this, object : Observer<ArrayList<NFTLayer>> {
            override fun onChanged(value: ArrayList<NFTLayer>) {
                // Removed on the first value so a later emission of the same LiveData does not
                // open the screen again.
                layers.removeObserver(this)
                if (request != layerRequest) return
                globalPosition = position
                createLayerData.onChanged(value)
            }
        })
    }

    // Wraps the loaded layers with a leading preview layer and a trailing "add" layer, then opens the detail screen
    var createLayerData: Observer<ArrayList<NFTLayer>> =
        Observer<ArrayList<NFTLayer>> { value ->
            Log.d(TAG, ": "+value.size)
            // Example: three loaded layers become five, with the preview at index 0 holding the
            // category's icon_png, the three loaded layers, and the "add" layer at index 4. The
            // incoming list is changed in place.
            var nftLayer = NFTLayer()
            nftLayer.layer_Name = "Preview"
            nftLayer.layer_type = "preview"
            var listData = ArrayList<String>()
            listData.add(data[globalPosition].icon_png!!)
            nftLayer.layer_Data = listData
            value.add(0,nftLayer)
            var nftLayer2 = NFTLayer()
            nftLayer2.layer_Name = "Add Layer"
            nftLayer2.layer_type = "add"
            var listData2 = ArrayList<String>()
            listData2.add("add")
            nftLayer2.layer_Data = listData2
            // Inserting at value.size appends, so the "add" layer is always last.
            value.add(value.size,nftLayer2)
            val intent = Intent(this, NFTDetailActivity::class.java)
            intent.putExtra("cat_name", data[globalPosition].category_name)
            intent.putExtra("data", value)
            // The editor reads "isNew" (else it needs a saved "project_name") and "tag".
            intent.putExtra("isNew", true)
            intent.putExtra("tag", data[globalPosition].tag)
            startActivity(intent)

        }


    override fun uploadImageonLayer(position: Int) {
    }

    override fun layerAdd(position: Int) {
    }
}
