/*
 * Shows the user's saved templates from DatabaseHandler in a two-column grid, with thumbnail sizes
 * derived from screen width, and shows an empty-state message when there are none. loadTemplates
 * builds a fresh adapter each time, and onResume repeats it so the list reflects changes made
 * elsewhere. The adapter's EmptyListener shows the message if it reports its list empty. An ad
 * container is hidden for users whose "sub" preference is true.
 */
package com.elrenia.postermaker.main;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.elrenia.postermaker.R;
import com.elrenia.postermaker.model.TemplateInfo;

import d.poster.core.adapter.TemplateAdapter;
import d.poster.core.listener.EmptyListener;
import d.poster.core.util.DatabaseHandler;

import app.poster.core.util.NetworkUtils;

import java.util.ArrayList;

public class MyTemplateActivity extends AppCompatActivity  {

    /**
     * Non-null after the first loadTemplates; onResume treats that as the sign that the views are
     * ready to reload.
     */
    public TemplateAdapter templateAdapter;
    public RecyclerView templateList;
    public TextView emptyMessage;

    public int spanCount;
    public int itemSpacing;

    @Override
    public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.activity_my_template);
        ImageView ic_back = (ImageView)findViewById(R.id.ic_back);
        templateList = (RecyclerView)findViewById(R.id.recyclerView);
        emptyMessage = findViewById(R.id.txtEmptyMsg);
        RelativeLayout rl_ad=(RelativeLayout)findViewById(R.id.rl_ad);

        ic_back.setOnClickListener(view -> onBackPressed());

        // Runs after the views are found, because it fills templateList and toggles emptyMessage.
        loadTemplates();

        SharedPreferences.Editor editor=getSharedPreferences("MyPref",0).edit();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The "sub" flag in the default SharedPreferences decides ad visibility, and a missing
        // flag counts as not subscribed.
        boolean isSubscriber=sharedPreferences.getBoolean("sub", false);

        if(isSubscriber){
            rl_ad.setVisibility(View.GONE);
        }else {
            rl_ad.setVisibility(View.VISIBLE);
            NetworkUtils.isConnected(this);
        }
    }

    public final void loadTemplates() {
        // Only templates stored under the "USER" key are listed here.
        ArrayList<TemplateInfo> userTemplateList = new DatabaseHandler(this).getTemplates("USER");

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        templateList.setLayoutManager(mLayoutManager);

        int spanCount = 2; // Set 2 columns for the UI Template layout
        // This grid manager replaces the linear one set just above, so the list shows in two
        // columns.
        templateList.setLayoutManager(new GridLayoutManager(this, spanCount));


        /** Set Thumbnail sizes ---------------------------------------------------------- **/
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Converts 42 dp of horizontal margin to pixels; it is taken off the screen width before
        // the width is split between columns.
        float padding = 42 * getResources().getDisplayMetrics().density;
        int colWidth = (int) (metrics.widthPixels - padding) / spanCount;
        int ratioNumerator = 700;
        int ratioDenominator = 507;

        // Thumbnails keep a 700:507 height-to-width ratio, and multiplying before dividing keeps
        // integer precision. For example, a 1080 px wide screen at density 3 gives padding 126,
        // colWidth (int)954 / 2 = 477, and height 477 * 700 / 507 = 658.
        int requiredHeight = colWidth * ratioNumerator / ratioDenominator;

        templateAdapter = new TemplateAdapter(this, userTemplateList, colWidth, requiredHeight, new EmptyListener() {
            @Override
            public void onEmpty() {
                // Lets the adapter show the empty message itself whenever it reports empty after
                // the initial load.
                emptyMessage.setVisibility(View.VISIBLE);
            }
        });

        templateList.setAdapter(templateAdapter);

        // The initial state comes from the fetched list; later changes come from onEmpty or the
        // next reload.
        if (userTemplateList.size() > 0)
            emptyMessage.setVisibility(View.GONE);
        else
            emptyMessage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // onCreate has already loaded the list, so the guard passes on every resume, including the
        // first, and the list is rebuilt from the database each time.
        if (templateAdapter != null)
            loadTemplates();
    }
}
