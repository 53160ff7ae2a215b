/*
 * Runs the shared part of a four-player Okey hand as an Android FrameLayout: it builds and
 * shuffles the 106 tiles, picks the jokers, deals through subclass hooks and draws tile views in
 * stonesLayout over the section views in sectionLayout. startNewHand drives each deal by calling
 * resetObjects, initializePlayers, createStones, deliverStonesToPlayers and passJokerToPlayers,
 * then adds the stack counter and arrows layout, and repeats all of it until the player to move
 * holds 15 tiles. Tile views are found by matching model fields rather than by identity. Moving a
 * tile updates both Section models and then the view's section, index and start coordinates, and
 * the remaining-stack views are rebuilt when the face-down stack shrinks. The turn, handCount,
 * sections, stones and jokerStones are shared mutable state, read and changed by subclasses
 * through the protected fields.
 */
package com.obrilio.okey.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrilio.okey.OkeyActivity;
import com.obrilio.okey.OkeyApplication;
import com.obrilio.okey.R;
import com.obrilio.okey.components.ArrowsLayout;
import com.obrilio.okey.components.BaseStoneView;
import com.obrilio.okey.components.SectionView;
import com.obrilio.okey.components.StoneView;
import com.obrilio.okey.model.Player;
import com.obrilio.okey.model.Result;
import com.obrilio.okey.model.Section;
import com.obrilio.okey.model.SectionGroup;
import com.obrilio.okey.model.StoneModel;
import com.obrilio.okey.utils.ProfileInfoSharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Subclasses supply the table geometry, dealing and move callbacks. Every constructor casts the
 * Context to BaseGameActivity, so the view must be inflated inside such an activity or
 * construction fails with ClassCastException.
 */
public abstract class BaseOkeyGame extends FrameLayout {

    public static final int CANT_OPEN_ALL_STONES_POINT = 102;

    /**
     * setOpenStatusLayouts compares its point argument to this value: 2 picks the cift icon and
     * label, and any other value picks seri.
     */
    public static final int CIFT_GAME_MULTIPLEXER = 2;
    public static final int DROP_STEP = 1;
    public static final int EASY_LEVEL = 0;
    public static final float FAST = 0.7f;
    public static final int FLOOR_COUNT = 2;
    public static final int HARD_LEVEL = 2;
    /**
     * Not final and has no initializer, so it reads 0 until something assigns it; the same holds
     * for HANDLER_LONG_DELAY.
     */
    public static int HANDLER_DELAY;
    public static int HANDLER_LONG_DELAY;
    public static final float NORMAL = 1.0f;
    public static final int NORMAL_LEVEL = 1;
    public static final int OPEN_ALL_STONES_POINT = -51;
    public static final int OPEN_HAND_IN_FIRST_MULTIPLEXER = 2;
    public static final int OPEN_HAND_WITH_OKEY_MULTIPLEXER = 2;
    /**
     * startNewHand resets openStonesTotalCount to this, and setOpenStonesTotalCount displays the
     * value plus one, so a fresh hand shows 51.
     */
    public static final int OPEN_STONES_TOTAL_COUNT = 50;
    public static final int OPEN_TWIN_STONES_GROUP_COUNT = 4;
    public static final int PROCESSED_STONES_TABLE_ROW_COUNT = 11;
    public static final int PROCESS_STONE_DROP_PUNISH_POINT = 51;
    public static final int SECTION_COUNT = 33;
    public static final float SLOW = 1.3f;
    public static final float STONE_BIG_SIZE_MULTIPLEXER = 1.1f;
    /**
     * The swipe methods step by this many sections per rack floor: choice 0 addresses the first
     * floor and choice 1 addresses the sections 12 positions further on.
     */
    public static final int STONE_COUNT_IN_ONE_FLOOR = 12;
    public static final float STONE_NORMAL_SIZE_MULTIPLEXER = 1.0f;
    /**
     * TAKE_STEP and DROP_STEP are the two values step can hold; a new instance starts in
     * DROP_STEP.
     */
    public static final int TAKE_STEP = 0;
    public static final int TOTAL_PLAYER_COUNT = 4;
    /**
     * 13 numbers times 4 colours times 2 copies gives 104, plus 2 fake jokers gives 106.
     * markJokers and assignFakeJokers read exactly this many entries of stones, so createStones
     * must leave the list at that size.
     */
    public static final int TOTAL_STONE_COUNT = 106;
    public static final int TOTAL_STONE_COUNT_PER_COLOR = 13;
    /**
     * A hand is accepted only when the player to move holds this plus one, that is 15 tiles,
     * because that player discards first.
     */
    public static final int TOTAL_STONE_PER_HAND = 14;
    /**
     * Ordered by number and then colour, so a tile's image is at (number - 1) * 4 + colour, with
     * colour 0 to 3 in the order createStones loops over them; for example, number 5 with colour 2
     * is index 18.
     */
    public static final int[] cardDrawables = {
            R.drawable.bl_1, R.drawable.r_1, R.drawable.y_1, R.drawable.b_1,
            R.drawable.bl_2, R.drawable.r_2, R.drawable.y_2, R.drawable.b_2,
            R.drawable.bl_3, R.drawable.r_3, R.drawable.y_3, R.drawable.b_3,
            R.drawable.bl_4, R.drawable.r_4, R.drawable.y_4, R.drawable.b_4,
            R.drawable.bl_5, R.drawable.r_5, R.drawable.y_5, R.drawable.b_5,
            R.drawable.bl_6, R.drawable.r_6, R.drawable.y_6, R.drawable.b_6,
            R.drawable.bl_7, R.drawable.r_7, R.drawable.y_7, R.drawable.b_7,
            R.drawable.bl_8, R.drawable.r_8, R.drawable.y_8, R.drawable.b_8,
            R.drawable.bl_9, R.drawable.r_9, R.drawable.y_9, R.drawable.b_9,
            R.drawable.bl_10, R.drawable.r_10, R.drawable.y_10, R.drawable.b_10,
            R.drawable.bl_11, R.drawable.r_11, R.drawable.y_11, R.drawable.b_11,
            R.drawable.bl_12, R.drawable.r_12, R.drawable.y_12, R.drawable.b_12,
            R.drawable.bl_13, R.drawable.r_13, R.drawable.y_13, R.drawable.b_13
    };

