/*
 * Lets a user crop and rotate an image given by URI and write the result to another URI, with both
 * URIs and the size limits passed as intent extras. onCreate reads the extras into fields, then
 * builds the layout and wires three buttons; readParams must run before buildUI because the crop
 * view is loaded from the input URI. Done crops within the size limits, saves, sets a result code
 * and finishes; Cancel finishes with RESULT_CANCELED.
 */
package com.pelnenix.sdk.utils.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.pelnenix.sdk.R;
import com.pelnenix.sdk.app.PelnenixApplication;
import com.pelnenix.sdk.foundations.PelnenixActivity;
import com.pelnenix.sdk.log.Logger;
import com.theartofdev.edmodo.cropper.CropImageView;

public class EditImageActivity extends PelnenixActivity {
    public static final String EXTRA_INPUT_IMAGE_URI = "input_image";
    public static final String EXTRA_OUTPUT_IMAGE_URI = "output_image";
    public static final String EXTRA_MAX_WIDTH = "max_width";
    public static final String EXTRA_MAX_HEIGHT = "max_height";

    private Uri inputImageUri;
    private Uri outputImageUri;
    /**
     * Read from the extras; a missing extra leaves 0.
     */
    private int maxWidth, maxHeight;

    private CropImageView cropImageView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so injected members are already set when the base
        // class's onCreate runs.
        PelnenixApplication.getSDKInjector().inject(this);
        super.onCreate(savedInstanceState);

        readParams();
        buildUI();
    }

    private void readParams() {
        Intent intent = getIntent();
        inputImageUri = intent.getParcelableExtra(EXTRA_INPUT_IMAGE_URI);
        outputImageUri = intent.getParcelableExtra(EXTRA_OUTPUT_IMAGE_URI);
        maxWidth = intent.getIntExtra(EXTRA_MAX_WIDTH, 0);
        maxHeight = intent.getIntExtra(EXTRA_MAX_HEIGHT, 0);
    }

    private void buildUI() {
        setContentView(R.layout.activity_edit_image);
        cropImageView = (CropImageView) findViewById(R.id.CropImageView);
        View btnDone = findViewById(R.id.btn_done);
        View btnCancel = findViewById(R.id.btn_cancel);
        View btnRotateRight = findViewById(R.id.btn_rotate_right);

        cropImageView.setImageUri(inputImageUri);

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDoneEditing();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCanceledEditing();
            }
        });
        btnRotateRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRotateRight();
            }
        });


    }

    private void onRotateRight() {
        // Each press adds a further 90-degree turn.
        cropImageView.rotateImage(90);
    }

    private void onDoneEditing() {
        Bitmap croppedImage = null;

        try {
            // If cropping or saving throws, the error is logged and the activity returns result
            // code 3 instead of RESULT_OK.
            croppedImage = cropImageView.getCroppedImage(maxWidth, maxHeight);
            ImageUtils.saveBitmapToFile(this, outputImageUri, croppedImage);
            setResult(Activity.RESULT_OK);
        } catch (Exception e) {
            Logger.e("failed to save bitmap to disk: %s", e);
            setResult(3);
        } finally {
            if (croppedImage != null) {
                croppedImage.recycle();
            }
            finish();
        }
    }

    private void onCanceledEditing() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
