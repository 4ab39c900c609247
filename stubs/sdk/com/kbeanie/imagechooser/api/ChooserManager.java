// Stand-in for the common part of kbeanie image-chooser's managers: choose() starts the platform
// pick (ACTION_GET_CONTENT) or capture (ACTION_IMAGE_CAPTURE) intent with the chooser type as
// request code; submit() turns the returned media into a file under the app's (external) cache
// dir, folder folderName, and hands its path on.
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

abstract class ChooserManager {

    static final int REQUEST_CAPTURE_PICTURE = 294;

    final Activity activity;
    private final int type;
    private final String folderName;
    private String filePath;

    ChooserManager(Activity activity, int type, String folderName) {
        this.activity = activity;
        this.type = type;
        this.folderName = folderName;
    }

    abstract String mimeType();

    abstract void deliver(String path);

    abstract void error(String message);

    /** Returns the capture file's path (null for a pick). */
    public String choose() {
        Intent intent;
        if (type == REQUEST_CAPTURE_PICTURE) {
            File file = newFile(".jpg");
            filePath = file.getAbsolutePath();
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType(mimeType());
        }
        activity.startActivityForResult(intent, type);
        return filePath;
    }

    public void reinitialize(String path) {
        filePath = path;
    }

    public void submit(int requestCode, Intent data) {
        if (requestCode == REQUEST_CAPTURE_PICTURE) {
            if (filePath == null || !new File(filePath).isFile()) {
                error("No picture was taken");
            } else {
                deliver(filePath);
            }
            return;
        }
        if (data == null || data.getData() == null) {
            error("Nothing was chosen");
            return;
        }
        File file = newFile(mimeType().startsWith("video") ? ".mp4" : ".jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | RuntimeException e) {
            error(String.valueOf(e.getMessage()));
            return;
        }
        deliver(file.getAbsolutePath());
    }

    private File newFile(String extension) {
        File base = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        File dir = new File(base, folderName);
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + extension);
    }
}
