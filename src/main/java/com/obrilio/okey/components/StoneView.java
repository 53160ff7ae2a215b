/*
 * Shows one game stone as a view placed on a FrameLayout by margin-based layout params, animates
 * it into its section, and lets the player drag it alone or together with the group that
 * GroupStonesAI returns for it. On release, onTouch calls tryCanStoneDropInAnySection, which
 * hit-tests the game's sections by coordinate and then the processed straight and twin sections. A
 * successful drop goes through dropStone, which animates the view, tells the game the stone's new
 * section and calls the own player's pre-drop or pre-take hooks. Most refused drops animate the
 * view back to startX/startY, the resting position kept in step with the section the stone
 * occupies. While dragging, checkIsStoneInProcessedSections shows and positions the game's small
 * arrow. Drag offsets, joker tap timing, move count and the last arrow position are per-view
 * fields that change between touch events.
 */
package com.obrilio.okey.components;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obrilio.okey.Animations;
import com.obrilio.okey.OkeyApplication;
import com.obrilio.okey.R;
import com.obrilio.okey.base.BaseGameActivity;
import com.obrilio.okey.base.BaseOkeyGame;
import com.obrilio.okey.gameplay.GroupStonesAI;
import com.obrilio.okey.gameplay.ProcessStonesAI;
import com.obrilio.okey.model.Coordinate;
import com.obrilio.okey.model.Group;
import com.obrilio.okey.model.Section;
import com.obrilio.okey.model.StoneModel;
import com.obrilio.okey.okey.OkeyGame;
import com.obrilio.okey.utils.PreferencesUtils;
import com.obrilio.okey.utils.Utils;

import java.util.ArrayList;

/**
 * The fields parent, section, stoneModel, stoneNumber and layoutParams are inherited from
 * BaseStoneView, because this class does not declare them. Two constructors register the view as
 * its own touch listener, except on indicator sections.
 */
public class StoneView extends BaseStoneView implements View.OnTouchListener {



    public int getStartX() {
        return startX;
    }

    public void setStartX(int startX) {
        this.startX = startX;
    }

    public int getStartY() {
        return startY;
    }

    public void setStartY(int startY) {
        this.startY = startY;
    }

    /**
     * Resting position as left/top margins inside the game layout. These defaults are kept when a
     * constructor receives no coordinate, and then serve only as the point the stone starts
     * animating from. calculateMargins and the drops replace them with a section coordinate, and
     * refused drops animate back to them.
     */
    private int startX = -500;
    private int startY = -300;

    /**
     * Offset between the raw touch point and the view's top-left margin at ACTION_DOWN. For
     * example, a touch at raw x 300 on a stone whose leftMargin is 260 gives 40, so a later move
     * to raw x 350 puts the margin at 310 and the finger stays on the same spot of the stone.
     */
    private int _xDelta;
    private int _yDelta;

    /**
     * Counts ACTION_MOVE events during a single-stone drag. It is reset on a joker's ACTION_DOWN,
     * and fewer than 5 moves still lets ACTION_UP treat the gesture as a tap.
     */
    private int movingCount = 0;

    private Context context;
    /**
     * When false, a drop onto a section whose index is 3 is refused with a toast. Every
     * constructor starts it as true.
     */
    private boolean canDropTheStone;
    /**
     * Joker double-tap state. The first tap's ACTION_UP sets isFirstClicked and firstClickTime,
     * and an ACTION_DOWN within 500 ms sets isSecondClicked. The following ACTION_UP then flips
     * the stone and clears both flags.
     */
    private boolean isFirstClicked;
    private boolean isSecondClicked = false;
    private long firstClickTime;
    private long secondClickTime;


