/*
 * A plain View that draws the processed-section background at its section's coordinate inside a
 * FrameLayout. It is sized to the game's processed-stone width and height, and it keeps its
 * Section so callers can map the view back to it.
 */
package com.obrilio.okey.components;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.obrilio.okey.R;
import com.obrilio.okey.base.BaseOkeyGame;
import com.obrilio.okey.model.Section;

public class ProcessedSectionView extends View {

    private Section section;

    private FrameLayout.LayoutParams layoutParams;

    private int width;
    private int height;

    public ProcessedSectionView(Context context, BaseOkeyGame baseGame, Section section) {
        super(context);

        this.section = section;

        width = baseGame.getProcessedStoneWidth();
        height = baseGame.getProcessedStoneHeight();

        init();

        initializeLayoutParams();
    }

    private void init() {

        setBackgroundResource(R.drawable.processed_section_bg);

        initializeLayoutParams();
    }

    private void initializeLayoutParams() {
        // The margins place the view absolutely. A section at (40, 120) sits 40px from the
        // parent's left and 120px from its top. width and height must already be set, which the
        // constructor does first.
        layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.topMargin = section.getCoordinate().y;
        layoutParams.leftMargin = section.getCoordinate().x;
        setLayoutParams(layoutParams);
    }

    public Section getSection() {
        return section;
    }
}
