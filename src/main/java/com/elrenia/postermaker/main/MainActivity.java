/*
 * Home screen that routes the user to background selection, poster categories or saved templates,
 * and offers share, rate, developer-page and subscription actions. Each routing tile stores its
 * choice in pendingDestination and calls checkPermissionsAndOpen. That method requires a network
 * connection, then camera and storage permissions through Dexter, before startTargetActivity opens
 * the screen; pendingDestination also decides whether the "mode" extra is added. Returning from
 * the subscription screen can hide the banner container, and back press asks before exiting. Each
 * resume on API 23 or later with write permission clears the temporary folder.
 */
package com.elrenia.postermaker.main;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.elrenia.postermaker.R;

import com.afollestad.materialdialogs.MaterialDialog;
import d.j.c.g.FileUtils;
import app.poster.core.util.AppUtils;
import app.poster.core.util.DismissClickListener;
import app.poster.core.util.NetworkUtils;
import app.poster.core.util.PurchaseHelper;

import java.io.File;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    /**
     * Hidden once onActivityResult confirms a purchase after the subscription screen returns.
     */
    public RelativeLayout bannerAdContainer;
    public PurchaseHelper adHelper;
    /**
     * Set by a tile click just before checkPermissionsAndOpen and read later by
     * startTargetActivity, which may run from the Dexter callback after the permission prompt.
     * Each new click overwrites it.
     */
    public int pendingDestination = 0; // 0 = none, 1 = backgrounds, 2 = poster categories, 3 = saved templates

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().setFlags(1024, 1024);
        adHelper = new PurchaseHelper(this);
        bannerAdContainer=(RelativeLayout) findViewById(R.id.native_banner_ad_container);
        adHelper.isPurchased();

        try {
            if (pendingDestination == 1) {
                Intent intent = new Intent(MainActivity.this,SelectBgActivity.class);
                intent.putExtra("mode","bg");
                startActivity(intent);
            } else if (pendingDestination == 2) {
                startActivity(new Intent(MainActivity.this, PosterCatActivity.class));
            } else if (pendingDestination == 3) {
                startActivity(new Intent(MainActivity.this, MyTemplateActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The three tiles differ only in the number stored and the screen class. The number must
        // match the class, because startTargetActivity adds the "mode" extra only for 1.
        findViewById(R.id.lay_poster).setOnClickListener(view -> {
            pendingDestination = 1; // Set background posters destination
            checkPermissionsAndOpen(SelectBgActivity.class);
        });

        findViewById(R.id.lay_template).setOnClickListener(view -> {
            pendingDestination = 2; // Set poster categories destination
            checkPermissionsAndOpen(PosterCatActivity.class);
        });

        findViewById(R.id.lay_photos).setOnClickListener(view -> {
            pendingDestination = 3; // Set saved templates destination
            checkPermissionsAndOpen(MyTemplateActivity.class);
        });

        findViewById(R.id.lay_more).setOnClickListener(this::openDeveloperPage);

        findViewById(R.id.rl_purchase).setOnClickListener(view -> {
            Intent intent = new Intent(this, BuySubscriptionActivity.class);
            // 4353 is the request code that onActivityResult checks to recognise the return from
            // the subscription screen.
            startActivityForResult(intent, 4353);
        });

        findViewById(R.id.rl_share).setOnClickListener(this::shareApp);
        findViewById(R.id.rl_rate).setOnClickListener(this::rateApp);
    }

    public void openDeveloperPage(View view) {
        String url = "https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID";
        Intent in = new Intent(Intent.ACTION_VIEW);
        in.setData(Uri.parse(url));
        startActivity(in);
    }

    public void shareApp(View view){
        String appPackageName = getApplicationContext().getPackageName();
        // The store listing link is built from this app's package name, so it follows the
        // installed application ID.
        String linkToShare = "https://play.google.com/store/apps/details?id="+appPackageName;
        Intent myIntent = new Intent(Intent.ACTION_SEND);
        myIntent.setType("text/plain");
        String shareSubject = getResources().getString(R.string.app_name);
        myIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
        myIntent.putExtra(Intent.EXTRA_TEXT,linkToShare);
        // createChooser always shows the app picker instead of going straight to a default share
        // target.
        startActivity(Intent.createChooser(myIntent, "Share via"));
    }

    public void rateApp(View view){
        // Tries the market: scheme first, which needs a store app to handle it. Without one,
        // startActivity throws ActivityNotFoundException and the web listing opens instead.
        Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
        }
    }

    // Helper method to route user to selected screen
    public void startTargetActivity(Class<? extends Activity> targetActivity) {
        // Only the backgrounds route (1) gets mode "bg"; routes 2 and 3 open their screen with a
        // plain intent.
        if (pendingDestination == 1) {
            Intent intent = new Intent(MainActivity.this, targetActivity);
            intent.putExtra("mode","bg");
            startActivity(intent);
        } else {
            startActivity(new Intent(MainActivity.this, targetActivity));
        }
    }

    public final void checkPermissionsAndOpen(Class<? extends Activity> targetActivity) {
        // With no connection nothing opens and only a toast is shown, whatever the permissions
        // are.
        if (NetworkUtils.isConnected(this)) {
            // Below API 23 permissions are granted at install, so the screen opens without asking.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // If all three permissions are already held, Dexter is skipped entirely.
                if ((checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                        && (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                        && (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                    startTargetActivity(targetActivity);
                } else {
                    // Dexter asks for the permissions, and the listener below runs once the user
                    // has answered the system prompts.
                    Dexter.withContext(getApplicationContext())
                            .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                            .withListener(new MultiplePermissionsListener() {
                                @Override
                                public void onPermissionsChecked(MultiplePermissionsReport report) {
                                    // If some permission was denied but none permanently, nothing
                                    // happens here; tapping the tile again asks again.
                                    if (report.areAllPermissionsGranted()) {
                                        startTargetActivity(targetActivity);
                                    } else if (report.isAnyPermissionPermanentlyDenied()) {
                                        MaterialDialog.Builder builder = new MaterialDialog.Builder(MainActivity.this);
                                        builder.customView(R.layout.permission_dialog, false);
                                        builder.positiveText(0);
                                        builder.backgroundColor(0);
                                        MaterialDialog alertDialog = builder.show();

                                        TextView btnSettings = (TextView) alertDialog.findViewById(R.id.btn_settings);
                                        TextView btnCancel = (TextView) alertDialog.findViewById(R.id.btn_cancel);
                                        btnCancel.setOnClickListener(new DismissClickListener(alertDialog));

                                        btnSettings.setOnClickListener(v -> AppUtils.openSettings(alertDialog, MainActivity.this, v));
                                    }
                                }

                                @Override
                                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                    // Goes straight on to the system prompt without showing any
                                    // explanation first.
                                    token.continuePermissionRequest();
                                }
                            })
                            .withErrorListener(error -> { })
                            .check();
                }
            } else {
                startTargetActivity(targetActivity);
            }
        } else {
            Toast.makeText(MainActivity.this, "Make sure you are connected to internet!!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The banner is hidden only when the subscription screen returns RESULT_OK and adHelper
        // then reports a purchase; a cancelled return leaves it as it is.
        if (resultCode == RESULT_OK && requestCode == 4353) {
            if (adHelper.isPurchased())
                bannerAdContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // This exit prompt replaces the default back behavior, so back never closes this screen
        // directly.
        Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.setContentView(R.layout.exitalert_dialog);
        dialog.setCancelable(true);

        RelativeLayout nativeAdContainer = dialog.findViewById(R.id.native_banner_ad_container);
        TextView yes = dialog.findViewById(R.id.yes);
        TextView no = dialog.findViewById(R.id.no);

        // The yes button only dismisses the dialog and keeps the app open; the no button is the
        // one that exits.
        yes.setOnClickListener(v -> dialog.dismiss());

        no.setOnClickListener(v -> {
            dialog.dismiss();
            MainActivity.this.finish();
            // After finish, System.exit ends the whole process, not just this activity.
            System.exit(0);
        });

        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runtime permission checks exist only from API 23, so older versions skip this cleanup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.v("TAG","Permission is granted");
                // Deletes the folder FileUtils.tempFolder() returns whenever the home screen
                // resumes. The write-permission check above guards the deletion.
                File file = FileUtils.tempFolder();
                if (file.exists()) {
                    FileUtils.delete(file);
                }
            }
        }
    }
}
