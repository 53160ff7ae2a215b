/*
 * Builds the score dialog shown after a hand or at the end of a game. It fills four player rows
 * with names from preferences, avatars loaded through Picasso, and the totals passed in. The
 * game's result list, when not empty, goes into a ListView, and type decides which buttons are
 * visible. Quit finishes the host activity after a short delay. Repeat and continue dismiss the
 * dialog and call their listener, and each button logs an analytics event. context must be a
 * BaseGameActivity, because the button handlers cast it.
 */
package com.obrilio.okey.components;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.obrilio.okey.OkeyApplication;
import com.obrilio.okey.R;
import com.obrilio.okey.adapter.ResultsAdapter;
import com.obrilio.okey.base.BaseGameActivity;
import com.obrilio.okey.base.BaseOkeyGame;
import com.obrilio.okey.gameplay.CompareUtils;
import com.obrilio.okey.model.Result;
import com.obrilio.okey.utils.OvalTransform;
import com.obrilio.okey.utils.PreferencesUtils;
import com.obrilio.okey.utils.ProfileInfoSharedPreferences;
import com.obrilio.okey.utils.ScreenUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RankingDialog {

    /**
     * FINISH_GAME_TYPE shows repeat and quit and puts the player's placing in the title. Any other
     * value, including FINISH_HAND_TYPE, shows only continue.
     */
    public static final int FINISH_HAND_TYPE = 0;
    public static final int FINISH_GAME_TYPE = 1;

    /**
     * Called by the repeat button after the dialog is dismissed. It may be null, and then the
     * button only dismisses and logs.
     */
    public static interface OnRepeatGameListener {
        void onRepeat();
    }

    /**
     * Called by the continue button after the dismiss. It may be null, and then the button only
     * dismisses and logs.
     */
    public static interface OnNextHandGameListener {
        void onNext();
    }

    public static Dialog build(final Context context, BaseOkeyGame baseGame, int type, int ownTotalPoints, int firstTPoints,
            int secondTPoints, int thirdTPoints, final OnRepeatGameListener onRepeatGameListener,
                               final OnNextHandGameListener onNextHandGameListener) {

        final Dialog dialog = new Dialog(context, R.style.customDialogTheme);
        dialog.setContentView(R.layout.result_dialog);

        // The player must pick a button, because back presses and outside taps do not close this
        // dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);


        int width;

        // The width is a fixed dp value turned into pixels: 720dp on tablets and 500dp otherwise.
        // A phone at density 2 therefore gets 1000px. The height wraps the content.
        if(ScreenUtils.isTablet(context)) {
            width = (int)(720 * OkeyApplication.metrics.density);
        }
        else {
            width = (int)(500 * OkeyApplication.metrics.density);
        }

        View customDialogMain = dialog.findViewById(R.id.customDialogMain);
        customDialogMain.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));

        TextView titleTV = (TextView) dialog.findViewById(R.id.titleTV);
        TextView ownPlayerPointTV = (TextView) dialog.findViewById(R.id.ownTotalPointTV);
        TextView firstCompPointTV = (TextView) dialog.findViewById(R.id.firstCompetitorTotalPointTV);
        TextView secondCompPointTV = (TextView) dialog.findViewById(R.id.secondCompetitorTotalPointTV);
        TextView thirdCompPointTV = (TextView) dialog.findViewById(R.id.thirdCompetitorTotalPointTV);
        TextView ownPlayerTV = (TextView) dialog.findViewById(R.id.ownPlayerNameTV);
        TextView firstCompetitorPlayerTV = (TextView) dialog.findViewById(R.id.firstPlayerNameTV);
        TextView secondCompetitorPlayerTV = (TextView) dialog.findViewById(R.id.secondPlayerNameTV);
        TextView thirdCompetitorPlayerTV = (TextView) dialog.findViewById(R.id.thirdPlayerNameTV);

        TextView handCountTV = (TextView) dialog.findViewById(R.id.handCountTV);

        LinearLayout earnPointLL = (LinearLayout) dialog.findViewById(R.id.earnPointLL);

        ListView resultsLV = (ListView)dialog.findViewById(R.id.resultsLV);

        ArrayList<Result> results = baseGame.getResults();

        // With more than four results the list is capped at 100dp (200px at density 2) and
        // scrolls. With one to four results it wraps its content. With none, or a null list, it is
        // hidden.
        if(results != null && results.size() > 0) {
            float listViewHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

            if(results.size() > 4) {
                listViewHeight = 100 * OkeyApplication.metrics.density;
            }
            resultsLV.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)listViewHeight));

            ResultsAdapter adapter = new ResultsAdapter(context, baseGame.getResults());
            resultsLV.setAdapter(adapter);

        }
        else {
            resultsLV.setVisibility(View.GONE);
        }

        ImageView ownPlayerImageView = (ImageView) dialog.findViewById(R.id.ownImg);
        ImageView firstCompImageView = (ImageView) dialog.findViewById(R.id.firstPlayerImg);
        ImageView secondCompImageView = (ImageView) dialog.findViewById(R.id.secondPlayerImg);
        ImageView thirdCompImageView = (ImageView) dialog.findViewById(R.id.thirdPlayerImg);

        // Your own avatar is the saved profile image URL when one is set. Otherwise it is the
        // bundled image at the stored index in BaseGameActivity.avatarIds, and that index must be
        // within the array. The competitors always use three fixed drawables, and every image is
        // cropped by OvalTransform.
        String profileImageUrl = ProfileInfoSharedPreferences.getProfileImageUrl(context);

        if (profileImageUrl != null && !profileImageUrl.equals("")) {
            Picasso.with(context).load(profileImageUrl)
                    .transform(new OvalTransform())
                    .into(ownPlayerImageView);
        } else {

            //avatar seçilmişse onun fotoğrafını çek
            Picasso.with(context).load(BaseGameActivity.avatarIds[ProfileInfoSharedPreferences.getAvatarIndex(context)])
                    .transform(new OvalTransform())
                    .into(ownPlayerImageView);
        }

        Picasso.with(context).load(R.drawable.young_man)
                .transform(new OvalTransform())
                .into(firstCompImageView);
        Picasso.with(context).load(R.drawable.blonde_girl)
                .transform(new OvalTransform())
                .into(secondCompImageView);
        Picasso.with(context).load(R.drawable.old_man)
                .transform(new OvalTransform())
                .into(thirdCompImageView);

        earnPointLL.setVisibility(View.GONE);

        titleTV.setText(context.getString(R.string.rankingTable));


        // The label shows the preferred hand count minus the hands played. A preference of 11 with
        // 8 hands played shows 3. At zero or below the label is hidden. The preference must parse
        // as an integer, or parseInt throws NumberFormatException.
        if(Integer.parseInt(PreferencesUtils.getPreferredHandCount(context)) - baseGame.getHandCount() > 0) {
            handCountTV.setText("( Son " + ( Integer.parseInt(PreferencesUtils.getPreferredHandCount(context)) -
                    baseGame.getHandCount() ) + " El )");
        }
        else {
            handCountTV.setVisibility(View.GONE);
        }


        final Button quitBtn = (Button) dialog.findViewById(R.id.quitBtn);
        quitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dismiss is skipped once the activity is already finishing.
                if (!((BaseGameActivity) context).isFinishing()) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }


                // The Handler posts to the looper of the click's thread. After 100 ms it sends the
                // quit event and then finishes the activity, so the dismiss runs first.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        OkeyApplication.getmTracker().send(new HitBuilders.EventBuilder()
                                .setCategory("Game")
                                .setAction("User Action")
                                .setLabel("Quit Game")
                                .build());

                        ((BaseGameActivity) context).finish();
                    }

                }, 100);
            }
        });

        Button repeatGameBtn = (Button) dialog.findViewById(R.id.repeatGameBtn);
        repeatGameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!((BaseGameActivity) context).isFinishing()) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }

                // The listener runs after the dismiss, so the next game starts with this dialog
                // already closed.
                if (onRepeatGameListener != null) {
                    onRepeatGameListener.onRepeat();
                }

                OkeyApplication.getmTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("Game")
                        .setAction("User Action")
                        .setLabel("Repeat Game")
                        .build());
            }
        });

        Button continueGameBtn = (Button) dialog.findViewById(R.id.continueBtn);
        continueGameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!((BaseGameActivity) context).isFinishing()) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }

                // As with repeat, the listener is called only after the dismiss.
                if (onNextHandGameListener != null) {
                    onNextHandGameListener.onNext();
                }

                OkeyApplication.getmTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("Game")
                        .setAction("User Action")
                        .setLabel("Continue Game")
                        .build());
            }
        });

        if(type == FINISH_GAME_TYPE) {
            // The title shows the result of CompareUtils.getPointOrder plus one, so a result of 0
            // is displayed as 1. This text replaces the rankingTable title set above.
            int position = CompareUtils.getPointOrder(ownTotalPoints, firstTPoints, secondTPoints, thirdTPoints) + 1;

            titleTV.setText(position+". Sırada Bitirdiniz.");

            repeatGameBtn.setVisibility(View.VISIBLE);
            continueGameBtn.setVisibility(View.GONE);
            quitBtn.setVisibility(View.VISIBLE);
        }
        else {
            repeatGameBtn.setVisibility(View.GONE);
            continueGameBtn.setVisibility(View.VISIBLE);
            quitBtn.setVisibility(View.GONE);
        }

        firstCompetitorPlayerTV.setText(PreferencesUtils.getPreferredFirstCompName(context));
        secondCompetitorPlayerTV.setText(PreferencesUtils.getPreferredSecondCompName(context));
        thirdCompetitorPlayerTV.setText(PreferencesUtils.getPreferredThirdCompName(context));

        // Each int is joined to "" to make it a String, because setText(int) would treat the
        // number as a resource id.
        ownPlayerPointTV.setText(ownTotalPoints+"");
        firstCompPointTV.setText(firstTPoints+"");
        secondCompPointTV.setText(secondTPoints+"");
        thirdCompPointTV.setText(thirdTPoints+"");

        return dialog;
    }
}
