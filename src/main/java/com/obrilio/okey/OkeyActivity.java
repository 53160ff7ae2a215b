/*
 * Runs one Okey game screen. It builds the table views, sizes the stone rack from the screen size,
 * creates the OkeyGame view with those sizes and sends button taps to the game and to the grouping
 * and processing helpers. onCreate reads player stats and the game size from the intent extras,
 * then calls setContentView, setViews (which ends in setTheme) and setGame in that order, because
 * each step needs the views or stone sizes made by the one before it. Interstitials from two ad
 * networks are loaded through loadAds and shown on exit through showAd or showFbAd. Leaving an
 * unfinished game counts as a loss.
 */
package com.obrilio.okey;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.obrilio.okey.base.BaseGameActivity;
import com.obrilio.okey.components.AvatarSelectDialog;
import com.obrilio.okey.components.RankingLayout;
import com.obrilio.okey.components.ThemePreference;
import com.obrilio.okey.constants.Constants;
import com.obrilio.okey.gameplay.OpenStonesAI;
import com.obrilio.okey.gameplay.ProcessStonesAI;
import com.obrilio.okey.okey.OkeyGame;
import com.obrilio.okey.utils.OvalTransform;
import com.obrilio.okey.utils.PreferencesUtils;
import com.obrilio.okey.utils.ProfileInfoSharedPreferences;
import com.squareup.picasso.Picasso;

/**
 * The activity is the click listener for its own toolbar buttons, and onClick tells them apart by
 * view identity. The three competitor avatar views get their own anonymous listeners in setViews
 * instead.
 */
public class OkeyActivity extends BaseGameActivity implements View.OnClickListener {

