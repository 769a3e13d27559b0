/*
 * Lets the user pick a poster background from server thumbnails, the camera, the gallery or a
 * solid colour. The pick is then either handed back to the caller or passed to the poster editor.
 * loadBackgrounds posts a Volley request and parses the response into thumbnail tabs behind a
 * shared loading dialog, which each failure path dismisses. Camera, gallery, purchase and crop
 * screens report back through onActivityResult, keyed by request code. There the "mode" extra
 * decides the exit: "user" mostly returns a result and finishes, while other modes crop the image
 * with uCrop and then open PosterActivity. Fields such as bgPath, rewarded and cropPending carry
 * state across these asynchronous steps.
 */
package com.elrenia.postermaker.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.elrenia.postermaker.R;
import com.elrenia.postermaker.view.PagerSlidingTabStrip;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.model.AspectRatio;

import com.afollestad.materialdialogs.MaterialDialog;
import d.j.c.g.FileUtils;

import app.poster.core.adapter.BackgroundPagerAdapter;
import app.poster.core.adapter.ColorAdapter;
import app.poster.core.callback.BackgroundRequest;
import app.poster.core.callback.ColorSavedCallback;
import app.poster.core.callback.CustomColorListener;
import app.poster.core.callback.DownloadCallback;
import app.poster.core.callback.ThumbnailsCallback;
import app.poster.core.listener.BackgroundSelectListener;
import app.poster.core.task.DownloadImagesTask;
import app.poster.core.task.ParseThumbnailsTask;
import app.poster.core.task.SaveBitmapTask;
import app.poster.core.util.AppUtils;
import app.poster.core.util.DismissClickListener;
import app.poster.core.util.NetworkUtils;
import app.poster.core.util.PurchaseHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import yuku.ambilwarna.AmbilWarnaDialog;

public class SelectBgActivity extends AppCompatActivity implements BackgroundSelectListener {
    /**
     * Value of the "mode" launch extra. "user" makes picks return to the caller; it must be
     * non-null by the time a pick result arrives, since equals is called on it.
     */
    public String mode;
    /**
     * Chosen background as a path or Uri string, set from the 1121 result or the crop output
     * before returnResult or openPoster reads it.
     */
    public String bgPath;
    /**
     * Camera output file; the camera result rebuilds the same path instead of reading this field.
     */
    public File tempFile;
    public ImageView proButton;
    /**
     * Sent as the "local" extra by returnResult; the 1121 branch sets it false.
     */
    public boolean useLocal = false;
    /**
     * When true at crop completion, user mode returns the result instead of opening the editor;
     * cleared after that use or when the crop is cancelled.
     */
    public boolean cropPending = false;
    /**
     * Copied from the "isRewarded" extra of the 1121 result and consulted again when the crop
     * finishes; cleared after use or on crop cancel.
     */
    public boolean rewarded = false;
    /**
     * Holds the single background being downloaded, so the purchase result (4353) can restart the
     * same download.
     */
    public ArrayList<String> selectedImages = new ArrayList<>();
    public PurchaseHelper purchaseHelper;
    /**
     * Latest dialog built by showLoading; dismissLoading can only close this one.
     */
    public MaterialDialog loadingDialog;
    /**
     * Created on the first loadBackgrounds, reused by later reloads and stopped in onDestroy.
     */
    private RequestQueue requestQueue;


    /**
     * Binds the fetched background categories to the view pager and tab strip, then ends the
     * loading phase begun in loadBackgrounds. It touches views, so it must run on the UI thread.
     */
    public static void setupViewPager(SelectBgActivity selectBgActivity,ArrayList responseList) {
        PagerSlidingTabStrip tabs = selectBgActivity.findViewById(R.id.tabs);
        ViewPager pager = selectBgActivity.findViewById(R.id.templateViewPager);
        BackgroundPagerAdapter adapter = new BackgroundPagerAdapter(selectBgActivity.getSupportFragmentManager(), responseList);
        pager.setAdapter(adapter);
        pager.setCurrentItem(0);
        tabs.setViewPager(pager);

        selectBgActivity.dismissLoading();
    }