    /**
     * The first argument is the section the stone moves into, and its coordinate is the animation
     * target. The second is the stone's current section, and tryCanStoneDropInAnySection passes
     * this.section. The animation starts from the current margins, then the game is told about the
     * move, and the resting position becomes the new coordinate so that later refused drops return
     * here. The branches then decide which player hook runs and whether the stone flips, depending
     * on the new and old section types.
     */
    public void dropStone(Section sectionSource, Section sectionDestination) {
        dropStoneAnimation(sectionSource.getCoordinate().x, sectionSource.getCoordinate().y, true, false);
        parent.setStoneForNewSection(sectionSource, sectionDestination, this);
        startX = sectionSource.getCoordinate().x;
        startY = sectionSource.getCoordinate().y;
        // Moving into a DROPPED_DISABLE section hides the dot and calls preDropStone. A stone
        // still in REVERSED state is flipped so it shows on the discard.
        if (sectionSource.getType() == Section.DROPPED_DISABLE_SECTION_TYPE) {
            setDotInVisible();
            parent.getPlayers().get(OkeyGame.OWN_TURN).preDropStone(this);
            if (getStoneType() == REVERSED) {
                Animations.animateFlip(this,
                        BaseStoneView.TRANSITION_DURATION / 2,
                        BaseStoneView.TRANSITION_DURATION / 4);
            }
        } else {
            if (sectionSource.getType() == Section.REVERSE_SECTION_TYPE) {
                setDotInVisible();
                parent.getPlayers().get(OkeyGame.OWN_TURN).preDropStone(this);

            } else {
                // A stone entering the own rack from a REVERSE or DROPPED_ENABLE section counts as
                // taken, and preTakeStone receives the section it came from.
                if (sectionSource.getType() == Section.OWN_SECTION_TYPE) {
                    if (sectionDestination.getType() == Section.REVERSE_SECTION_TYPE
                            || sectionDestination.getType() == Section.DROPPED_ENABLE_SECTION_TYPE) {
                        parent.getPlayers().get(OkeyGame.OWN_TURN).preTakeStone(this, sectionDestination);

                        // A reversed stone taken from a REVERSE section is flipped face up, except
                        // an own-turn joker, which stays reversed. A face-up joker taken from a
                        // DROPPED_ENABLE section on the own turn is flipped the other way.
                        if (sectionDestination.getType() == Section.REVERSE_SECTION_TYPE
                                && getStoneType() == REVERSED) {
                            if (turn != OkeyGame.OWN_TURN || !stoneModel.isJoker)
                                Animations.animateFlip(this,
                                        BaseStoneView.TRANSITION_DURATION / 2,
                                        BaseStoneView.TRANSITION_DURATION / 4);

                        } else {
                            if (sectionDestination.getType() == Section.DROPPED_ENABLE_SECTION_TYPE
                                    && getStoneType() == NOT_REVERSED
                                    && stoneModel.isJoker
                                    && turn == OkeyGame.OWN_TURN) {
                                Animations.animateFlip(this,
                                        BaseStoneView.TRANSITION_DURATION / 2,
                                        BaseStoneView.TRANSITION_DURATION / 4);
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Places the stone in a section without notifying the game or the players. The animation
     * resizes by scale and is staggered by num, and the target becomes the new resting position.
     */
    public void dropStone(Section sectionDestination, int num, float scale, boolean isAI) {
        dropStoneAnimation(sectionDestination.getCoordinate().x, sectionDestination.getCoordinate().y, num, scale, true, isAI);
        startX = sectionDestination.getCoordinate().x;
        startY = sectionDestination.getCoordinate().y;
    }


    /**
     * Duration is the larger of the horizontal and vertical distance from the current margins,
     * converted to dp. Below 50 it is replaced by TRANSITION_DURATION, and it is then multiplied
     * by 1.5 and by the velocity preference. For example, moving from leftMargin 100 to 400 at
     * density 2 gives 150, so the duration is 225 times the velocity value. There is no upper cap
     * in this overload.
     */
    public void dropStoneAnimation(int positionX, int positionY, boolean is3DAnim, boolean isOnlyPosChange) {
        // Stones on a REVERSE section make the game rebuild its stone count text before moving.
        if (section.getType() == Section.REVERSE_SECTION_TYPE)
            parent.generateStoneCountTextView();

        float duration = Math.max(Math.abs(positionX - (layoutParams.leftMargin)), Math.abs(positionY - (layoutParams.topMargin)))
                / OkeyApplication.metrics.density;
        if (duration < 50) {
            duration = TRANSITION_DURATION;
        }

        duration = duration * 1.5f * (PreferencesUtils.getPreferredGameVelocityValue(context));

        Animations.animateTransition(this,
                layoutParams,
                positionX, positionY,
                (int) (duration),
                0,
                isOnlyPosChange,
                parent.getStonesFL(),
                true);
    }


    /**
     * Used for stones that are dealt or placed in sequence. The distance-based duration is capped
     * at 250 before the factor 2.5 and the velocity preference, so a 400 dp move gets 625 times
     * the velocity value.
     */
    public void dropStoneAnimation(int positionX, int positionY, int num, float scale, boolean isOnlySize, boolean isOnlyPosChange) {

        setDotInVisible();

        if (section.getType() == Section.REVERSE_SECTION_TYPE)
            parent.generateStoneCountTextView();

        float duration = Math.max(Math.abs(positionX - (layoutParams.leftMargin)), Math.abs(positionY - (layoutParams.topMargin)))
                / OkeyApplication.metrics.density;

        if (duration < 50) {
            duration = TRANSITION_DURATION;
        }

        duration = (duration > 250 ? 250 : duration) * 2.5f * PreferencesUtils.getPreferredGameVelocityValue(context);

        int delay = 0;

        // Each stone waits num times 350, plus two extra slots on the opponent's turn. For
        // example, num 2 waits 1400 on the opponent's turn and 700 on the own turn. The last
        // argument is true only for the stone with num 0.
        if (parent.getTurn() != OkeyGame.OWN_TURN) {
            delay = (num + 2) * 350;
        } else {
            delay = num * 350;
        }

        if (isOnlySize) {


            int toHeight = 0;
            int toWidth = 0;

            // A scale below 1 resizes to the processed-section stone size, and any other scale
            // resizes to the normal stone size.
            if (scale < 1) {
                toHeight = parent.getProcessedStoneHeight();
                toWidth = parent.getProcessedStoneWidth();
            } else {
                toHeight = parent.getStoneHeight();
                toWidth = parent.getStoneWidth();
            }

            Animations.animateTransition(this,
                    layoutParams,
                    positionX, positionY,
                    (int) (duration),
                    delay,
                    isOnlyPosChange,
                    parent.getStonesFL(),
                    scale, toWidth, toHeight, num == 0);
        } else
            Animations.animateTransition(this,
                    layoutParams,
                    positionX, positionY,
                    (int) (duration),
                    delay,
                    isOnlyPosChange,
                    parent.getStonesFL(),
                    num == 0);
    }


    public boolean isCanDropTheStone() {
        return canDropTheStone;
    }

    public void setCanDropTheStone(boolean canDropTheStone) {
        this.canDropTheStone = canDropTheStone;
    }

    /**
     * Animates from the margins set by setStoneLayoutParams to startX/startY, so calculateMargins
     * must already have moved startX/startY to the section. The dp distance is raised to at least
     * 200 before the velocity factor. Stones on the own rack are staggered by stoneNumber times
     * 80, so stone 5 starts after 400. The animation runs inside parent itself rather than
     * getStonesFL().
     */
    private void animateInitializeTranslation() {

        float duration = Math.max(Math.abs(startX - (layoutParams.leftMargin)), Math.abs(startY - (layoutParams.topMargin)))
                / OkeyApplication.metrics.density;

        if (duration < 200)
            duration = 200;

        int delay = 0;

        if (section.getType() == Section.OWN_SECTION_TYPE) {
            delay = stoneNumber * 80;
        }

        Animations.animateTransition(this,
                layoutParams,
                startX, startY,
                (int) (duration * PreferencesUtils.getPreferredGameVelocityValue(context)),
                delay,
                false,
                parent,
                true);
    }

    /**
     * Copies the current section's coordinate into the resting position. It does not touch
     * layoutParams.
     */
    private void calculateMargins() {
        startX = section.getCoordinate().x;
        startY = section.getCoordinate().y;
    }

    /**
     * Accepts any OWN section and a DROPPED_DISABLE section only when its category index is 0.
     * Every other type returns false, which makes the scan in tryCanStoneDropInAnySection stop at
     * that section.
     */
    private boolean canDropStoneToSection(Section section) {

        if (section.getType() == Section.DROPPED_DISABLE_SECTION_TYPE
                && section.getCategoryIndex() == 0) {
            return true;
        } else {
            if (section.getType() == Section.OWN_SECTION_TYPE) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Reads this view's own section. Rack stones can always be moved. Stones on DROPPED_ENABLE or
     * REVERSE sections can be moved only on the own turn during TAKE_STEP, and anything else is
     * fixed.
     */
    private boolean canMoveStoneFromSection() {

        if (section.getType() == Section.OWN_SECTION_TYPE) {
            return true;
        } else {
            if ((section.getType() == Section.DROPPED_ENABLE_SECTION_TYPE
                    || section.getType() == Section.REVERSE_SECTION_TYPE)
                    && parent.getTurn() == OkeyGame.OWN_TURN
                    && parent.getStep() == BaseOkeyGame.TAKE_STEP) {
                return true;
            } else {
                return false;
            }
        }
    }


    /**
     * The fields must be assigned before init and initializeLayoutParams, since those read parent,
     * startX/startY and isAnimate.
     */
    public StoneView(Context context, BaseOkeyGame parent, StoneModel stoneModel, int num, Section section, Coordinate coordinate, int imageId, int type, boolean needAnimate) {
        super(context, parent, stoneModel, num, section, imageId, type);


        this.context = context;
        this.parent = parent;
        this.stoneModel = stoneModel;
        this.stoneNumber = num;
        this.isAnimate = needAnimate;

        canDropTheStone = true;

        // A null coordinate leaves the default start position in place.
        if (coordinate != null) {
            this.startX = coordinate.x;
            this.startY = coordinate.y;
        }


        init(context);

        if (section.getType() != Section.INDICATOR_SECTION_TYPE)
            setOnTouchListener(this);

        initializeLayoutParams();

        // Indicator and REVERSE stones are drawn at 0.85 scale, which ACTION_UP restores for
        // REVERSE stones after the 1.0 scale applied while touched.
        if (section.getType() == Section.INDICATOR_SECTION_TYPE || section.getType() == Section.REVERSE_SECTION_TYPE) {
            setScaleX(0.85F);
            setScaleY(0.85F);
        }

        // A joker created without an image id starts reversed, and changeLayout redraws it in that
        // state.
        if (imageId == 0 && stoneModel.isJoker) {
            setStoneType(REVERSED);
            changeLayout();
        }
    }

    /**
     * Non-interactive stone that animates from the given coordinate to its section.
     */
    public StoneView(Context context, BaseOkeyGame parent, StoneModel stoneModel, int num, Section section, Coordinate coordinate, int imageId, int type) {
        super(context, parent, stoneModel, num, section, imageId, type);

        this.context = context;
        this.parent = parent;
        this.stoneModel = stoneModel;
        this.stoneNumber = num;

        canDropTheStone = true;

        setOnTouchListener(null);

        if (coordinate != null) {
            this.startX = coordinate.x;
            this.startY = coordinate.y;
        }

        init(context);

        // Sized with the processed-section stone dimensions and placed at the given or default
        // start point. Only afterwards does calculateMargins move the resting position to the
        // section.
        layoutParams = new FrameLayout.LayoutParams(
                parent.getProcessedStoneWidth(),
                parent.getProcessedStoneHeight());


        layoutParams.leftMargin = startX;
        layoutParams.topMargin = startY;
        setLayoutParams(layoutParams);

        calculateMargins();

        // Animates to the section position, delayed by num. Scale 1f with isOnlySize false means
        // the size is not animated. initializeLayoutParams is not called on this path.
        dropStoneAnimation(section.getCoordinate().x, section.getCoordinate().y, num, 1f, false, false);
    }

    /**
     * Builds a stone for a LinearLayout, sized at the game's stone size divided by 1.2, so a 60x80
     * stone becomes 50x66. It gets no touch listener and no section coordinate.
     */
    public StoneView(Context context, BaseOkeyGame parent, StoneModel stoneModel) {
        super(context, stoneModel);
        this.context = context;
        this.stoneModel = stoneModel;

        canDropTheStone = true;

        init(context);

        setLayoutParams(new LinearLayout.LayoutParams((int) (parent.stoneWidth / 1.2F), (int) (parent.stoneHeight / 1.2F)));
    }


    /**
     * The order differs by mode. Animated stones are first placed at the initial startX/startY,
     * then the resting position is moved to the section and the animation runs. Non-animated
     * stones take the section coordinate first, so they are laid out directly in place.
     */
    @Override
    public void initializeLayoutParams() {
        if (isAnimate) {
            setStoneLayoutParams();
            calculateMargins();
            animateInitializeTranslation();
        } else {
            calculateMargins();
            setStoneLayoutParams();
        }
    }


    /**
     * Replaces layoutParams with a new full-size FrameLayout.LayoutParams. Animations and drags
     * read and write this shared object, so the new instance becomes the one they use.
     */
    public void setStoneLayoutParams() {
        layoutParams = new FrameLayout.LayoutParams(
                parent.stoneWidth,
                parent.stoneHeight);

        layoutParams.leftMargin = startX;
        layoutParams.topMargin = startY;
        setLayoutParams(layoutParams);

        // Keeps startX/startY equal to the margins just applied.
        startX = layoutParams.leftMargin;
        startY = layoutParams.topMargin;
    }

    /* Taşı sürüklemek için kullanılır */
    public void moveOneStone(View view, int pX, int pY) {


        final int X = pX;
        final int Y = pY;
        // Writes into the same layoutParams instance the animations use, so a later
        // dropStoneAnimation measures its distance from the dragged position.
        FrameLayout.LayoutParams layoutParams = this.layoutParams;
        layoutParams.leftMargin = X - _xDelta;
        layoutParams.topMargin = Y - _yDelta;
        this.setLayoutParams(layoutParams);
    }

    /**
     * Raw screen position at ACTION_DOWN. ACTION_UP compares against it to tell a tap from a drag.
     */
    private float x;
    private float y;

    /**
     * Last margins given to the small arrow, used to skip repeated layout updates. They are reset
     * to 0 whenever the arrow is hidden.
     */
    private int arrowLeft;
    private int arrowTop;

    /**
     * Uses raw screen coordinates. setDelta turns them into margins by subtracting the offset
     * captured at ACTION_DOWN.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        final int X = (int) event.getRawX();
        final int Y = (int) event.getRawY();

        // Stones on the deck or the open discard ignore touches on the opponent's turn. Returning
        // false here leaves the event unconsumed, while every other path returns true.
        if ((this.section.getType() == Section.REVERSE_SECTION_TYPE || this.section.getType() == Section.DROPPED_ENABLE_SECTION_TYPE)
                && parent.getTurn() != OkeyGame.OWN_TURN)
            return false;

        Group currentGroup = null;

        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                if (PreferencesUtils.getPreferredSoundEffect(context))
                    ((BaseGameActivity) context).playTouchSound();

                x = event.getRawX();
                y = event.getRawY();

                // When the stone belongs to a group, each member's view is moved to the front and
                // takes its delta from the same touch point. ACTION_MOVE can then shift the whole
                // group while members keep their relative offsets.
                if (canMoveStoneFromSection()) {
                    currentGroup = GroupStonesAI.getThisGroup(parent.getSections(), stoneModel);

                    if (currentGroup != null) {
                        for (int i = 0; i < currentGroup.stones.size(); i++) {
                            StoneModel stoneModel = currentGroup.stones.get(i);
                            StoneView stoneView = (StoneView) parent.getStoneView(stoneModel);
                            if (stoneView != null) {
                                parent.disableTouchEventExceptSelectedView(getStoneModel());
                                parent.changeViewIndex(stoneView);
                                stoneView.setDelta(X, Y);
                            }
                        }
                    } else {
                        // A single stone grows to 1.2 while held. A REVERSE stone goes from its
                        // 0.85 scale to 1.
                        if (this.section.getType() == Section.REVERSE_SECTION_TYPE) {
                            Animations.animateScale(this, 1, 100, 0);
                        } else {
                            Animations.animateScale(this, 1.2f, 100, 0);
                        }

                        // Second half of the double tap. A press within 500 ms of the first tap's
                        // release arms the flip, and a slower press restarts the sequence.
                        if (this.stoneModel.isJoker) {
                            movingCount = 0;
                            if (isFirstClicked) {
                                if (Math.abs(firstClickTime - System.currentTimeMillis()) < 500) {
                                    isSecondClicked = true;
                                } else
                                    isFirstClicked = false;
                            }
                        }

                        parent.disableTouchEventExceptSelectedView(getStoneModel());
                        parent.changeViewIndex(this);
                        setDelta(X, Y);
                    }
                }
                break;
            // A cancelled gesture is resolved like a release, but only for this view and not for
            // its group members.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                tryCanStoneDropInAnySection(getLeft(), getTop());
                parent.enableTouchEventForStones();
                break;
            case MotionEvent.ACTION_UP:
                // The grouped release lets each member try its own drop at its laid-out left/top.
                // tryCanStoneDropInAnySection checks canMoveStoneFromSection itself, since this
                // branch does not.
                currentGroup = GroupStonesAI.getThisGroup(parent.getSections(), stoneModel);

                if (currentGroup != null) {
                    for (int i = 0; i < currentGroup.stones.size(); i++) {
                        StoneModel stoneModel = currentGroup.stones.get(i);
                        StoneView stoneView = (StoneView) parent.getStoneView(stoneModel);
                        if (stoneView != null) {
                            stoneView.tryCanStoneDropInAnySection(stoneView.getLeft(), stoneView.getTop());
                        }
                    }
                } else {

                    if (((OkeyGame) parent).isSmallArrowVisible()) ((OkeyGame) parent).setSmallArrowVisibilty(View.GONE);
                    arrowLeft = 0;
                    arrowTop = 0;

                    float differenceX = x - event.getRawX();
                    float differenceY = y - event.getRawY();

                    // A joker release counts as a tap when fewer than 5 moves happened and the
                    // finger stayed within 4 dp on both axes. At density 3 that is 12 px.
                    if (this.stoneModel.isJoker
                            && movingCount < 5
                            && Math.abs(differenceX) <= (4 * OkeyApplication.metrics.density)
                            && Math.abs(differenceY) <= (4 * OkeyApplication.metrics.density)) {

                        // A first tap starts the timer. A second tap without an armed second press
                        // resets, and an armed second press flips the joker and resets.
                        if (!isFirstClicked) {
                            firstClickTime = System.currentTimeMillis();
                            isFirstClicked = true;

                        } else {
                            if (isFirstClicked && !isSecondClicked) {
                                isFirstClicked = false;
                                isSecondClicked = false;
                            } else if (isSecondClicked) {
                                isFirstClicked = false;
                                isSecondClicked = false;
                                Animations.animateFlip(this,
                                        BaseStoneView.TRANSITION_DURATION / 2,
                                        BaseStoneView.TRANSITION_DURATION / 4);
                            }
                        }
                    }

                    // The drop is tried at the view's current left/top, and the scale is then
                    // restored according to this.section as it stands after the attempt.
                    tryCanStoneDropInAnySection(getLeft(), getTop());

                    if (this.section.getType() == Section.REVERSE_SECTION_TYPE) {
                        Animations.animateScale(this, 0.85f, 100, 0);
                    } else {
                        Animations.animateScale(this, 1, 100, 0);
                    }
                }

                // Runs after every release, movable or not. It re-enables touches and recomputes
                // the total value of the own rack groups shown by the game.
                parent.enableTouchEventForStones();
                int toplamDeger = GroupStonesAI.getTotalValueOfGroups(GroupStonesAI.getMyGroups(parent.getSections(), false));
                ((OkeyGame) parent).generateTotalValue(toplamDeger);
                break;
            case MotionEvent.ACTION_MOVE:
                // Grouped stones move together. A single stone first updates the arrow using its
                // position before this move, then counts the move and follows the finger.
                if (canMoveStoneFromSection()) {
                    currentGroup = GroupStonesAI.getThisGroup(parent.getSections(), stoneModel);

                    if (currentGroup != null) {
                        for (int i = 0; i < currentGroup.stones.size(); i++) {
                            StoneModel stoneModel = currentGroup.stones.get(i);
                            StoneView stoneView = (StoneView) parent.getStoneView(stoneModel);
                            if (stoneView != null) {
                                stoneView.moveOneStone(view, X, Y);
                            }
                        }
                    } else {
                        checkIsStoneInProcessedSections(getLeft(), getTop());
                        movingCount++;
                        moveOneStone(view, X, Y);
                    }
                }
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Set only by the constructors that take needAnimate, before they call initializeLayoutParams,
     * which reads it.
     */
    private boolean isAnimate;

    /*   Taşın Excel i sıralamak için olduğu alanlara taşınmasını sağlar  */
    public boolean tryCanStoneDropInAnySection(int positionX, int positionY) {

        // A stone that cannot be moved returns false without animating, since onTouch never moved
        // it.
        if (!canMoveStoneFromSection())
            return false;


        int offset = 0;
        ArrayList<Section> sections = parent.getSections();

        // Sections are scanned in list order, and the first whose top-left lies within the hit box
        // around the stone's top-left decides the outcome.
        for (int i = 0; i < sections.size(); i++) {
            Section section = sections.get(i);


            int x = section.getCoordinate().x;
            int y = section.getCoordinate().y;

            // The hit box is half a stone in each direction. For the discard target it grows to
            // stoneWidth / 1.5, so a 60-wide stone gets 40 instead of 30.
            int areaX = parent.stoneWidth / 2;
            int areaY = parent.stoneHeight / 2;

            if (section.getType() == Section.DROPPED_DISABLE_SECTION_TYPE &&
                    section.getCategoryIndex() == 0) {
                areaX = (int) (parent.stoneWidth / 1.5f);
                areaY = (int) (parent.stoneHeight / 1.5f);
            }

            if (Math.abs(x - positionX) <= areaX && Math.abs(y - positionY - offset) <= areaY) {

                // Index 3 is refused while canDropTheStone is false or while the own player must
                // open stones. The stone animates back and false is returned.
                if ((!canDropTheStone
                        && section.getIndex() == 3)
                        || (parent.getPlayers().get(OkeyGame.OWN_TURN).isNeedOpenStones() && section.getIndex() == 3)) {
                    BaseGameActivity.showToast(context, "Yerden çekilen taşı açmalısın yada işlemelisin!", Toast.LENGTH_LONG);
                    dropStoneAnimation(startX, startY, true, false);
                    return false;
                }

                // Releasing over the section the stone already occupies just returns it to its
                // resting position.
                if (section.getCoordinate().x == this.section.getCoordinate().x
                        && section.getCoordinate().y == this.section.getCoordinate().y) {
                    dropStoneAnimation(startX, startY, true, false);
                    return false;
                }


                if (canDropStoneToSection(section)) {
                    // An occupied rack slot triggers shifting instead of a direct drop.
                    if (section.getType() == Section.OWN_SECTION_TYPE && section.getStones().size() != 0) {


                        // total is used as a list index into parent.getSections(), with entries
                        // total + 1 and total - 1 chosen by the side of the drop. For example,
                        // floor 1 and category 2 give 9 + 2 + 12 = 23, so index 24 or 22 is
                        // checked.
                        int num1 = section.getFloor();
                        int num2 = section.getCategoryIndex();
                        int total = 9 + num2 + 12 * num1;

                        // A stone whose left edge lies right of the slot's left edge tries the
                        // next index, unless it would be 33 or 21. Otherwise it tries the previous
                        // index, unless that would be 8 or 20. The chosen entry is used when it is
                        // empty or is the stone's own slot.
                        if ((x - positionX) < 0) {
                            if (total + 1 != 33 && total + 1 != 21) {
                                Section section2 = parent.getSections().get(total + 1);
                                if ((section2.getStones().size() == 0
                                        || (section2.getCoordinate().x == this.section.getCoordinate().x
                                        && section2.getCoordinate().y == this.section.getCoordinate().y))) {
                                    dropStone(section2, this.section);
                                    return true;
                                }
                            }
                        } else {
                            if (total - 1 != 8 && total - 1 != 20) {

                                Section section3 = parent.getSections().get(total - 1);
                                if ((section3.getStones().size() == 0
                                        || (section3.getCoordinate().x == this.section.getCoordinate().x
                                        && section3.getCoordinate().y == this.section.getCoordinate().y))) {
                                    dropStone(section3, this.section);
                                    return true;
                                }
                            }
                        }


                        // The sentinels 1000 and 100 are far from any category, so the first free
                        // slot found on either side replaces them. After that, only a closer one
                        // does. With target category 4 and free slots 6 and 9, maxTotal becomes 6.
                        // With free slots 1 and 3, minTotal ends at 3. A slot counts as free when
                        // it is empty or is the stone's current slot.
                        int maxTotal = 1000;
                        int minTotal = 100;

                        boolean dropIt = false;
                        boolean dropIt2 = false;

                        ArrayList<Section> sections2 = parent.getSections();
                        int size = sections2.size();


                        for (int j = 0; j < size; j++) {
                            Section section1 = sections2.get(j);
                            if (section1.getType() == Section.OWN_SECTION_TYPE && section1.getFloor() == num1) {
                                if (section.getCategoryIndex() < section1.getCategoryIndex()) {
                                    if ((section1.getStones().size() == 0
                                            || (section1.getCoordinate().x == this.section.getCoordinate().x
                                            && section1.getCoordinate().y == this.section.getCoordinate().y))) {
                                        int value = Math.abs(maxTotal - section.getCategoryIndex());
                                        int value2 = Math.abs(section1.getCategoryIndex() - section.getCategoryIndex());
                                        if (value > value2)
                                            maxTotal = section1.getCategoryIndex();

                                        dropIt = true;
                                    }
                                } else {
                                    if ((section1.getStones().size() == 0
                                            || (section1.getCoordinate().x == this.section.getCoordinate().x
                                            && section1.getCoordinate().y == this.section.getCoordinate().y))) {
                                        int value = Math.abs(minTotal - section.getCategoryIndex());
                                        int value2 = Math.abs(section1.getCategoryIndex() - section.getCategoryIndex());
                                        if (value > value2)
                                            minTotal = section1.getCategoryIndex();

                                        dropIt2 = true;
                                    }
                                }
                            }
                        }


                        // A drop on the left part of the slot prefers shifting toward the nearest
                        // free category on the right and taking the target slot. The fallback is
                        // shifting left and taking index total - 1. Without either, the stone
                        // returns. A drop on the right part mirrors this, and an exact alignment
                        // with difference 0 takes the right-part branch.
                        if ((x - positionX) > 0) {
                            if (dropIt) {

                                parent.swipeStonesToRight(section, maxTotal, num1);
                                dropStone(section, this.section);
                            } else {
                                if (dropIt2) {
                                    Section section3 = sections.get(total - 1);
                                    parent.swipeStonesToLeft(section3, minTotal, num1);
                                    dropStone(section3, this.section);
                                } else {

                                    dropStoneAnimation(startX, startY, true, false);
                                }
                            }
                        } else {
                            if (dropIt2) {
                                parent.swipeStonesToLeft(section, minTotal, num1);
                                dropStone(section, this.section);
                            } else {
                                if (dropIt) {
                                    Section section3 = sections.get(total + 1);
                                    parent.swipeStonesToRight(section3, maxTotal, num1);
                                    dropStone(section3, this.section);
                                } else {
                                    dropStoneAnimation(startX, startY, true, false);
                                }
                            }
                        }
                    } else {

                        // Each refusal here vibrates when the preference allows, shows a toast,
                        // animates back and returns false. Discarding needs the own turn and
                        // DROP_STEP.
                        if (section.getType() == Section.DROPPED_DISABLE_SECTION_TYPE) {
                            if (parent.getTurn() != OkeyGame.OWN_TURN) {
                                if (PreferencesUtils.getPreferredVibration(context))
                                    Utils.vibrate(context);

                                BaseGameActivity.showToast(context, context.getString(R.string.notYourTurn), Toast.LENGTH_LONG);
                                dropStoneAnimation(startX, startY, true, false);
                                return false;
                            } else {
                                if (parent.getTurn() == OkeyGame.OWN_TURN
                                        && parent.getStep() != BaseOkeyGame.DROP_STEP)
                                {

                                    if (PreferencesUtils.getPreferredVibration(context))
                                        Utils.vibrate(context);

                                    BaseGameActivity.showToast(context, context.getString(R.string.youMustTakeStoneFirst), Toast.LENGTH_LONG);
                                    dropStoneAnimation(startX, startY, true, false);
                                    return false;
                                }
                            }
                        } else {
                            if (section.getType() == Section.REVERSE_SECTION_TYPE) {
                                if (parent.getPlayers().get(OkeyGame.OWN_TURN).getStones().size() > 1) {
                                    if (PreferencesUtils.getPreferredVibration(context))
                                        Utils.vibrate(context);

                                    BaseGameActivity.showToast(context, "Elinizde tek taş kalmalı!", Toast.LENGTH_LONG);
                                    dropStoneAnimation(startX, startY, true, false);
                                    return false;
                                }
                            }
                        }

                        // Reached for an empty rack slot or an allowed discard.
                        dropStone(section, this.section);
                    }
                    return true;
                } else {
                    // The first section hit that cannot take the stone ends the scan, and the
                    // processed sections are checked next.
                    break;
                }
            }
        }

        // Processed sections are tried only on the own turn for a stone that ProcessStonesAI
        // accepts. The bounding box runs from the first straight group's first cell to the
        // bottom-right of twin group 32's second cell. If those entries are missing, get throws,
        // and the catch returns the stone and false.
        if (parent.getTurn() == OkeyGame.OWN_TURN && ProcessStonesAI.canStoneProcess(parent, stoneModel)) {
            try {
                if (parent.getProcessedStraightSections().get(0).sections.get(0).getCoordinate().x - positionX <= 0
                        && parent.getProcessedTwinSections().get(32).sections.get(1).getCoordinate().x + parent.getProcessedStoneWidth() - positionX >= 0
                        && parent.getProcessedStraightSections().get(0).sections.get(0).getCoordinate().y - positionY <= 0
                        && parent.getProcessedTwinSections().get(32).sections.get(1).getCoordinate().y + parent.getProcessedStoneHeight() - positionY >= 0) {


                    // Straight groups are checked before twin groups, and the first cell whose
                    // processed-size rectangle contains the stone's top-left wins. DROP_STEP is
                    // required. processStoneThisLine receives false for straight or true for twin,
                    // plus the group index i and the cell index j. On success, the processable
                    // marks are refreshed.
                    for (int i = 0; i < parent.getProcessedStraightSections().size(); i++) {
                        ArrayList<Section> processedSections = parent.getProcessedStraightSections().get(i).sections;

                        for (int j = 0; j < processedSections.size(); j++) {

                            Coordinate coordinate = processedSections.get(j).getCoordinate();
                            int x = coordinate.x;
                            int y = coordinate.y;

                            int right = x + parent.getProcessedStoneWidth();
                            int bottom = y + parent.getProcessedStoneHeight();


                            if (x - positionX <= 0 && right - positionX >= 0 && y - positionY <= 0 && bottom - positionY >= 0) {

                                if (parent.getStep() != BaseOkeyGame.DROP_STEP) {
                                    BaseGameActivity.showToast(context, "Önce taş çekmelisiniz!", Toast.LENGTH_LONG);
                                    dropStoneAnimation(startX, startY, true, false);
                                    return false;
                                }
                                if (ProcessStonesAI.processStoneThisLine(context, parent, false, i, j, stoneModel)) {
                                    ProcessStonesAI.signWhichStonesCanProcess(parent);
                                } else {
                                    dropStoneAnimation(startX, startY, true, false);
                                    return false;
                                }
                                return true;
                            }
                        }
                    }

                    for (int i = 0; i < parent.getProcessedTwinSections().size(); i++) {
                        ArrayList<Section> processedSections = parent.getProcessedTwinSections().get(i).sections;

                        for (int j = 0; j < processedSections.size(); j++) {

                            Coordinate coordinate = processedSections.get(j).getCoordinate();
                            int x = coordinate.x;
                            int y = coordinate.y;

                            int right = x + parent.getProcessedStoneWidth();
                            int bottom = y + parent.getProcessedStoneHeight();


                            if (x - positionX <= 0 && right - positionX >= 0 && y - positionY <= 0 && bottom - positionY >= 0) {

                                if (parent.getStep() != BaseOkeyGame.DROP_STEP) {
                                    BaseGameActivity.showToast(context, "Önce taş çekmelisiniz!", Toast.LENGTH_LONG);
                                    dropStoneAnimation(startX, startY, true, false);
                                    return false;
                                }
                                if (ProcessStonesAI.processStoneThisLine(context, parent, true, i, j, stoneModel)) {
                                    ProcessStonesAI.signWhichStonesCanProcess(parent);
                                } else {
                                    dropStoneAnimation(startX, startY, true, false);
                                    return false;
                                }
                                return true;
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                dropStoneAnimation(startX, startY, true, false);
                return false;
            }
        }

        // Nothing matched, so the stone returns to its resting position.
        dropStoneAnimation(startX, startY, true, false);
        return false;
    }

    /**
     * Must run on ACTION_DOWN before any moveOneStone. onTouch calls it for this view or for every
     * group member with the same touch point.
     */
    public void setDelta(int x, int y) {
        _xDelta = x - layoutParams.leftMargin;
        _yDelta = y - layoutParams.topMargin;
    }

    /**
     * Called on every single-stone move. It shows the small arrow beside the processed group whose
     * cell contains the stone's top-left, and hides it when the stone is outside the processed
     * area or cannot be processed.
     */
    private void checkIsStoneInProcessedSections(int positionX, int positionY) {
        try {
            // Same guard as the drop path. When it passes, the loops below run. When it fails, the
            // arrow is hidden. An exception leaves the arrow unchanged.
            if (parent.getTurn() == OkeyGame.OWN_TURN
                    && ProcessStonesAI.canStoneProcess(parent, stoneModel)
                    && parent.getProcessedStraightSections().get(0).sections.get(0).getCoordinate().x - positionX <= 0
                    && parent.getProcessedTwinSections().get(32).sections.get(1).getCoordinate().x + parent.getProcessedStoneWidth() - positionX >= 0
                    && parent.getProcessedStraightSections().get(0).sections.get(0).getCoordinate().y - positionY <= 0
                    && parent.getProcessedTwinSections().get(32).sections.get(1).getCoordinate().y + parent.getProcessedStoneHeight() - positionY >= 0) {

            } else {
                if (((OkeyGame) parent).isSmallArrowVisible()) ((OkeyGame) parent).setSmallArrowVisibilty(View.GONE);
                arrowLeft = 0;
                arrowTop = 0;

                return;
            }
        } catch (Exception ex) {
            return;
        }

        for (int i = 0; i < parent.getProcessedStraightSections().size(); i++) {
            ArrayList<Section> processedSections = parent.getProcessedStraightSections().get(i).sections;

            for (int j = 0; j < processedSections.size(); j++) {

                Coordinate coordinate = processedSections.get(j).getCoordinate();
                int x = coordinate.x;
                int y = coordinate.y;

                int right = x + parent.getProcessedStoneWidth();
                int bottom = y + parent.getProcessedStoneHeight();

                if (x - positionX <= 0 && right - positionX >= 0 && y - positionY <= 0 && bottom - positionY >= 0) {
                    if (!((OkeyGame) parent).isSmallArrowVisible()) ((OkeyGame) parent).setSmallArrowVisibilty(View.VISIBLE);

                    Section section1 = processedSections.get(0);

                    // The arrow sits left of the group's first cell by 10 dp plus one processed
                    // stone width, level with that cell. For example, cell x 500 at density 2 with
                    // width 40 gives 440. The layout is updated only when this position differs
                    // from the cached one.
                    int leftMargin = section1.getCoordinate().x - (int) (10 * OkeyApplication.metrics.density) - parent.getProcessedStoneWidth();
                    int topMargin = section1.getCoordinate().y;

                    if (arrowLeft != leftMargin || arrowTop != topMargin) {
                        ((OkeyGame) parent).setSmallArrowLayoutParams(leftMargin, topMargin);
                    }

                    arrowLeft = leftMargin;
                    arrowTop = topMargin;


                    return;
                }
            }
        }

        // Twin groups are checked only when no straight cell matched. A position inside the
        // bounding box but in no cell leaves the arrow as it was.
        for (int i = 0; i < parent.getProcessedTwinSections().size(); i++) {
            ArrayList<Section> processedSections = parent.getProcessedTwinSections().get(i).sections;

            for (int j = 0; j < processedSections.size(); j++) {

                Coordinate coordinate = processedSections.get(j).getCoordinate();
                int x = coordinate.x;
                int y = coordinate.y;

                int right = x + parent.getProcessedStoneWidth();
                int bottom = y + parent.getProcessedStoneHeight();

                if (x - positionX <= 0 && right - positionX >= 0 && y - positionY <= 0 && bottom - positionY >= 0) {

                    if (!((OkeyGame) parent).isSmallArrowVisible()) ((OkeyGame) parent).setSmallArrowVisibilty(View.VISIBLE);
                    Section section1 = processedSections.get(0);

                    int leftMargin = section1.getCoordinate().x - (int) (10 * OkeyApplication.metrics.density) - parent.getProcessedStoneWidth();
                    int topMargin = section1.getCoordinate().y;



                    if (arrowLeft != leftMargin
                            || arrowTop != topMargin) {
                        ((OkeyGame) parent).setSmallArrowLayoutParams(leftMargin, topMargin);
                    }

                    arrowLeft = leftMargin;
                    arrowTop = topMargin;

                    return;
                }
            }
        }
    }

    /**
     * Takes no coordinate, so startX/startY keep their defaults until initializeLayoutParams
     * either animates from them or replaces them directly. The scale goes to the base class, and
     * the joker reversal check of the coordinate constructor is not applied here.
     */
    public StoneView(Context context, BaseOkeyGame parent, StoneModel stoneModel, int num, Section section, int imageId, int type, int scale, boolean needAnimate) {
        super(context, parent, stoneModel, num, section, imageId, type, scale);

        this.context = context;
        this.parent = parent;
        this.stoneModel = stoneModel;
        this.stoneNumber = num;
        this.isAnimate = needAnimate;

        canDropTheStone = true;

        init(context);

        if (section.getType() != Section.INDICATOR_SECTION_TYPE)
            setOnTouchListener(this);

        initializeLayoutParams();

        if (section.getType() == Section.INDICATOR_SECTION_TYPE || section.getType() == Section.REVERSE_SECTION_TYPE) {
            setScaleX(0.85F);
            setScaleY(0.85F);
        }
    }
}
