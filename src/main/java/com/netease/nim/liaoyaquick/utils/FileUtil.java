/*
 * Saves a bitmap into the shared image collection. A MediaStore row is inserted first and the PNG
 * bytes are written through that row's output stream. If writing fails, the row is deleted again,
 * so a failed save leaves no empty entry. The return value and the optional toast both follow the
 * same saved flag.
 */
package com.netease.nim.liaoyaquick.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.netease.nim.uikit.common.ToastHelper;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Files: saving an image into the gallery through MediaStore.
 */
public class FileUtil {
    /**
     * Saves the bitmap as a PNG in the gallery's Pictures; with showToast the user is told how it
     * went. Returns whether it was saved.
     */
    public static boolean saveImageToGallery2(Context context, Bitmap bitmap, boolean showToast) {
        boolean saved = false;
        if (bitmap != null) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            // The millisecond time in the name sets successive saves apart.
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "liaoya_" + System.currentTimeMillis() + ".png");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            // RELATIVE_PATH exists only from Android 10 on, so older versions get no folder from
            // here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            }
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    // A null stream or a failed compress counts as not saved. The quality of 100
                    // doesn't matter for PNG, which is lossless.
                    saved = out != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    saved = false;
                }
                if (!saved) {
                    // Removes the inserted row so the gallery keeps no broken entry.
                    resolver.delete(uri, null, null);
                }
            }
        }
        // A null bitmap skips everything above and, with showToast, is reported as a failure.
        if (showToast) {
            ToastHelper.showToast(context, saved ? "图片已保存到相册" : "保存失败");
        }
        return saved;
    }
}
