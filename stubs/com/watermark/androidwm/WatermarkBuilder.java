// Stand-in for AndroidWM's WatermarkBuilder (not served): takes the picture an ImageView shows as
// the background; the app adds no mark, so the watermark's output is that picture.
package com.watermark.androidwm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class WatermarkBuilder {
    private final Bitmap background;

    private WatermarkBuilder(Bitmap background) {
        this.background = background;
    }

    public static WatermarkBuilder create(Context context, ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) return new WatermarkBuilder(null);
        if (drawable instanceof BitmapDrawable) return new WatermarkBuilder(((BitmapDrawable) drawable).getBitmap());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return new WatermarkBuilder(bitmap);
    }

    public Watermark getWatermark() {
        return new Watermark(background);
    }
}
