/*
 * A TextView that swaps its font for the Roboto regular asset and keeps a bold or italic style set
 * by XML or the theme. Each of the three constructors runs init once the superclass is built. The
 * nested Typefaces class keeps one static map from asset path to Typeface, so each path is loaded
 * at most once while loads succeed.
 */
package com.obrilio.okey.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Hashtable;

public class RobotoRegularTextView extends TextView {

    public RobotoRegularTextView(Context context) {
        super(context);
        init();
    }

    public RobotoRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RobotoRegularTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Carries over only a plain bold or plain italic style from the current typeface; any other
     * style, including bold-italic, is set as normal. A null from the cache returns early and
     * leaves the font untouched.
     */
    public void init() {
        Typeface mTypeface = Typefaces.get(getContext(), "fonts/Roboto.ttf");
        if (mTypeface == null) {
            return;
        }
        Typeface typeface = getTypeface();

        if (typeface != null && typeface.getStyle() == Typeface.BOLD) {
            setTypeface(mTypeface, Typeface.BOLD);
        } else if (typeface != null && typeface.getStyle() == Typeface.ITALIC) {
            setTypeface(mTypeface, Typeface.ITALIC);
        } else {
            setTypeface(mTypeface, Typeface.NORMAL);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


    public static class Typefaces {
        private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

        public static Typeface get(Context c, String assetPath) {
            // Lookup and insert share one lock, so only one load per path can run at a time. An
            // exception returns null without caching.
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
