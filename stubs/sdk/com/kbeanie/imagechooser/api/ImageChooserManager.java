// Stand-in for kbeanie image-chooser's ImageChooserManager (see ChooserManager): picks (291) or
// captures (294) a picture and hands its file to ImageChooserListener.onImageChosen.
package com.kbeanie.imagechooser.api;

import android.app.Activity;

public class ImageChooserManager extends ChooserManager {

    private ImageChooserListener listener;

    public ImageChooserManager(Activity activity, int type, String folderName, boolean shouldCreateThumbnails) {
        super(activity, type, folderName);
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        this.listener = listener;
    }

    @Override
    String mimeType() {
        return "image/*";
    }

    @Override
    void deliver(String path) {
        listener.onImageChosen(new ChosenImage(path));
    }

    @Override
    void error(String message) {
        listener.onError(message);
    }
}
