/*
 * A bottom sheet lets the user pick a profile image from the gallery or take a camera photo, then
 * sends the image's file path to the GetProfilePath callback given to the constructor. Creating
 * the view opens the gallery chooser straight away. The camera button saves the photo to a
 * FileProvider URI kept in photoURI. A gallery pick is turned into a path and returned at once,
 * while a camera photo first goes through the CropImage cropper.
 */
package com.elrenia.postermaker.view.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.theartofdev.edmodo.cropper.CropImage;
import com.elrenia.postermaker.R;
import com.elrenia.postermaker.listener.GetProfilePath;
import com.elrenia.postermaker.util.FileUtilsNFT;

import java.io.File;

public class UploadProfilePictureFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    /**
     * These request codes tell the two launches apart in onActivityResult; the cropper's replies
     * arrive under CropImage's own request code.
     */
    private static final int        RESULT_LOAD_IMAGE       = 101;
    private static final int        ACTION_CAPTURE_CAMERA   = 102;

    private String                  TAG = UploadProfilePictureFragment.class.getName();
    Button btn_camera, btn_gallery;
    String currentPhotoPath;
    String imagePath;
    private String imageFilePath;
    Context activity;
    Uri photoURI;
    GetProfilePath sendToMainClass;
    public UploadProfilePictureFragment() {
    }

    /**
     * The stored context is what FileUtilsNFT uses to resolve gallery URIs, and sendToMainClass
     * receives each final path.
     */
    public UploadProfilePictureFragment(FragmentActivity activity, GetProfilePath sendToMainClass) {
        this.sendToMainClass = sendToMainClass;
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_picker, container, false);
        init(v);
        return v;
    }


    private void init(View v) {
        // Swaps the process-wide VM policy for one built with no detections enabled.
        if (android.os.Build.VERSION.SDK_INT >= 9) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        // The chooser opens before the buttons are wired, so the user lands in the gallery first
        // and can return to the sheet for the camera.
        onGallery();
        btn_gallery = v.findViewById(R.id.btn_gallery);
        btn_camera = v.findViewById(R.id.btn_camera);
        btn_camera.setOnClickListener(this);
        btn_gallery.setOnClickListener(this);
    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any non-OK result, for any request, closes the sheet without calling the callback.
        if (resultCode == Activity.RESULT_OK) {
            final CropImage.ActivityResult result;
            BitmapFactory.Options options;

            switch (requestCode) {
                // The camera returns no data, so the photo is read from photoURI; passing this
                // fragment to start routes the crop result back here.
                case ACTION_CAPTURE_CAMERA:
                    try {
                        if (Build.VERSION.SDK_INT == 23) {
                            CropImage.activity(photoURI).start(getContext(), this);
                        }else {
                            CropImage.activity(photoURI).start(getContext(), this);
                        }
                    } catch (Exception e) {

                    }

                    break;

                case RESULT_LOAD_IMAGE:
                    try {
                        Uri selectedImage = data.getData();
                        // Exceptions are swallowed, so a failed path lookup leaves the sheet open
                        // and sends nothing.
                        imagePath = FileUtilsNFT.getPath(activity, data.getData());
                        sendToMainClass.savePath(imagePath);
                        dismiss();
                    } catch (Exception e) {

                    }
                    break;
                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                    try {
                        result = CropImage.getActivityResult(data);
                        if (resultCode == Activity.RESULT_OK) {
                            Uri resultUri = result.getUri();
                            options = new BitmapFactory.Options();
                            BitmapFactory.decodeFile(resultUri.getPath(), options);
                            // The path of the cropper's output URI is what gets reported.
                            imagePath = resultUri.getPath();
                            sendToMainClass.savePath(imagePath);
                            dismiss();
                        } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                            result.getError();
                        }
                    } catch (Exception e) {

                    }
                    break;
                default:
                    break;
            }
        } else {
            dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_gallery:
                onGallery();
                break;

            case R.id.btn_camera:
                dispatchTakePictureIntent();
                break;
        }

    }

    private void onGallery() {

        try {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // The result arrives as RESULT_LOAD_IMAGE and carries the picked content URI in data.
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), RESULT_LOAD_IMAGE);
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses only while the dialog is still showing.
        Dialog dialog = getDialog();
        if (dialog != null && dialog.isShowing()) {
            dismiss();
        }
    }

    private File createTemporaryFile(String part, String ext) throws Exception {
        // Files go in a hidden ".temp" folder under external storage, created if missing.
        // createTempFile adds a unique middle part between the prefix and the suffix.
        File tempDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.temp/");
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        return File.createTempFile(part, ext, tempDir);
    }

    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Create the File where the photo should go
        File f = null;

        try {
            // The millisecond timestamp makes each capture name distinct, for example
            // "1700000000000.png" in the app's Downloads folder. The file is only named here, and
            // the camera app creates it.
            String path = getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/" + System.currentTimeMillis() +".png";
            f = new File(path);
        } catch (Exception ex) {
            // Error occurred while creating the File
            Log.v(TAG, "Can't create file to take picture!");
        }
        // getUriForFile throws unless this authority matches a FileProvider whose paths cover the
        // file.
        photoURI = FileProvider.getUriForFile(getActivity(), "com.elrenia.postermaker.provider", f);
        // EXTRA_OUTPUT makes the camera write the full image to this URI rather than returning it
        // in the result data.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        startActivityForResult(takePictureIntent, ACTION_CAPTURE_CAMERA);

    }

}