    /**
     * Request codes checked in onActivityResult. Only FROM_APP_RATE leads to any action in this
     * class.
     */
    public static final int FROM_SETTINGS = 0;
    public static final int FROM_APP_RATE = 1;
    public static final String TAG = "OkeyActivity";
    /**
     * Records for this activity that an exit ad was tried. onBackPressed and setAdShown set it. It
     * is separate from the application-wide OkeyApplication.isAdShown, which is the flag that
     * actually decides whether an exit ad is shown.
     */
    private boolean isAdShown = false;
    /**
     * Game area size from the launching intent's extras. It stays 0 when there are no extras, and
     * Bundle.getInt also returns 0 for a missing key.
     */
    private int gameWidth;
    private int gameHeight;
    /**
     * Stone size in pixels. setButtonsLayoutParams computes it and setGame passes it to OkeyGame,
     * so it is 0 until setGame runs.
     */
    private int stoneHeight;
    private int stoneWidth;
    private ImageView processImg;
    private ImageView woodImg;
    private TextView fpsTV;
    private ImageView arrayTwinImg;
    private ImageView arrayImg;
    private ImageView sortTwinImg;
    private ImageView sortImg;
    private ImageView backImg;
    private ImageView soundImg;
    private ImageView rankingImg;
    private TextView firstCompetitorNameTV;
    private TextView secondCompetitorNameTV;
    private TextView thirdCompetitorNameTV;
    private LinearLayout.LayoutParams params;
    private LinearLayout gameContainer;
    private ImageView secondCompetitorImageIV;
    private ImageView firstCompetitorImageIV;
    private ImageView thirdCompetitorImageIV;
    /**
     * Drawable ids picked by setTheme for the current theme. onClick reuses the volume pair when
     * the sound toggle flips, so setTheme must have run before the first tap.
     */
    private int volumeOnButtonBGResource;
    private int volumeOffButtonBGResource;
    private int vibrateOnButtonBGResource;
    private int vibrateOffButtonBGResource;
    private int compNameBGResource;
    private int compImageBGResource;
    private int sortButtonBGResource;
    private int sortTwinButtonBGResource;
    private int openTwinButtonBGResource;
    private int openStraightButtonBGResource;
    private int rankingButtonBGResource;
    private int processStoneButtonBGResource;
    /**
     * Created in setGame. finish, onBackPressed and most onClick branches use it without a null
     * check, so they depend on onCreate having completed.
     */
    private OkeyGame okeyGame;
    private RankingLayout rankingLayout;
    private FrameLayout rankingLayoutFL;
    private FrameLayout rootFL;
    /**
     * Loads an AdMob interstitial asynchronously, and only when DEBUG is false. The loaded ad
     * arrives in the callback, which stores it in interstitialAd. The ad is cleared again after it
     * is dismissed or fails to show, so a used ad is never shown a second time. Exceptions thrown
     * while building or starting the request are printed and swallowed, so loading ads never
     * interrupts the game.
     */
    private void requestNewInterstitial() {

        try {

            if (!BuildConfig.DEBUG) {

                AdRequest adRequest = new AdRequest.Builder()
                        .build();

                InterstitialAd.load(this,getString(R.string.admob_ad_id), adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                // The reference stays null until an ad is loaded.
                                OkeyActivity.this.interstitialAd = interstitialAd;

                                // The content callback is attached as soon as the ad arrives,
                                // before any show call. Its clearing handlers therefore always
                                // apply to the instance that showAd or showFbAd displays.
                                OkeyActivity.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdClicked() {
                                        // Called when a click is recorded for an ad.
                                        Log.d(TAG, "Ad was clicked.");
                                    }

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when ad is dismissed.
                                        Log.d(TAG, "Ad dismissed fullscreen content.");
                                        // With the reference cleared, showAd falls through to the
                                        // Facebook ad, or shows nothing, until a later loadAds
                                        // call stores a fresh ad.
                                        OkeyActivity.this.interstitialAd = null;
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when ad fails to show.
                                        Log.e(TAG, "Ad failed to show fullscreen content.");
                                        OkeyActivity.this.interstitialAd = null;
                                    }

                                    @Override
                                    public void onAdImpression() {
                                        // Called when an impression is recorded for an ad.
                                        Log.d(TAG, "Ad recorded an impression.");
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when ad is shown.
                                        Log.d(TAG, "Ad showed fullscreen content.");
                                    }
                                });

                                Log.i(TAG, "onAdLoaded");
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                // Handle the error
                                Log.d(TAG, loadAdError.toString());
                                // Nothing retries after a failed load. Only the next loadAds call
                                // requests another ad.
                                interstitialAd = null;
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the Facebook interstitial, and only when DEBUG is false. It reuses the instance
     * created in onCreate when there is one and creates one otherwise. If the constructor throws,
     * the method returns without loading. Exceptions from loadAd itself are ignored.
     */
    private void requestNewInterstitialFbAd() {

        if (!BuildConfig.DEBUG) {
            try {
                if (facebookInterstitialAd == null) {
                    facebookInterstitialAd = new com.facebook.ads.InterstitialAd(this, getString(R.string.fb_ad_id));
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            try {

                if (facebookInterstitialAd != null) {
                    facebookInterstitialAd.loadAd();
                }
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Computes the stone size from the screen width and places the rack image and the four group
     * buttons relative to a centred row of 12 stones. It must run after setViews has found the
     * views and before OkeyGame is built, because OkeyGame takes the resulting stone size.
     */
    private void setButtonsLayoutParams() {

        float diff = 0;

        // Very wide screens lose 80 dp of rack width. For example, 2400 x 1080 gives a ratio of
        // about 2.22, which is above 1.9, so at density 2.75 diff becomes 220 px. At 1920 x 1080
        // the ratio is about 1.78 and diff stays 0.
        float ratio = ((float) OkeyApplication.getInstance().getWidth()) / OkeyApplication.getInstance().getHeight();

        if (ratio > 1.9f) {
            diff = 80 * OkeyApplication.metrics.density;//80dp
        }

        // Twelve stones share the width left after both wood margins, diff, and a quarter-ish
        // slice of width/3.5. Worked example: width 2400, a 30 px margin and diff 220 give (2400 -
        // 60 - 220 - 685.7) / 12 = 119.5, which truncates to 119.
        stoneWidth = (int) ((((OkeyApplication) getApplication()).getWidth()
                - (getResources().getDimension(R.dimen.woodMargin) * 2) - diff - (((OkeyApplication) getApplication()).getWidth() / 3.5f)) / 12.0f);

        // The height keeps a fixed 1.285 aspect ratio, so 119 px wide gives 152.9, truncated to
        // 152.
        stoneHeight = (int) (stoneWidth * 1.285f);

        // The rack is 12 stones plus 48 dp wide and two stone rows plus 12 dp high. With the
        // numbers above at density 2.75 that is 1428 + 132 = 1560 by 304 + 33 = 337 px. It is
        // pinned bottom-centre and shifted 5 dp below the bottom edge.
        FrameLayout.LayoutParams woodLP = new FrameLayout.LayoutParams((int) ((stoneWidth * 12) + (48 * OkeyApplication.metrics.density)), (int) ((2 * stoneHeight) + (12 * OkeyApplication.metrics.density)));
        woodLP.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        woodLP.bottomMargin = (int) (-5 * OkeyApplication.metrics.density);

        woodImg.setLayoutParams(woodLP);


        // startX - stoneWidth is the left edge of a centred 12-stone row, computed with integer
        // division. With a width of 2400 and stones 119 px wide, that edge is (2400 - 1428) / 2 =
        // 486.
        int startX = ((((OkeyApplication) getApplication()).getWidth() - (stoneWidth * 12)) / 2) + stoneWidth;

        FrameLayout.LayoutParams sortLP = new FrameLayout.LayoutParams((int) getResources().getDimension(R.dimen.button_size), (int) getResources().getDimension(R.dimen.button_size));
        sortLP.gravity = Gravity.BOTTOM | Gravity.LEFT;
        // The four buttons line up from the row's left edge, each one button_size further right,
        // with dp gaps of 20, 25, 35 and 40 from that edge. Changing button_size moves all of
        // them.
        sortLP.leftMargin = (int) ((startX - stoneWidth) + (20 * OkeyApplication.metrics.density));
        // The bottom margin of two stone heights plus 5 dp puts the buttons just above the two
        // rack rows.
        sortLP.bottomMargin = (int) ((2 * stoneHeight) + (5 * OkeyApplication.metrics.density));
        sortImg.setLayoutParams(sortLP);

        FrameLayout.LayoutParams sortTwinLP = new FrameLayout.LayoutParams((int) getResources().getDimension(R.dimen.button_size), (int) getResources().getDimension(R.dimen.button_size));
        sortTwinLP.gravity = Gravity.BOTTOM | Gravity.LEFT;
        sortTwinLP.leftMargin = (int) ((startX - stoneWidth) + (getResources().getDimension(R.dimen.button_size)) + (25 * OkeyApplication.metrics.density));
        sortTwinLP.bottomMargin = (int) ((2 * stoneHeight) + (5 * OkeyApplication.metrics.density));
        sortTwinImg.setLayoutParams(sortTwinLP);

        FrameLayout.LayoutParams arrayLP = new FrameLayout.LayoutParams((int) getResources().getDimension(R.dimen.button_size), (int) getResources().getDimension(R.dimen.button_size));
        arrayLP.gravity = Gravity.BOTTOM | Gravity.LEFT;
        arrayLP.leftMargin = (int) ((startX - stoneWidth) + (getResources().getDimension(R.dimen.button_size) * 2) + (35 * OkeyApplication.metrics.density));
        arrayLP.bottomMargin = (int) ((2 * stoneHeight) + (5 * OkeyApplication.metrics.density));
        arrayImg.setLayoutParams(arrayLP);

        FrameLayout.LayoutParams arrayTwinLP = new FrameLayout.LayoutParams((int) getResources().getDimension(R.dimen.button_size), (int) getResources().getDimension(R.dimen.button_size));
        arrayTwinLP.gravity = Gravity.BOTTOM | Gravity.LEFT;
        arrayTwinLP.leftMargin = (int) ((startX - stoneWidth) + (getResources().getDimension(R.dimen.button_size) * 3) + (40 * (OkeyApplication.metrics.density)));
        arrayTwinLP.bottomMargin = (int) ((2 * stoneHeight) + (5 * OkeyApplication.metrics.density));
        arrayTwinImg.setLayoutParams(arrayTwinLP);
    }

    /**
     * Creates the game view with the sizes computed just before, then rebuilds the ranking
     * overlay. setButtonsLayoutParams has to come first because it sets stoneWidth and
     * stoneHeight.
     */
    private void setGame() {

        setButtonsLayoutParams();
        okeyGame = new OkeyGame(this, stoneWidth, stoneHeight);
        gameContainer.addView(okeyGame);


        // The container is emptied before a new RankingLayout is built on it, so repeated setup
        // does not leave earlier overlay content behind.
        rankingLayoutFL.removeAllViews();
        rankingLayout = new RankingLayout(this, rankingLayoutFL);
    }

    /**
     * Applies the stored theme. The background comes from themeImageResArray, indexed by the theme
     * number, and the icons come from the switch below. The views must already be assigned, which
     * is why setViews calls this method last.
     */
    private void setTheme() {

        // The stored theme index is used directly as an array index, so it must lie within
        // themeImageResArray.
        rootFL.setBackgroundResource(ThemePreference.themeImageResArray[PreferencesUtils.getPreferredTheme(this)]);

        // Themes 0 to 5 differ only in the competitor name and image backgrounds, the ranking icon
        // and the volume and vibrate icons. The sort, open and process icons are the same
        // drawables in every case.
        switch (PreferencesUtils.getPreferredTheme(this)) {
            case 3:
                compNameBGResource = R.drawable.comp_name_bg_green;
                compImageBGResource = R.drawable.comp_image_bg_green;
                sortButtonBGResource = R.drawable.sort_straight_groups;
                rankingButtonBGResource = R.drawable.leaderboards_button_green;
                volumeOnButtonBGResource = R.drawable.volume_on_green;
                volumeOffButtonBGResource = R.drawable.volume_off_green;
                vibrateOnButtonBGResource = R.drawable.vibrate_on_green;
                vibrateOffButtonBGResource = R.drawable.vibrate_off_green;
                sortTwinButtonBGResource = R.drawable.sort_twin_groups;
                openStraightButtonBGResource = R.drawable.open_straight_groups;
                openTwinButtonBGResource = R.drawable.open_twin_groups;
                processStoneButtonBGResource = R.drawable.process_stones;
                break;
            case 1:
                compNameBGResource = R.drawable.comp_name_bg_red;
                compImageBGResource = R.drawable.comp_image_bg_red;
                sortButtonBGResource = R.drawable.sort_straight_groups;
                rankingButtonBGResource = R.drawable.leaderboards_button_red;
                volumeOnButtonBGResource = R.drawable.volume_on_red;
                volumeOffButtonBGResource = R.drawable.volume_off_red;
                vibrateOnButtonBGResource = R.drawable.vibrate_on_red;
                vibrateOffButtonBGResource = R.drawable.vibrate_off_red;
                sortTwinButtonBGResource = R.drawable.sort_twin_groups;
                openStraightButtonBGResource = R.drawable.open_straight_groups;
                openTwinButtonBGResource = R.drawable.open_twin_groups;
                processStoneButtonBGResource = R.drawable.process_stones;
                break;
            case 2:
                compNameBGResource = R.drawable.comp_name_bg_navyblue;
                compImageBGResource = R.drawable.comp_image_bg_navyblue;
                sortButtonBGResource = R.drawable.sort_straight_groups;
                rankingButtonBGResource = R.drawable.leaderboards_button_navyblue;
                volumeOnButtonBGResource = R.drawable.volume_on_navyblue;
                volumeOffButtonBGResource = R.drawable.volume_off_navyblue;
                vibrateOnButtonBGResource = R.drawable.vibrate_on_navyblue;
                vibrateOffButtonBGResource = R.drawable.vibrate_off_navyblue;
                sortTwinButtonBGResource = R.drawable.sort_twin_groups;
                openStraightButtonBGResource = R.drawable.open_straight_groups;
                openTwinButtonBGResource = R.drawable.open_twin_groups;
                processStoneButtonBGResource = R.drawable.process_stones;
                break;
            case 4:
                compNameBGResource = R.drawable.comp_name_bg_purple;
                compImageBGResource = R.drawable.comp_image_bg_purple;
                sortButtonBGResource = R.drawable.sort_straight_groups;
                rankingButtonBGResource = R.drawable.leaderboards_button_purple;
                volumeOnButtonBGResource = R.drawable.volume_on_purple;
                volumeOffButtonBGResource = R.drawable.volume_off_purple;
                vibrateOnButtonBGResource = R.drawable.vibrate_on_purple;
                vibrateOffButtonBGResource = R.drawable.vibrate_off_purple;
                sortTwinButtonBGResource = R.drawable.sort_twin_groups;
                openStraightButtonBGResource = R.drawable.open_straight_groups;
                openTwinButtonBGResource = R.drawable.open_twin_groups;
                processStoneButtonBGResource = R.drawable.process_stones;
                break;
            case 5:
                compNameBGResource = R.drawable.comp_name_bg_brown;
                compImageBGResource = R.drawable.comp_image_bg_brown;
                sortButtonBGResource = R.drawable.sort_straight_groups;
                rankingButtonBGResource = R.drawable.leaderboards_button_brown;
                volumeOnButtonBGResource = R.drawable.volume_on_brown;
                volumeOffButtonBGResource = R.drawable.volume_off_brown;
                vibrateOnButtonBGResource = R.drawable.vibrate_on_brown;
                vibrateOffButtonBGResource = R.drawable.vibrate_off_brown;
                sortTwinButtonBGResource = R.drawable.sort_twin_groups;
                openStraightButtonBGResource = R.drawable.open_straight_groups;
                openTwinButtonBGResource = R.drawable.open_twin_groups;
                processStoneButtonBGResource = R.drawable.process_stones;
                break;
            case 0:
                compNameBGResource = R.drawable.comp_name_bg;
                compImageBGResource = R.drawable.comp_image_bg;
                sortButtonBGResource = R.drawable.sort_straight_groups;
                rankingButtonBGResource = R.drawable.leaderboards_button;
                volumeOnButtonBGResource = R.drawable.volume_on;
                volumeOffButtonBGResource = R.drawable.volume_off;
                vibrateOnButtonBGResource = R.drawable.vibrate_on;
                vibrateOffButtonBGResource = R.drawable.vibrate_off;
                sortTwinButtonBGResource = R.drawable.sort_twin_groups;
                openStraightButtonBGResource = R.drawable.open_straight_groups;
                openTwinButtonBGResource = R.drawable.open_twin_groups;
                processStoneButtonBGResource = R.drawable.process_stones;
                break;
        }

        // All three competitor slots share the same theme backgrounds, so they are set together
        // once the switch has chosen them.
        firstCompetitorNameTV.setBackgroundResource(compNameBGResource);
        secondCompetitorNameTV.setBackgroundResource(compNameBGResource);
        thirdCompetitorNameTV.setBackgroundResource(compNameBGResource);
        firstCompetitorImageIV.setBackgroundResource(compImageBGResource);
        secondCompetitorImageIV.setBackgroundResource(compImageBGResource);
        thirdCompetitorImageIV.setBackgroundResource(compImageBGResource);

        sortImg.setImageResource(sortButtonBGResource);
        rankingImg.setImageResource(rankingButtonBGResource);
        sortTwinImg.setImageResource(sortTwinButtonBGResource);
        arrayTwinImg.setImageResource(openTwinButtonBGResource);
        arrayImg.setImageResource(openStraightButtonBGResource);
        processImg.setImageResource(processStoneButtonBGResource);
        // At start-up the sound icon reflects the stored preference. After that, the soundImg
        // branch of onClick keeps it in sync.
        if (PreferencesUtils.getPreferredSoundEffect(this)) {
            soundImg.setImageResource(volumeOnButtonBGResource);
        } else {
            soundImg.setImageResource(volumeOffButtonBGResource);
        }
    }

    /**
     * Looks up every view, loads the avatars and names stored in preferences, wires the listeners
     * and applies the theme. The avatar lookups and loads share one try block, so an exception
     * there is printed and the rest of the setup still runs.
     */
    private void setViews() {

        try {

            secondCompetitorImageIV = (ImageView) findViewById(R.id.secondCompetitorImageIV);

            // The stored avatar number indexes avatarIds. Picasso loads that drawable
            // asynchronously and clips it to an oval before placing it in the view.
            Picasso.with(this)
                    .load(avatarIds[PreferencesUtils.getPreferredSecondCompAvatar(this)])
                    .transform(new OvalTransform())
                    .into(secondCompetitorImageIV);

            thirdCompetitorImageIV = (ImageView) findViewById(R.id.thirdCompetitorImageIV);

            Picasso.with(this)
                    .load(avatarIds[PreferencesUtils.getPreferredThirdCompAvatar(this)])
                    .transform(new OvalTransform())
                    .into(thirdCompetitorImageIV);

            firstCompetitorImageIV = (ImageView) findViewById(R.id.firstCompetitorImageIV);

            Picasso.with(this)
                    .load(avatarIds[PreferencesUtils.getPreferredFirstCompAvatar(this)])
                    .transform(new OvalTransform())
                    .into(firstCompetitorImageIV);

        } catch (Exception e) {
            e.printStackTrace();
        }

        rootFL = (FrameLayout) findViewById(R.id.rootFL);
        gameContainer = (LinearLayout) findViewById(R.id.gameContainer);
        sortImg = (ImageView) findViewById(R.id.sortImg);
        sortImg.setOnClickListener(this);

        soundImg = (ImageView) findViewById(R.id.soundImg);
        processImg = (ImageView) findViewById(R.id.processImg);

        soundImg.setOnClickListener(this);
        processImg.setOnClickListener(this);

        arrayImg = (ImageView) findViewById(R.id.arrayImg);
        arrayImg.setOnClickListener(this);
        arrayTwinImg = (ImageView) findViewById(R.id.arrayTwinImg);
        arrayTwinImg.setOnClickListener(this);
        sortTwinImg = (ImageView) findViewById(R.id.sortTwinImg);
        sortTwinImg.setOnClickListener(this);
        backImg = (ImageView) findViewById(R.id.backImg);
        backImg.setOnClickListener(this);
        rankingLayoutFL = (FrameLayout) findViewById(R.id.rankingLayoutFL);
        woodImg = (ImageView) findViewById(R.id.myPlayerLL);
        firstCompetitorNameTV = (TextView) findViewById(R.id.firstCompetitorNameTV);
        firstCompetitorNameTV.setText(PreferencesUtils.getPreferredFirstCompName(this));
        secondCompetitorNameTV = (TextView) findViewById(R.id.secondCompetitorNameTV);
        secondCompetitorNameTV.setText(PreferencesUtils.getPreferredSecondCompName(this));
        thirdCompetitorNameTV = (TextView) findViewById(R.id.thirdCompetitorNameTV);
        thirdCompetitorNameTV.setText(PreferencesUtils.getPreferredThirdCompName(this));
        rankingImg = (ImageView) findViewById(R.id.rankingImg);
        rankingImg.setOnClickListener(this);

        // Tapping an avatar opens AvatarSelectDialog preselected on the stored index. On
        // selection, the index is saved first and then read back from preferences to load the
        // image, so the view always shows what was stored.
        firstCompetitorImageIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    AvatarSelectDialog.build(OkeyActivity.this, new AvatarSelectDialog.OnSelectListener() {
                        @Override
                        public void onSelected(int idx) {

                            PreferencesUtils.setPreferredFirstCompAvatar(OkeyActivity.this, idx);

                            Picasso.with(OkeyActivity.this)
                                    .load(avatarIds[PreferencesUtils.getPreferredFirstCompAvatar(OkeyActivity.this)])
                                    .transform(new OvalTransform())
                                    .into(firstCompetitorImageIV);
                        }
                    }, PreferencesUtils.getPreferredFirstCompAvatar(OkeyActivity.this)).show();

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        secondCompetitorImageIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    AvatarSelectDialog.build(OkeyActivity.this, new AvatarSelectDialog.OnSelectListener() {
                        @Override
                        public void onSelected(int idx) {

                            PreferencesUtils.setPreferredSecondCompAvatar(OkeyActivity.this, idx);

                            Picasso.with(OkeyActivity.this)
                                    .load(avatarIds[PreferencesUtils.getPreferredSecondCompAvatar(OkeyActivity.this)])
                                    .transform(new OvalTransform())
                                    .into(secondCompetitorImageIV);
                        }
                    }, PreferencesUtils.getPreferredSecondCompAvatar(OkeyActivity.this)).show();

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        thirdCompetitorImageIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    AvatarSelectDialog.build(OkeyActivity.this, new AvatarSelectDialog.OnSelectListener() {
                        @Override
                        public void onSelected(int idx) {

                            PreferencesUtils.setPreferredThirdCompAvatar(OkeyActivity.this, idx);

                            Picasso.with(OkeyActivity.this)
                                    .load(avatarIds[PreferencesUtils.getPreferredThirdCompAvatar(OkeyActivity.this)])
                                    .transform(new OvalTransform())
                                    .into(thirdCompetitorImageIV);
                        }
                    }, PreferencesUtils.getPreferredThirdCompAvatar(OkeyActivity.this)).show();

                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        // The two sort buttons appear only while the auto-sort preference is on. GONE also removes
        // them from the layout, not just from sight.
        if (PreferencesUtils.getPreferredAutoSort(this)) {
            sortImg.setVisibility(View.VISIBLE);
            sortTwinImg.setVisibility(View.VISIBLE);
        } else {
            sortImg.setVisibility(View.GONE);
            sortTwinImg.setVisibility(View.GONE);
        }
        // Sends an analytics event labelled with the display name of the current theme. The theme
        // index must also be valid for themeNameArray.
        OkeyApplication.getmTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Game")
                .setAction("Theme")
                .setLabel(ThemePreference.themeNameArray[PreferencesUtils.getPreferredTheme(this)].toString())
                .build());

        // Runs last because it sets backgrounds and images on views assigned above.
        setTheme();
    }

    /**
     * Sets the result for the caller, closes the screen and, if a game is still in progress,
     * records the exit as a loss. onDestroy also reaches this method when the activity is
     * destroyed without finishing.
     */
    @Override
    public void finish() {
        // The result is set before super.finish so that the caller receives RESULT_OK.
        setResult(RESULT_OK, new Intent());

        super.finish();

        // isGameResume being true means the game has not ended. Leaving then counts a lost event,
        // resets the win streak to 0 and checks bonus achievements.
        if (okeyGame.isGameResume()) {
            incrementPlayerEvent(getString(R.string.lost_event));
            ProfileInfoSharedPreferences.setStrikeCount(OkeyActivity.this, 0);
            revealBonusAchivements();
        }
    }

    public ImageView getBackLL() {
        return backImg;
    }

    /**
     * Returns the height from the intent extras, or 0 when none was passed.
     */
    public int getGameHeight() {
        return gameHeight;
    }

    public int getGameWidth() {
        return gameWidth;
    }

    public ImageView getProcessLL() {
        return processImg;
    }

    public ImageView getSortLL() {
        return sortImg;
    }

    public boolean isAdShown() {
        return isAdShown;
    }

    /**
     * Starts both ad loads on the main thread through runOnUiThread, so callers on other threads
     * can use it.
     */
    public void loadAds() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OkeyApplication.infoLog("ADS", "LOADING NEW ADS");
                requestNewInterstitial();
                requestNewInterstitialFbAd();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == FROM_APP_RATE) {
            BaseGameActivity.showToast(this, "Tebrikler, 200 puan kazandınız!", Toast.LENGTH_SHORT);
        }
    }

    /**
     * While a game is running, the back key asks for confirmation instead of leaving. The first
     * time the shared flag is false, it also tries to show an exit ad. With no game running, the
     * default back handling applies.
     */
    @Override
    public void onBackPressed() {

        if (okeyGame.isGameResume()) {
            // The application-wide flag is set before showing and is never cleared here, so this
            // branch shows at most one exit ad for as long as that flag stays true.
            if (!OkeyApplication.isAdShown) {

                OkeyApplication.isAdShown = true;

                OkeyApplication.getmTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("Game")
                        .setAction("Ads")
                        .setLabel("51 Okey Çıkış Ad")
                        .build());

                isAdShown = true;
                // The stored ad show type picks the order. NEVER_FACEBOOK_AD_SHOW_TYPE tries AdMob
                // first through showAd, and any other value tries Facebook first through showFbAd.
                // Each falls back to the other network.
                if (ProfileInfoSharedPreferences.getAdShowType(this) == Constants.NEVER_FACEBOOK_AD_SHOW_TYPE) {
                    showAd();
                } else {
                    showFbAd();
                }
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.warning));
            // Because the dialog is not cancelable, only Yes or No closes it. Yes calls finish,
            // which records the loss.
            builder.setMessage(this.getString(R.string.quitMessage))
                    .setCancelable(false)
                    .setPositiveButton(this.getString(R.string.yes),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.cancel();
                                    finish();
                                }

                            })
                    .setNegativeButton(this.getString(R.string.no),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.cancel();
                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Dispatches on which view was tapped. Actions that change the rack in play (process, undo and
     * the two open buttons) first require the local player's turn and DROP_STEP, and show a toast
     * and return otherwise.
     */
    @Override
    public void onClick(View v) {

        if (v == rankingImg) {
            if (rankingLayout == null) {
                rankingLayout = new RankingLayout(this, rankingLayoutFL);
            }

            try {
                // Ranking needs exactly four point entries, one per player. Any other count makes
                // the tap do nothing, and exceptions from the overlay are only printed.
                if (okeyGame != null && okeyGame.getPlayerPoints().size() == 4) {
                    rankingLayout.sendValues(okeyGame, okeyGame.getPlayerPoints().get(0), okeyGame.getPlayerPoints().get(1), okeyGame.getPlayerPoints().get(2), okeyGame.getPlayerPoints().get(3));
                    rankingLayout.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == sortImg) {

            // The sort actions change only the local player's rack at index OWN_TURN and skip the
            // turn and step checks, so the rack can be sorted at any time.
            if (okeyGame.getPlayers() != null && okeyGame.getPlayers().size() > 0) {
                okeyGame.getPlayers().get(OkeyGame.OWN_TURN).sortStones();
            }

        } else if (v == sortTwinImg) {
            if (okeyGame.getPlayers() != null && okeyGame.getPlayers().size() > 0) {
                okeyGame.getPlayers().get(OkeyGame.OWN_TURN).sortTwinStones();
            }
        } else if (v == processImg) {

            if (okeyGame.getPlayers() != null && okeyGame.getPlayers().size() > 0) {

                if (okeyGame.getTurn() != OkeyGame.OWN_TURN) {

                    BaseGameActivity.showToast(this, "Sıra sizde değil!", Toast.LENGTH_LONG);
                    return;
                }

                // step 1: the player has already drawn a stone
                if (okeyGame.getStep() != OkeyGame.DROP_STEP) {
                    BaseGameActivity.showToast(this, "Önce taş çekmelisiniz!", Toast.LENGTH_LONG);
                    return;
                }

                // The drag-and-drop tip is shown once. The flag is stored before the toast, so it
                // will not appear again even if the rest of this branch fails.
                if (!ProfileInfoSharedPreferences.isProcessStonesTipShown(this)) {
                    ProfileInfoSharedPreferences.setProcessStonesTipShown(this, true);
                    BaseGameActivity.showToast(this, "Taşları, sürükle / bırak ile işleyebilirsiniz!", Toast.LENGTH_LONG * 2);
                }
                // Processes the player's stones first, then marks which stones can still be
                // processed, so the marks reflect the state after processing.
                ProcessStonesAI.processMyStones(this, okeyGame, okeyGame.getPlayers().get(OkeyGame.OWN_TURN));

                ProcessStonesAI.signWhichStonesCanProcess(okeyGame);
            }


        } else if (v == backImg) {

            if (okeyGame.getPlayers() != null && okeyGame.getPlayers().size() > 0) {

                if (okeyGame.getTurn() != OkeyGame.OWN_TURN) {

                    BaseGameActivity.showToast(this, "Sıra sizde değil!", Toast.LENGTH_LONG);
                    return;
                }

                if (okeyGame.getStep() != OkeyGame.DROP_STEP) {
                    BaseGameActivity.showToast(this, "Önce taş çekmelisiniz!", Toast.LENGTH_LONG);
                    return;
                }

                // Undo is allowed under the same turn and step checks as processing.
                ProcessStonesAI.tryHasUndo(okeyGame);
            }

        } else if (v == arrayImg) {
            if (okeyGame.getPlayers() != null && okeyGame.getPlayers().size() > 0) {

                if (okeyGame.getTurn() != OkeyGame.OWN_TURN) {

                    BaseGameActivity.showToast(this, "Sıra sizde değil!", Toast.LENGTH_LONG);
                    return;
                }

                if (okeyGame.getStep() != OkeyGame.DROP_STEP) {
                    BaseGameActivity.showToast(this, "Önce taş çekmelisiniz!", Toast.LENGTH_LONG);
                    return;
                }
                // Opens the player's straight groups. The twin branch below does the same for twin
                // groups.
                OpenStonesAI.openStraightGroupedStones(this, okeyGame, okeyGame.getPlayers().get(OkeyGame.OWN_TURN));
            }

        } else if (v == arrayTwinImg) {

            if (okeyGame.getPlayers() != null && okeyGame.getPlayers().size() > 0) {

                if (okeyGame.getTurn() != OkeyGame.OWN_TURN) {

                    BaseGameActivity.showToast(this, "Sıra sizde değil!", Toast.LENGTH_LONG);
                    return;
                }

                if (okeyGame.getStep() != OkeyGame.DROP_STEP) {
                    BaseGameActivity.showToast(this, "Önce taş çekmelisiniz!", Toast.LENGTH_LONG);
                    return;
                }
                OpenStonesAI.openTwinGroupedStones(this, okeyGame, okeyGame.getPlayers().get(OkeyGame.OWN_TURN));
            }
        } else if (v == soundImg) {

            // Flips the stored preference, then reads it back to choose the icon, so the icon
            // follows what was actually saved.
            PreferencesUtils.setPreferredSoundEffect(this, !PreferencesUtils.getPreferredSoundEffect(this));

            if (PreferencesUtils.getPreferredSoundEffect(this)) {
                soundImg.setImageResource(volumeOnButtonBGResource);
            } else {
                soundImg.setImageResource(volumeOffButtonBGResource);
            }
        }
    }

    /**
     * The sign-in callbacks only log. Nothing in this class depends on being connected.
     */
    @Override
    public void onConnected(GoogleSignInAccount googleSignInAccount) {
        Log.d(TAG, "onConnected(): Connection successful");
    }

    @Override
    public void onDisconnected() {
        Log.d(TAG, "onConnectionFailed(): attempting to resolve");
    }

    /**
     * The extras are read before setContentView. The view setup then has to run in a fixed order:
     * the views, then the theme (inside setViews), then the game.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // These stats are fields inherited from BaseGameActivity. They keep their defaults
            // when the intent carries no extras.
            level = extras.getInt("level");
            winCount = extras.getLong("win");
            loseCount = extras.getLong("lose");
            totalScore = extras.getLong("score");

            gameHeight = extras.getInt("height");
            gameWidth = extras.getInt("width");
        }

        setContentView(R.layout.activity_okey);

        // The sound pool is set up before setGame creates the game view.
        initSoundPool();


        setViews();
        setGame();

        // The Facebook interstitial is created here in release builds, so
        // requestNewInterstitialFbAd can reuse it instead of making a second one.
        if (!BuildConfig.DEBUG) {
            facebookInterstitialAd = new com.facebook.ads.InterstitialAd(this, getString(R.string.fb_ad_id));
        }
    }

    /**
     * Releases the Facebook ad and the sound pool and clears the keep-screen-on flag. When the
     * activity is destroyed without finish having started, for example on a configuration change,
     * it calls finish so that an unfinished game is still recorded as lost.
     */
    @Override
    protected void onDestroy() {
        if (facebookInterstitialAd != null) {
            facebookInterstitialAd.destroy();
        }

        super.onDestroy();
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        try {

            if (soundPool != null) {
                // Release errors are printed and ignored, so the shutdown steps below still run.
                soundPool.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Lets other code set the per-activity ad flag, for example after showing an ad itself.
     */
    public void setAdShown(boolean isAdShown) {
        this.isAdShown = isAdShown;
    }

    /**
     * Shows the AdMob interstitial if one is loaded, and otherwise the Facebook ad if that one is
     * loaded. The shared flag is set to true even when neither ad is ready, which still stops
     * further exit ads. NoSuchMethodError is an Error rather than an Exception, so it needs its
     * own catch.
     */
    public void showAd() {
        try {

            if (!BuildConfig.DEBUG) {
                try {
                    OkeyApplication.isAdShown = true;

                    if (interstitialAd != null) {
                        interstitialAd.show(this);
                    } else if (facebookInterstitialAd != null && facebookInterstitialAd.isAdLoaded()) {
                        facebookInterstitialAd.show();
                    }
                } catch (NoSuchMethodError ignored) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as showAd but in the reverse order: the Facebook ad if loaded, otherwise AdMob. It also
     * sets the shared flag whether or not an ad appears.
     */
    public void showFbAd() {


        if (!BuildConfig.DEBUG) {
            try {
                try {
                    OkeyApplication.isAdShown = true;

                    if (facebookInterstitialAd != null && facebookInterstitialAd.isAdLoaded()) {
                        facebookInterstitialAd.show();
                    } else if (interstitialAd != null) {
                        interstitialAd.show(this);
                    }
                } catch (NoSuchMethodError e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * DEBUG is a static boolean, so it starts as false unless something assigns it. Each ad method
     * checks it and does nothing when it is true.
     */
    public static final class BuildConfig {
        public static boolean DEBUG;
    }

}
