/*
 * Abstract base for a stone tile drawn as a FrameLayout that holds the stone image and a small
 * corner dot. The constructors only store the model, placement and type. init builds the two child
 * views and draws the image that stoneType selects through changeLayout, so init must run before
 * changeLayout or the dot setters. The setters change state without redrawing, so callers call
 * changeLayout after changing the model or type, and subclasses supply initializeLayoutParams.
 */
package com.obrilio.okey.components;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obrilio.okey.OkeyApplication;
import com.obrilio.okey.R;
import com.obrilio.okey.base.BaseOkeyGame;
import com.obrilio.okey.model.Section;
import com.obrilio.okey.model.StoneModel;

public abstract class BaseStoneView extends FrameLayout {

    /**
     * Among the type values, NOT_REVERSED draws the model's full image, SMALL its small image, and
     * REVERSED or any other value the empty drawable.
     */
    public static final int REVERSED = 1;
    public static final int NOT_REVERSED = 0;
    public static final int SMALL = 2;
    /**
     * Public and not final, so any code can change it for every stone at once.
     */
    public static int TRANSITION_DURATION = 200;
    protected BaseOkeyGame parent;
    protected int stoneNumber;
    protected int turn;
    protected int stoneType;
    protected FrameLayout.LayoutParams layoutParams;
    protected ImageView imageView;
    protected ImageView dotView;
    protected Section section;
    /**
     * Left at 0 by the constructors that don't take it.
     */
    protected int indexInSection;
    protected StoneModel stoneModel;

    public BaseStoneView(Context context, BaseOkeyGame parent, StoneModel stoneModel, int index, Section
            section, int turn, int stoneType, int indexInSection) {
        super(context);
        this.parent = parent;
        this.stoneModel = stoneModel;
        stoneNumber = index;
        this.section = section;
        this.turn = turn;
        this.stoneType = stoneType;
        this.indexInSection = indexInSection;
    }

    public BaseStoneView(Context context, BaseOkeyGame parent, StoneModel stoneModel, int index, Section
            section, int turn, int stoneType) {
        super(context);
        this.parent = parent;
        this.stoneModel = stoneModel;
        stoneNumber = index;
        this.section = section;
        this.turn = turn;
        this.stoneType = stoneType;
    }

    /**
     * Sets no parent, section or turn, so parent stays null, and the stone always starts as
     * NOT_REVERSED.
     */
    public BaseStoneView(Context context, StoneModel stoneModel) {
        super(context);
        stoneType = NOT_REVERSED;
        this.stoneModel = stoneModel;
    }

    /**
     * Reads the model through getStoneModel, so a null model throws when the type is NOT_REVERSED
     * or SMALL.
     */
    public void changeLayout() {
        if (stoneType == NOT_REVERSED)
            imageView.setImageResource(getStoneModel().imageRes);
        else if (stoneType == SMALL)
            imageView.setImageResource(getStoneModel().smallImageRes);
        else
            imageView.setImageResource(R.drawable.empty);
    }

    public ImageView getImageView() { return imageView; }
    public int getIndexInSection() { return indexInSection; }
    public Section getSection() { return section; }
    public StoneModel getStoneModel() { return stoneModel; }
    public int getStoneType() { return stoneType; }
    public int getTurn() { return turn; }

    public void init(Context context) {
        imageView = new ImageView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(imageView, params);
        dotView = new ImageView(context);
        // The dot is 7 dp square, converted to pixels by the screen density and truncated. At
        // density 1.5 that is 10 px, and the 3 dp margins become 4 px (4.5 truncated).
        FrameLayout.LayoutParams paramsDot = new FrameLayout.LayoutParams((int) (7 * OkeyApplication.metrics
                .density), (int) (7 * OkeyApplication.metrics.density));
        // RIGHT with no vertical gravity puts the dot in the top-right corner, inset by the two
        // margins.
        paramsDot.gravity = Gravity.RIGHT;
        paramsDot.topMargin = (int) (3 * OkeyApplication.metrics.density);
        paramsDot.rightMargin = (int) (3 * OkeyApplication.metrics.density);
        addView(dotView, paramsDot);
        dotView.setImageResource(R.drawable.dot);
        // The dot starts hidden until setDotVisible is called.
        setDotInVisible();
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        if (imageView.getDrawable() != null) {
            ((BitmapDrawable) imageView.getDrawable()).setAntiAlias(false);
            imageView.getDrawable().setFilterBitmap(false);
        }
        // Runs last, once both child views exist, so the image for the current stoneType is drawn
        // immediately.
        changeLayout();
    }

    public abstract void initializeLayoutParams();

    public void setDotInVisible() { dotView.setVisibility(View.GONE); }
    public void setDotVisible() { dotView.setVisibility(View.VISIBLE); }
    public void setIndexInSection(int indexInSection) { this.indexInSection = indexInSection; }
    public void setSection(Section section) { this.section = section; }
    public void setStoneModel(StoneModel stoneModel) { this.stoneModel = stoneModel; }
    public void setStoneType(int stoneType) { this.stoneType = stoneType; }
    public void setTurn(int turn) { this.turn = turn; }
}
