/*
 * Overlays five arrow images on a BaseOkeyGame view and shows at most one at a time. The
 * constructor inflates the arrows hidden, may tint them by theme and builds fixed margins. show
 * attaches the overlay to the parent and calls nextArrow, which hides every arrow and reveals the
 * one chosen by point and, for point 0, by determinePos. dismiss detaches the overlay again.
 */
package com.obrilio.okey.components;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obrilio.okey.R;
import com.obrilio.okey.base.BaseOkeyGame;
import com.obrilio.okey.utils.PreferencesUtils;

public class ArrowsLayout extends LinearLayout {
    private ImageView rightArrowImg;
    private ImageView leftArrowImg;
    private ImageView topArrowImg;
    private ImageView bottomRightArrowImg;
    private ImageView bottomLeftArrowImg;
    private FrameLayout.LayoutParams layoutParams;
    private Context context;
    private BaseOkeyGame parent;

    public ArrowsLayout(Context context, BaseOkeyGame parent) {
        super(context);
        this.context = context;
        this.parent = parent;
        init();
    }

    private void init() {

        View mainLayout = LayoutInflater.from(context).inflate(R.layout.arrow_layout, this);

        topArrowImg = (ImageView) mainLayout.findViewById(R.id.topArrowImg);
        bottomRightArrowImg = (ImageView) mainLayout.findViewById(R.id.bottomRightArrowImg);
        bottomLeftArrowImg = (ImageView) mainLayout.findViewById(R.id.bottomLeftArrowImg);
        leftArrowImg = (ImageView) mainLayout.findViewById(R.id.leftArrowImg);
        rightArrowImg = (ImageView) mainLayout.findViewById(R.id.rightArrowImg);
        rightArrowImg.setVisibility(View.INVISIBLE);
        leftArrowImg.setVisibility(View.INVISIBLE);
        topArrowImg.setVisibility(View.INVISIBLE);
        bottomLeftArrowImg.setVisibility(View.INVISIBLE);
        bottomRightArrowImg.setVisibility(View.INVISIBLE);

        // Theme value 1 tints all five arrows with one fixed colour; other theme values leave the
        // images' own colours.
        if (PreferencesUtils.getPreferredTheme(context) == 1) {
            int color = Color.parseColor("#1922da");
            rightArrowImg.setColorFilter(color);
            topArrowImg.setColorFilter(color);
            leftArrowImg.setColorFilter(color);
            bottomLeftArrowImg.setColorFilter(color);
            bottomRightArrowImg.setColorFilter(color);
        }

        // Built once here, so later changes to the parent's stoneHeight do not move an overlay
        // already created. The margins keep the arrows clear of the player components on the top,
        // left and right, and of two stone heights at the bottom.
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        layoutParams.topMargin = (int) context.getResources().getDimension(R.dimen.playerComponentHeight);
        // For example, a stoneHeight of 40 px gives an 80 px bottom margin.
        layoutParams.bottomMargin = 2 * parent.stoneHeight;
        layoutParams.leftMargin = (int) context.getResources().getDimension(R.dimen.playerComponentHeight);
        layoutParams.rightMargin = (int) context.getResources().getDimension(R.dimen.playerComponentHeight);
    }

    public void dismiss() {
        parent.removeView(this);
    }

    /**
     * Point 1 shows the right arrow, 2 the top, 3 the left, and 0 one of the two bottom arrows:
     * bottom-left when determinePos is 0, bottom-right for any other value. Any other point leaves
     * all five hidden.
     */
    public void nextArrow(int point, int determinePos) {
        rightArrowImg.setVisibility(INVISIBLE);
        leftArrowImg.setVisibility(INVISIBLE);
        topArrowImg.setVisibility(INVISIBLE);
        bottomRightArrowImg.setVisibility(INVISIBLE);
        bottomLeftArrowImg.setVisibility(INVISIBLE);

        switch (point) {
            case 1:
                rightArrowImg.setVisibility(VISIBLE);
                break;
            case 2:
                topArrowImg.setVisibility(VISIBLE);
                break;
            case 0:
                if (determinePos == 0) {
                    bottomLeftArrowImg.setVisibility(VISIBLE);
                } else {
                    bottomRightArrowImg.setVisibility(VISIBLE);
                }
                break;
            case 3:
                leftArrowImg.setVisibility(VISIBLE);
                break;
        }

    }

    public void show(int point, int determinePos) {
        // Removing first lets show be called repeatedly, because adding a view that already has a
        // parent throws; it also re-adds the overlay above the parent's other children.
        parent.removeView(this);
        parent.addView(this, layoutParams);
        nextArrow(point, determinePos);

    }
}