    /**
     * Does nothing when no dialog was built or it is already hidden, so lifecycle callbacks can
     * call it unconditionally.
     */
    public final void dismissLoading() {

        if (loadingDialog!=null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Static route to dismissLoading for code that holds only the activity reference.
     */
    public static void dismissLoadingFor(SelectBgActivity activity) {
        activity.dismissLoading();
    }

    @Override
    public void onBackPressed(){
        // The dispatcher runs any enabled back callbacks and otherwise falls back to the
        // activity's default back handling.
        getOnBackPressedDispatcher().onBackPressed();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_bg);
        // A builder with nothing enabled yields a VM policy that detects no violations, replacing
        // whatever policy was active.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN, hiding the status bar as the colour
        // dialog also does.
        getWindow().setFlags(1024, 1024);
        purchaseHelper = new PurchaseHelper(this);

        // Get mode
        Intent intent = getIntent();
        mode = intent.getStringExtra("mode");
        proButton = findViewById(R.id.ic_pro);
        ImageView galleryButton = findViewById(R.id.ic_gallery);
        ImageView cameraButton = findViewById(R.id.ic_camera);
        ImageView paletteButton = findViewById(R.id.ic_pallete);
        ImageView backButton = findViewById(R.id.ic_back);

        // Init listeners
        backButton.setOnClickListener(v -> onBackPressed());
        cameraButton.setOnClickListener(this::onCameraClick);
        galleryButton.setOnClickListener(this::onGalleryClick);
        paletteButton.setOnClickListener(this::onColorPaletteClick);

        //Load background images
        loadBackgrounds();


        // The pro button shows only for users without a purchase; a successful purchase result
        // hides it again.
        if (purchaseHelper.isPurchased()) {
            proButton.setVisibility(View.GONE);
        } else {
            proButton.setVisibility(View.VISIBLE);
        }
        // Request code 4355 makes onActivityResult reload the background list and hide this button
        // once the purchase succeeds.
        proButton.setOnClickListener(v -> startActivityForResult(new Intent(SelectBgActivity.this, BuySubscriptionActivity.class), 4355));
    }



    /**
     * Shows the blocking loading dialog, then POSTs to the backend. Success goes to
     * parseThumbnails and failure to onLoadError.
     */
    public void loadBackgrounds() {
        showLoading();
        // Endpoint is the backend_url string resource with this path appended; the empty string
        // adds nothing.
        String url = getString(R.string.backend_url) + "" + "/API/V1/poster/swiperBG";

        BackgroundRequest stringRequest = new BackgroundRequest(this, Request.Method.POST, url, this::parseThumbnails, this::onLoadError);
        // Created lazily so the 4355 reload reuses the same queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(stringRequest);
    }

    /**
     * Expects a JSON object with a "thumbnail_bg" array. An empty array or any parse error
     * dismisses the dialog and shows a message. A non-empty array goes to ParseThumbnailsTask, and
     * the dialog stays up while that work runs.
     */
    public void parseThumbnails(String response) {
        try {
            JSONObject data = new JSONObject(response);
            JSONArray array = data.getJSONArray("thumbnail_bg");
            if (array.length() == 0) {
                dismissLoading();
                AppUtils.Messages.showWarning(this, getResources().getString(R.string.something_went_wrong));
            } else {

                new ParseThumbnailsTask(purchaseHelper, array, new ThumbnailsCallback(this)).execute();
            }
        } catch (Exception e) {
            dismissLoading();
            AppUtils.Messages.showError(this, getResources().getString(R.string.something_went_wrong));
            e.printStackTrace();
        }
    }



    /**
     * Volley failure: closes the loading dialog so the screen is usable again, then reports a
     * generic error.
     */
    public void onLoadError(VolleyError error) {
        dismissLoading();
        AppUtils.Messages.showError(this, getResources().getString(R.string.something_went_wrong));
        error.printStackTrace();
    }

    /**
     * Closes the preset colour dialog first so the two don't stack. The picker starts on cyan and
     * reports to CustomColorListener.
     */
    public void showCustomColorPicker(Dialog colorDialog, View v) {
        colorDialog.dismiss();
        AmbilWarnaDialog colorPicker = new AmbilWarnaDialog(this, Color.CYAN, new CustomColorListener(this));
        colorPicker.getDialog().show();
    }


    /**
     * Needs camera plus both storage permissions. If any is missing, it asks again when a
     * rationale applies, otherwise shows a dialog pointing to app settings, and returns without
     * launching the camera.
     */
    public void onCameraClick(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {

                    String[] strArr = new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    requestPermissions(strArr, 0);
                } else {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    builder.customView(R.layout.permission_dialog, false);
                    builder.positiveText(0);
                    builder.backgroundColor(0);
                    MaterialDialog permissionDialog = builder.show();
                    TextView cancel = permissionDialog.getCustomView().findViewById(R.id.btn_cancel);
                    TextView settings = permissionDialog.getCustomView().findViewById(R.id.btn_settings);
                    cancel.setOnClickListener(new DismissClickListener(permissionDialog));
                    // The settings button hands the dialog to AppUtils.openSettings along with
                    // this activity.
                    settings.setOnClickListener(v1 -> AppUtils.openSettings(permissionDialog, this, v1));
                }
                return;
            }
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Hidden file in the external storage root, exposed through the FileProvider authority so
        // the camera app can write to it. The colour palette saves to the same name.
        tempFile = new File(Environment.getExternalStorageDirectory(), ".temp.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.elrenia.postermaker.provider", tempFile));
        // 905 routes the capture to the camera branch of onActivityResult.
        startActivityForResult(intent, 905);
    }

    /**
     * Gated on storage permission in the same way as the camera, then opens a chooser for any
     * image; the pick returns as request 907.
     */
    public void onGalleryClick(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {

                    String[] strArr = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    requestPermissions(strArr, 0);
                } else {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    builder.customView(R.layout.permission_dialog, false);
                    builder.positiveText(0);
                    builder.backgroundColor(0);
                    MaterialDialog permissionDialog = builder.show();
                    TextView cancel = permissionDialog.getCustomView().findViewById(R.id.btn_cancel);
                    TextView settings = permissionDialog.getCustomView().findViewById(R.id.btn_settings);
                    cancel.setOnClickListener(new DismissClickListener(permissionDialog));
                    settings.setOnClickListener(v1 -> AppUtils.openSettings(permissionDialog, this, v1));
                }
                return;
            }
        }
        Intent pickPhoto = new Intent();
        pickPhoto.setType("image/*");
        pickPhoto.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        pickPhoto.setAction(Intent.ACTION_PICK);
        startActivityForResult(Intent.createChooser(pickPhoto,getResources().getString(R.string.select_picture)),907);


    }

    /**
     * Uses the same storage permission gate, since a chosen colour is written to external storage.
     */
    public void onColorPaletteClick(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {

                    String[] strArr = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    requestPermissions(strArr, 0);
                } else {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    builder.customView(R.layout.permission_dialog, false);
                    builder.positiveText(0);
                    builder.backgroundColor(0);
                    MaterialDialog permissionDialog = builder.show();
                    TextView cancel = permissionDialog.getCustomView().findViewById(R.id.btn_cancel);
                    TextView settings = permissionDialog.getCustomView().findViewById(R.id.btn_settings);
                    cancel.setOnClickListener(new DismissClickListener(permissionDialog));
                    settings.setOnClickListener(v1 -> AppUtils.openSettings(permissionDialog, this, v1));
                }
                return;

            }
        }
        // Full-screen dialog with back and custom buttons above a three-column grid of preset
        // colours.
        Dialog colorDialog = new Dialog(this,R.style.DialogTheme);
        colorDialog.setContentView(R.layout.color_layout);
        Objects.requireNonNull(colorDialog.getWindow()).getAttributes().windowAnimations = R.style.DialogAnimation_2;
        Window window = colorDialog.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ((ImageView) colorDialog.findViewById(R.id.tv_back)).setOnClickListener(vback -> colorDialog.dismiss());
        ((ImageView) colorDialog.findViewById(R.id.tv_custom)).setOnClickListener(view -> showCustomColorPicker(colorDialog, view));

        RecyclerView recyclerView = colorDialog.findViewById(R.id.rv_sub_list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // Despite the name, this is the screen width in pixels.
        float dpWidth = displaymetrics.widthPixels;
        float denity= getResources().getDisplayMetrics().density;

        // Subtracts 42dp of spacing before splitting the width into three columns; height keeps a
        // 507:700 ratio. For example, 1080 px at density 3 gives (1080 - 126) / 3 = 318, then 318
        // * 700 / 507 = 439.
        int ITEM_WIDTH = (int) (dpWidth-42*denity) / 3;
        int ITEM_HEIGHT = ITEM_WIDTH*700/507;

        recyclerView.setAdapter(new ColorAdapter(this, ITEM_WIDTH, ITEM_HEIGHT,
                (colorCode, colorRes) -> {
                    // Each preset becomes a 480x800 solid bitmap. Color.parseColor throws
                    // IllegalArgumentException for a code it cannot parse.
                    Bitmap bg = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
                    bg.eraseColor(Color.parseColor(colorCode));
                    // Same hidden file as the camera capture, so a colour pick overwrites an
                    // earlier photo.
                    File toSave = new File(Environment.getExternalStorageDirectory(), ".temp.jpg");
                    new SaveBitmapTask(bg, toSave.getPath(), new ColorSavedCallback(this))
                            .execute();
                }));


        colorDialog.show();
    }

    /**
     * Sends bgPath through FileUtils.localPath as "bg_image" and useLocal as "local", then
     * finishes. bgPath must be set before this is called.
     */
    public final void returnResult() {
        Intent data = new Intent();
        data.putExtra("local", useLocal);
        String uri = FileUtils.localPath(bgPath);
        data.putExtra("bg_image", uri);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Opens UCropActivity with an explicit intent and writes to a fixed cache file, so each crop
     * replaces the last. The result comes back under UCrop.REQUEST_CROP.
     */
    public final void startCrop(Uri uri) {
        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), "SampleCropImage.png"));

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable(UCrop.EXTRA_INPUT_URI, uri);
        bundle.putParcelable(UCrop.EXTRA_OUTPUT_URI, destinationUri);

        Bundle options = new Bundle();
        options.putInt(UCrop.Options.EXTRA_TOOL_BAR_COLOR, ContextCompat.getColor(this, R.color.white));
        options.putInt(UCrop.Options.EXTRA_STATUS_BAR_COLOR, ContextCompat.getColor(this, R.color.white));
        options.putInt(UCrop.Options.EXTRA_UCROP_ROOT_VIEW_BACKGROUND_COLOR, ContextCompat.getColor(this, R.color.colorback));
        // Eight ratio presets for the crop screen; default index 1 selects the "3:2" entry.
        AspectRatio[] mAspectRatio = new AspectRatio[8];
        mAspectRatio[0] = new AspectRatio("1:1", 1, 1);
        mAspectRatio[1] = new AspectRatio("3:2", 3, 2);
        mAspectRatio[2] = new AspectRatio("2:3", 2, 3);
        mAspectRatio[3] = new AspectRatio("4:3", 4, 3);
        mAspectRatio[4] = new AspectRatio("3:4", 3, 4);
        mAspectRatio[5] = new AspectRatio("16:9", 16, 9);
        mAspectRatio[6] = new AspectRatio("5:4", 5, 4);
        mAspectRatio[7] = new AspectRatio("4:5", 4, 5);

        // set crop aspect ratio from a List
        options.putInt(UCrop.Options.EXTRA_ASPECT_RATIO_SELECTED_BY_DEFAULT, 1);
        options.putParcelableArrayList(UCrop.Options.EXTRA_ASPECT_RATIO_OPTIONS, new ArrayList<>(Arrays.asList(mAspectRatio)));

        // Flattens the options into the same extras bundle the crop screen reads.
        bundle.putAll(options);

        intent.setClass(this, UCropActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, UCrop.REQUEST_CROP);
    }

    /**
     * Opens the editor with the chosen background, the "loadUserFrame" flag and a "MY_TEMP"
     * template type. This activity stays on the back stack.
     */
    public final void openPoster() {
        Intent intent = new Intent(this, PosterActivity.class);
        intent.putExtra("bg_path", bgPath);
        intent.putExtra("loadUserFrame", true);
        intent.putExtra("Temp_Type", "MY_TEMP");
        startActivity(intent);
    }

    /**
     * Each call builds a new non-cancelable dialog with a transparent window and replaces
     * loadingDialog, so dismissLoading reaches only the newest one.
     */
    public final void showLoading() {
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
    public void onBackgroundSelected(String bgImage, boolean isPro) {
        if (NetworkUtils.isConnected(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {

                        String[] strArr = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        requestPermissions(strArr, 0);
                    } else {
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                        builder.customView(R.layout.permission_dialog, false);
                        builder.positiveText(0);
                        builder.backgroundColor(0);
                        MaterialDialog permissionDialog = builder.show();
                        TextView cancel = permissionDialog.getCustomView().findViewById(R.id.btn_cancel);
                        TextView settings = permissionDialog.getCustomView().findViewById(R.id.btn_settings);
                        cancel.setOnClickListener(new DismissClickListener(permissionDialog));
                        settings.setOnClickListener(v1 -> AppUtils.openSettings(permissionDialog, this, v1));
                    }
                    return;
                }
            }
            // Clearing first leaves exactly this image in the list, which the 4353 result later
            // downloads.
            selectedImages.clear();
            selectedImages.add(bgImage);

            if (isPro) {
                startActivityForResult(new Intent(SelectBgActivity.this, BuySubscriptionActivity.class), 4353);
            } else {
                showLoading();
                new DownloadImagesTask(this, selectedImages, new DownloadCallback(this, selectedImages)).execute();
            }
        } else {
            // Offline: nothing is stored or started.
            Toast toast = Toast.makeText(this, "Make sure you are connected to internet!!", Toast.LENGTH_SHORT);
            toast.show();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Closes the dialog so it does not outlive the visible activity.
        dismissLoading();
    }

    @Override
    public void onDestroy() {
        dismissLoading();
        // Stops the queue's dispatchers once the screen is gone; the queue exists only after
        // loadBackgrounds has run.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Also dismisses on pause, so the dialog hides whenever another screen such as camera,
        // gallery or crop comes to the front.
        dismissLoading();
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After a confirmed purchase, downloads the pro background kept in selectedImages. A
        // cancelled or unconfirmed purchase does nothing.
        if (resultCode == RESULT_OK && requestCode == 4353 && purchaseHelper.isPurchased()) {
                proButton.setVisibility(View.GONE);
                showLoading();
            new DownloadImagesTask(this, selectedImages, new DownloadCallback(this, selectedImages)).execute();
        }

        if (resultCode == RESULT_OK && requestCode == 4355 && purchaseHelper.isPurchased()) {
            loadBackgrounds();
            proButton.setVisibility(View.GONE);
        }

        // With or without a reward, user mode returns the local path of "bg_image" and other modes
        // crop it. rewarded is kept so the crop result can read it.
        if (resultCode == RESULT_OK && requestCode == 1121 && data != null) {

            String bgImage = data.getStringExtra("bg_image");
            rewarded = data.getBooleanExtra("isRewarded", false);
            if (rewarded) {
                if (mode.equals("user")) {
                    useLocal = false;
                    bgPath = FileUtils.localPath(bgImage);
                    returnResult();
                } else {
                    File bgFile = new File(FileUtils.localPath(bgImage));
                    Uri bgUri = Uri.fromFile(bgFile);
                    startCrop(bgUri);
                }
            } else {
                if (mode.equals("user")) {
                    useLocal = false;
                    bgPath = FileUtils.localPath(bgImage);
                    if (purchaseHelper.isPurchased()) {
                        returnResult();
                    } else {
                        returnResult();

                    }
                } else {
                    File bgFile = new File(FileUtils.localPath(bgImage));
                    Uri bgUri = Uri.fromFile(bgFile);
                    startCrop(bgUri);
                }
            }
        }

        if (resultCode == RESULT_OK && requestCode == 905) {
            // From camera
            tempFile = new File(Environment.getExternalStorageDirectory(), ".temp.jpg");
            Uri bgUri = Uri.fromFile(tempFile);

            // User mode returns the raw file Uri string with local=true and skips cropping.
            if (mode.equals("user")) {
                Intent d = new Intent();
                d.putExtra("local", true);
                d.putExtra("bg_image", bgUri.toString());
                setResult(RESULT_OK, d);
                finish();
            } else {
                startCrop(bgUri);
            }
        }

        if (resultCode == RESULT_OK && requestCode == 907 && data != null) {
            // From Gallery
            Uri bgUri = data.getData();
            if (mode.equals("user")) {
                Intent d = new Intent();
                d.putExtra("local", true);
                d.putExtra("bg_image", bgUri.toString());
                setResult(RESULT_OK, d);
                finish();
            } else {
                startCrop(bgUri);
            }
        }
        // 0 is RESULT_CANCELED and 69 matches UCrop.REQUEST_CROP, so a cancelled crop clears both
        // pending flags.
        if (resultCode == 0 && requestCode == 69) {
            rewarded = false;
            cropPending = false;
        }

        if (resultCode == RESULT_OK && requestCode == 69) {
            // UCROP RESULT

            final Uri resultUri = data.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
            if (resultUri != null) {
                // Stores the crop output Uri string, which returnResult later passes through
                // FileUtils.localPath.
                bgPath = resultUri.toString();
                if (NetworkUtils.isConnected(this)) {
                    // Rewarded or cropPending picks return to the caller in user mode and open the
                    // editor otherwise. Any other pick opens the editor whatever the mode or
                    // purchase state.
                    if (rewarded) {
                        if (mode.equals("user")) {
                            returnResult();
                        } else {
                            openPoster();
                        }

                        rewarded = false;
                    } else if (cropPending) {
                        if (mode.equals("user")) {
                            returnResult();
                        } else {
                            openPoster();
                        }
                        cropPending = false;
                    } else if (purchaseHelper.isPurchased()) {
                        openPoster();
                    } else {
                        openPoster();
                    }

                } else {
                    Toast toast = Toast.makeText(this, "Make sure you are connected to internet!!", Toast.LENGTH_SHORT);
                    toast.show();
                }
            } else {
                Toast toast = Toast.makeText(this, "Something went wrong!!!", Toast.LENGTH_SHORT);
                toast.show();
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Toast toast = Toast.makeText(this, "Something went wrong!!!", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRewardChanged(int i, int j, boolean flag) {
    }

}
