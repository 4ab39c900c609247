/*
 * Works as a go-between activity that starts an image pick (291), a camera capture (294) or a
 * video pick (295) through the imagechooser library, chosen by the "camera_type" extra. It returns
 * the chosen file path to its caller as the activity result. Each start method records chooserType
 * and the path that choose() returns. These two values are saved in onSaveInstanceState and
 * restored, so that if the activity is recreated while the external picker is open,
 * onActivityResult can rebuild the manager before submitting. The library then calls
 * onImageChosen, onVideoChosen or onError, and each of these sets the result and finishes.
 */
package com.elratra.kleo2.activity;

import android.content.Intent;
import android.os.Bundle;

import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ChosenVideo;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.kbeanie.imagechooser.api.VideoChooserListener;
import com.kbeanie.imagechooser.api.VideoChooserManager;
import com.elratra.kleo2.common.BaseActivity;

import org.json.JSONObject;

public class CameraProxyActivity extends BaseActivity implements ImageChooserListener, VideoChooserListener {
    private int chooserType;
    private String filePath;
    private ImageChooserManager imageChooserManager;
    private VideoChooserManager videoChooserManager;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getIntent().getExtras();
        // getExtras() is a copy, so the intent keeps camera_type: a recreated activity, whose
        // chooser is already open, starts none.
        if (b != null && savedInstanceState == null) {
            if (b.containsKey("camera_type")) {
                int cameraType = b.getInt("camera_type");
                // An unknown camera_type cancels at once. If the key is absent, nothing is
                // launched and the activity is not finished here.
                if (cameraType == 291) {
                    chooseImage();
                } else if (cameraType == 294) {
                    takePicture();
                } else if (cameraType == 295) {
                    chooseVideo();
                } else {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
            b.clear();
        }
    }

    /**
     * The request code 291 also serves as the chooser type and comes back as requestCode in
     * onActivityResult. Any exception from choose() cancels and finishes.
     */
    private void chooseImage() {
        this.chooserType = 291;
        this.imageChooserManager = new ImageChooserManager(this, 291, "kleo", true);
        this.imageChooserManager.setImageChooserListener(this);
        try {
            this.filePath = this.imageChooserManager.choose();
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void chooseVideo() {
        this.chooserType = 295;
        this.videoChooserManager = new VideoChooserManager(this, 295, "kleo", true);
        this.videoChooserManager.setVideoChooserListener(this);
        try {
            this.filePath = this.videoChooserManager.choose();
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Uses the same image manager as chooseImage, but with 294, and onActivityResult routes it
     * through the image branch.
     */
    private void takePicture() {
        this.chooserType = 294;
        this.imageChooserManager = new ImageChooserManager(this, 294, "kleo", true);
        this.imageChooserManager.setImageChooserListener(this);
        try {
            this.filePath = this.imageChooserManager.choose();
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requests 291 and 294 both go through the image manager.
        if (resultCode == RESULT_OK && (requestCode == 291 || requestCode == 294)) {
            if (this.imageChooserManager == null) {
                // The manager fields are not saved, so they are null after recreation. The
                // restored chooserType and filePath let reinitialize rebuild the manager.
                reinitializeImageChooser();
            }
            this.imageChooserManager.submit(requestCode, data);
        } else if (resultCode == RESULT_OK && requestCode == 295) {
            if (this.videoChooserManager == null) {
                reinitializeVideoChooser();
            }
            this.videoChooserManager.submit(requestCode, data);
        } else {
            // It covers a cancelled pick and any unknown request code.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void reinitializeImageChooser() {
        this.imageChooserManager = new ImageChooserManager(this, this.chooserType, "kleo", true);
        this.imageChooserManager.setImageChooserListener(this);
        this.imageChooserManager.reinitialize(this.filePath);
    }

    private void reinitializeVideoChooser() {
        this.videoChooserManager = new VideoChooserManager(this, this.chooserType, "kleo", true);
        this.videoChooserManager.setVideoChooserListener(this);
        this.videoChooserManager.reinitialize(this.filePath);
    }

    /**
     * Saves only the chooser type and path, which are the two values that the reinitialize methods
     * need after recreation.
     */
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("chooser_type", this.chooserType);
        outState.putString("media_path", this.filePath);
        super.onSaveInstanceState(outState);
    }

    /**
     * Android calls this after onStart and before the pending result is delivered, so the restored
     * values are in place when onActivityResult needs them.
     */
    protected void onRestoreInstanceState(Bundle b) {
        if (b != null) {
            if (b.containsKey("chooser_type")) {
                this.chooserType = b.getInt("chooser_type");
            }
            if (b.containsKey("media_path")) {
                this.filePath = b.getString("media_path");
            }
        }
        super.onRestoreInstanceState(b);
    }

    /**
     * Hands back the original file path under "ChosenImage".
     */
    public void onImageChosen(ChosenImage image) {
        Intent intent = new Intent();
        intent.putExtra("ChosenImage", image.getFilePathOriginal());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Serves as the error callback for both listeners, so an image failure and a video failure
     * both cancel.
     */
    public void onError(String message) {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Returns both the video path and its thumbnail path as separate extras.
     */
    public void onVideoChosen(ChosenVideo video) {
        Intent intent = new Intent();
        intent.putExtra("ChosenVideo", video.getVideoFilePath());
        intent.putExtra("ChosenVideoThumb", video.getThumbnailPath());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * This activity sends no requests, so the network callbacks from BaseActivity have nothing to
     * do.
     */
    public void onNetworkRespones(JSONObject json) {
    }

    public void onNetworkError(String error) {
    }
}
