/*
 * Runs a four-seat Okey table on one view: the own player at turn 0 and three computer players at
 * turns 1 to 3. The constructor reads the game size and speed preferences, builds the rack, table,
 * discard and pile sections, and then starts a hand. During a hand, postTakeStone and
 * postDropStone pass control between players through turn, step and delayed runnables. Those
 * runnables recheck isHandOver, because a hand can end while they wait. When a drop empties a hand
 * or the draw pile, handOver stores the scores in results and playerPoints. checkGameOver ends the
 * game once handCount reaches roundCount, and the ranking dialog's listeners start the next hand
 * or a fresh game.
 */
package com.obrilio.okey.okey;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.obrilio.okey.OkeyActivity;
import com.obrilio.okey.OkeyApplication;
import com.obrilio.okey.R;
import com.obrilio.okey.base.BaseGameActivity;
import com.obrilio.okey.base.BaseOkeyGame;
import com.obrilio.okey.components.RankingDialog;
import com.obrilio.okey.components.RateMePopup;
import com.obrilio.okey.components.SectionView;
import com.obrilio.okey.components.StoneView;
import com.obrilio.okey.constants.Constants;
import com.obrilio.okey.constants.ScoreConstants;
import com.obrilio.okey.gameplay.CompareUtils;
import com.obrilio.okey.gameplay.ProcessStonesAI;
import com.obrilio.okey.model.Coordinate;
import com.obrilio.okey.model.Player;
import com.obrilio.okey.model.Result;
import com.obrilio.okey.model.Section;
import com.obrilio.okey.model.SectionGroup;
import com.obrilio.okey.model.StoneModel;
import com.obrilio.okey.utils.PreferencesUtils;
import com.obrilio.okey.utils.ProfileInfoSharedPreferences;
import com.obrilio.okey.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Besides the BaseOkeyGame hooks it overrides, the view is its own click listener, and onClick
 * reacts only to the take-back overlay.
 */
public class OkeyGame extends BaseOkeyGame implements View.OnClickListener {
    /**
     * Turn indices are also positions in players and playerPoints, because initializePlayers
     * appends the own player and the three competitors in this order.
     */
    public static final int FIRST_COMP_TURN = 1, SECOND_COMP_TURN = 2, THIRD_COMP_TURN = 3, OWN_TURN = 0, MIN_GROUP_SIZE = 3;
    private Context context;
    /**
     * openLayoutTopMarginForFirstPlayer is computed in createSections and must be set before
     * initOpenStatusLayouts reads it for the first and third badges; createSections calls that
     * method only after assigning it.
     */
    private int openLayoutTopMarginForFirstPlayer, totalAdShown = 0;
    /**
     * Inflated once on first use and reused; putTakeBackLayout attaches it and
     * removeTakeBackLayout detaches it.
     */
    private View takeBackLayout;
    /**
     * isHandOver is true from handOver until resetObjects clears it, and delayed computer moves
     * check it so none fire into a finished hand. willRewardedRatePopupShown is raised in handOver
     * and consumed by whichever ranking dialog listener runs next.
     */
    private boolean isHandOver, willRewardedRatePopupShown = false;
    /**
     * Created hidden in createSections and only attached to the view on the first
     * setSmallArrowLayoutParams call, which also creates smallArrowLayoutParams.
     */
    private ImageView smallArrow;
    private FrameLayout.LayoutParams smallArrowLayoutParams;

    /**
     * Stone sizes are stored first because createSections derives every coordinate from them. The
     * casts of activity mean the hosting activity must be an OkeyActivity, or a ClassCastException
     * is thrown here.
     */
    public OkeyGame(Context context, int stoneWidth, int stoneHeight) {
        super(context);
        this.stoneHeight = stoneHeight;
        this.stoneWidth = stoneWidth;
        this.context = context;
        // gameWidth and gameHeight take the activity's game size. When that size is not
        // positive, they fall back to the application's size. Both must be set before init, which
        // sizes the layouts from them.
        if (((OkeyActivity) activity).getGameWidth() > 0) {
            gameWidth = ((OkeyActivity) activity).getGameWidth();
        } else {
            gameWidth = ((OkeyApplication) activity.getApplication()).getWidth();
        }
        if (((OkeyActivity) activity).getGameHeight() > 0) {
            gameHeight = ((OkeyActivity) activity).getGameHeight();
        } else {
            gameHeight = ((OkeyApplication) activity.getApplication()).getHeight();
        }
        // init creates sectionLayout, which createSections fills, so these two calls cannot be
        // swapped.
        init();
        createSections();
        startNewHand();
    }

    /**
     * Each visible slot gets a SectionView in sectionLayout. stonesLayout is added to the game
     * view after sectionLayout, so stones are drawn above these slots.
     */
    private void addSections(Section section) {
        sectionLayout.addView(new SectionView(context, this, section));
    }

    /**
     * All animation timings scale linearly with the speed preference. With a value of 1.5,
     * HANDLER_DELAY is 750 ms, HANDLER_LONG_DELAY 1200 ms, GONE_TRANSITION_DELAY 60 ms and
     * GONE_TRANSITION_DURATION 225 ms, each truncated to int. The hand count preference is parsed
     * from a string, so parseInt throws NumberFormatException if it is not numeric.
     */
    private void init() {
        HANDLER_DELAY = (int) (500f * PreferencesUtils.getPreferredGameVelocityValue(context));
        HANDLER_LONG_DELAY = (int) (800f * PreferencesUtils.getPreferredGameVelocityValue(context));
        GONE_TRANSITION_DELAY = (int) (40f * PreferencesUtils.getPreferredGameVelocityValue(context));
        GONE_TRANSITION_DURATION = (int) (150f * PreferencesUtils.getPreferredGameVelocityValue(context));
        soundEffectPreffered = PreferencesUtils.getPreferredSoundEffect(context);
        vibrationPreffered = PreferencesUtils.getPreferredVibration(context);
        roundCount = (Integer.parseInt(PreferencesUtils.getPreferredHandCount(context)));
        // Both layers cover the whole game area and share these params; the order of the addView
        // calls puts stonesLayout on top.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(gameWidth, gameHeight);
        sectionLayout = new FrameLayout(context);
        addView(sectionLayout, layoutParams);
        stonesLayout = new FrameLayout(context);
        addView(stonesLayout, layoutParams);
        // Every player starts a game with gamePoint; handOver adds each hand's points to these
        // totals, and onRepeat rebuilds the list the same way.
        for (int i = 0; i < TOTAL_PLAYER_COUNT; i++) {
            playerPoints.add(gamePoint);
        }
    }

