/*
 * Lists poster templates by category from a backend and loads the one the user taps. On creation
 * it posts a request for the swiper categories. The JSON reply is checked here, and its data array
 * goes to a parse task whose callback is built with this activity. Tapping a poster goes through a
 * connectivity check, then storage permissions on API 23 and later, then the subscription screen
 * for premium items, before requestPoster asks for that template. Its reply passes the same checks
 * and goes to a poster parse task. catId and postId carry the tapped item across the permission
 * prompt and the subscription result, and one lazily created Volley queue serves both requests.
 */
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
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.appcompat.app.AppCompatActivity;

import com.elrenia.postermaker.R;
import com.elrenia.postermaker.model.PosterCo;
import com.elrenia.postermaker.model.Sticker_info;
import com.elrenia.postermaker.model.Text_info;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import poster.app.core.components.PosterLoadedCallback;
import poster.app.core.components.SwiperCatLoadedCallback;
import poster.app.core.components.SwiperCatRequest;
import poster.app.core.listeners.DialogCallback;
import poster.app.core.listeners.PosterItemListener;
import poster.app.core.tasks.PosterParseTask;
import poster.app.core.tasks.SwiperCatParseTask;
import poster.app.core.utils.PrimaryCallbackClickListener;
import poster.app.core.utils.ResumeHelper;

