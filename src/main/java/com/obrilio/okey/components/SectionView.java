/*
 * An image tile marking one board slot (a Section) of an okey game, sized and placed inside a
 * FrameLayout from the section's coordinate. Both constructors store the game and section before
 * building layout params, because placement reads the section coordinate and, by default, the
 * stone size. Own and competitor slots start invisible, and indicator and reverse slots are drawn
 * smaller.
 */
package com.obrilio.okey.components;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obrilio.okey.OkeyApplication;
import com.obrilio.okey.R;
import com.obrilio.okey.base.BaseOkeyGame;
import com.obrilio.okey.model.Section;

public class SectionView extends ImageView {

    private Context context;
    private Section section;
    private int width;
    private int height;
    private BaseOkeyGame baseOkeyGame;
    private FrameLayout.LayoutParams layoutParams;

    public SectionView(Context context, BaseOkeyGame baseOkeyGame, Section section) {
        super(context);
        this.context = context;
        this.section = section;
        this.baseOkeyGame = baseOkeyGame;
        // The default size is 10% larger than a stone, truncated to whole pixels; a 40 by 60 stone
        // gives a 44 by 66 tile.
        this.width = (int)(1.10f * baseOkeyGame.stoneWidth);
        this.height = (int)(1.10f * baseOkeyGame.stoneHeight);
        init();
        initializeLayoutParams();
    }

    public SectionView(Context context, BaseOkeyGame baseOkeyGame, Section section, int width, int height) {
        super(context);
        this.context = context;
        this.section = section;
        this.baseOkeyGame = baseOkeyGame;
        this.width = width;
        this.height = height;
        init();
        initializeLayoutParams();
    }

    private void init() {
        this.setImageResource(R.drawable.section_bg);
        this.initializeLayoutParams();
    }


    private void initializeLayoutParams() {
        layoutParams =
                new FrameLayout.LayoutParams(this.width, this.height);
        // Shifts the tile up and left by one dp's worth of pixels; coordinate (100, 50) at density
        // 2 gives a left margin of 98 and a top margin of 48.
        layoutParams.topMargin = (int) section.getCoordinate().y - (int) OkeyApplication.metrics.density;
        layoutParams.leftMargin = (int) section.getCoordinate().x - (int) OkeyApplication.metrics.density;
        this.setLayoutParams(layoutParams);
        if(getSection().getType() == Section.OWN_SECTION_TYPE || getSection().getType() == Section.COMPETITOR_SECTION_TYPE){
            setVisibility(View.INVISIBLE);
        }

        if(getSection().getType() == Section.INDICATOR_SECTION_TYPE || getSection().getType() == Section.REVERSE_SECTION_TYPE){
            // Scaling works about the view's pivot, which is its centre by default, so the smaller
            // tile stays centred in its layout box.
            this.setScaleX(0.85f);
            this.setScaleY(0.85f);
        }
    }

    public Section getSection() {
        return section;
    }
}