    /**
     * Small-size images, using the same (number - 1) * 4 + colour indexing as cardDrawables so
     * both arrays stay aligned.
     */
    public static final int[] smallCardDrawables = {
            R.drawable.bl_1s, R.drawable.r_1s, R.drawable.y_1s, R.drawable.b_1s,
            R.drawable.bl_2s, R.drawable.r_2s, R.drawable.y_2s, R.drawable.b_2s,
            R.drawable.bl_3s, R.drawable.r_3s, R.drawable.y_3s, R.drawable.b_3s,
            R.drawable.bl_4s, R.drawable.r_4s, R.drawable.y_4s, R.drawable.b_4s,
            R.drawable.bl_5s, R.drawable.r_5s, R.drawable.y_5s, R.drawable.b_5s,
            R.drawable.bl_6s, R.drawable.r_6s, R.drawable.y_6s, R.drawable.b_6s,
            R.drawable.bl_7s, R.drawable.r_7s, R.drawable.y_7s, R.drawable.b_7s,
            R.drawable.bl_8s, R.drawable.r_8s, R.drawable.y_8s, R.drawable.b_8s,
            R.drawable.bl_9s, R.drawable.r_9s, R.drawable.y_9s, R.drawable.b_9s,
            R.drawable.bl_10s, R.drawable.r_10s, R.drawable.y_10s, R.drawable.b_10s,
            R.drawable.bl_11s, R.drawable.r_11s, R.drawable.y_11s, R.drawable.b_11s,
            R.drawable.bl_12s, R.drawable.r_12s, R.drawable.y_12s, R.drawable.b_12s,
            R.drawable.bl_13s, R.drawable.r_13s, R.drawable.y_13s, R.drawable.b_13s
    };

    public static int GONE_TRANSITION_DELAY = 40;
    public static int GONE_TRANSITION_DURATION = 150;
    /**
     * Always assigned by the constructors from the Context; startNewHand further casts it to
     * OkeyActivity to load ads.
     */
    protected BaseGameActivity activity;
    protected int gamePoint;
    /**
     * The index, 0 to 3, of the player to move; nextTurn and getPreviousTurn wrap it modulo
     * TOTAL_PLAYER_COUNT.
     */
    protected int turn;
    public boolean isGameResume;
    public int processedStoneHeight;
    public int processedStoneWidth;
    public int stoneHeight;
    public int stoneWidth;
    protected FrameLayout sectionLayout;
    protected FrameLayout stonesLayout;
    public ArrowsLayout arrowsLayout;

    protected StoneModel indicatorStone;
    protected TextView stoneCountText;
    /**
     * The number of hands started so far. startNewHand reads it for the starting turn before
     * incrementing it, so the first hand starts with player 0, the second with player 1, and so
     * on.
     */
    protected int handCount;
    protected TextView gamePointText;
    protected TextView turnIndicatorText;
    protected TextView openStonesCountText;
    protected int openStonesTotalCount;
    public boolean soundEffectPreffered = true;
    public boolean vibrationPreffered = false;
    protected float factor;
    /**
     * Lookups use sections.get(section.getIndex()), so each Section must sit at the list position
     * equal to its own index.
     */
    protected ArrayList<Section> sections = new ArrayList<Section>();
    protected ArrayList<SectionGroup> processedStraightSections = new ArrayList<SectionGroup>();
    protected ArrayList<SectionGroup> processedTwinSections = new ArrayList<SectionGroup>();
    protected ArrayList<Player> players = new ArrayList<Player>();
    protected ArrayList<Result> results = new ArrayList<Result>();
    /**
     * Replaced by createStones on every deal; after the shuffle it holds all 106 tiles.
     */
    protected ArrayList<StoneModel> stones = new ArrayList<StoneModel>();
    /**
     * Filled by markJokers with every tile matching the joker's number and colour;
     * assignFakeJokers copies its first entry onto the fake jokers.
     */
    protected ArrayList<StoneModel> jokerStones = new ArrayList<StoneModel>();
    private Context context;
    protected boolean coloredOkey = false;

