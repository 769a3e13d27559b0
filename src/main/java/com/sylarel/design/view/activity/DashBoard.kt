/*
 * Main screen that swaps five sections, Home, Create New, My Designs, Photo Editor and Account, in
 * one container in response to the bottom navigation bar. The tag field holds the current
 * section's title string, so choosing the section already shown does nothing. Every section except
 * Home needs "PREF_IS_LOGIN" to be true; otherwise the user gets a toast and is sent to
 * LoginActivity. Each switch shows exactly one of three top layouts, clears the search text,
 * replaces the fragment through InitFragment and hides the keyboard.
 */
package com.sylarel.design.view.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.sylarel.design.R
import com.elrenia.postermaker.customView.MyEditTextRegular
import com.elrenia.postermaker.customView.MyTextViewBold
import com.elrenia.postermaker.prefrence.Preferences
import com.elrenia.postermaker.util.AppBaseActivity
import com.elrenia.postermaker.view.activity.LoginActivity
import com.sylarel.design.util.InitFragment
import com.sylarel.design.view.fragment.AccountFragment
import com.sylarel.design.view.fragment.CreateNewFragment
import com.sylarel.design.view.fragment.HomeFragment
import com.sylarel.design.view.fragment.MyDesignFragment
import com.sylarel.design.view.fragment.PhotoEditorFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class DashBoard : AppBaseActivity(), NavigationBarView.OnItemSelectedListener{
   /**
    * Set only by addFragment. It starts empty, so the first section added is never treated as
    * already showing.
    */
   private var tag=""

   @Override
   override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      setContentView(R.layout.activity_dash_board)
      initController()
   }

   @Override
   override fun initController() {
      // Home shows only the layDesign top bar; laySearch and layHeader keep whatever visibility
      // the layout gives them.
      findViewById<ConstraintLayout>(R.id.layDesign).visibility =  View.VISIBLE
      var fragment  = HomeFragment()
      addFragment(fragment, getString(R.string.no),getString(R.string.home))
      findViewById<BottomNavigationView>(R.id.bottomAppBar).setOnItemSelectedListener(this)
   }

   /**
    * Blocking download that decodes the response body into a Bitmap; Android rejects network calls
    * on the main thread, so it must run elsewhere. The stream is closed by use, and the connection
    * is dropped in finally even if decoding throws.
    */
   @Throws(IOException::class)
   fun getBitmap(imageUrl:String): Bitmap {
      val url = URL(imageUrl)
      val connection = url.openConnection()
      connection.doInput = true
      connection.connect()
      try {
         val input = connection.getInputStream()
         return input.use { BitmapFactory.decodeStream(it) }
      } finally {
         (connection as? HttpURLConnection)?.disconnect()
      }
   }

   private fun addFragment(fragment: Fragment, backStackYesNo: String,mTag:String) {
      // The tag is updated before the fragment is replaced, so later duplicate checks compare
      // against the new section.
      tag=mTag
      // "replace" swaps out whatever fragment is showing; the back stack flag is passed as the
      // string resource value.
      val initFragment = InitFragment(this, "replace", backStackYesNo)
      initFragment.initFragment(fragment, supportFragmentManager)
   }

   @Override
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
      when (item.itemId) {
         R.id.ivHome ->{
            if (tag != getString(R.string.home)) {
               findViewById<ConstraintLayout>(R.id.laySearch).visibility =  View.GONE
               findViewById<ConstraintLayout>(R.id.layHeader).visibility =  View.GONE
               findViewById<ConstraintLayout>(R.id.layDesign).visibility =  View.VISIBLE
               // The search text is cleared on every switch so a query does not carry over into
               // the next section.
               findViewById<MyEditTextRegular>(R.id.etSearchText).setText("")
               var fragment  = HomeFragment()
               addFragment(fragment, getString(R.string.no),getString(R.string.home))
               hideKeyboard()
               return true
            }
         }

         R.id.ivCreateNew ->{
            // If the preference was never saved, the default is false, so the user is treated as
            // logged out.
            if(Preferences.getData("PREF_IS_LOGIN",false)){
               if (tag != getString(R.string.create_new)) {
                  findViewById<ConstraintLayout>(R.id.layDesign).visibility =  View.GONE
                  findViewById<ConstraintLayout>(R.id.layHeader).visibility = View.GONE
                  findViewById<ConstraintLayout>(R.id.laySearch).visibility = View.VISIBLE
                  findViewById<MyEditTextRegular>(R.id.etSearchText).setText("")
                  var fragment = CreateNewFragment()
                  addFragment(fragment, getString(R.string.no), getString(R.string.create_new))
                  hideKeyboard()
                  return true
               }
            }else{
               makeToast(getString(R.string.login_fail))
               // The tag is left unchanged here, so after returning from login the same item can
               // be tapped again to open its section.
               startNextActivity(LoginActivity::class.java)
            }
         }

         R.id.ivMyDesigns ->{
            if(Preferences.getData("PREF_IS_LOGIN",false)){
               if (tag != getString(R.string.my_designs)) {
                  findViewById<ConstraintLayout>(R.id.layDesign).visibility =  View.GONE
                  findViewById<ConstraintLayout>(R.id.laySearch).visibility =  View.GONE
                  findViewById<ConstraintLayout>(R.id.layHeader).visibility = View.VISIBLE
                  // My Designs shows the plain header titled "collections" instead of the search
                  // bar.
                  findViewById<MyTextViewBold>(R.id.tvTitle).text = getString(R.string.collections)
                  findViewById<MyEditTextRegular>(R.id.etSearchText).setText("")
                  var fragment = MyDesignFragment()
                  addFragment(fragment, getString(R.string.no), getString(R.string.my_designs))
                  hideKeyboard()
                  return true
               }
            }else{
               makeToast(getString(R.string.login_fail))
               startNextActivity(LoginActivity::class.java)
            }
         }

         R.id.ivPhotoEditor ->{
            if(Preferences.getData("PREF_IS_LOGIN",false)){
               if (tag != getString(R.string.photo_editor)) {
                  findViewById<ConstraintLayout>(R.id.laySearch).visibility =  View.GONE
                  findViewById<ConstraintLayout>(R.id.layHeader).visibility =  View.GONE
                  // Photo Editor reuses the same layDesign top bar as Home.
                  findViewById<ConstraintLayout>(R.id.layDesign).visibility = View.VISIBLE
                  findViewById<MyEditTextRegular>(R.id.etSearchText).setText("")
                  var fragment = PhotoEditorFragment()
                  addFragment(fragment, getString(R.string.no), getString(R.string.photo_editor))
                  hideKeyboard()
                  return true
               }
            }else{
               makeToast(getString(R.string.login_fail))
               startNextActivity(LoginActivity::class.java)
            }
         }

         R.id.ivAccount ->{
            if(Preferences.getData("PREF_IS_LOGIN",false)){
               if (tag != getString(R.string.account)) {
                  findViewById<ConstraintLayout>(R.id.layDesign).visibility =  View.GONE
                  findViewById<ConstraintLayout>(R.id.laySearch).visibility =  View.GONE
                  findViewById<ConstraintLayout>(R.id.layHeader).visibility =  View.VISIBLE
                  // The Account section uses the header layout with its own title.
                  findViewById<MyTextViewBold>(R.id.tvTitle).text = getString(R.string.account)
                  findViewById<MyEditTextRegular>(R.id.etSearchText).setText("")
                  var fragment  = AccountFragment()
                  addFragment(fragment, getString(R.string.no),getString(R.string.account))
                  hideKeyboard()
                  return true
               }
            }else{
               makeToast(getString(R.string.login_fail))
               startNextActivity(LoginActivity::class.java)
            }
         }
      }
      return false
   }
}
