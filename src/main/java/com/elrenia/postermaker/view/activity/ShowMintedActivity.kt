/*
 * Shows a confirmation screen after an NFT mint. The launching intent supplies a type code, two
 * marketplace URLs and a category name, which initController copies into fields and onto the
 * layout. The type code "1", "2" or "3" picks the header text, and any other value leaves the
 * header as the layout defines it. Taps on the two marketplace views open the stored URL in
 * whatever app handles ACTION_VIEW, and the header logo closes the screen.
 */
package com.elrenia.postermaker.view.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.elrenia.postermaker.R
import com.elrenia.postermaker.databinding.ActivityShowMintingBinding
import com.elrenia.postermaker.util.AppBaseActivity

class ShowMintedActivity : AppBaseActivity(),View.OnClickListener {
   private var binding: ActivityShowMintingBinding?=null
    /**
     * These defaults are replaced in initController before any click listener is attached, so
     * onClick always reads the intent's values.
     */
    var type:String="2"
    var raribleUrl:String=""
    var opensealUrl:String=""
    var catName:String= ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding= ActivityShowMintingBinding.inflate(LayoutInflater.from(this))
        setContentView(binding?.root)
        initController()
    }

    override fun initController() {
        // All four extras must be present: the !! operator throws NullPointerException on a
        // missing one, so callers must always put type, opensea, rarible and cat_name.
        type=intent.getStringExtra("type")!!
        opensealUrl=intent.getStringExtra("opensea")!!
        raribleUrl=intent.getStringExtra("rarible")!!
        catName=intent.getStringExtra("cat_name")!!
        binding?.include?.layHeader?.visibility= View.VISIBLE
        binding?.include?.layDesign?.visibility= View.GONE
        binding?.txtCatName?.text= catName
        binding?.subHeading2?.text="Congrats. You can check it out on Open Sea and Rarible from the below link."
        binding?.imgOpensea?.setImageResource(R.drawable.opensea_icon)
        // Each branch shows both links, so only the header text differs; a value such as "4"
        // matches nothing and keeps the layout's own header and link visibility.
        when(type){
            "1"->{
                binding?.header?.text="NFT Lazy Minted!"
                binding?.rarible?.visibility= View.VISIBLE
                binding?.opensea?.visibility= View.VISIBLE
            }
            "2"->{
                binding?.header?.text="NFT Ethereum Minted!"
                binding?.rarible?.visibility= View.VISIBLE
                binding?.opensea?.visibility= View.VISIBLE
            }
            "3"->{
                binding?.header?.text="NFT Polygon Minted!"
                binding?.rarible?.visibility= View.VISIBLE
                binding?.opensea?.visibility= View.VISIBLE
            }
        }
        binding?.opensea?.setDebounceClickListener(this)
        binding?.rarible?.setDebounceClickListener(this)
        binding?.include?.ivLogoHeader?.setDebounceClickListener(this)
    }

    /**
     * ivLogoHeader belongs to the included header layout, which initController makes visible.
     */
    override fun onClick(view: View?) {
        when(view?.id){
            R.id.opensea->{
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(opensealUrl)))
            }
            R.id.rarible->{
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(raribleUrl)))
            }
            R.id.ivLogoHeader->{
                finish()
            }

        }
    }
}