import app.poster.core.util.AppUtils;
import app.poster.core.util.DismissClickListener;
import app.poster.core.util.NetworkUtils;
import app.poster.core.util.PurchaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class PosterCatActivity extends AppCompatActivity implements PosterItemListener {
    public ProgressDialog progressDialog;
    /**
     * Category id and list position of the last tapped poster, kept so requestPoster can be called
     * again when the permission prompt or subscription screen returns. fetchSwipeCategories resets
     * catId to 0.
     */
    public int catId, postId;
    public ArrayList<PosterCo> posters;
    public ArrayList<String> selectedItems = new ArrayList<>();
    public ArrayList<Text_info> textInfos;
    public ArrayList<Sticker_info> stickerInfos;
    public MaterialDialog loadingDialog;
    public PurchaseHelper subscriptionHelper;
    public ImageView proIcon;
    /**
     * Set only when onPosterClick shows the system permission prompt. onRequestPermissionsResult
     * fetches the stored poster only while it is true, then clears it.
     */
    public boolean pendingPermissionRequest = false;
    private BroadcastReceiver networkReceiver;
    private RequestQueue requestQueue;

    /**
     * Creates the queue on first use, so requestQueue can still be null in onDestroy if no request
     * was ever made.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    /**
     * Static entry point for code that holds the activity. It does exactly what dismissLoading
     * does.
     */
    public static void closeLoadingDialog(PosterCatActivity activity) {
        activity.dismissLoading();
    }

    /**
     * Does nothing if no loader was built or it is already hidden, which lets onPause, onStop and
     * onDestroy all call it without checks.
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
        subscriptionHelper = new PurchaseHelper(this);
        proIcon = findViewById(R.id.ic_pro);
        ImageView ic_back = findViewById(R.id.ic_back);
        ic_back.setOnClickListener(v -> {
            onBackPressed();
        });

        // Registered on the app-local broadcast bus for the action string below. The instance is
        // kept in networkReceiver so onDestroy can unregister it.
        LocalBroadcastManager.getInstance(PosterCatActivity.this).registerReceiver(networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean isNetworkAvailable = intent.getBooleanExtra("isNetworkAvailable", false);
            }
        }, new IntentFilter("com.businessapps.postermaker"));
        // The pro icon shows only without a purchase. A purchase reported back through request
        // code 4353 or 4355 hides it again.
        if (subscriptionHelper.isPurchased()) {
            proIcon.setVisibility(View.GONE);
        } else {
            proIcon.setVisibility(View.VISIBLE);
        }
        proIcon.setOnClickListener(view -> {
            // Request code 4355 lets onActivityResult tell this launch apart from the
            // premium-template launch, which uses 4353.
            startActivityForResult(new Intent(PosterCatActivity.this, BuySubscriptionActivity.class), 4355);
        });

        fetchSwipeCategories();
    }


    public void fetchSwipeCategories() {
        showLoadingDialog();
        catId = 0;
        String url = getString(R.string.backend_url) + "/API/V1/poster/swiperCat";

        // Method 1 is POST in Volley. Both handlers are method references on this activity, and
        // Volley delivers them on the main thread.
        Request<String> swiperCat = new SwiperCatRequest(this, 1, url, this::onSwipeCategoriesResponse, this::onSwipeCategoriesError, "YOUR_API_KEY", 0);
        // Each attempt may take up to 300000 ms (five minutes), with one retry and a backoff
        // multiplier of 1.0. The retry also waits five minutes, so a stalled connection can keep
        // the loader up for about ten.
        swiperCat.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        getRequestQueue().add(swiperCat);

    }

    /**
     * The reply must be JSON with an integer "error" and, on success, a "data" array. Here 1 means
     * success, and 0 or 404 shows a warning. Any other code only hides the loader. A malformed
     * body or missing field throws, which is caught below and shown as an error.
     */
    public void onSwipeCategoriesResponse(String response) {
        try {
            dismissLoading();
            JSONObject object = new JSONObject(response);
            int error = object.getInt("error");
            if (error == 0 || error == 404) {
                dismissLoading();
                AppUtils.Messages.showWarning(this, getResources().getString(R.string.something_went_wrong));
            } else if (error == 1) {
                JSONArray jsonArray = object.getJSONArray("data");
                if (jsonArray.length() == 0) {
                    AppUtils.Messages.showWarning(this, getResources().getString(R.string.something_went_wrong));
                } else {
                    // The parsed categories go to SwiperCatLoadedCallback, built with this
                    // activity, instead of returning here. subscriptionHelper is passed along with
                    // the raw array.
                    new SwiperCatParseTask(subscriptionHelper, jsonArray, new SwiperCatLoadedCallback(PosterCatActivity.this)).execute();
                }
            }
        } catch (Exception e) {
            dismissLoading();
            AppUtils.Messages.showError(this, getResources().getString(R.string.something_went_wrong));
            e.printStackTrace();
        }
    }

    /**
     * Network failures, and timeouts after the single retry, land here instead of in the response
     * handler.
     */
    public void onSwipeCategoriesError(VolleyError error) {
        dismissLoading();
        AppUtils.Messages.showError(this, getResources().getString(R.string.something_went_wrong));
        error.printStackTrace();
    }

    public void onPosterResponse(String response) {
        try {
            dismissLoading();
            JSONObject object = new JSONObject(response);
            int error = object.getInt("error");
            // Same error-code rules as onSwipeCategoriesResponse. A parse exception here hides
            // the loader and shows an error message.
            if (error == 0 || error == 404) {
                dismissLoading();
                AppUtils.Messages.showWarning(this, getResources().getString(R.string.something_went_wrong));
            } else if (error == 1) {
                JSONArray jsonArray = object.getJSONArray("data");
                if (jsonArray.length() == 0) {
                    AppUtils.Messages.showWarning(this, getResources().getString(R.string.something_went_wrong));
                } else {
                    // Parsed posters likewise go to PosterLoadedCallback, built with this
                    // activity.
                    new PosterParseTask(subscriptionHelper, jsonArray, new PosterLoadedCallback(PosterCatActivity.this)).execute();
                }
            }
        } catch (Exception e) {
            dismissLoading();
            AppUtils.Messages.showError(this, getResources().getString(R.string.something_went_wrong));
            e.printStackTrace();
        }
    }

    public void onPosterError(VolleyError error) {
        dismissLoading();
        AppUtils.Messages.showError(this, getResources().getString(R.string.something_went_wrong));
        error.printStackTrace();

    }

    /**
     * Shows a non-cancelable "Loading..." progress dialog first, then closes the MaterialDialog
     * passed in if it is showing. onActivityResult uses this as the callback for one reward-dialog
     * button.
     */
    public void showProgressDialog(MaterialDialog dialog) {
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
        // Only the first result is checked, which is READ_EXTERNAL_STORAGE in the order
        // onPosterClick asks. The request code is ignored, so the pending flag is what ties a
        // grant to a stored tap.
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
        // Order of checks: connectivity, then storage permissions on API 23 and later, then the
        // premium flag. A tap only stores catId and postId on the branches that wait for another
        // screen.
        if (NetworkUtils.isConnected(PosterCatActivity.this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                // When neither permission needs a rationale, a custom dialog points the user to
                // app settings instead of the system prompt. Otherwise the ids are stored and the
                // system prompt runs with request code 0.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(PosterCatActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !ActivityCompat.shouldShowRequestPermissionRationale(PosterCatActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(PosterCatActivity.this);
                    builder.customView(R.layout.permission_dialog, false);
                    builder.positiveText(0);
                    builder.backgroundColor(0);
                    final MaterialDialog dialog = builder.show();
                    TextView btn_cancel = dialog.getCustomView().findViewById(R.id.btn_cancel);
                    TextView btn_settings = dialog.getCustomView().findViewById(R.id.btn_settings);
                    btn_cancel.setOnClickListener(new DismissClickListener(dialog));
                    btn_settings.setOnClickListener(view -> {
                        AppUtils.openSettings(dialog, PosterCatActivity.this, view);
                    });
                } else {
                    pendingPermissionRequest = true;
                    this.catId = cat_id;
                    this.postId = position;
                    this.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                }
            } else {
                // Example: a premium poster at position 3 in category 7 stores catId 7 and postId
                // 3 and opens the subscription screen. A RESULT_OK with a purchase then calls
                // requestPoster with 7 and 3.
                if (isPremium) {
                    this.catId = cat_id;
                    this.postId = position;
                    startActivityForResult(new Intent(PosterCatActivity.this, BuySubscriptionActivity.class), 4353);

                } else {
                    // The loader is shown before the request, and onPosterResponse or
                    // onPosterError hides it.
                    showLoadingDialog();
                    requestPoster("YOUR_API_KEY", cat_id, position);
                }
            }
        } else {
            // An offline tap gets a non-cancelable dialog that only its OK button closes. Nothing
            // is stored, so the user must tap again.
            MaterialDialog.Builder builder = new MaterialDialog.Builder(PosterCatActivity.this);
            builder.customView(R.layout.error_dialog, false);
            builder.positiveText(0);
            builder.backgroundColor(0);
            builder.cancelable(false);

            builder.canceledOnTouchOutside(false);
            final MaterialDialog dialog = builder.show();
            ((TextView) (dialog.findViewById(R.id.description))).setText("Make sure you are connected to internet!!");
            (dialog.findViewById(R.id.btn_ok)).setOnClickListener(new DismissClickListener(dialog));
        }

    }

    public void requestPoster(String key, int cat_id, int postId) {
        // The POST body comes from getParams. For cat_id 7 and postId 3 it sends key, device=1,
        // cat_id=7 and post_id=3. No retry policy is set, so Volley's default applies, unlike the
        // five-minute policy on the category request.
        StringRequest request = new StringRequest(1, getString(R.string.backend_url) + "/API/V1/poster/poster", this::onPosterResponse, this::onPosterError) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("key", key);
                params.put("device", "1");
                params.put("cat_id", String.valueOf(cat_id));
                params.put("post_id", String.valueOf(postId));
                return params;
            }
        };
        getRequestQueue().add(request);
    }

    /**
     * Builds a fresh dialog on each call and overwrites loadingDialog, so dismissLoading reaches
     * only the newest one. The transparent window background leaves just the custom layout
     * visible. requireNonNull throws if the dialog has no window.
     */
    public final void showLoadingDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.customView(R.layout.lottie_anim_dialog, false);
        builder.positiveText(0);
        builder.backgroundColor(0);
        loadingDialog = builder.build();
        Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is acted on, so cancelling the subscription screen leaves the tapped
        // poster unloaded.
        super.onActivityResult(requestCode, resultCode, data);
        // 4353: subscription screen opened for a premium template
        if (resultCode == Activity.RESULT_OK && requestCode == 4353) {
            if (subscriptionHelper.isPurchased()) {
                proIcon.setVisibility(View.GONE);
                // Uses the catId and postId stored by onPosterClick, since the tap itself is long
                // gone.
                requestPoster("YOUR_API_KEY", catId, postId);

            } else {
                DialogCallback showProgressCallback = this::showProgressDialog;
                DialogCallback dismissCallback = dialog -> {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                };
                MaterialDialog.Builder builder = new MaterialDialog.Builder(PosterCatActivity.this);
                builder.customView(R.layout.reward_dialog, false);
                builder.positiveText(0);
                builder.backgroundColor(0);
                final MaterialDialog rewarddialog = builder.show();
                TextView title = rewarddialog.getCustomView().findViewById(R.id.title);
                TextView descriptiontxt = rewarddialog.getCustomView().findViewById(R.id.description);
                TextView WatchAds = rewarddialog.getCustomView().findViewById(R.id.button1);
                TextView Remove_Ads = rewarddialog.getCustomView().findViewById(R.id.button2);
                title.setText("Use Template(One Time)");
                descriptiontxt.setText("Use premium template by watching Ads");
                // The second button runs showProgressDialog, which opens a progress dialog and
                // then closes the reward dialog. The first button only closes it.
                Remove_Ads.setOnClickListener(new PrimaryCallbackClickListener(showProgressCallback, rewarddialog));
                WatchAds.setOnClickListener(new PrimaryCallbackClickListener(dismissCallback, rewarddialog));

                RelativeLayout bannerLayout = rewarddialog.getCustomView().findViewById(R.id.native_banner_ad_containers);
                SharedPreferences pref1 = getSharedPreferences("MyPref", MODE_PRIVATE);
                SharedPreferences.Editor edit = pref1.edit();
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PosterCatActivity.this);
                // The banner container is hidden when the default preferences hold "sub" as true.
                // This flag is read separately from subscriptionHelper.
                boolean sub = prefs.getBoolean("sub", false);
                if (sub) {
                    bannerLayout.setVisibility(View.GONE);
                }
            }
        }
        // 4355: subscription screen opened from the pro icon
        if (resultCode == Activity.RESULT_OK && requestCode == 4355) {
            if (subscriptionHelper.isPurchased()) {
                // Refetching runs the category parse again with the updated purchase state, and it
                // resets catId to 0.
                this.fetchSwipeCategories();
                proIcon.setVisibility(View.GONE);
            }
        }
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onBackPressed() {
        // Going through the dispatcher lets any registered back callbacks run before the default
        // handling. The back arrow set up in onCreate uses the same path.
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onDestroy() {
        // The loader is closed before the window goes away. The receiver and queue are released
        // only if they were created.
        dismissLoading();
        if (networkReceiver != null) {
            LocalBroadcastManager.getInstance(PosterCatActivity.this).unregisterReceiver(networkReceiver);
        }
        if (requestQueue != null) {
            // Stopping the queue halts its dispatchers, so requests still queued get no further
            // processing.
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Leaving the screen hides the loader, and it is not shown again on return even if a
        // request is still running.
        dismissLoading();
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Repeated after onPause in case a loader was shown in between.
        dismissLoading();
    }
}