    protected int roundCount = 0;
    protected int myTurn = 0;
    protected int showIndicatorStonePlayerIndex = -1;
    protected int dropStoneCount = 0;
    protected ArrayList<Integer> playerPoints = new ArrayList<Integer>();
    protected int gameWidth = 0;
    protected int gameHeight = 0;
    protected boolean cifteGitSelected = false;

    protected int step = DROP_STEP;

    protected View openStatusLayout1;
    protected View openStatusLayout2;
    protected View openStatusLayout3;

    protected ImageView openStatusIcon1;
    protected ImageView openStatusIcon2;
    protected ImageView openStatusIcon3;

    protected TextView openStatusText1;
    protected TextView openStatusText2;
    protected TextView openStatusText3;

    /**
     * The three constructors differ only in which FrameLayout super constructor they call; each
     * keeps the context for creating child views.
     */
    public BaseOkeyGame(Context context) {
        super(context);
        this.context = context;
        activity = (BaseGameActivity) context;
    }

    public BaseOkeyGame(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        activity = (BaseGameActivity) context;
    }

    public BaseOkeyGame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        activity = (BaseGameActivity) context;
    }

    /**
     * Recycles the bitmap behind a stone image's background, but only when that background is a
     * BitmapDrawable holding a bitmap that is not yet recycled. Android refuses to draw a recycled
     * bitmap, so the view must not be shown again afterwards. Exceptions are printed rather than
     * thrown, so one bad view cannot stop clearAllBitmap's loop.
     */
    public static void clearBitmap(BaseStoneView stone) {

        Drawable d = stone.getImageView().getBackground();
        if (d != null) {

            if (d instanceof BitmapDrawable) {
                BitmapDrawable db = (BitmapDrawable) d;
                try {
                    Bitmap bitmap = db.getBitmap();
                    if (bitmap != null) {
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static int[] getCardDrawables() {
        return cardDrawables;
    }

    /**
     * Empty hook that subclasses can override; nothing in this class calls it.
     */
    protected void onBeforeStart() {

    }

    /**
     * Called by setStoneForNewSection after a tile has left the face-down stack. The stack is
     * drawn as two views, the top tile and the one beneath it. The view of the new top (index 0)
     * is removed, a view for the tile under it (index 1) is added, and the top view is added back
     * last so FrameLayout draws it above. With fewer than two tiles left, no views change and only
     * the counter is updated.
     */
    private void addFromStackReversedStoneView() {
        Section stackSection = sections.get(Section.REVERSE_SECTION_ID);
        ArrayList<StoneModel> stoneModels = stackSection.getStones();


        if (stoneModels.size() >= 2) {
            StoneView stoneView1 = (StoneView) getStoneView(stoneModels.get(0));

            stonesLayout.removeView(stoneView1);

            StoneView stoneView = new StoneView(context, this, stoneModels.get(1), 0, sections.get(Section.REVERSE_SECTION_ID),
                    -1, 1, 1, false);
            stonesLayout.addView(stoneView);
            if (stoneView1 != null) {
                stonesLayout.addView(stoneView1);
            }
        }

        generateStoneCountTextView(sections.get(Section.REVERSE_SECTION_ID).getStones().size());

    }

    /**
     * Subclasses fill sections here; the rest of this class assumes the stack, indicator and rack
     * sections exist at their fixed indices.
     */
    public abstract void createSections();

    /**
     * Two copies of each number and colour are built. Numbers 1 to 11 go straight into stones (88
     * tiles), and the 16 copies of 12 and 13 are set aside. Two fake jokers are added (90), one of
     * the set-aside tiles is held out, and the other 15 are appended (105). After a full shuffle,
     * the held-out tile is inserted at position 8 (106), so that position always holds a 12 or a
     * 13.
     */
    protected void createStones() {

        ArrayList<StoneModel> stonelasttwo = new ArrayList<StoneModel>();
        ArrayList<StoneModel> stoneTaskingLast = new ArrayList<StoneModel>();
        stones = new ArrayList<StoneModel>();
        int number = 0, row = 0;
        StoneModel stone2, stone;
        // i is the number minus one and j the colour, so the drawable index is i * 4 + j; for
        // example, i = 11 and j = 3 give 47.
        for (int i = 0; i < TOTAL_STONE_COUNT_PER_COLOR; i++) { //1-13 norm
            for (int j = 0; j < 4; j++) { //black, red, yellow, blue

                number = i + 1;

                stone = new StoneModel();
                stone.number = number;
                stone.color = j;
                // row stays 0, so the first copy gets row 0 and the second copy row 1. This row
                // value is what lets getStoneView tell the two identical copies apart.
                stone.row = row;
                stone.secondRow = row;
                stone.imageRes = getCardDrawables()[(i * 4) + j];
                stone.smallImageRes = smallCardDrawables[(i * 4) + j];


                stone2 = new StoneModel();
                stone2.number = number;
                stone2.color = j;
                stone2.row = 1;
                stone2.secondRow = 1;
                stone2.imageRes = getCardDrawables()[(i * 4) + j];
                stone2.smallImageRes = smallCardDrawables[(i * 4) + j];

                // i below 11 means numbers 1 to 11; copies of 12 and 13 take the held-out path
                // below.
                if (i < 11) {
                    stones.add(stone);
                    stones.add(stone2);
                } else {
                    stonelasttwo.add(stone);
                    stonelasttwo.add(stone2);
                }
            }
        }

        StoneModel joker1;
        StoneModel joker2;
        joker1 = new StoneModel();
        joker1.row = row;
        joker1.secondRow = row;
        // Fake jokers get no number or colour here; assignFakeJokers copies those from the real
        // joker later.
        joker1.isFakeJoker = true;
        joker1.imageRes = R.drawable.special_yellow;
        joker1.smallImageRes = R.drawable.special_yellow_s;

        joker2 = new StoneModel();
        joker2.row = 1;
        joker2.secondRow = 1;
        joker2.isFakeJoker = true;
        joker2.imageRes = R.drawable.special_yellow;
        joker2.smallImageRes = R.drawable.special_yellow_s;
        stones.add(joker1);
        stones.add(joker2);

        long nanotime = System.nanoTime();
        // Shuffling only the 12s and 13s first makes the held-out tile a random pick among those
        // 16.
        Collections.shuffle(stonelasttwo, new Random(nanotime));
        stoneTaskingLast.add(stonelasttwo.get(0));
        stonelasttwo.remove(0);
        stones.addAll(stonelasttwo);
        stonelasttwo.clear();
        Log.d("TAŞ", stoneTaskingLast.get(0).number + " " + stoneTaskingLast.get(0).color);

        nanotime = System.nanoTime();
        Collections.shuffle(stones, new Random(nanotime));
        // Inserting rather than setting shifts the later tiles one place, which brings the list
        // from 105 to 106 entries.
        stones.add(8, stoneTaskingLast.get(0));


    }

    public abstract void deliverStonesToPlayers();

    /**
     * The joker is the indicator's number plus one in the same colour, with 13 wrapping to 1; for
     * example, a red 13 indicator makes red 1 the joker. Each tile among the first 106 with that
     * number and colour is flagged and appended to jokerStones. indicatorStone must be set first.
     * The local StoneModel serves only as a comparison key.
     */
    protected void markJokers() {
        StoneModel joker = new StoneModel();
        int jokerNumber = indicatorStone.number + 1;
        if (jokerNumber == 13 + 1) {
            jokerNumber = 1;
        }
        joker.number = jokerNumber;
        joker.color = indicatorStone.color;
        joker.isJoker = true;

        StoneModel otherStone;
        for (int i = 0; i < TOTAL_STONE_COUNT; i++) {
            otherStone = (StoneModel) stones.get(i);
            if (otherStone.color == joker.color && otherStone.number == joker.number) {
                otherStone.isJoker = true;
                jokerStones.add(otherStone);
            }
        }

        // coloredOkey is true only when the joker's colour equals StoneModel.BLACK or
        // StoneModel.RED.
        if (joker.color == StoneModel.BLACK || joker.color == StoneModel.RED) {
            setColoredOkey(true);
        } else {
            setColoredOkey(false);
        }
    }

    /**
     * Starts the next hand: the status badges are hidden, the open-stones count is reset, an ad
     * may be scheduled, and the deal is rebuilt until it is valid.
     */
    protected void startNewHand() {

        openStatusLayout1.setVisibility(INVISIBLE);
        openStatusLayout2.setVisibility(INVISIBLE);
        openStatusLayout3.setVisibility(INVISIBLE);

        // The turn is read before handCount is incremented; for example, handCount 5 gives turn 1
        // and leaves handCount at 6.
        turn = handCount % BaseOkeyGame.TOTAL_PLAYER_COUNT;
        handCount++;

        setOpenStonesTotalCount(BaseOkeyGame.OPEN_STONES_TOTAL_COUNT);

        int adHandCount = ProfileInfoSharedPreferences.getAdShowHandCount(context);
        // A stored value of 0 is replaced by 2, so the modulo below never divides by zero.
        if (adHandCount == 0) {
            adHandCount = 2;
        }
        // An ad is scheduled when handCount is a multiple of the interval, or on the first hand if
        // none has been shown. The task runs once after 3000 ms on the Timer's own thread, then
        // cancels the Timer so that thread ends.
        if (handCount % adHandCount == 0 || (!OkeyApplication.isAdShown && handCount == 1)) {
            final Timer ads = new Timer();
            ads.schedule(new TimerTask() {
                @Override
                public void run() {
                    //show ad
                    if (activity != null) {
                        ((OkeyActivity) activity).loadAds();
                    }
                    ads.cancel();
                }
            }, 3000);
        }


        boolean isCorrectHand = false;
        // The whole deal is rebuilt from reset onward until the player whose turn it is holds 15
        // tiles. Each pass recreates the counter label and replaces the arrows layout.
        while (!isCorrectHand) {
            resetObjects();
            initializePlayers();
            createStones();
            deliverStonesToPlayers();
            passJokerToPlayers();
            addStoneCountTextView();
            createArrowsLayout();

            if (players.get(turn).getStones().size() == TOTAL_STONE_PER_HAND + 1) {
                isCorrectHand = true;
            }
        }

    }

    public abstract void initializePlayers();

    /**
     * Moves the view to the last child slot so FrameLayout draws it above every sibling. A view
     * that is already last is left in place, and any exception during the move is printed instead
     * of thrown.
     */
    public void changeViewIndex(View view) {
        try {
            if (stonesLayout != null) {
                int currentIndex = stonesLayout.indexOfChild(view);
                if (currentIndex != stonesLayout.getChildCount() - 1) {
                    stonesLayout.removeViewAt(currentIndex);
                    stonesLayout.addView(view, stonesLayout.getChildCount());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs clearBitmap on every BaseStoneView child; other children, such as the count label, are
     * skipped.
     */
    public void clearAllBitmap() {
        for (int i = 0; i < stonesLayout.getChildCount(); i++) {
            if (stonesLayout.getChildAt(i) instanceof BaseStoneView) {
                try {
                    BaseStoneView stoneViewIconBackground = (BaseStoneView) stonesLayout.getChildAt(i);
                    if (stoneViewIconBackground != null) {
                        clearBitmap(stoneViewIconBackground);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * The previous arrows layout is dismissed before being replaced, so this class never holds two
     * live ones.
     */
    public void createArrowsLayout() {

        if (arrowsLayout != null) {
            arrowsLayout.dismiss();
        }

        arrowsLayout = new ArrowsLayout(context, this);
    }

    protected void clearStonesLayout() {
        stonesLayout.removeAllViews();
    }

    /**
     * Detaches the touch listener from every StoneView whose number or colour differs from the
     * given stone. Matching ignores row, so both copies of the chosen tile stay touchable.
     */
    public void disableTouchEventExceptSelectedView(StoneModel stone) {
        for (int i = 0; i < stonesLayout.getChildCount(); i++) {
            if (stonesLayout.getChildAt(i) instanceof StoneView) {
                StoneView stoneViewIterator = (StoneView) stonesLayout.getChildAt(i);
                if (!(stoneViewIterator.getStoneModel().color == stone.color && stoneViewIterator.getStoneModel().number == stone.number)) {
                    stoneViewIterator.setOnTouchListener(null);
                }
            }

        }
    }

    /**
     * Each fake joker takes the number and colour of the first real joker and is marked not a
     * joker, so it plays as that plain tile; for example, if red 1 is the joker, both fake jokers
     * become red 1. markJokers must have found at least one joker first, otherwise get(0) throws.
     */
    protected void assignFakeJokers() {
        StoneModel stone;
        for (int i = 0; i < TOTAL_STONE_COUNT; i++) {
            stone = (StoneModel) stones.get(i);
            if (stone.isFakeJoker) {
                stone.number = jokerStones.get(0).number;
                stone.color = jokerStones.get(0).color;
                stone.isJoker = false;
            }
        }
    }

    /**
     * After 150 ms, re-attaches each tile view as its own touch listener, but only for tiles in
     * the stack, in a droppable section or in the player's own section. The Handler is bound to
     * the calling thread's Looper, so this must be called from a thread that has one, such as the
     * UI thread.
     */
    public void enableTouchEventForStones() {
        Handler delayHandler = new Handler();
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < stonesLayout.getChildCount(); i++) {
                    if (stonesLayout.getChildAt(i) instanceof BaseStoneView) {
                        // Each BaseStoneView child is cast to StoneView here, so every tile view
                        // in stonesLayout is expected to be a StoneView.
                        StoneView stoneViewIterator = (StoneView) stonesLayout.getChildAt(i);
                        if ((stoneViewIterator != null && stoneViewIterator.getSection().getType() == Section.REVERSE_SECTION_TYPE)
                                || stoneViewIterator.getSection().getType() == Section.DROPPED_ENABLE_SECTION_TYPE
                                || stoneViewIterator.getSection().getType() == Section.OWN_SECTION_TYPE) {
                            stoneViewIterator.setOnTouchListener(stoneViewIterator);
                        }
                    }
                }
            }
        }, 150);
    }

    /**
     * Adds the indicator tile's view, placed in the indicator section.
     */
    protected void addIndicatorStoneView() {
        StoneView stoneView = new StoneView(context, this, indicatorStone, 0, sections.get(Section.INDICATOR_SECTION_ID),
                null, -1, 0, false);
        stonesLayout.addView(stoneView);
    }

    /**
     * Builds the two visible views of the face-down stack. At i = 0 the tile at index 1 is added
     * first, and at i = 1 the top tile at index 0 is added last, so the top tile is drawn above
     * the one under it.
     */
    protected void addHandStoneViews() {
        Section handSection = sections.get(Section.REVERSE_SECTION_ID);
        ArrayList<StoneModel> stoneModels = handSection.getStones();
        if (stoneModels.size() >= 2) {

            for (int i = 0; i < 2; i++) {
                StoneModel stoneModel = stoneModels.get(2 - (i + 1));

                StoneView stoneView = new StoneView(context, this, stoneModel, 0, handSection,
                        -1, 1, i, false);
                stonesLayout.addView(stoneView);
            }
        }
    }

    /**
     * Places the remaining-tiles counter exactly over the stack section, sized like a tile and
     * starting at 48. The text size is in sp, taken from half the tile width; for example, a tile
     * 80 px wide at density 2 gives 20 sp.
     */
    private void addStoneCountTextView() {
        stoneCountText = new TextView(context);
        LayoutParams params = new LayoutParams(stoneWidth, stoneHeight);
        params.leftMargin = sections.get(Section.REVERSE_SECTION_ID).getCoordinate().x;
        params.topMargin = sections.get(Section.REVERSE_SECTION_ID).getCoordinate().y;

        stonesLayout.addView(stoneCountText, params);
        stoneCountText.setText(48 + "");
        stoneCountText.setTextSize((stoneWidth / (2 * OkeyApplication.metrics.density)));
        stoneCountText.setGravity(Gravity.CENTER);
        stoneCountText.setTextColor(getResources().getColor(R.color.redTooDarkColor));
        stoneCountText.setVisibility(VISIBLE);
    }

    /**
     * Shows the given count, or hides the label when it is 0, then raises the label above any
     * stack views added since.
     */
    public void generateStoneCountTextView(final int stonesInSection) {

        if (stonesInSection != 0) {

            stoneCountText.setText(stonesInSection + "");
            stoneCountText.setVisibility(VISIBLE);


        } else {
            stoneCountText.setVisibility(GONE);
        }

        changeViewIndex(stoneCountText);
    }

    /**
     * Same as the other overload, but reads the count from the stack section itself.
     */
    public void generateStoneCountTextView() {

        ArrayList<StoneModel> stoneModels = sections.get(Section.REVERSE_SECTION_ID).getStones();
        int stonesInSection = stoneModels.size();
        if (stonesInSection != 0) {

            stoneCountText.setText(stonesInSection + "");
            stoneCountText.setVisibility(VISIBLE);

        } else {
            stoneCountText.setVisibility(GONE);
        }
        changeViewIndex(stoneCountText);
    }

    public int getDropStoneCount() {
        return dropStoneCount;
    }

    public float getFactor() {
        return factor;
    }

    public int getGamePoint() {
        return gamePoint;
    }

    public int getHandCount() {
        return handCount;
    }

    public StoneModel getIndicatorStone() {
        return indicatorStone;
    }

    public ArrayList<StoneModel> getJokerStones() {
        return jokerStones;
    }

    public int getMyTurn() {
        return myTurn;
    }

    public int getOpenStonesTotalCount() {
        return openStonesTotalCount;
    }

    public ArrayList<Integer> getPlayerPoints() {
        return playerPoints;
    }

    public ArrayList<Player> getPlayers() {
        return players;
    }

    /**
     * Adding TOTAL_PLAYER_COUNT before the modulo keeps the result non-negative, since Java's %
     * keeps the sign; for example, turn 0 gives 3.
     */
    public int getPreviousTurn(int currentTurn) {
        return ((currentTurn - 1) + BaseOkeyGame.TOTAL_PLAYER_COUNT) % BaseOkeyGame.TOTAL_PLAYER_COUNT;
    }

    public int getProcessedStoneHeight() {
        return processedStoneHeight;
    }

    public int getProcessedStoneWidth() {
        return processedStoneWidth;
    }

    public ArrayList<SectionGroup> getProcessedStraightSections() {
        return processedStraightSections;
    }

    public ArrayList<SectionGroup> getProcessedTwinSections() {
        return processedTwinSections;
    }

    public ArrayList<Result> getResults() {
        return results;
    }

    public FrameLayout getSectionFL() {
        return sectionLayout;
    }

    /**
     * Linear search for the SectionView whose section has the same index; returns null when none
     * matches.
     */
    public SectionView getSectionView(Section section) {

        for (int i = 0; i < sectionLayout.getChildCount(); i++) {
            if (sectionLayout.getChildAt(i) instanceof SectionView) {
                SectionView sectionViewIterator = (SectionView) sectionLayout.getChildAt(i);
                if (sectionViewIterator.getSection().getIndex() == section.getIndex()) {
                    return sectionViewIterator;
                }
            }

        }
        return null;
    }

    public ArrayList<Section> getSections() {
        return sections;
    }

    public int getShowIndicatorStonePlayerIndex() {
        return showIndicatorStonePlayerIndex;
    }

    public int getStep() {
        return step;
    }

    public int getStoneHeight() {
        return stoneHeight;
    }

    /**
     * Matches on all six model fields, not on object identity, and returns the first match or
     * null. Row and secondRow separate the two copies of a tile, and the joker flags separate fake
     * jokers from the tile they imitate.
     */
    public BaseStoneView getStoneView(StoneModel stone) {

        for (int i = 0; i < stonesLayout.getChildCount(); i++) {
            if (stonesLayout.getChildAt(i) instanceof BaseStoneView) {
                BaseStoneView stoneViewIterator = (BaseStoneView) stonesLayout.getChildAt(i);
                if (stoneViewIterator.getStoneModel().number == stone.number
                        && stoneViewIterator.getStoneModel().color == stone.color
                        && stoneViewIterator.getStoneModel().row == stone.row
                        && stoneViewIterator.getStoneModel().isJoker == stone.isJoker
                        && stoneViewIterator.getStoneModel().isFakeJoker == stone.isFakeJoker
                        && stoneViewIterator.getStoneModel().secondRow == stone.secondRow) {
                    return stoneViewIterator;
                }
            }

        }
        return null;
    }

    public int getStoneWidth() {
        return stoneWidth;
    }

    public FrameLayout getStonesFL() {
        return stonesLayout;
    }

    public int getTurn() {
        return turn;
    }

    public void increaseDropStoneCount() {
        dropStoneCount++;
    }

    public boolean isCifteGitSelected() {
        return cifteGitSelected;
    }

    public boolean isColoredOkey() {
        return coloredOkey;
    }

    public boolean isGameResume() {
        return isGameResume;
    }

    /**
     * Sets the turn to the player after currentTurn, wrapping 3 back to 0.
     */
    public void nextTurn(int currentTurn) {
        turn = (currentTurn + 1) % BaseOkeyGame.TOTAL_PLAYER_COUNT;
    }

    public void nextTurn() {
        turn = (turn + 1) % BaseOkeyGame.TOTAL_PLAYER_COUNT;
    }

    public abstract void passJokerToPlayers();

    public abstract void postDropStone(StoneModel nouseroperton, Section sourceSection, Section destinationSection,
                                       int sourceSectionIndex, int destinationSectionIndex);

    public abstract void postTakeStone(StoneView stoneView, Section fromSection, int fromIndexInSection, Section toSection,
                                       float factor);

    public abstract void resetObjects();

    public void setCifteGitSelected(boolean cifteGitSelected) {
        this.cifteGitSelected = cifteGitSelected;
    }

    public void setColoredOkey(boolean coloredOkey) {
        this.coloredOkey = coloredOkey;
    }

    public void setDropStoneCount(int dropStoneCount) {
        this.dropStoneCount = dropStoneCount;
    }

    public void setFactor(float factor) {
        this.factor = factor;
    }

    public void setGamePoint(int gamePoint) {
        this.gamePoint = gamePoint;
    }

    public void setGameResume(boolean isGameResume) {
        this.isGameResume = isGameResume;
    }

    public void setHandCount(int handCount) {
        this.handCount = handCount;
    }

    public void setMyTurn(int myTurn) {
        this.myTurn = myTurn;
    }

    /**
     * count 1 to 3 selects which status slot to show, and any other count changes nothing. status
     * is the number shown before the label. Slots not named are left as they were; startNewHand
     * hides all three at the start of a hand.
     */
    public void setOpenStatusLayouts(int count, int point, int status) {
        switch (count) {
            case 1:
                if (point == BaseOkeyGame.CIFT_GAME_MULTIPLEXER) {
                    openStatusLayout1.setVisibility(VISIBLE);
                    openStatusIcon1.setImageResource(R.drawable.cift);
                    openStatusText1.setText(status + " çift");
                } else {
                    openStatusLayout1.setVisibility(VISIBLE);
                    openStatusIcon1.setImageResource(R.drawable.seri);
                    openStatusText1.setText(status + " seri");
                }
                break;
            case 2:
                if (point == BaseOkeyGame.CIFT_GAME_MULTIPLEXER) {
                    openStatusLayout2.setVisibility(VISIBLE);
                    openStatusIcon2.setImageResource(R.drawable.cift);
                    openStatusText2.setText(status + " çift");
                } else {
                    openStatusLayout2.setVisibility(VISIBLE);
                    openStatusIcon2.setImageResource(R.drawable.seri);
                    openStatusText2.setText(status + " seri");
                }
                break;
            case 3:
                if (point == BaseOkeyGame.CIFT_GAME_MULTIPLEXER) {
                    openStatusLayout3.setVisibility(VISIBLE);
                    openStatusIcon3.setImageResource(R.drawable.cift);
                    openStatusText3.setText(status + " çift");
                } else {
                    openStatusLayout3.setVisibility(VISIBLE);
                    openStatusIcon3.setImageResource(R.drawable.seri);
                    openStatusText3.setText(status + " seri");
                }
                break;
            default:
                break;
        }
    }

    public void setOpenStonesTotalCount(int openStonesTotalCount) {
        this.openStonesTotalCount = openStonesTotalCount;
        // The int addition happens before the string concatenation, so a value of 50 shows "51",
        // not "501".
        openStonesCountText.setText(getOpenStonesTotalCount() + 1 + "");
    }

    public void setPlayerPoints(ArrayList<Integer> playerPoints) {
        this.playerPoints = playerPoints;
    }

    public void setResults(ArrayList<Result> results) {
        this.results = results;
    }

    public void setShowIndicatorStonePlayerIndex(int showIndicatorStonePlayerIndex) {
        this.showIndicatorStonePlayerIndex = showIndicatorStonePlayerIndex;
    }

    /**
     * section_a is the destination and section_b the source, and equal indices make this a no-op.
     * The model moves first: it is added to the destination, then removed from the source, and the
     * stack views are rebuilt if the source was the face-down stack. The view then takes the
     * destination's last position and its coordinates as its new start point.
     */
    public void setStoneForNewSection(Section section_a, Section section_b, StoneView stoneView) {
        if (section_a.getIndex() != section_b.getIndex()) {
            sections.get(section_a.getIndex()).addStone(stoneView.getStoneModel());
            sections.get(section_b.getIndex()).removeStone(stoneView.getStoneModel());
            if (section_b.getType() == Section.REVERSE_SECTION_TYPE) {
                addFromStackReversedStoneView();
            }
            stoneView.setSection(sections.get(section_a.getIndex()));
            stoneView.setIndexInSection(sections.get(section_a.getIndex()).getStones().size() - 1);
            stoneView.setStartX(sections.get(section_a.getIndex()).getCoordinate().x);
            stoneView.setStartY(sections.get(section_a.getIndex()).getCoordinate().y);
        }
    }

    public void setTurn(int turn) {
        this.turn = turn;
    }

    // rack sections start after the first 9 sections, one floor holds STONE_COUNT_IN_ONE_FLOOR sections
    public void swipeStonesToLeft(Section section_a, int index, int choice) {
        // Shifts each tile after index, up to the section's category index, one rack section to
        // the left; the rack section number is i + 9 + 12 * choice. For example, with choice 1,
        // index 3 and category index 5, sections 25 and 26 move to 24 and 25. Each visited section
        // must hold a tile, because get(0) is read without a check.
        for (int i = index + 1; i < section_a.getCategoryIndex() + 1; i++) {
            StoneView stoneView = (StoneView) getStoneView(getSections().get(i + 9 + STONE_COUNT_IN_ONE_FLOOR * choice).getStones().get(0));
            if (stoneView != null) {
                stoneView.dropStoneAnimation(getSections().get(i + 9 + STONE_COUNT_IN_ONE_FLOOR * choice - 1).getCoordinate().x,
                        getSections().get(i + 9 + STONE_COUNT_IN_ONE_FLOOR * choice - 1).getCoordinate().y, false,
                        false);
                setStoneForNewSection(getSections().get(i + 9 + STONE_COUNT_IN_ONE_FLOOR * choice - 1),
                        getSections()
                                .get(i + 9 + STONE_COUNT_IN_ONE_FLOOR * choice),
                        stoneView);
            }
        }
    }

    /**
     * Mirror of swipeStonesToLeft, going up from the category index to index - 1 and moving each
     * tile one section to the right. For example, with choice 0, category index 2 and index 4,
     * sections 11 and 12 move to 12 and 13. As on the left, every visited section must hold a
     * tile.
     */
    public void swipeStonesToRight(Section section_a, int index, int choice) {

        for (int i = section_a.getCategoryIndex(); i < index; i++) {
            StoneView stoneView = (StoneView) getStoneView(getSections().get(i + 9 + STONE_COUNT_IN_ONE_FLOOR * choice).getStones().get(0));
            if (stoneView != null) {
                stoneView.dropStoneAnimation(getSections().get(i + 9 + STONE_COUNT_IN_ONE_FLOOR * choice + 1).getCoordinate().x,
                        getSections().get(i + 9 + STONE_COUNT_IN_ONE_FLOOR * choice + 1).getCoordinate().y, false,
                        false);
                setStoneForNewSection(getSections().get(i + 9 + STONE_COUNT_IN_ONE_FLOOR * choice + 1),
                        getSections().get(i + 9 + STONE_COUNT_IN_ONE_FLOOR * choice),
                        stoneView);
            }
        }

    }

}
