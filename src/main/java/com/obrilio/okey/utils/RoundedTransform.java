/*
 * Picasso transformation that redraws a loaded bitmap with rounded corners, inset on every side by
 * a margin, onto a new transparent bitmap. The radius and margin set in the constructor also form
 * the cache key.
 */
package com.obrilio.okey.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.obrilio.okey.OkeyApplication;
import com.squareup.picasso.Transformation;

public class RoundedTransform implements Transformation {
    private int radius;
    private int margin;

    public RoundedTransform(final int radius, final int margin) {
        this.radius = radius;
        this.margin = margin;
    }

    public RoundedTransform() {
        // Ten density-independent pixels in device pixels; at density 3.0 the radius is 30.
        this.radius = (int) (OkeyApplication.metrics.density * 10);
        this.margin = 0;
    }


    @Override
    public Bitmap transform(final Bitmap source) {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        final Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);
        // For a 100x100 source with margin 5 the shape spans 5 to 95; the uncovered area stays
        // transparent.
        canvas.drawRoundRect(new RectF(this.margin, this.margin, source.getWidth() - this.margin, source.getHeight() - this.margin), this.radius, this.radius, paint);

        // Picasso expects the source to be recycled when a new bitmap is returned.
        if (source != output) {
            source.recycle();
        }

        return output;
    }

    @Override
    public String key() {
        // Picasso caches by this key, so radius 30 with margin 0 gives "rounded30x0".
        return "rounded" + radius + "x" + margin;
    }
}
