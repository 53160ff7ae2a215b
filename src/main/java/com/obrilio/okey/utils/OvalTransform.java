/*
 * Crops the source bitmap to its centred square, then paints that square as an anti-aliased circle
 * onto a new ARGB_8888 bitmap, using a clamped BitmapShader; everything outside the circle stays
 * transparent. The crop and the source are recycled before the new bitmap is returned, as Picasso
 * expects of a transformation that returns a different bitmap.
 */
package com.obrilio.okey.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that cuts the bitmap to a circle, centred, as wide as its shorter side.
 */
public class OvalTransform implements Transformation {

    @Override
    public Bitmap transform(final Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // For a 200×120 source the square is 120 wide and starts at x 40, y 0.
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float radius = size / 2f;
        new Canvas(output).drawCircle(radius, radius, radius, paint);

        if (squared != source) {
            squared.recycle();
        }
        source.recycle();
        return output;
    }

    @Override
    public String key() {
        return "oval";
    }
}
