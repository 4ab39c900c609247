// Stand-in for kbeanie image-chooser's VideoChooserManager (see ChooserManager): picks a video
// (295) and hands its file, with a thumbnail when one can be made, to VideoChooserListener.
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.FileOutputStream;
import java.io.IOException;

public class VideoChooserManager extends ChooserManager {

    private VideoChooserListener listener;

    /**
     * shouldCreateThumbnails is ignored, so deliver always tries to make a thumbnail, whereas the
     * library makes one only when it is true.
     */
    public VideoChooserManager(Activity activity, int type, String folderName, boolean shouldCreateThumbnails) {
        super(activity, type, folderName);
    }

    public void setVideoChooserListener(VideoChooserListener listener) {
        this.listener = listener;
    }

    @Override
    String mimeType() {
        return "video/*";
    }

    @Override
    void deliver(String path) {
        String thumbnailPath = null;
        Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        if (thumbnail != null) {
            try (FileOutputStream out = new FileOutputStream(path + ".jpg")) {
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, out);
                thumbnailPath = path + ".jpg";
            } catch (IOException e) {
                // no thumbnail then
            }
        }
        listener.onVideoChosen(new ChosenVideo(path, thumbnailPath));
    }

    @Override
    void error(String message) {
        listener.onError(message);
    }
}
