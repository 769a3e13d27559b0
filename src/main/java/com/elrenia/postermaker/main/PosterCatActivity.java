package com.elrenia.postermaker.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import a.a.a.b_2;

import c.b.k.h_2;

import com.elrenia.postermaker.R;
import com.elrenia.postermaker.model.PosterCo;
import com.elrenia.postermaker.model.Sticker_info;
import com.elrenia.postermaker.model.Text_info;

import d.b.a.g_2;
import d.d.c.e_2;
import d.d.c.m;
import d.d.c.s;

import poster.app.core.components.PosterLoadedCallback;
import poster.app.core.components.SwiperCatLoadedCallback;
import poster.app.core.components.SwiperCatRequest;
import poster.app.core.listeners.DialogCallback;
import poster.app.core.listeners.PosterItemListener;
import poster.app.core.tasks.PosterParseTask;
import poster.app.core.tasks.SwiperCatParseTask;
import poster.app.core.utils.DialogHelper;
import poster.app.core.utils.DismissDialogClickListener;
import poster.app.core.utils.ErrorDialogOkListener;
import poster.app.core.utils.NetworkUtils;
import poster.app.core.utils.PrimaryCallbackClickListener;
import poster.app.core.utils.ResumeHelper;
import poster.app.core.utils.SecondaryCallbackClickListener;
import poster.app.core.utils.SubscriptionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class PosterCatActivity extends h_2 implements PosterItemListener {
    public ProgressDialog progressDialog;
    public int catId, postId;
    public ArrayList<PosterCo> posters;
    public ArrayList<String> selectedItems = new ArrayList<>();
    public ArrayList<Text_info> textInfos;
    public ArrayList<Sticker_info> stickerInfos;
    public g_2 loadingDialog;
    public SubscriptionHelper subscriptionHelper;
    public ImageView proIcon;
    public boolean pendingPermissionRequest = false;

    /**
     * Static route to dismissLoading for callers that hold only an activity reference.
     */
    public static void closeLoadingDialog(PosterCatActivity activity) {
        activity.dismissLoading();
    }

    /**
     * Can be called any number of times. It does nothing when no loading dialog exists or it is
     * already hidden, which is why the response handlers call it twice.
     */
    public final void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_cat);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        subscriptionHelper = new SubscriptionHelper(this);
        proIcon = findViewById(R.id.ic_pro);
        ImageView ic_back = findViewById(R.id.ic_back);
        ic_back.setOnClickListener(v -> {
            onBackPressed();
        });

        LocalBroadcastManager.getInstance(PosterCatActivity.this).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean isNetworkAvailable = intent.getBooleanExtra("isNetworkAvailable", false);
            }
        }, new IntentFilter("com.businessapps.postermaker"));
        // The pro icon is shown only to non-subscribers. Both onActivityResult branches hide it
        // again after a successful subscription.
        if (subscriptionHelper.isSubscribed()) {
            proIcon.setVisibility(View.GONE);
        } else {
            proIcon.setVisibility(View.VISIBLE);
        }
        proIcon.setOnClickListener(view -> {
            startActivityForResult(new Intent(PosterCatActivity.this, BuySubscriptionActivity.class), 4355);
        });

        fetchSwipeCategories();
    }


    public void fetchSwipeCategories() {
        showLoadingDialog();
        // catId is reset here. onPosterClick sets it again before any deferred request reads it.
        catId = 0;
        String url = d.d.b.a.a_2.j("https://api.example/", "/API/V1/poster/swiperCat");

        m swiperCat = new SwiperCatRequest(this, 1, url, this::onSwipeCategoriesResponse, this::onSwipeCategoriesError, "YOUR_API_KEY", 0);
        swiperCat.m_2 = new e_2(300000, 1, 1.0f);
        b_2.P0(this).a(swiperCat);

    }

    public void onSwipeCategoriesResponse(String response) {
        try {
            dismissLoading();
            JSONObject object = new JSONObject(response);
            int error = object.getInt("error");
            // The JSON must contain an integer "error". Only 1 leads to parsing, and only when
            // "data" is non-empty. 0 and 404 show a message, and any other value ends with the
            // loader hidden and nothing shown.
            if (error == 0 || error == 404) {
                dismissLoading();
                DialogHelper.Messages.showMessage(this, getResources().getString(R.string.something_went_wrong));
            } else if (error == 1) {
                JSONArray jsonArray = object.getJSONArray("data");
                if (jsonArray.length() == 0) {
                    DialogHelper.Messages.showMessage(this, getResources().getString(R.string.something_went_wrong));
                } else {
                    // Parsing continues in SwiperCatParseTask. Its callback holds this activity.
                    new SwiperCatParseTask(subscriptionHelper, jsonArray, new SwiperCatLoadedCallback(PosterCatActivity.this)).execute();
                }
            }
        } catch (Exception e) {
            dismissLoading();
            DialogHelper.Messages.showError(this, getResources().getString(R.string.something_went_wrong));
            e.printStackTrace();
        }
    }

    public void onSwipeCategoriesError(s error) {
        dismissLoading();
        DialogHelper.Messages.showError(this, getResources().getString(R.string.something_went_wrong));
        error.printStackTrace();
    }

    public void onPosterResponse(String response) {
        try {
            dismissLoading();
            JSONObject object = new JSONObject(response);
            int error = object.getInt("error");
            // Same error-code rules as onSwipeCategoriesResponse. A parse exception here is only
            // printed, so no message reaches the user.
            if (error == 0 || error == 404) {
                dismissLoading();
                DialogHelper.Messages.showMessage(this, getResources().getString(R.string.something_went_wrong));
            } else if (error == 1) {
                JSONArray jsonArray = object.getJSONArray("data");
                if (jsonArray.length() == 0) {
                    DialogHelper.Messages.showMessage(this, getResources().getString(R.string.something_went_wrong));
                } else {
                    new PosterParseTask(subscriptionHelper, jsonArray, new PosterLoadedCallback(PosterCatActivity.this)).execute();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPosterError(s error) {
        dismissLoading();
        DialogHelper.Messages.showError(this, getResources().getString(R.string.something_went_wrong));
        error.printStackTrace();

    }

    /**
     * The passed dialog is dismissed only after the progress dialog is showing, and a null or
     * already hidden dialog is ignored. This is used as the reward dialog's primary callback.
     */
    public void showProgressDialog(g_2 dialog) {
        progressDialog = new ProgressDialog(PosterCatActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onBackgroundClick(String bg, boolean parentTexture) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked, which is READ_EXTERNAL_STORAGE given the order
        // used in onPosterClick. The flag limits the replay to requests that onPosterClick
        // deferred, and it is cleared so a later grant does not request the poster again.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && pendingPermissionRequest) {
            requestPoster("YOUR_API_KEY", catId, postId);
            pendingPermissionRequest = false;
        }
    }

    @Override
    public void onResume() {
        ResumeHelper helper = new ResumeHelper(this);
        helper.prepare();
        helper.apply();
        super.onResume();
    }

    @Override
    public void onPosterClick(int cat_id, int position, boolean isPremium) {
        if (NetworkUtils.isConnected(PosterCatActivity.this)) {
            // Storage permissions are checked only on API 23 and above. Below that level the
            // poster is requested straight away.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                // When both checks return false, a custom dialog offering the settings screen is
                // shown instead of the system permission prompt.
                if (!c.i.e.a_2.n(PosterCatActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !c.i.e.a_2.n(PosterCatActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    g_2.a_2 builder = new g_2.a_2(PosterCatActivity.this);
                    builder.b(R.layout.permission_dialog, false);
                    builder.a(0);
                    builder.f0 = 0;
                    final g_2 dialog = d.d.b.a.a_2.y(builder);
                    TextView btn_cancel = dialog.findViewById(R.id.btn_cancel);
                    TextView btn_settings = dialog.findViewById(R.id.btn_settings);
                    btn_cancel.setOnClickListener(new DismissDialogClickListener(dialog));
                    btn_settings.setOnClickListener(view -> {
                        DialogHelper.openSettings(dialog, PosterCatActivity.this, view);
                    });
                } else {
                    // catId and postId are stored so onRequestPermissionsResult can repeat this
                    // exact request once the permission is granted.
                    pendingPermissionRequest = true;
                    this.catId = cat_id;
                    this.postId = position;
                    this.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                }
            } else {
                if (isPremium) {
                    // Stored so the 4353 branch of onActivityResult can request this poster after
                    // the subscription screen returns.
                    this.catId = cat_id;
                    this.postId = position;
                    startActivityForResult(new Intent(PosterCatActivity.this, BuySubscriptionActivity.class), 4353);

                } else {
                    showLoadingDialog();
                    requestPoster("YOUR_API_KEY", cat_id, position);
                }
            }
        } else {
            g_2.a_2 builder = new g_2.a_2(PosterCatActivity.this);
            builder.b(R.layout.error_dialog, false);
            builder.a(0);
            builder.f0 = 0;
            builder.K = false;

            builder.L = false;
            final g_2 dialog = d.d.b.a.a_2.y(builder);
            ((TextView) (dialog.findViewById(R.id.description))).setText("Make sure you are connected to internet!!");
            (dialog.findViewById(R.id.btn_ok)).setOnClickListener(new ErrorDialogOkListener(dialog, PosterCatActivity.this));
        }

    }

    public void requestPoster(String key, int cat_id, int postId) {
        // cat_id and postId are turned into strings for the map, so cat_id 7 is sent as "7".
        d.d.c.u.h_2 request = new d.d.c.u.h_2(1, "https://api.example//API/V1/poster/poster", this::onPosterResponse, this::onPosterError) {
            @Override
            public Map<String, String> f() {
                Map<String, String> params = new HashMap<>();
                params.put("key", key);
                params.put("device", "1");
                params.put("cat_id", String.valueOf(cat_id));
                params.put("post_id", String.valueOf(postId));
                return params;
            }
        };
        b_2.P0(this).a(request);
    }

    /**
     * Each call replaces loadingDialog, so dismissLoading only reaches the most recent one. Pair
     * every show with a dismiss before showing again.
     */
    public final void showLoadingDialog() {
        g_2.a_2 builder = new g_2.a_2(this);
        builder.b(R.layout.lottie_anim_dialog, false);
        builder.a(0);
        builder.f0 = 0;
        loadingDialog = new g_2(builder);
        // Throws NullPointerException if the dialog has no window, rather than silently showing an
        // opaque background.
        Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        // Not cancelable, so the user cannot hide the loader while a request is still running;
        // only dismissLoading closes it.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4353: subscription screen opened for a premium template
        if (resultCode == Activity.RESULT_OK && requestCode == 4353) {
            if (subscriptionHelper.isSubscribed()) {
                proIcon.setVisibility(View.GONE);
                requestPoster("YOUR_API_KEY", catId, postId);

            } else {
                DialogCallback showProgressCallback = this::showProgressDialog;
                DialogCallback dismissCallback = dialog -> {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                };
                g_2.a_2 builder = new g_2.a_2(PosterCatActivity.this);
                builder.b(R.layout.reward_dialog, false);
                builder.a(0);
                builder.f0 = 0;
                final g_2 rewarddialog = d.d.b.a.a_2.y(builder);
                TextView title = rewarddialog.findViewById(R.id.title);
                TextView descriptiontxt = rewarddialog.findViewById(R.id.description);
                TextView WatchAds = rewarddialog.findViewById(R.id.button1);
                TextView Remove_Ads = rewarddialog.findViewById(R.id.button2);
                title.setText("Use Template(One Time)");
                descriptiontxt.setText("Use premium template by watching Ads");
                Remove_Ads.setOnClickListener(new PrimaryCallbackClickListener(showProgressCallback, rewarddialog));
                WatchAds.setOnClickListener(new SecondaryCallbackClickListener(dismissCallback, rewarddialog));

                RelativeLayout bannerLayout = rewarddialog.findViewById(R.id.native_banner_ad_containers);
                SharedPreferences pref1 = getSharedPreferences("MyPref", MODE_PRIVATE);
                SharedPreferences.Editor edit = pref1.edit();
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PosterCatActivity.this);
                boolean sub = prefs.getBoolean("sub", false);
                // This banner check reads the "sub" flag from default preferences, not
                // subscriptionHelper, so the two can disagree.
                if (sub) {
                    bannerLayout.setVisibility(View.GONE);
                }
            }
        }
        // 4355: subscription screen opened from the pro icon
        if (resultCode == Activity.RESULT_OK && requestCode == 4355) {
            // Categories are fetched again because SwiperCatParseTask is handed
            // subscriptionHelper, so its result depends on subscription state.
            if (subscriptionHelper.isSubscribed()) {
                this.fetchSwipeCategories();
                proIcon.setVisibility(View.GONE);
            }
        }
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onBackPressed() {
        e.a();
    }

    @Override
    public void onDestroy() {
        dismissLoading();
        super.onDestroy();
    }

    /**
     * The loader is dismissed in onPause, onStop and onDestroy so it does not stay attached once
     * the activity leaves the screen.
     */
    @Override
    public void onPause() {
        dismissLoading();
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        dismissLoading();
    }
}