    /**
     * Adds three 60 by 40 dp badges for the computer players. The first is inset from the right
     * edge by the player component height, the second sits at the top just left of the centered
     * top player component, and the third is inset from the left edge by the player component
     * height.
     */
    private void initOpenStatusLayouts() {
        openStatusLayout1 = LayoutInflater.from(context).inflate(R.layout.open_layout, null);
        openStatusText1 = (TextView) openStatusLayout1.findViewById(R.id.openStatusTV);
        openStatusIcon1 = (ImageView) openStatusLayout1.findViewById(R.id.openStatusImg);
        FrameLayout.LayoutParams fl_lp = new FrameLayout.LayoutParams(
                (int) (60 * OkeyApplication.metrics.density),
                (int) (40 * OkeyApplication.metrics.density));
        fl_lp.gravity = Gravity.RIGHT | Gravity.TOP;
        fl_lp.topMargin = openLayoutTopMarginForFirstPlayer;
        fl_lp.rightMargin = (int) (context.getResources().getDimension(R.dimen.playerComponentHeight));
        addView(openStatusLayout1, fl_lp);

        openStatusLayout2 = LayoutInflater.from(context).inflate(R.layout.open_layout, null);
        openStatusText2 = (TextView) openStatusLayout2.findViewById(R.id.openStatusTV);
        openStatusIcon2 = (ImageView) openStatusLayout2.findViewById(R.id.openStatusImg);
        FrameLayout.LayoutParams fl_op2 = new FrameLayout.LayoutParams(
                (int) (60 * OkeyApplication.metrics.density),
                (int) (40 * OkeyApplication.metrics.density));
        fl_op2.gravity = Gravity.LEFT | Gravity.TOP;
        fl_op2.topMargin = (int) (2 * OkeyApplication.metrics.density);
        // Puts the badge just left of the centered top player component. With gameWidth 1280 px, a
        // component width of 200 px and density 2, the margin is (1280 - 200) / 2 - 120 = 420 px.
        fl_op2.leftMargin = (int) (gameWidth - context.getResources().getDimension(R.dimen.playerComponentWidth)) / 2
                - (int) (60 * OkeyApplication.metrics.density);
        addView(openStatusLayout2, fl_op2);

        openStatusLayout3 = LayoutInflater.from(context).inflate(R.layout.open_layout, null);
        openStatusText3 = (TextView) openStatusLayout3.findViewById(R.id.openStatusTV);
        openStatusIcon3 = (ImageView) openStatusLayout3.findViewById(R.id.openStatusImg);
        FrameLayout.LayoutParams fl_op3 = new FrameLayout.LayoutParams(
                (int) (60 * OkeyApplication.metrics.density),
                (int) (40 * OkeyApplication.metrics.density));
        fl_op3.gravity = Gravity.LEFT | Gravity.TOP;
        fl_op3.topMargin = openLayoutTopMarginForFirstPlayer;
        fl_op3.leftMargin = (int) (context.getResources().getDimension(R.dimen.playerComponentHeight));
        addView(openStatusLayout3, fl_op3);
    }

