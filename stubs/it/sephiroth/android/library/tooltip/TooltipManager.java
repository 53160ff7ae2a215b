// Stand-in for the tooltip library (not served here), a small working replacement: a tooltip is a
// TextView (id android.R.id.text1) in a popup at the anchor point, shown after the activate delay
// and taken away on a touch outside it or when its close time ends.
package it.sephiroth.android.library.tooltip;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps at most one popup per tooltip id, dismissing any older one. Each popup shows after
 * activateDelay and is dismissed after closeTime when that is above zero.
 */
public class TooltipManager {
    private static TooltipManager instance;
    private final Map<Integer, PopupWindow> tooltips = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public enum Gravity {
        LEFT, RIGHT, TOP, BOTTOM, CENTER
    }

    public enum ClosePolicy {
        TouchOutside, TouchInside, None
    }

    public static synchronized TooltipManager getInstance() {
        if (instance == null) {
            instance = new TooltipManager();
        }
        return instance;
    }

    public Builder create(Activity activity, int id) {
        return new Builder(activity, id);
    }

    /**
     * The tooltip's view, or null when none with that id is shown or waiting.
     */
    public View get(int id) {
        PopupWindow popup = tooltips.get(id);
        return popup == null ? null : popup.getContentView();
    }

    public class Builder {
        private final Activity activity;
        private final int id;
        private Point point = new Point();
        private ClosePolicy closePolicy = ClosePolicy.None;
        private long closeTime;
        private long activateDelay;
        private String text;
        private int maxWidth;
        private int styleId;

        Builder(Activity activity, int id) {
            this.activity = activity;
            this.id = id;
        }

        public Builder anchor(Point point, Gravity gravity) {
            // Gravity is ignored here and the popup's corner goes at the point, unlike the
            // library, which places the tooltip on that side of the anchor.
            this.point = point;
            return this;
        }

        public Builder closePolicy(ClosePolicy closePolicy, long closeTime) {
            this.closePolicy = closePolicy;
            this.closeTime = closeTime;
            return this;
        }

        public Builder activateDelay(long activateDelay) {
            this.activateDelay = activateDelay;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        /**
         * The arrow flag is ignored, so no arrow is drawn.
         */
        public Builder toggleArrow(boolean arrow) {
            return this;
        }

        public Builder withStyleId(int styleId) {
            this.styleId = styleId;
            return this;
        }

        public void show() {
            TextView textView = new TextView(activity, null, 0, styleId);
            textView.setId(android.R.id.text1);
            textView.setText(text);
            if (maxWidth > 0) {
                textView.setMaxWidth(maxWidth);
            }
            final PopupWindow popup = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only TouchOutside closes the popup on a touch; TouchInside acts like None here.
            popup.setOutsideTouchable(closePolicy == ClosePolicy.TouchOutside);
            popup.setBackgroundDrawable(new ColorDrawable(0));
            PopupWindow old = tooltips.put(id, popup);
            if (old != null) {
                old.dismiss();
            }
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (tooltips.get(id) == popup) {
                        tooltips.remove(id);
                    }
                }
            });
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (tooltips.get(id) != popup || activity.isFinishing()) {
                        return;
                    }
                    popup.showAtLocation(activity.getWindow().getDecorView(), android.view.Gravity.NO_GRAVITY, point.x, point.y);
                    if (closeTime > 0) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                popup.dismiss();
                            }
                        }, closeTime);
                    }
                }
            }, activateDelay);
        }
    }
}
