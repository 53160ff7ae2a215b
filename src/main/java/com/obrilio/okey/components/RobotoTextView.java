/*
 * A TextView whose font is picked by an integer from the RobotoTextView styleable. The XML
 * constructors read that integer, map it to one of four Roboto asset paths, and set the typeface
 * loaded through the nested per-path cache. Code can also pick a font later with setCustomFont.
 * The context-only constructor leaves the default font.
 */
package com.obrilio.okey.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obrilio.okey.R;

import java.util.Hashtable;

public class RobotoTextView extends TextView {

    private static final String pathL = "font/Roboto-Light.ttf";
    private static final String pathR = "font/Roboto-Regular.ttf";
    private static final String pathM = "font/Roboto-Medium.ttf";
    private static final String pathB = "font/Roboto-Bold.ttf";

    public RobotoTextView(Context context) {
        super(context);
    }

    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFontFromAttributeSet(context, attrs);
    }

    public RobotoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFontFromAttributeSet(context, attrs);
    }

    /**
     * Scans only the attributes that are present and reads just the one at styleable index 0. A
     * value of -1, meaning absent or unset, leaves the font alone. The TypedArray is recycled on
     * every path, so its pooled storage goes back.
     */
    private void setFontFromAttributeSet(Context context, AttributeSet attrs){
        TypedArray arr =
                context.obtainStyledAttributes(attrs, R.styleable.RobotoTextView);
        if (0 < arr.length()) {
            int index = -1;
            for (int i = 0; i < arr.length(); i++){
                int attr = arr.getIndex(i);
                // first attribute of the RobotoTextView styleable
                if (attr == 0){
                    index = arr.getInt(attr, -1);
                }
            }
            if (index != -1){
                setCustomFont(index);
            }
        }
        arr.recycle();
    }
    /**
     * Goes through the shared cache, so views given the same id reuse one Typeface object.
     */
    public void setCustomFont(int id){
        String path = getFontFromId(id);
        setTypeface(Typefaces.get(getContext(), path));
    }

    /**
     * Maps 0 to Medium, 1 to Regular and 3 to Bold. 2 and every other id, negative ones included,
     * fall to Light; for example, 7 gives Light.
     */
    private String getFontFromId(int id){
        String font = pathL;
        switch (id){
            case 0:
                font = pathM;
                break;
            case 1:
                font = pathR;
                break;
            case 3:
                font = pathB;
                break;
            case 2:
            default:
                break;
        }
        return font;
    }

    public static class Typefaces {
        private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

        /**
         * A load that throws returns null and is not cached, so later calls with that path retry.
         */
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