    /**
     * Lays the stone-sized overlay 1 dp up and left of the dropped-enable section, so a click on
     * that spot reaches onClick. Any exception is printed and swallowed. An overlay still attached
     * from an earlier take makes addView throw IllegalStateException, which ends up in that catch.
     */
    private void putTakeBackLayout() {
        try {
            if (takeBackLayout == null) {
                takeBackLayout = LayoutInflater.from(context).inflate(R.layout.take_back_layout, null);
            }
            takeBackLayout.setOnClickListener(this);
            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                    stoneWidth, stoneHeight);
            // These lookups use a section ID as a list position, so the order in which
            // createSections appends sections must stay in step with the Section ID constants.
            frameLayoutParams.topMargin = sections.get(Section.DROPPED_ENABLE_SECTION_ID).getCoordinate().y
                    - (int) (OkeyApplication.metrics.density * 1);
            frameLayoutParams.leftMargin = sections.get(Section.DROPPED_ENABLE_SECTION_ID).getCoordinate().x
                    - (int) (OkeyApplication.metrics.density * 1);
            addView(takeBackLayout, frameLayoutParams);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Begins the current player's move in the take step. For a computer player it schedules
     * preTakeStone after HANDLER_LONG_DELAY; for the own player nothing is scheduled. The inner
     * isHandOver check is needed because the hand can end during the delay.
     */
    private void startNewMove() {
        if (!isHandOver) {
            // The second argument to the arrows follows the step: 0 here with TAKE_STEP, and 1 in
            // postTakeStone and onBeforeStart with DROP_STEP.
            arrowsLayout.nextArrow(turn, 0);
            step = TAKE_STEP;
            if (getTurn() != OWN_TURN) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isHandOver) {
                            players.get(getTurn()).preTakeStone();
                        }
                    }
                }, HANDLER_LONG_DELAY);
            }
        }
    }

    /**
     * After super.startNewHand runs, the own rack is shown after half of HANDLER_DELAY and
     * onBeforeStart runs after five times it. With a speed value of 1 these are 250 ms and 2500
     * ms.
     */
    @Override
    protected void startNewHand() {
        super.startNewHand();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                players.get(OWN_TURN).addStonesToScreen(true);
            }
        }, HANDLER_DELAY / 2);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                onBeforeStart();
            }
        }, HANDLER_DELAY * 5);
        // One analytics event is sent per hand started, including hands started from the ranking
        // dialog listeners.
        OkeyApplication.getmTracker().send(new HitBuilders.EventBuilder().setCategory("Game").setAction("Play").setLabel("Okey El Sayısı").build());
    }

    /**
     * Ends the game only when handCount equals roundCount, and then returns true so handOver skips
     * its own per-hand dialog; otherwise it returns false and changes nothing. On game end it
     * records a win or loss, pays gold by rank, updates the first-place streak, may queue an ad
     * and shows the ranking dialog with mode 1.
     */
    public boolean checkGameOver() {
        if (handCount == roundCount) {
            isGameResume = false;
            int order = CompareUtils.getPointOrder(playerPoints.get(OWN_TURN), playerPoints.get(FIRST_COMP_TURN),
                    playerPoints.get(SECOND_COMP_TURN), playerPoints.get(THIRD_COMP_TURN));
            // order is the own player's rank from CompareUtils over the four totals. Ranks 0 to 2
            // count as a win and pay the matching order points; rank 3 counts as a loss and resets
            // the streak.
            if (order != 3) {
                activity.incrementPlayerEvent(activity.getString(R.string.won_event));
                int gold = 0;
                if (order == 0) {
                    // The streak counts consecutive first places across games. A stored 2 becomes
                    // 3, pays 20 gold and unlocks strike_3. A stored 3 becomes 4 and pays
                    // FIRST_ORDER_POINT. Reaching 10 pays 105 and stores 0, so the streak starts
                    // over. Any lower rank stores 0.
                    int strikeCount = ProfileInfoSharedPreferences.getStrikeCount(context);
                    strikeCount++;
                    if (strikeCount == 3) {
                        gold = 20;
                        activity.unlockAchievement(activity.getString(R.string.strike_3));
                    } else if (strikeCount == 5) {
                        gold = 35;
                        activity.unlockAchievement(activity.getString(R.string.strike_5));
                    } else if (strikeCount == 10) {
                        gold = 105;
                        strikeCount = 0;
                        activity.unlockAchievement(activity.getString(R.string.strike_10));
                    } else {
                        gold = ScoreConstants.FIRST_ORDER_POINT;
                    }
                    ProfileInfoSharedPreferences.setStrikeCount(context, strikeCount);
                } else if (order == 1) {
                    gold = ScoreConstants.SECOND_ORDER_POINT;
                    ProfileInfoSharedPreferences.setStrikeCount(context, 0);
                } else {
                    gold = ScoreConstants.THIRD_ORDER_POINT;
                    ProfileInfoSharedPreferences.setStrikeCount(context, 0);
                }
                // A rank whose gold is not positive adds nothing to the player.
                if (gold > 0) activity.addPlayerPoint(gold);
            } else {
                ProfileInfoSharedPreferences.setStrikeCount(context, 0);
                activity.incrementPlayerEvent(activity.getString(R.string.lost_event));
            }
            activity.revealBonusAchivements();
            // An ad is queued 1 s later every getAdShowHandCount hands; that count must not be 0,
            // or the modulo throws ArithmeticException. new Handler() binds to the calling
            // thread's looper, so this must run on the UI thread. NEVER_FACEBOOK_AD_SHOW_TYPE
            // picks showAd, and any other type picks showFbAd.
            if (handCount % ProfileInfoSharedPreferences.getAdShowHandCount(context) == 0) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (ProfileInfoSharedPreferences.getAdShowType(context) == Constants.NEVER_FACEBOOK_AD_SHOW_TYPE) {
                            ((OkeyActivity) activity).showAd();
                        } else {
                            ((OkeyActivity) activity).showFbAd();
                        }
                        ((OkeyActivity) activity).setAdShown(true);
                    }
                }, 1000);
            }
            // Mode 1 is used here and mode 0 in handOver, which tells the final dialog apart from
            // the per-hand one. An exception while building or showing the dialog is printed, and
            // the method still returns true.
            try {
                Dialog rankingDialog = RankingDialog.build(
                        context,
                        this,
                        1,
                        playerPoints.get(OWN_TURN),
                        playerPoints.get(FIRST_COMP_TURN),
                        playerPoints.get(SECOND_COMP_TURN),
                        playerPoints.get(THIRD_COMP_TURN),
                        onRepeatGameListener,
                        onNextHandGameListener);
                rankingDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;

    }

    /**
     * Computes every on-screen position from gameWidth, gameHeight, the stone size and the
     * density, and fills sections, processedStraightSections and processedTwinSections. It also
     * creates the score badge, the table and the badges above it, and places the process and back
     * buttons. initOpenStatusLayouts is called only after openLayoutTopMarginForFirstPlayer is
     * known.
     */
    @Override
    public void createSections() {
        Section section;
        // Centers a 12-stone rack row: with gameWidth 1280 and stoneWidth 80, left is (1280 - 960)
        // / 2 = 160.
        int left = (this.gameWidth - this.stoneWidth * 12) / 2;
        // bottom_1 is the lower rack row, pushed 6 dp past the bottom edge; bottom_2 sits one
        // stone plus 4 dp above it.
        int bottom_1 = (int) (this.gameHeight - this.stoneHeight + OkeyApplication.metrics.density * 6);
        int bottom_2 = bottom_1 - this.stoneHeight - (int) (4 * OkeyApplication.metrics.density);
        float right = this.gameWidth - context.getResources().getDimension(R.dimen.playerComponentHeight)
                - this.stoneWidth;
        // top_1 is one stone plus 15 dp above the upper rack row and anchors the indicator, the
        // draw pile and the lower discard sections. top_2 is near the top edge and anchors the
        // upper discard sections.
        int top_1 = (int) (bottom_2 - this.stoneHeight - 15 * OkeyApplication.metrics.density);
        int top_2 = (int) (this.stoneHeight - 3 * OkeyApplication.metrics.density);
        // Centers the badges in the gap between the bottom of the upper discards at top_2 and the
        // top of the lower discards at top_1 - stoneHeight, then lifts them by 20 dp, half their
        // 40 dp height.
        openLayoutTopMarginForFirstPlayer = top_2 + this.stoneHeight
                + (top_1 - top_2 - this.stoneHeight * 2) / 2 - (int) (20 * OkeyApplication.metrics.density);
        int right_1 = (int) (right - 10 * OkeyApplication.metrics.density);

        View view = LayoutInflater.from(context).inflate(R.layout.total_value_layout, null);
        gamePointText = (TextView) view.findViewById(R.id.totalValueTV);
        gamePointText.setText("0");
        int extra_w = (int) (this.stoneHeight * 1.2f);
        int extra_h = extra_w * 4 / 5;
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(extra_w, extra_h);
        frameParams.topMargin = (int) (top_1 + 10 * OkeyApplication.metrics.density + extra_h);
        frameParams.leftMargin = (int) (20 * OkeyApplication.metrics.density);
        addView(view, frameParams);

        processedStraightSections.clear();
        processedTwinSections.clear();
        sections.clear();
        // Tablets get extra table height and a vertical offset; phones keep both at 0.
        float tableExtraWidth = 0, tableExtraHeight = 0;
        if (ScreenUtils.isXLargeScreenTablet(context)) {
            tableExtraWidth = this.stoneHeight / 5;
            tableExtraHeight = 10 * OkeyApplication.metrics.density;
        } else if (ScreenUtils.isLargeScreenTablet(context)) {
            tableExtraWidth = this.stoneHeight / 4;
            tableExtraHeight = 10 * OkeyApplication.metrics.density;
        }
        // With gameHeight 720, stoneHeight 100, a 60 px player component and no tablet extra,
        // tableHeight is 720 - 300 - 60 = 360, and the fixed ratio gives a tableWidth of 812.
        int tableHeight = (int) (gameHeight - stoneHeight * 3 + tableExtraWidth
                - context.getResources().getDimension(R.dimen.playerComponentHeight));
        int tableWidth = (int) (tableHeight * 2.257968);

        // shrink the table when it does not fit between the side players
        if (gameWidth - tableWidth - 2 * (context.getResources().getDimension(R.dimen.playerComponentHeight)
                + stoneWidth + 15 * OkeyApplication.metrics.density) < 0) {
            // The table then spans exactly the width left between the side player components, each
            // with a stone and 15 dp of margin. tableExtraHeight becomes half the height freed by
            // the narrower table, and top below adds half of that again.
            tableWidth = (int) (gameWidth - 2 * (context.getResources().getDimension(R.dimen.playerComponentHeight)
                    + stoneWidth + 15 * OkeyApplication.metrics.density));
            tableExtraHeight = (tableHeight - (int) (tableWidth * 0.4428)) / 2;
        }

        // The table is 32 processed-stone columns wide. Columns 0 to 25 hold two blocks of 13
        // straight slots, and columns 26 to 31 hold three pairs of twin slots. With tableWidth
        // 812, a stone is 25 wide, the layout is 800 wide and a stone is 32 high (25 × 1.285 =
        // 32.1).
        this.processedStoneWidth = tableWidth / 32;
        int proccessedLayoutWidth = processedStoneWidth * 32;
        processedStoneHeight = (int) (processedStoneWidth * 1.285f);

        // The scale between a rack stone and a table stone, for example 100 / 32 = 3.125.
        setFactor((float) this.stoneHeight / (float) processedStoneHeight);
        // top is the table's top edge: below the top player component, offset by half of
        // tableExtraHeight.
        int top = (int) (context.getResources().getDimension(R.dimen.playerComponentHeight) + tableExtraHeight / 2.0f);

        // Centers the 32-column table horizontally. The integer division in processedStoneWidth
        // can make it up to 31 px narrower than tableWidth.
        int left_process = (gameWidth - proccessedLayoutWidth) / 2;
        int top_process = top;
        //set small arrows
        smallArrow = new ImageView(context);
        smallArrow.setImageResource(R.drawable.small_arrow);
        smallArrow.setVisibility(View.GONE);
        // The table is 11 stone rows tall, one row per group in each block. The +2 dp size and -1
        // dp margins give a 1 dp border on every side.
        FrameLayout.LayoutParams tableLayoutParams = new FrameLayout.LayoutParams(proccessedLayoutWidth + (int) (2 * OkeyApplication.metrics.density)
                , processedStoneHeight * 11 + (int) (2 * OkeyApplication.metrics.density));
        tableLayoutParams.topMargin = top_process - (int) (1 * OkeyApplication.metrics.density);
        tableLayoutParams.leftMargin = left_process - (int) (1 * OkeyApplication.metrics.density);
        View table = new View(context);
        // Theme values 0 to 5 pick a table color, and any other value keeps the blue default. The
        // color view is drawn first and the table drawable goes on top with the same bounds.
        int theme = PreferencesUtils.getPreferredTheme(context);
        int c = R.color.blueTableBgColor;
        switch (theme) {
            case 0:
                c = R.color.blueTableBgColor;
                break;
            case 1:
                c = R.color.redTableBgColor;
                break;
            case 2:
                c = R.color.navyBlueTableBgColor;
                break;
            case 3:
                c = R.color.greenTableBgColor;
                break;
            case 4:
                c = R.color.purpleTableBgColor;
                break;
            case 5:
                c = R.color.brownTableBgColor;
                break;
            default:
                break;
        }
        table.setBackgroundColor(getResources().getColor(c));
        sectionLayout.addView(table, tableLayoutParams);
        View v = new View(context);
        v.setBackgroundResource(R.drawable.table);
        sectionLayout.addView(v, tableLayoutParams);
        ArrayList<Section> straightSlots;
        ArrayList<Section> twinSlots;
        SectionGroup helperSection;
        Coordinate coordinate;
        // Starts one row above top because every pass of the loop first adds a row height.
        top_process = top_process - processedStoneHeight;
        // There are 22 straight groups of 13 slots. Groups 0 to 10 fill columns 0 to 12 row by
        // row, and groups 11 to 21 fill columns 13 to 25. Each slot records its group as its index
        // and its column within the group as its category index.
        for (int i = 0; i < 22; i++) {
            left_process = (gameWidth - proccessedLayoutWidth) / 2;
            straightSlots = new ArrayList<Section>();
            top_process = top_process + processedStoneHeight;
            left_process = i < 11 ? left_process - processedStoneWidth : left_process - processedStoneWidth + processedStoneWidth * 13;
            // The reset comes after the row step, so group 11 lands on the top row again, while
            // group 10 ends at top plus 10 rows.
            if (i == 11) {
                top_process = top;
            }
            for (int j = 0; j < 13; j++) {
                left_process = left_process + processedStoneWidth;
                coordinate = new Coordinate();
                coordinate.x = left_process;
                coordinate.y = top_process;
                section = new Section();
                section.setCoordinate(coordinate);
                section.setCategoryIndex(j);
                section.setIndex(i);
                section.setType(Section.PROCESSED_SECTION_TYPE);
                straightSlots.add(section);
            }
            helperSection = new SectionGroup();
            helperSection.sections = straightSlots;
            processedStraightSections.add(helperSection);
        }

        top_process = top;
        top_process = top_process - processedStoneHeight;

        // There are 33 twin groups of 2 slots, 11 per column pair: groups 0 to 10 use columns 26
        // and 27, groups 11 to 21 use 28 and 29, and groups 22 to 32 use 30 and 31. Each block
        // restarts at top.
        for (int i = 0; i < 33; i++) {
            left_process = (gameWidth - proccessedLayoutWidth) / 2;
            twinSlots = new ArrayList<Section>();
            top_process = top_process + processedStoneHeight;
            left_process = left_process + (i < 11 ? processedStoneWidth * 25 :
                    (i >= 11 && i < 22 ? processedStoneWidth * 27 :
                            processedStoneWidth * 29));
            if (i == 11 || i == 22) {
                top_process = top;
            }
            for (int j = 0; j < 2; j++) {
                left_process = left_process + processedStoneWidth;
                coordinate = new Coordinate();
                coordinate.x = left_process;
                coordinate.y = top_process;
                section = new Section();
                section.setCoordinate(coordinate);
                section.setCategoryIndex(j);
                section.setIndex(i);
                section.setType(Section.PROCESSED_SECTION_TYPE);
                twinSlots.add(section);
            }
            helperSection = new SectionGroup();
            helperSection.sections = twinSlots;
            processedTwinSections.add(helperSection);
        }

        // Must follow the assignment of openLayoutTopMarginForFirstPlayer above, which the first
        // and third badges use.
        initOpenStatusLayouts();

        // A small badge above the table's left corner, showing one more than
        // getOpenStonesTotalCount.
        View openStonesCountView = LayoutInflater.from(context).inflate(R.layout.total_value_layout, null);
        openStonesCountText = (TextView) openStonesCountView.findViewById(R.id.totalValueTV);
        openStonesCountText.setText((getOpenStonesTotalCount() + 1) + "");
        openStonesCountText.setTextSize(11f);
        frameParams = new FrameLayout.LayoutParams((int) (extra_w * 0.7f), (int) (extra_h * 0.7f));
        // The chained assignments keep this badge's top and left, so the next badge can reuse them
        // 25 stone columns to the right.
        frameParams.topMargin = top_process = top - (int) (extra_w * 0.6f);
        frameParams.leftMargin = left_process = (gameWidth - proccessedLayoutWidth) / 2;
        addView(openStonesCountView, frameParams);


        // A second badge placed over the start of the twin columns, with its text starting as 4.
        View turnIndicatorView = LayoutInflater.from(context).inflate(R.layout.total_value_layout, null);
        turnIndicatorText = (TextView) turnIndicatorView.findViewById(R.id.totalValueTV);
        turnIndicatorText.setText((1 + 3) + "");
        turnIndicatorText.setTextSize(11f);
        frameParams = new FrameLayout.LayoutParams((int) (extra_w * 0.7f), (int) (extra_h * 0.7f));
        frameParams.topMargin = top_process;
        frameParams.leftMargin = left_process + processedStoneWidth * 25;
        addView(turnIndicatorView, frameParams);

        // The activity's process and back buttons continue a bottom-left row that starts at left,
        // each item one button size plus 5 dp further right. Process sits at 4 buttons + 50 dp,
        // back at 5 buttons + 55 dp, and the indicator below at 6 buttons + 60 dp.
        frameParams = new FrameLayout.LayoutParams((int) getResources().getDimension(R.dimen.button_size), (int) getResources().getDimension(R.dimen.button_size));
        frameParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        frameParams.leftMargin = (int) (left +
                4 * getResources().getDimension(R.dimen.button_size) + 50 * OkeyApplication.metrics.density);
        frameParams.bottomMargin = (int) (stoneHeight * 2 + 5 * OkeyApplication.metrics.density);
        (((OkeyActivity) activity).getProcessLL()).setLayoutParams(frameParams);
        frameParams = new FrameLayout.LayoutParams((int) getResources().getDimension(R.dimen.button_size), (int) getResources().getDimension(R.dimen.button_size));
        frameParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        frameParams.leftMargin = (int) (left +
                5 * getResources().getDimension(R.dimen.button_size) + 55 * OkeyApplication.metrics.density);
        frameParams.bottomMargin = (int) (stoneHeight * 2 + 5 * OkeyApplication.metrics.density);
        (((OkeyActivity) activity).getBackLL()).setLayoutParams(frameParams);


        // The indicator slot and the draw pile one stone to its right both sit 8 dp below top_1.
        coordinate = new Coordinate();
        coordinate.x = (int) (left +
                6 * getResources().getDimension(R.dimen.button_size) + 60 * OkeyApplication.metrics.density);
        coordinate.y = top_1 + (int) (8 * OkeyApplication.metrics.density);
        section = new Section();
        section.setCoordinate(coordinate);
        section.setType(Section.INDICATOR_SECTION_TYPE);
        section.setCategoryIndex(0);
        section.setIndex(Section.INDICATOR_SECTION_ID);
        addSections(section);
        sections.add(section);

        coordinate = new Coordinate();
        coordinate.x = (int) (stoneWidth * 1 + left +
                6 * getResources().getDimension(R.dimen.button_size) + 60 * OkeyApplication.metrics.density);
        coordinate.y = top_1 + (int) (8 * OkeyApplication.metrics.density);
        section = new Section();
        section.setCoordinate(coordinate);
        section.setType(Section.REVERSE_SECTION_TYPE);
        section.setCategoryIndex(0);
        section.setIndex(Section.REVERSE_SECTION_ID);
        addSections(section);
        sections.add(section);

        // The dropped-enable section sits at the left, one stone above top_1. The three
        // dropped-disable sections follow with categories 0, 1 and 2 and indexes 3, 4 and 5: right
        // lower, right upper and left upper.
        coordinate = new Coordinate();
        coordinate.x = (int) (context.getResources().getDimension(R.dimen.playerComponentHeight) + OkeyApplication.metrics.density * 10);
        coordinate.y = top_1 - this.stoneHeight;
        section = new Section();
        section.setCoordinate(coordinate);
        section.setType(Section.DROPPED_ENABLE_SECTION_TYPE);
        section.setCategoryIndex(0);
        section.setIndex(Section.DROPPED_ENABLE_SECTION_ID);
        addSections(section);
        sections.add(section);


        coordinate = new Coordinate();
        coordinate.x = right_1;
        coordinate.y = top_1 - this.stoneHeight;
        section = new Section();
        section.setCoordinate(coordinate);
        section.setType(Section.DROPPED_DISABLE_SECTION_TYPE);
        section.setCategoryIndex(0);
        section.setIndex(3);
        addSections(section);
        sections.add(section);

        coordinate = new Coordinate();
        coordinate.x = right_1;
        coordinate.y = top_2;
        section = new Section();
        section.setCoordinate(coordinate);
        section.setType(Section.DROPPED_DISABLE_SECTION_TYPE);
        section.setCategoryIndex(1);
        section.setIndex(4);
        addSections(section);
        sections.add(section);

        coordinate = new Coordinate();
        coordinate.x = (int) (context.getResources().getDimension(R.dimen.playerComponentHeight) + OkeyApplication.metrics.density * 10);
        coordinate.y = top_2;
        section = new Section();
        section.setCoordinate(coordinate);
        section.setType(Section.DROPPED_DISABLE_SECTION_TYPE);
        section.setCategoryIndex(2);
        section.setIndex(5);
        addSections(section);
        sections.add(section);

        // Competitor sections lie outside the visible area, to the right, above and to the left,
        // and get no SectionView, so stones moved to them travel off screen. Categories 0 to 2
        // match the first to third competitor.
        coordinate = new Coordinate();
        coordinate.x = gameWidth + stoneWidth * 2;
        coordinate.y = gameHeight / 2 - this.stoneHeight / 2;
        section = new Section();
        section.setCoordinate(coordinate);
        section.setType(Section.COMPETITOR_SECTION_TYPE);
        section.setCategoryIndex(0);
        section.setIndex(Section.FIRST_COMPETITOR_SECTION_ID);
        sections.add(section);

        coordinate = new Coordinate();
        coordinate.x = gameWidth / 2 - stoneWidth / 2;
        coordinate.y = -this.stoneHeight * 2;
        section = new Section();
        section.setCoordinate(coordinate);
        section.setType(Section.COMPETITOR_SECTION_TYPE);
        section.setCategoryIndex(1);
        section.setIndex(Section.SECOND_COMPETITOR_SECTION_ID);
        sections.add(section);

        coordinate = new Coordinate();
        coordinate.x = -stoneWidth * 2;
        coordinate.y = gameHeight / 2 - this.stoneHeight / 2;
        section = new Section();
        section.setCoordinate(coordinate);
        section.setType(Section.COMPETITOR_SECTION_TYPE);
        section.setCategoryIndex(2);
        section.setIndex(Section.THIRD_COMPETITOR_SECTION_ID);
        sections.add(section);

        // The first STONE_COUNT_IN_ONE_FLOOR rack slots go on the top floor and the rest on the
        // bottom floor, and each floor numbers its category indexes from 0. x advances one stone
        // per slot and wraps to left after i == 11, so each row spans the 12 stones centered by
        // left.
        int f_left = left;
        for (int i = 0; i < Section.OWN_SECTION_COUNT; i++) {
            section = new Section();
            coordinate = new Coordinate();
            coordinate.x = f_left;
            if (i < STONE_COUNT_IN_ONE_FLOOR) {
                section.setFloor(Section.TOP);
                section.setCategoryIndex(i);
                coordinate.y = bottom_2 - (int) (OkeyApplication.metrics.density * 8);
            } else {
                section.setFloor(Section.BOTTOM);
                section.setCategoryIndex(i - STONE_COUNT_IN_ONE_FLOOR);
                coordinate.y = bottom_1 - (int) (OkeyApplication.metrics.density * 6);
            }
            f_left = f_left + stoneWidth;
            if (i == 11) {
                f_left = left;
            }
            section.setCoordinate(coordinate);
            section.setType(Section.OWN_SECTION_TYPE);
            // Rack slots come after the nine fixed sections in the list, and their index is offset
            // by OWN_SECTION_START_ID.
            section.setIndex(i + Section.OWN_SECTION_START_ID);
            sections.add(section);
        }
    }

    @Override
    public void deliverStonesToPlayers() {
        // Position 57 of the shuffled list is the indicator and must not be a fake joker, so each
        // fake one found there is swapped with the next position from 58 on. If positions 57 and
        // 58 both hold fake jokers, the first swap brings in the other fake one. The second swap,
        // with 59, ends the loop once a real stone arrives.
        indicatorStone = stones.get(57);
        int extraIndex = 0;
        while (indicatorStone.isFakeJoker) {
            Collections.swap(stones, 57, 58 + extraIndex);
            extraIndex++;
            indicatorStone = stones.get(57);
        }
        sections.get(Section.INDICATOR_SECTION_ID).addStone(indicatorStone);
        addIndicatorStoneView();
        // Joker marking runs after the indicator is placed and before any stone is dealt.
        markJokers();
        assignFakeJokers();
        // Dealing is round-robin: in round i, player j receives position i × 4 + j. Position 56 is
        // the extra stone for the player whose turn starts the hand, position 57 is the indicator,
        // and positions from 58 on form the draw pile.
        for (int i = 0; i < TOTAL_STONE_PER_HAND; i++) {
            for (int j = 0; j < players.size(); j++) {
                players.get(j).addStone(stones.get(i * 4 + j));
            }
        }
        players.get(turn).addStone(stones.get(56));
        for (int i = 58; i < TOTAL_STONE_COUNT; i++) {
            sections.get(Section.REVERSE_SECTION_ID).addStone(stones.get(i));
        }
        addHandStoneViews();
        // The shuffled list is dropped after dealing; resetObjects creates a new one before the
        // next hand.
        stones.clear();
        stones = null;
        for (int i = 0; i < players.size(); i++) {
            players.get(i).setStonesToSectionForCompetitors();
        }
    }

    /**
     * Shows p in the score badge created in createSections.
     */
    public void generateTotalValue(int p) {
        gamePointText.setText(p + "");
    }

    /**
     * The starting player holds the extra stone, so an own start begins in DROP_STEP with the drop
     * arrow. A computer starter is sent straight to preDropStone, while step is set to TAKE_STEP.
     */
    @Override
    protected void onBeforeStart() {
        super.onBeforeStart();
        if (turn == OWN_TURN) {
            arrowsLayout.show(getTurn(), 1);
            step = DROP_STEP;
        } else {
            players.get(getTurn()).preDropStone();
            arrowsLayout.show(getTurn(), 0);
            step = TAKE_STEP;
        }
    }

    /**
     * Marks the hand over, stores each player's hand points as a Result with handCount, adds them
     * to the running totals and then calls checkGameOver. If the game continues, it may arm the
     * rewarded rate popup, may queue an ad and shows the ranking dialog with mode 0.
     */
    public void handOver() {
        setHandOver(true);
        Result result = new Result();
        result.results = new ArrayList<Integer>();
        result.handCount = handCount;
        for (int i = 0; i < players.size(); i++) {
            result.results.add(players.get(i).getPlayerPoint());
            playerPoints.set(i, playerPoints.get(i) + players.get(i).getPlayerPoint());
        }
        // Both branches insert at the front, so results keeps the newest hand first.
        if (results.size() > 0) {
            results.add(0, result);
        } else {
            results.add(result);
        }
        // When the game ends, checkGameOver has already shown its own dialog, so nothing below may
        // run.
        if (checkGameOver()) {
            return;
        }
        // Arms the rewarded rate popup only after the first hand, only if it was never shown, and
        // only when the app has started more than 7 times. The popup itself waits for the next
        // dialog listener.
        if (handCount == 1 && !ProfileInfoSharedPreferences.getIsRewardedRatePopupShown(context) &&
                ProfileInfoSharedPreferences.getAppStartCount(context) > 7) {
            willRewardedRatePopupShown = true;
        }
        // The same ad rule as in checkGameOver, which returned false before reaching here, so a
        // hand never queues two ads.
        if (handCount % ProfileInfoSharedPreferences.getAdShowHandCount(context) == 0) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (ProfileInfoSharedPreferences.getAdShowType(context) == Constants.NEVER_FACEBOOK_AD_SHOW_TYPE) {
                        ((OkeyActivity) activity).showAd();
                    } else {
                        ((OkeyActivity) activity).showFbAd();
                    }
                    ((OkeyActivity) activity).setAdShown(true);
                }
            }, 1000);
        }
        try {
            Dialog rankingDialog = RankingDialog.build(
                    context,
                    this,
                    0,
                    playerPoints.get(OWN_TURN),
                    playerPoints.get(FIRST_COMP_TURN),
                    playerPoints.get(SECOND_COMP_TURN),
                    playerPoints.get(THIRD_COMP_TURN),
                    onRepeatGameListener,
                    onNextHandGameListener);
            rankingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a fresh game: every total goes back to gamePoint, results are emptied and handCount
     * is set to 0 before startNewHand.
     */
    private RankingDialog.OnRepeatGameListener onRepeatGameListener = new RankingDialog.OnRepeatGameListener() {

        @Override
        public void onRepeat() {
            // The shown flag is saved before the popup appears, so handOver never arms it again.
            if (willRewardedRatePopupShown) {
                willRewardedRatePopupShown = false;
                ProfileInfoSharedPreferences.setIsRewardedRatePopupShown(context, true);
                RateMePopup.showRewarded((BaseGameActivity) context);
            }
            totalAdShown = 1;
            playerPoints = new ArrayList<Integer>();
            results = new ArrayList<Result>();
            for (int i = 0; i < TOTAL_PLAYER_COUNT; i++) {
                playerPoints.add(gamePoint);
            }
            handCount = 0;
            startNewHand();
        }
    };

    /**
     * Continues the current game with the next hand, keeping totals and results.
     */
    private RankingDialog.OnNextHandGameListener onNextHandGameListener = new RankingDialog.OnNextHandGameListener() {
        @Override
        public void onNext() {
            if (willRewardedRatePopupShown) {
                willRewardedRatePopupShown = false;
                ProfileInfoSharedPreferences.setIsRewardedRatePopupShown(context, true);
                RateMePopup.showRewarded((BaseGameActivity) context);
            }
            startNewHand();
        }
    };

    /**
     * The order of the appends fixes the turn numbers. The own player gets an empty name, and the
     * computer names come from preferences.
     */
    @Override
    public void initializePlayers() {
        Player ownPlayer = new Player(context, this, OWN_TURN, "");
        Player firstCompetitor = new Player(context, this, FIRST_COMP_TURN, PreferencesUtils.getPreferredFirstCompName(context));
        Player secondCompetitor = new Player(context, this, SECOND_COMP_TURN, PreferencesUtils.getPreferredSecondCompName(context));
        Player thirdCompetitor = new Player(context, this, THIRD_COMP_TURN, PreferencesUtils.getPreferredThirdCompName(context));
        players.add(ownPlayer);
        players.add(firstCompetitor);
        players.add(secondCompetitor);
        players.add(thirdCompetitor);
    }

    public boolean isHandOver() {
        return isHandOver;
    }

    /**
     * Relies on smallArrow, which createSections creates during construction.
     */
    public boolean isSmallArrowVisible() {
        return smallArrow.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View view) {
        // Undoes the own player's take from the dropped-enable section. The remembered stone
        // leaves the player and the player's section, is allowed to move again and is dropped back
        // on that section. getLastStoneModel must still return the stone here, so
        // setLastStoneModel(null) has to stay after these calls. The turn then returns to the own
        // player's take step.
        if (view == takeBackLayout) {
            players.get(OWN_TURN).removeStone(players.get(OWN_TURN).getLastStoneModel());
            players.get(OWN_TURN).getPlayerSection().removeStone(players.get(OWN_TURN).getLastStoneModel());

            StoneView stoneView = (StoneView) getStoneView(players.get(OWN_TURN).getLastStoneModel());
            stoneView.setCanDropTheStone(true);
            stoneView.dropStone(getSections().get(Section.DROPPED_ENABLE_SECTION_ID), stoneView.getSection());
            players.get(OWN_TURN).setNeedOpenStones(false);
            players.get(OWN_TURN).setLastStoneModel(null);

            arrowsLayout.nextArrow(0, 0);
            step = TAKE_STEP;
            setTurn(OWN_TURN);
        }
    }

    /**
     * Gives every player the indicator stone chosen in deliverStonesToPlayers.
     */
    @Override
    public void passJokerToPlayers() {
        for (int i = 0; i < TOTAL_PLAYER_COUNT; i++) {
            players.get(i).setIndicatorStone(indicatorStone);
        }
    }

    /**
     * Finishes a drop by any player. A computer drop is drawn here as a new StoneView animated
     * from `from` to `to` and stored in the section at sectionIndex; an own drop adds no view
     * here. The play marks are then refreshed, and either the turn passes on or the hand is scored
     * and handOver runs. If the new view cannot be found, the method logs and returns without
     * passing the turn.
     */
    @Override
    public void postDropStone(StoneModel stoneModel, final Section from, final Section to, int sectionIndex, int fromBelongsTo) {
        setGameResume(true);
        increaseDropStoneCount();
        if (fromBelongsTo != OWN_TURN) {
            getStonesFL().addView(new StoneView(context, this, stoneModel, getStonesFL().getChildCount(), from,
                            to.getCoordinate(), -1, 0, true),
                    getStonesFL().getChildCount());
            StoneView stoneView = (StoneView) getStoneView(stoneModel);
            if (stoneView == null) {
                OkeyApplication.infoLog("TAŞ ATMA", "bi yerde hata var olmaması gereken durum, stoneview null");
                return;
            }
            stoneView.setTurn(-1);
            getSections().get(sectionIndex).addStone(stoneModel);
            setStoneForNewSection(from, to, stoneView);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (PreferencesUtils.getPreferredSoundEffect(context)) {
                        ((BaseGameActivity) context).playBotMoveSound();
                    }
                }
            }, 200);

        }
        ProcessStonesAI.signWhichStonesCanProcess(this);
        // The hand goes on only while the draw pile has stones and the dropper still holds stones.
        // Otherwise the dropper has finished, or the pile ran out.
        if (sections.get(Section.REVERSE_SECTION_ID).getStones().size() != 0
                && players.get(fromBelongsTo).getStones().size() != 0) {
            nextTurn(fromBelongsTo);
            startNewMove();
        } else {
            int multiplier = 1;
            final Player winner = players.get(fromBelongsTo);

            // The winner's multiplier is a product. A first-shot finish while no other player has
            // opened gives OPEN_HAND_IN_FIRST_MULTIPLEXER. Finishing on a joker multiplies by
            // OPEN_HAND_WITH_OKEY_MULTIPLEXER, and a twin-opened hand by CIFT_GAME_MULTIPLEXER. A
            // first-shot twin finish on a joker uses all three factors, and the winner gets
            // OPEN_ALL_STONES_POINT times that product.
            if (winner.getStones().size() == 0) {
                if (winner.isFirstShootFinish()) {
                    ArrayList<Player> players = getPlayers();
                    boolean hasNotFinish = false;
                    // hasNotFinish becomes true as soon as another player has opened, which
                    // cancels the first-shot factor.
                    for (int i = 0; i < players.size(); i++) {
                        if (i == fromBelongsTo) continue;
                        if (players.get(i).getOpenStonesStatus() != Player.NOT_OPENED_STONES) {
                            hasNotFinish = true;
                            break;
                        }
                    }
                    if (!hasNotFinish) {
                        if (fromBelongsTo != OWN_TURN) {
                            BaseGameActivity.showToast(context, (winner.getName() + " Elden Bitti!"), 2);
                        } else {
                            BaseGameActivity.showToast(context, "Elden Bittiniz, Tebrikler!", 2);
                        }
                        multiplier = OPEN_HAND_IN_FIRST_MULTIPLEXER;
                    }
                }
                if (stoneModel.isJoker) {
                    multiplier *= OPEN_HAND_WITH_OKEY_MULTIPLEXER;
                    if (fromBelongsTo == OWN_TURN) {
                        // Achievements are counted only for the own player.
                        activity.unlockAchievement(activity.getString(R.string.achievement_okey_ile_bit), ScoreConstants.OKEY_ILE_BIT);
                        activity.incrementAchievement(activity.getString(R.string.achievement_okey_ile_bitme_benim_iim), ScoreConstants.OKEY_ATARAK_BITME_BENIM_ISIM);
                    }
                }

                if (winner.getOpenStonesStatus() == Player.TWIN_OPENED_STONES) {
                    multiplier *= CIFT_GAME_MULTIPLEXER;
                    if (fromBelongsTo == OWN_TURN) {
                        activity.unlockAchievement(activity.getString(R.string.achievement_ift_ile_bit), ScoreConstants.CIFT_ILE_BIT);
                        activity.incrementAchievement(activity.getString(R.string.achievement_ift_aarak_bitme_benim_iim), ScoreConstants.CIFT_ACARAK_BITME_BENIM_ISIM);
                    }
                } else {
                    if (fromBelongsTo == OWN_TURN) {
                        activity.unlockAchievement(activity.getString(R.string.achievement_seri_ile_bit), ScoreConstants.SERI_ILE_BIT);
                        activity.incrementAchievement(activity.getString(R.string.achievement_seri_aarak_bitme_benim_iim), ScoreConstants.SERI_ACARAK_BITME_BENIM_ISIM);
                    }
                }
                winner.addPlayerPoint(OPEN_ALL_STONES_POINT * multiplier);
            } else {
                // the stack ran out: nobody finished, every player is scored
                fromBelongsTo = -1;
            }
            // Every player other than the winner is charged with the same multiplier. A player who
            // never opened gets CANT_OPEN_ALL_STONES_POINT. Otherwise the charge is the sum of the
            // remaining stone numbers, times CIFT_GAME_MULTIPLEXER for twins, plus 51 per joker,
            // added after the twin factor. Opened in series with 3, 7 and a joker numbered 12,
            // that is (22 + 51) × multiplier. When the pile ran out, fromBelongsTo is -1 and every
            // player is charged at multiplier 1.
            for (int i = 0; i < players.size(); i++) {
                if (i == fromBelongsTo) continue;
                Player player = players.get(i);
                if (player.getOpenStonesStatus() == Player.NOT_OPENED_STONES) {
                    player.addPlayerPoint(CANT_OPEN_ALL_STONES_POINT * multiplier);
                } else {
                    int remaining_points = 0;
                    for (int j = 0; j < player.getStones().size(); j++) {
                        remaining_points += player.getStones().get(j).number;
                    }
                    if (player.getOpenStonesStatus() == Player.TWIN_OPENED_STONES) remaining_points *= CIFT_GAME_MULTIPLEXER;
                    ArrayList<StoneModel> playerStones = player.getStones();
                    int penamty = 0;
                    for (int z = 0; z < playerStones.size(); z++) {
                        if (playerStones.get(z).isJoker) {
                            penamty += 51;
                        }
                    }
                    if (penamty != 0) {
                        // Only the own player, at index 0, is told about the joker penalty.
                        if (i == 0) {
                            BaseGameActivity.showToast(context, "Joker işlemediniz," + penamty + " ceza puanı aldınız!", 1);
                        }
                    }
                    player.addPlayerPoint((remaining_points + penamty) * multiplier);
                }
            }
            // handOver collects each player's points through getPlayerPoint after the charges
            // above.
            handOver();
        }
    }

    /**
     * Finishes a take and does nothing once the hand is over. For a computer, the stone view
     * slides to helperSection, and its model is replaced by a new StoneModel with color -1, so the
     * view no longer holds the real stone's values. preDropStone then follows after
     * transitionDelay unless the hand ends first. For the own player, step turns to DROP_STEP and
     * the play marks are refreshed.
     */
    @Override
    public void postTakeStone(StoneView stoneView, Section helperSection, final int turn, Section from, float transitionDelay) {
        if (isHandOver()) return;
        if (turn != OWN_TURN) {//competitors take stone
            if (PreferencesUtils.getPreferredSoundEffect(context)) {
                ((BaseGameActivity) context).playBotDrawSound();
            }
            stoneView.dropStoneAnimation(helperSection.getCoordinate().x, helperSection.getCoordinate().y, false, true);
            StoneModel sm = new StoneModel();
            sm.color = -1;
            stoneView.setStoneModel(sm);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isHandOver()) {
                        players.get(turn).preDropStone();
                    }
                }
            }, (int) transitionDelay);
        } else {// own take stone
            // A take from the section with index 2 can be undone. The stone is locked in place,
            // the take-back overlay appears, needOpenStones is set and the stone is remembered,
            // and onClick uses that stone to reverse these steps.
            if (from.getIndex() == 2) {
                stoneView.setCanDropTheStone(false);
                putTakeBackLayout();
                players.get(turn).setNeedOpenStones(true);
                players.get(turn).setLastStoneModel(stoneView.getStoneModel());
            }
            arrowsLayout.nextArrow(turn, 1);
            step = DROP_STEP;
            ProcessStonesAI.signWhichStonesCanProcess(this);
        }
    }

    /**
     * Does nothing before the overlay has first been inflated.
     */
    public void removeTakeBackLayout() {
        if (takeBackLayout != null) {
            removeView(takeBackLayout);
        }
    }

    /**
     * Prepares state for a new hand: new stone, player and joker lists, no indicator player and a
     * drop count of 0. Section objects keep their coordinates and only lose their stones. Every
     * table group is reset to groupType 0 with all its slots cleared.
     */
    @Override
    public void resetObjects() {
        setHandOver(false);
        cifteGitSelected = false;
        setDropStoneCount(0);
        stones = new ArrayList<StoneModel>();
        players = new ArrayList<Player>();
        jokerStones = new ArrayList<StoneModel>();
        showIndicatorStonePlayerIndex = -1;
        for (int i = 0; i < sections.size(); i++) {
            sections.get(i).getStones().clear();
        }

        for (int i = 0; i < processedStraightSections.size(); i++) {
            processedStraightSections.get(i).groupType = 0;
            for (int j = 0; j < processedStraightSections.get(i).sections.size(); j++) {
                processedStraightSections.get(i).sections.get(j).clear();
            }
        }

        for (int i = 0; i < processedTwinSections.size(); i++) {
            processedTwinSections.get(i).groupType = 0;
            for (int j = 0; j < processedTwinSections.get(i).sections.size(); j++) {
                processedTwinSections.get(i).sections.get(j).clear();
            }
        }

        clearStonesLayout();
    }

    public void setHandOver(boolean isHandOver) {
        this.isHandOver = isHandOver;
    }

    public void setSmallArrowLayoutParams(int leftMargin, int topMargin) {
        // The first call attaches the arrow with square params the size of processedStoneHeight.
        // Later calls only move it, reassigning the params so the new margins take effect.
        if (smallArrowLayoutParams == null) {

            if (smallArrow != null) removeView(smallArrow);

            smallArrowLayoutParams = new FrameLayout.LayoutParams(
                    processedStoneHeight, processedStoneHeight);
            smallArrowLayoutParams.leftMargin = leftMargin;
            smallArrowLayoutParams.topMargin = topMargin;
            addView(smallArrow, smallArrowLayoutParams);
        } else {
            smallArrowLayoutParams.leftMargin = leftMargin;
            smallArrowLayoutParams.topMargin = topMargin;
            smallArrow.setLayoutParams(smallArrowLayoutParams);
        }
    }

    /**
     * Ignores calls made before createSections has created the arrow.
     */
    public void setSmallArrowVisibilty(int visibility) {
        if (smallArrow != null) {
            smallArrow.setVisibility(visibility);
        }
    }

}
