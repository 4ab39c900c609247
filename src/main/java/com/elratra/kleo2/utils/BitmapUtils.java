package com.elratra.kleo2.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtils {

    /**
     * Longest side of a bitmap from resizeBitmap.
     */
    private static final int MAX_SIDE = 1024;

    /**
     * Writes bitmap as a JPEG to a new file in the app's picture folder and returns its path, or
     * null when it cannot be written.
     */
    public static String SaveBitmapToFileCache(Bitmap bitmap) {
        File file;
        try {
            file = File.createTempFile("profile_", ".jpg", new File(SystemUtil.MediaDirectoryMaker()));
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * bitmap scaled down to at most MAX_SIDE pixels on its longest side (as it is when smaller).
     */
    public static Bitmap resizeBitmap(Bitmap bitmap) {
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side <= MAX_SIDE) {
            return bitmap;
        }
        float scale = (float) MAX_SIDE / side;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }
}
