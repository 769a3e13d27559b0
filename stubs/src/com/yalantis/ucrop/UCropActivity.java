// Stand-in for uCrop (not served): the crop screen. It shows the picture (EXTRA_INPUT_URI) under a bar of the offered
// aspect ratios (the default one chosen) and a done button (android.R.id.button1); done crops the centre of the picture
// at the chosen ratio (localstub.Crop), writes it to EXTRA_OUTPUT_URI and returns that Uri with RESULT_OK, or
// UCrop.RESULT_ERROR with the error. Back cancels. Manifest: <activity android:name="com.yalantis.ucrop.UCropActivity" />
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yalantis.ucrop.model.AspectRatio;

import java.io.File;
import java.util.ArrayList;

import localstub.Crop;

public class UCropActivity extends Activity {
    private ArrayList<AspectRatio> ratios;
    private int chosen;
    private LinearLayout ratioBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        ratios = in.getParcelableArrayListExtra(UCrop.Options.EXTRA_ASPECT_RATIO_OPTIONS);
        if (ratios == null || ratios.isEmpty()) {
            ratios = new ArrayList<>();
            ratios.add(new AspectRatio("1:1", 1, 1));
        }
        chosen = Math.min(in.getIntExtra(UCrop.Options.EXTRA_ASPECT_RATIO_SELECTED_BY_DEFAULT, 0), ratios.size() - 1);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // EXTRA_STATUS_BAR_COLOR is never read here, unlike uCrop, which colours the status bar
        // with it.
        root.setBackgroundColor(in.getIntExtra(UCrop.Options.EXTRA_UCROP_ROOT_VIEW_BACKGROUND_COLOR, Color.DKGRAY));
        TextView done = new TextView(this);
        done.setId(android.R.id.button1);
        done.setText("\u2713");
        done.setTextSize(24);
        done.setGravity(Gravity.END);
        done.setPadding(32, 16, 32, 16);
        done.setBackgroundColor(in.getIntExtra(UCrop.Options.EXTRA_TOOL_BAR_COLOR, Color.WHITE));
        done.setOnClickListener(v -> crop());
        root.addView(done);
        ImageView picture = new ImageView(this);
        picture.setImageURI(in.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        root.addView(picture, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        ratioBar = new LinearLayout(this);
        for (int i = 0; i < ratios.size(); i++) {
            TextView option = new TextView(this);
            option.setText(ratios.get(i).getAspectRatioTitle());
            option.setPadding(32, 24, 32, 24);
            final int index = i;
            option.setOnClickListener(v -> choose(index));
            ratioBar.addView(option);
        }
        HorizontalScrollView bar = new HorizontalScrollView(this);
        bar.setBackgroundColor(Color.WHITE);
        bar.addView(ratioBar);
        root.addView(bar);
        setContentView(root);
        choose(chosen);
    }

    private void choose(int index) {
        chosen = index;
        for (int i = 0; i < ratioBar.getChildCount(); i++) {
            ((TextView) ratioBar.getChildAt(i)).setTextColor(i == index ? Color.BLUE : Color.BLACK);
        }
    }

    private void crop() {
        Intent in = getIntent();
        Uri output = in.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        AspectRatio ratio = ratios.get(chosen);
        Intent result = new Intent();
        try {
            // Unlike uCrop, where the user moves and zooms the picture under the frame, this
            // always takes the centre, and fractional ratio values are rounded to whole numbers
            // first.
            Crop.crop(this, in.getParcelableExtra(UCrop.EXTRA_INPUT_URI), Math.round(ratio.getAspectRatioX()),
                    Math.round(ratio.getAspectRatioY()), new File(output.getPath()));
            // Only the output Uri is returned; uCrop also adds the crop's aspect ratio, width,
            // height and offset extras.
            result.putExtra(UCrop.EXTRA_OUTPUT_URI, output);
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            result.putExtra(UCrop.EXTRA_ERROR, e);
            setResult(UCrop.RESULT_ERROR, result);
        }
        finish();
    }
}
