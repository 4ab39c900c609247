/*
 * Loads an image file, cuts the largest centred area with the requested aspect, optionally scales
 * it, and shows it. onCreate does all of this once and keeps the result in a field that the click
 * handler puts into the result intent. A missing path or an undecodable file ends the activity at
 * once with RESULT_CANCELED.
 */
package com.elratra.kleo2.view.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.elratra.kleo2.R;

/**
 * Crops the picture at "image-path" to the centre area with the aspect "aspectX":"aspectY" and
 * returns it, scaled to "outputX" x "outputY" when "scale" is set, as the Bitmap extra "data".
 * Cancel returns RESULT_CANCELED.
 */
public class CropImage extends Activity implements View.OnClickListener {

    private Bitmap cropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image_layout);

        Intent intent = getIntent();
        int outX = intent.getIntExtra("outputX", 0);
        int outY = intent.getIntExtra("outputY", 0);
        // The larger requested output side is the floor for downsampling; it is 0 when neither
        // output size is given, which turns sampling off.
        Bitmap source = decode(intent.getStringExtra("image-path"), Math.max(outX, outY));
        if (source == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        int aspectX = intent.getIntExtra("aspectX", 0);
        int aspectY = intent.getIntExtra("aspectY", 0);
        int w = source.getWidth();
        int h = source.getHeight();
        if (aspectX > 0 && aspectY > 0) {
            // The largest centred area with the requested aspect
            if ((long) w * aspectY > (long) h * aspectX) {
                w = (int) ((long) h * aspectX / aspectY);
            } else {
                h = (int) ((long) w * aspectY / aspectX);
            }
        }
        cropped = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
        if (intent.getBooleanExtra("scale", false) && outX > 0 && outY > 0) {
            cropped = Bitmap.createScaledBitmap(cropped, outX, outY, true);
        }

        ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(cropped);
        findViewById(R.id.crop_save).setOnClickListener(this);
        findViewById(R.id.crop_cancel).setOnClickListener(this);
    }

    /**
     * Decodes the file, sampled down while both sides stay at least minSide (when given).
     */
    private static Bitmap decode(String path, int minSide) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while the halved short side still reaches minSide; e.g. a 4000x3000
        // file with minSide 600 stops at 4, because 3000/8 = 375 is below 600, and decodes at
        // about 1000x750.
        while (minSide > 0 && Math.min(options.outWidth, options.outHeight) / (sample * 2) >= minSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.crop_save) {
            Intent data = new Intent();
            data.putExtra("data", cropped);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
