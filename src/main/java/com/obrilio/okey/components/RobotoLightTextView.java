/*
 * A TextView that switches its font to Roboto Light from the app assets. It keeps plain bold or
 * italic style from the typeface it was created with. Every constructor calls init. The font comes
 * from a process-wide cache in Typefaces, so after one successful load the asset is not read
 * again.
 */
package com.obrilio.okey.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Hashtable;

public class RobotoLightTextView extends TextView {
    public RobotoLightTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Create a RobotoLightTextView
     *
     * @param context
     * @param attrs
     */
    public RobotoLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Create a RobotoLightTextView
     *
     * @param context
     */
    public RobotoLightTextView(Context context) {
        super(context);
        init();
    }

    public void init() {
        Typeface myTypeface = Typefaces.get(this.getContext(), "fonts/Roboto-Light.ttf");
        // If the asset cannot be loaded, the view keeps its current typeface.
        if (myTypeface == null) {
            return;
        }

        Typeface tf = getTypeface();
        // Only a style of exactly BOLD or ITALIC is kept. BOLD_ITALIC, or no typeface at all, ends
        // up NORMAL.
        if (tf != null && tf.getStyle() == Typeface.BOLD) {
            setTypeface(myTypeface, Typeface.BOLD);
        } else if (tf != null && tf.getStyle() == Typeface.ITALIC) {
            setTypeface(myTypeface, Typeface.ITALIC);
        } else {
            setTypeface(myTypeface, Typeface.NORMAL);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Caches the typefaces loaded from assets.
     */
    public static class Typefaces {
        /**
         * The Hashtable and the synchronized block make the check-then-load step atomic, so views
         * created at the same moment load a path only once. Failed loads are not cached, so a
         * later call tries again and returns null if it fails again.
         */
        private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

        public static Typeface get(Context c, String assetPath) {
            synchronized (cache) {
                if (!cache.containsKey(assetPath)) {
                    try {
                        Typeface t = Typeface.createFromAsset(c.getAssets(), assetPath);
                        cache.put(assetPath, t);
                    } catch (Exception e) {
                        return null;
                    }
                }
                return cache.get(assetPath);
            }
        }
    }
}
