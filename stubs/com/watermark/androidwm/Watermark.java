// Stand-in for AndroidWM's Watermark (not served): the marked image, a copy of the background.
package com.watermark.androidwm;

import android.graphics.Bitmap;

public class Watermark {
    private final Bitmap outputImage;

    Watermark(Bitmap background) {
        outputImage = background == null ? null : background.copy(Bitmap.Config.ARGB_8888, false);
    }

    public Bitmap getOutputImage() {
        return outputImage;
    }
}
