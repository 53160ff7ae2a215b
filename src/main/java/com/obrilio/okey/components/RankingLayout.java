/*
 * A banner that inflates the ranking layout and shows four players' avatars, names and totals.
 * When shown, it slides down into its parent. After a pause it slides back up and removes itself.
 * The constructor loads the images, and sendValues fills in the texts. show starts the enter
 * animation, and its end listener calls dismiss, so one show call runs the whole cycle.
 */
package com.obrilio.okey.components;

import android.animation.Animator;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrilio.okey.OkeyApplication;
import com.obrilio.okey.R;
import com.obrilio.okey.base.BaseGameActivity;
import com.obrilio.okey.okey.OkeyGame;
import com.obrilio.okey.utils.OvalTransform;
import com.obrilio.okey.utils.PreferencesUtils;
import com.obrilio.okey.utils.ProfileInfoSharedPreferences;
import com.squareup.picasso.Picasso;

public class RankingLayout extends LinearLayout {


    /**
     * These are the params show uses when it adds the view: full width less 30dp on each side,
     * wrapping height, and a 10dp top margin, centred at the top. At density 2 that gives 60px
     * side margins and a 20px top margin.
     */
    private FrameLayout.LayoutParams layoutParams;

    private TextView titleTV;

    private Context context;

    /**
     * The container that show adds this view to and dismiss removes it from. Its height also sets
     * how far the slide travels.
     */
    private ViewGroup parent;

    private TextView handCountTV;

    private TextView ownTotalPointTV;
    private TextView firstCompetitorTotalPointTV;
    private TextView secondCompetitorTotalPointTV;
    private TextView thirdCompetitorTotalPointTV;
    private TextView firstPlayerNameTV;
    private TextView secondPlayerNameTV;
    private TextView thirdPlayerNameTV;


    public RankingLayout(Context context, ViewGroup parent) {
        super(context);

        this.context = context;
        this.parent = parent;
        init();
    }

    private void dismiss() {
        // Waits 2000 ms, then over 300 ms fades to half opacity and moves up by half the parent's
        // height (-400px in an 800px parent). It then removes itself. Because show calls this at
        // the end of its enter animation, the banner stays fully visible for about two seconds.
        this.animate()
                .alpha(0.5f)
                .translationY(-parent.getHeight() / 2)
                .setDuration(300)
                .setStartDelay(2000)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // After removal getParent no longer equals parent, so a later show adds
                        // the view again.
                        parent.removeView(RankingLayout.this);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
    }

    private void init() {

        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER;
        layoutParams.leftMargin = (int) (30 * OkeyApplication.metrics.density);
        layoutParams.rightMargin = (int) (30 * OkeyApplication.metrics.density);
        layoutParams.topMargin = (int) (10 * OkeyApplication.metrics.density);


        // Inflates into this LinearLayout itself, so the findViewById calls below find children of
        // this view.
        LayoutInflater.from(context).inflate(R.layout.ranking_layout, this);

        titleTV = (TextView) findViewById(R.id.titleTV);
        ownTotalPointTV = (TextView) findViewById(R.id.ownTotalPointTV);
        firstCompetitorTotalPointTV = (TextView) findViewById(R.id.firstCompetitorTotalPointTV);
        secondCompetitorTotalPointTV = (TextView) findViewById(R.id.secondCompetitorTotalPointTV);
        thirdCompetitorTotalPointTV = (TextView) findViewById(R.id.thirdCompetitorTotalPointTV);
        handCountTV = (TextView) findViewById(R.id.handCountTV);

        handCountTV = (TextView) findViewById(R.id.handCountTV);

        firstPlayerNameTV = (TextView) findViewById(R.id.firstPlayerNameTV);
        secondPlayerNameTV = (TextView) findViewById(R.id.secondPlayerNameTV);
        thirdPlayerNameTV = (TextView) findViewById(R.id.thirdPlayerNameTV);

        ImageView ownPlayerImageView = (ImageView) findViewById(R.id.ownImg);
        ImageView firstCompImageView = (ImageView) findViewById(R.id.firstPlayerImg);
        ImageView secondCompImageView = (ImageView) findViewById(R.id.secondPlayerImg);
        ImageView thirdCompImageView = (ImageView) findViewById(R.id.thirdPlayerImg);

        // Same choice as in RankingDialog: the profile URL if set, otherwise the bundled avatar at
        // the stored index. The three competitors use fixed images.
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
    }

    /**
     * Fills the fixed title, the competitor names from preferences and the four totals. The
     * remaining-hands label adds one, unlike RankingDialog. A preference of 11 with handCount 8
     * reads 4. The preference must parse as an integer.
     */
    public void sendValues(OkeyGame okeyGame, int ownTotalPoint, int firstCompetitorTotalPoint, int secondCompetitorTotalPoint, int thirdCompetitor) {
        titleTV.setText("Puan Tablosu");
        handCountTV.setText("( Son " + (Integer.parseInt(PreferencesUtils.getPreferredHandCount(context)) -
                okeyGame.getHandCount() + 1) + " El )");

        firstPlayerNameTV.setText(PreferencesUtils.getPreferredFirstCompName(context));
        secondPlayerNameTV.setText(PreferencesUtils.getPreferredSecondCompName(context));
        thirdPlayerNameTV.setText(PreferencesUtils.getPreferredThirdCompName(context));

        secondCompetitorTotalPointTV.setText(secondCompetitorTotalPoint+"");
        thirdCompetitorTotalPointTV.setText(thirdCompetitor+"");
        ownTotalPointTV.setText(ownTotalPoint+"");
        firstCompetitorTotalPointTV.setText(firstCompetitorTotalPoint+"");
    }

    public void show() {
        // If the view is already a child of parent, show returns at once, so repeated calls while
        // visible neither add it twice nor restart the animation.
        ViewParent currentParent = getParent();
        if (currentParent == parent) {
            return;
        }

        parent.addView(this, layoutParams);

        this.setAlpha(0.5f);
        // The view starts half transparent and half the parent's height above its place, then
        // animates to full opacity at its place over 300 ms. parent.getHeight is read now, so it
        // is 0 if the parent has not been laid out yet.
        this.setTranslationY(-parent.getHeight() / 2);
        // animate() hands back the same ViewPropertyAnimator that dismiss sets up with a 2000 ms
        // delay and its own listener. The delay is reset to 0 and a new listener is set here so
        // that a later show does not inherit those settings.
        this.animate()
                .alpha(1)
                .translationY(0)
                .setDuration(300)
                .setStartDelay(0)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Starting dismiss when the enter animation ends chains the exit straight
                        // after the entrance.
                        dismiss();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
    }
}
