/*
 * Builds, without showing, a dialog with a player's score, win and loss counts, rank, name, avatar
 * and level progress bar. The context must be an Activity whose application is OkeyApplication,
 * and for the continue button a BaseGameActivity, since both are cast. Level and progress come
 * from looking up the score in ScoreConstants.levelPoints. The caller calls show on the returned
 * dialog.
 */
package com.obrilio.okey.components;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.obrilio.okey.OkeyApplication;
import com.obrilio.okey.R;
import com.obrilio.okey.base.BaseGameActivity;
import com.obrilio.okey.constants.ScoreConstants;
import com.obrilio.okey.model.User;
import com.obrilio.okey.utils.OvalTransform;
import com.obrilio.okey.utils.ProfileInfoSharedPreferences;
import com.obrilio.okey.utils.ScreenUtils;
import com.squareup.picasso.Picasso;

public class UserProfileDialog {

    public static Dialog build(final Context context, User user) {
        final Dialog dialog = new Dialog(context, R.style.customDialogTheme);
        dialog.setContentView(R.layout.user_profile_dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        int width;
        // Tablets get a smaller share of the screen; a 1920 px width gives 768 px on a tablet and
        // 1066 px on a phone.
        if (ScreenUtils.isTablet(context)) {
            width = (int) (((OkeyApplication) ((Activity) context).getApplication()).getWidth() / 2.5f);
        } else {
            width = (int) (((OkeyApplication) ((Activity) context).getApplication()).getWidth() / 1.8f);
        }
        View mainLayout = dialog.findViewById(R.id.customDialogMain);
        mainLayout.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Logs an analytics event labelled with the locally stored avatar index, not the index of
        // the user being shown.
        OkeyApplication.getmTracker().send(new HitBuilders.EventBuilder()
                .setCategory("User")
                .setAction("User Info Dialog")
                .setLabel("" + ProfileInfoSharedPreferences.getAvatarIndex(context))
                .build());

        TextView scoreLabel = (TextView) dialog.findViewById(R.id.scoreTV);
        TextView wonCountLabel = (TextView) dialog.findViewById(R.id.wonCountTV);
        TextView lostCountLabel = (TextView) dialog.findViewById(R.id.lostCountTV);
        TextView levelLabel = (TextView) dialog.findViewById(R.id.levelTV);
        LinearLayout percentBar = (LinearLayout) dialog.findViewById(R.id.percentLL);
        TextView percentLabel = (TextView) dialog.findViewById(R.id.percentTV);
        TextView nameLabel = (TextView) dialog.findViewById(R.id.profileNameTV);
        ImageView profileImg = (ImageView) dialog.findViewById(R.id.profileImg);
        TextView rankLabel = (TextView) dialog.findViewById(R.id.rankingTV);

        wonCountLabel.setText(user.win + "");
        lostCountLabel.setText(user.lose + "");
        scoreLabel.setText(user.score + "");
        rankLabel.setText(user.rank + "");
        // Empty names and the placeholders "Siz" and "Seviye" fall back to "user" plus the first
        // six id characters. An id of six or fewer characters leaves the layout's own text.
        // Trimming writes back into the passed User.
        if (user.name != null && !user.name.equals("") && !user.name.equals("Siz") && !user.name.equals("Seviye")) {
            user.name = user.name.trim();
            nameLabel.setText(user.name);
        } else if (user.userId != null && user.userId.length() > 6) {
            nameLabel.setText("user" + user.userId.substring(0,6));
        }
        // An avatarIndex outside avatarIds throws here; the exception is caught and the image
        // keeps its layout default.
        try {
            Picasso.with(context)
                    .load(BaseGameActivity.avatarIds[user.avatarIndex])
                    .transform(new OvalTransform())
                    .into(profileImg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        long score = user.score;
        int[][] levelPoints = ScoreConstants.levelPoints;
        int level = 0;
        long levelGap = 0;
        long filled = 0;


        // Scores outside the table show a full bar: negative scores at level 1 and scores above
        // 1000069 at level 12.
        if (score < 0) {
            level = 1;
            levelGap = 1;
            filled = 1;
        } else if (score > 1000069) {
            level = 12;
            levelGap = 1;
            filled = 1;
        } else {
            // Rows are inclusive start-to-end ranges searched in order, and the first match wins.
            // If a row spans 100 to 300 and the score is 150, the level is that row's index plus
            // one, levelGap is 200 and filled is 50. A score that fits no row leaves level at 0.
            for (int i = 0; i < levelPoints.length; i++) {
                int start = levelPoints[i][0];
                int end = levelPoints[i][1];
                if (start <= score && end >= score) {
                    level = i + 1;
                    levelGap = end - start;
                    filled = score - start;
                    break;
                }
            }
        }
        levelLabel.setText(BaseGameActivity.setLevel(context,level));

        // progress within the current level, 0..1
        float ratio = (float) filled / levelGap;
        // The bar width is the ratio of 74 dp, truncated to whole dp before scaling; a ratio of
        // 0.25 gives 18 dp, which is 36 px at density 2.
        int width1 = (int) ((int) (ratio * 74.0f) * OkeyApplication.metrics.density);
        LinearLayout.LayoutParams paramsPercent = new LinearLayout.LayoutParams(width1, (int) (8 * OkeyApplication.metrics.density));
        paramsPercent.topMargin = (int) (2 * OkeyApplication.metrics.density);
        paramsPercent.leftMargin = (int) (3 * OkeyApplication.metrics.density);
        percentBar.setLayoutParams(paramsPercent);
        // Decimals grow with level: none below 5, one for 5 to 7, two from 8 up. A ratio of 0.25
        // at level 9 prints "%25.00", with the decimal mark taken from the default locale.
        percentLabel.setText("%" + String.format(level < 5 ? "%.0f" : level < 8 ? "%.1f" : "%.2f", 100.0f * ratio));

        Button continueBtn = (Button) dialog.findViewById(R.id.continueBtn);
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismiss is skipped once the activity is finishing, and only a dialog that is
                // showing gets dismissed.
                if (!((BaseGameActivity) context).isFinishing()) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        });
        return dialog;
    }
}
