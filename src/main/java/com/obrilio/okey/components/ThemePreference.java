/*
 * A settings row whose widget area shows six theme thumbnails. Tapping one stores that theme's
 * index through PreferencesUtils and shows its name as the summary. The index written matches the
 * position in themeNameArray and themeImageResArray, so the clicks and both arrays must keep the
 * same order. Thumbnails are loaded with Picasso and rounded each time the row is bound.
 */
package com.obrilio.okey.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.obrilio.okey.R;
import com.obrilio.okey.utils.PreferencesUtils;
import com.obrilio.okey.utils.RoundedTransform;
import com.squareup.picasso.Picasso;

public class ThemePreference extends Preference {

    /**
     * Display names for indices 0 to 5, shown as the summary after a pick.
     */
    public static final CharSequence[] themeNameArray =
            {"Klasik", "Kırmızı", "Koyu Mavi", "Yeşil", "Mor", "Kahverengi"};

    /**
     * Background drawables in the same index order as the names.
     */
    public static final int[] themeImageResArray =
            {R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4, R.drawable.bg5, R.drawable.bg6};


    private Context context;

    public ThemePreference(Context context, AttributeSet attrs) {
        // Delegates with defStyleAttr 0, so the widget layout is set in one place.
        this(context, attrs, 0);
        this.context = context;
    }

    public ThemePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setWidgetLayoutResource(R.layout.theme_preference_layout);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The row itself is made non-clickable, so taps reach only the thumbnails and not the
        // preference as a whole.
        holder.itemView.setClickable(false);
        TextView summary = (TextView) holder.findViewById(android.R.id.summary);
        // A row layout without android.R.id.summary would return null here and fail on setLines.
        summary.setLines(4);

        // Every thumbnail follows the same steps: load a sample image rounded by RoundedTransform,
        // make it clickable, and on tap save its index and set the summary. This one maps to index
        // 0.
        ImageView classicImageView = (ImageView) holder.findViewById(R.id.theme_classic);

        Picasso .with(context)
                .load(R.drawable.sample_blue_bg)
                .transform(new RoundedTransform())
                .into(classicImageView);

        classicImageView.setClickable(true);
        classicImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener uses the context field, which both constructors set before any
                // bind.
                PreferencesUtils.setPreferredTheme(context, 0);
                setSummary(themeNameArray[0]);
            }
        });

        // This thumbnail loads the red sample and maps to index 1.
        ImageView yellowImageView = (ImageView) holder.findViewById(R.id.theme_yellow);

        Picasso .with(context)
                .load(R.drawable.sample_red_bg)
                .transform(new RoundedTransform())
                .into(yellowImageView);

        yellowImageView.setClickable(true);
        yellowImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferencesUtils.setPreferredTheme(context, 1);
                setSummary(themeNameArray[1]);
            }
        });

        // This thumbnail loads the navy-blue sample and maps to index 2.
        ImageView blackImageView = (ImageView) holder.findViewById(R.id.theme_black);

        Picasso .with(context)
                .load(R.drawable.sample_navyblue_bg)
                .transform(new RoundedTransform())
                .into(blackImageView);

        blackImageView.setClickable(true);
        blackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferencesUtils.setPreferredTheme(context, 2);
                setSummary(themeNameArray[2]);
            }
        });

        // This thumbnail loads the green sample and maps to index 3.
        ImageView blueImageView = (ImageView) holder.findViewById(R.id.theme_blue);

        Picasso .with(context)
                .load(R.drawable.sample_green_bg)
                .transform(new RoundedTransform())
                .into(blueImageView);

        blueImageView.setClickable(true);
        blueImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferencesUtils.setPreferredTheme(context, 3);
                setSummary(themeNameArray[3]);
            }
        });

        // This thumbnail loads the purple sample and maps to index 4.
        ImageView purpleImageView = (ImageView) holder.findViewById(R.id.theme_purple);

        Picasso .with(context)
                .load(R.drawable.sample_purple_bg)
                .transform(new RoundedTransform())
                .into(purpleImageView);

        purpleImageView.setClickable(true);
        purpleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferencesUtils.setPreferredTheme(context, 4);
                setSummary(themeNameArray[4]);
            }
        });

        // This thumbnail loads the brown sample and maps to index 5.
        ImageView brownImageView = (ImageView) holder.findViewById(R.id.theme_brown);

        Picasso .with(context)
                .load(R.drawable.sample_brown_bg)
                .transform(new RoundedTransform())
                .into(brownImageView);

        brownImageView.setClickable(true);
        brownImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferencesUtils.setPreferredTheme(context, 5);
                setSummary(themeNameArray[5]);
            }
        });
    }
}
