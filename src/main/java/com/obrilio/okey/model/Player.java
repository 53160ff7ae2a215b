/*
 * Holds one seat's stones and turn index, and runs that seat's moves against the shared board
 * sections of BaseOkeyGame. A competitor turn calls preTakeStone and then preDropStone. The take
 * step picks either the reversed pile or the dropped stone left for this seat, may open and
 * process grouped stones, and hands off to postTakeStone. The drop step asks GroupStonesAI for a
 * stone, removes it from both the stones list and the seat's section, and calls postDropStone. The
 * user seat uses the StoneView overloads, which add a 101-point penalty for a processable drop.
 * addStonesToScreen, sortStones and sortTwinStones lay the list out across the 24 own sections.
 */
package com.obrilio.okey.model;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.obrilio.okey.OkeyApplication;
import com.obrilio.okey.base.BaseGameActivity;
import com.obrilio.okey.base.BaseOkeyGame;
import com.obrilio.okey.components.StoneView;
import com.obrilio.okey.gameplay.GroupStonesAI;
import com.obrilio.okey.gameplay.GroupUtils;
import com.obrilio.okey.gameplay.OpenStonesAI;
import com.obrilio.okey.gameplay.ProcessStonesAI;
import com.obrilio.okey.gameplay.ProcessStonesUtils;
import com.obrilio.okey.okey.OkeyGame;
import com.obrilio.okey.utils.PreferencesUtils;
import com.obrilio.okey.utils.ProfileInfoSharedPreferences;

import java.util.ArrayList;
import java.util.Random;

public class Player {

    /**
     * Values of openStonesStatus; the status is passed to GroupStonesAI.shouldTakeDroppedStone
     * when deciding whether to take a dropped stone.
     */
    public static final int STRAIGHT_OPENED_STONES = 1;
    public static final int TWIN_OPENED_STONES = 2;
    public static final int NOT_OPENED_STONES = 0;

    /**
     * Return codes of getSuitableTakeStoneForCompetitors, mapped to a take section by the switch
     * in preTakeStone.
     */
    private static final int DROPPED_SECTION_SELECTED = 0;
    private static final int REVERSED_SECTION_SELECTED = 1;

    private Context context;
    private String name;
    private int turn;
    private int playerDropSecitionIndex;//index of the section this player drops stones to
    private int playerTakeSecitionIndex;//index of the section this player takes dropped stones from
    private Section firstPlayerSection;//section holding this player's stones
    private Undo undo;
    private boolean firstShootFinish;
    private int openStonesStatus;
    private boolean needOpenStones;
    private StoneModel lastStoneModel;
    /**
     * Counts preTakeStone calls for this seat and drives when a competitor starts opening stones.
     */
    private int round;
    private int playerPoint;
    /**
     * Delay handed to postTakeStone; preTakeStone resets it every turn, and addDelay can add to it
     * before it is read.
     */
    private float delay;
    /**
     * Stones in hand, matched by value fields rather than identity in addStone and removeStone;
     * setStones and removeStones replace the list, so a section that was given the old list stops
     * tracking the hand.
     */
    private ArrayList<StoneModel> stones
            = new ArrayList<>();
    private StoneModel indicatorStone;
    /**
     * Set true by both user-move overloads and read through isStonesChanged.
     */
    private boolean isStonesChanged = false;
    /**
     * Zeroed in preTakeStone before the open steps, then passed to processCompetitorStones.
     */
    private int groupCount = 0;
    private BaseOkeyGame baseOkeyGame;

    public Player(Context context, BaseOkeyGame baseOkeyGame, int turn, String name) {
        this.baseOkeyGame = baseOkeyGame;
        this.turn = turn;
        this.context = context;
        this.name = name;
        this.undo = null;
        this.firstShootFinish = false;
        this.openStonesStatus = Player.NOT_OPENED_STONES;
        this.needOpenStones = false;
        this.lastStoneModel = null;
        this.round = 0;
        this.playerPoint = 0;
        // Seat sections are ids 6 to 8, so turn 1 maps to id 6 and turn 3 maps to id 8.
        this.firstPlayerSection =
                baseOkeyGame.getSections().get(turn + Section.FIRST_COMPETITOR_SECTION_ID - 1);
        // The drop section is normally turn + 3, so turn 1 drops into id 4 and turn 0 drops into
        // id 3. The third competitor's turn subtracts 4 instead, wrapping its drop target below
        // its take section.
        if (turn != OkeyGame.THIRD_COMP_TURN)
            this.playerDropSecitionIndex = turn + Section.DROPPED_DISABLE_SECTION_START_ID;
        else
            this.playerDropSecitionIndex = turn + Section.DROPPED_DISABLE_SECTION_START_ID - 4;
        // The take section is turn + 2, which is the previous turn's drop section: turn 1 takes
        // from id 3, where turn 0 drops, and turn 0 takes from id 2, the enabled dropped section.
        this.playerTakeSecitionIndex = turn + Section.DROPPED_DISABLE_SECTION_START_ID - 1;

        isStonesChanged = false;
        delay = 0;
    }

    /**
     * Identity positions 0..n-1, so addStonesToScreen fills the own slots contiguously from the
     * first.
     */
    private ArrayList<Integer> getNotSortedStoneIndexes() {
        ArrayList<Integer> list = new ArrayList<>();
        for (int i = 0; i < stones.size(); i++)
            list.add(i);
        return list;
    }

    /**
     * Groups the hand, replaces stones with the grouped order, and returns the slot indexes. The
     * replacement must happen first so that stones.get(k) matches the k-th index in the layout
     * loops.
     */
    private ArrayList<Integer> getSortedStoneIndexes(boolean isTwin) {
        ArrayList<Group> groups;
        if (!isTwin)
            groups = GroupStonesAI.getStraightGroups(stones, false);
        else
            groups = GroupStonesAI.getTwinGroups(stones, false);
        setStones(GroupUtils.getGroupStones(groups));
        return GroupStonesAI.generateIndexes(groups);
    }

    /**
     * Pools the enabled dropped section with the three disabled ones (ids 3 to 5) so the AI sees
     * every discarded stone, alongside the opened groups. indexOf returns -1 if the chosen stone
     * is not in the list, and preDropStone guards against that.
     */
    private int getSuitableDropStoneForCompetitors() {
        ArrayList<StoneModel> fakeAllDroppedStones = new ArrayList<>();
        fakeAllDroppedStones.addAll(baseOkeyGame.getSections().get(Section.DROPPED_ENABLE_SECTION_ID).getStones());
        for (int i = 0; i < 3; i++)
            fakeAllDroppedStones.addAll(baseOkeyGame.getSections().get(i + Section.DROPPED_DISABLE_SECTION_START_ID).getStones());
        StoneModel stoneModel = GroupStonesAI.getBestChooseForDrop(this, stones, fakeAllDroppedStones,
                baseOkeyGame.getProcessedStraightSections(), baseOkeyGame.getProcessedTwinSections());
        return stones.indexOf(stoneModel);
    }

    /**
     * Chooses the dropped stone only when the top of this seat's take section is worth taking and
     * firstHand is true. An empty or null pile, or firstHand being false, falls back to the
     * reversed pile.
     */
    private int getSuitableTakeStoneForCompetitors(boolean firstHand) {
        ArrayList<StoneModel> dropSectionStones = baseOkeyGame.getSections().get(playerTakeSecitionIndex).getStones();
        if (dropSectionStones != null && dropSectionStones.size() != 0) {
            StoneModel stoneModel = dropSectionStones.get(dropSectionStones.size() - 1);
            boolean shouldTakeDroppedStone = shouldTakeDroppedStone(stoneModel);
            if (shouldTakeDroppedStone && firstHand)
                return DROPPED_SECTION_SELECTED;
        }
        return REVERSED_SECTION_SELECTED;
    }

    private boolean hasJoker() {
        for (int i = 0; i < stones.size(); i++) {
            StoneModel stoneModel = stones.get(i);
            if (stoneModel != null && stoneModel.isJoker)
                return true;
        }
        return false;
    }

    // works on a copy of the player's stones
    private boolean shouldTakeDroppedStone(StoneModel stoneModel) {
        ArrayList<StoneModel> currentStones = new ArrayList<>();
        currentStones.addAll(stones);
        return GroupStonesAI.shouldTakeDroppedStone(turn, baseOkeyGame, currentStones,
                stoneModel, openStonesStatus);
    }

    public void addDelay(float delay) {
        this.delay += delay;
    }

    public void addGroupCount(int count) {
        this.groupCount += count;
    }

    public void addPlayerPoint(int point) {
        this.playerPoint += point;
    }

    /**
     * Adds only when no held stone matches on number, color, row, secondRow and both joker flags,
     * so adding a stone that is already listed does nothing.
     */
    public void addStone(StoneModel stoneModel) {
        boolean found = false;
        for (int i = 0; i < stones.size(); i++) {
            StoneModel stoneModel1 = stones.get(i);
            if (stoneModel1.number == stoneModel.number
                    && stoneModel1.color == stoneModel.color
                    && stoneModel1.row == stoneModel.row
                    && stoneModel1.secondRow == stoneModel.secondRow
                    && stoneModel1.isFakeJoker == stoneModel.isFakeJoker
                    && stoneModel1.isJoker == stoneModel.isJoker) {
                found = true;
                break;
            }
        }
        if (!found)
            stones.add(stoneModel);
    }

    /**
     * Places each stone on a new StoneView in the own sections (ids 9 to 32), sorted when
     * auto-sort is on. The loop walks slots 0 to 23 and consumes the head of indexes when it
     * matches, so indexes must be ascending. For example, [0,1,2,4] puts stones 0 to 3 into ids 9,
     * 10, 11 and 13 and leaves 12 empty; an index above 23 is never placed.
     */
    public void addStonesToScreen(boolean animate) {
        ArrayList<Integer> indexes;
        if (PreferencesUtils.getPreferredAutoSort(context))
            indexes = getSortedStoneIndexes(false);
        else
            indexes = getNotSortedStoneIndexes();
        int stoneIndex = 0;
        for (int i = 0; i < Section.OWN_SECTION_COUNT; i++) {
            if (indexes.size() > 0 && i == indexes.get(0)) {
                indexes.remove(0);
                Section stoneSection = baseOkeyGame.getSections().get(i + Section.OWN_SECTION_START_ID);
                stoneSection.addStone(stones.get(stoneIndex));
                StoneView stoneView = new StoneView(context, baseOkeyGame, stones.get(stoneIndex),
                        stoneIndex, stoneSection, null, turn, 0, animate);
                // Appending at the current child count stacks each new view above the earlier
                // ones.
                baseOkeyGame.getStonesFL().addView(stoneView, baseOkeyGame.getStonesFL().getChildCount());
                stoneIndex++;
            }
        }

        // print total value
        int total = GroupStonesAI.getTotalValueOfGroups(GroupStonesAI.getMyGroups(baseOkeyGame.getSections(), false));
        ((OkeyGame) baseOkeyGame).generateTotalValue(total);
        
        // show the okey tip once if the player holds a joker
        if (!ProfileInfoSharedPreferences.isOkeyTipsShown(context)) {
            boolean hasJoker = false;
            for (int i = 0; i < stones.size(); i++)
                if (stones.get(i).isJoker) {
                    hasJoker = true;
                    break;
                }
            if (hasJoker) {
                // Runs after 3000 ms; the tip flag is written only when the delayed task runs, not
                // when it is scheduled.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ProfileInfoSharedPreferences.setIsOkeyTipsShown(context, true);
                        BaseGameActivity.showToast(context, "Çift tıklayarak, okeyi ters çevirebilirsiniz!", 2);
                    }
                }, 3000L);
            }
        }

    }

    public float getDelay() {
        return delay;
    }

    public int getGroupCount() {
        return groupCount;
    }

    public StoneModel getLastStoneModel() {
        return lastStoneModel;
    }

    public String getName() {
        return name;
    }

    public int getOpenStonesStatus() {
        return openStonesStatus;
    }

    public int getPlayerPoint() {
        return playerPoint;
    }

    public Section getPlayerSection() {
        return firstPlayerSection;
    }

    /**
     * Returns the live list, not a copy, so callers that mutate it change this hand.
     */
    public ArrayList<StoneModel> getStones() {
        return stones;
    }

    public int getTurn() {
        return turn;
    }

    public Undo getUndo() {
        return undo;
    }

    public boolean isFirstShootFinish() {
        return firstShootFinish;
    }

    public boolean isNeedOpenStones() {
        return needOpenStones;
    }

    public boolean isStonesChanged() {
        return isStonesChanged;
    }

    /**
     * Competitor drop: the chosen stone leaves the hand list and the seat section before
     * postDropStone receives it along with the drop target. An index of -1 or an out-of-range
     * index only logs.
     */
    public void preDropStone() {
        final int index = getSuitableDropStoneForCompetitors();
        OkeyApplication.infoLog("TAŞ ATMA", "index=" + index);
        if (stones.size() > index && index >= 0) {
            final StoneModel dropStoneModel = stones.get(index);
            final Section droppedSection = baseOkeyGame.getSections().get(playerDropSecitionIndex);

            removeStone(dropStoneModel);
            firstPlayerSection.removeStone(dropStoneModel);

            baseOkeyGame.postDropStone(dropStoneModel, droppedSection, firstPlayerSection,
                    playerDropSecitionIndex, turn);
        } else
            OkeyApplication.infoLog("TAŞ ATMA", "bi yerde hata var olmaması gereken durum, index yanlıs");
    }

    /**
     * Competitor take: picks a pile, moves the top stone's view into this seat's section, updates
     * the pile and the hand, optionally opens and processes grouped stones, then hands off with
     * the accumulated delay.
     */
    public void preTakeStone() {
        delay = BaseOkeyGame.HANDLER_LONG_DELAY * 2;
        round++;
        boolean openStones;
        // Opening schedule: rounds 1 to 3 never open, round 4 opens only when rd is 0, and round 5
        // and later always open. For round 4 with rd 1: round<5 is true, rd!=0 is true, rd!=1 is
        // false but round<=4 is true, so openStones stays false.
        int rd = (new Random()).nextInt(2);
        if (round < 5 && (rd != 0 || round <= 3) && (rd != 1 || round <= 4))
            openStones = false;
        else
            openStones = true;

        Section takeSection = null;
        // openStones is passed as firstHand, so the dropped stone is chosen only in a round that
        // also opens; in every other round the reversed pile is used.
        switch (getSuitableTakeStoneForCompetitors(openStones)) {
            case DROPPED_SECTION_SELECTED:
                takeSection = baseOkeyGame.getSections().get(playerTakeSecitionIndex);
                break;
            case REVERSED_SECTION_SELECTED:
                takeSection = baseOkeyGame.getSections().get(Section.REVERSE_SECTION_ID);
                break;
        }
        ArrayList<StoneModel> dropStones = takeSection.getStones();
        // An empty pile logs and returns before any view or list changes.
        if (dropStones == null || dropStones.size() == 0) {
            OkeyApplication.infoLog("TAŞ ALMA", "bi yerde hata var olmaması gerekn durum stonemodel  null");
            return;
        }
        StoneModel stoneModel;
        // The reversed pile yields its first stone, and any other section yields its last.
        if (takeSection.getType() == Section.REVERSE_SECTION_TYPE)
            stoneModel = dropStones.get(0);
        else
            stoneModel = dropStones.get(dropStones.size() - 1);
        // Without a view the take aborts, leaving both sections and the hand untouched.
        final StoneView stoneView = (StoneView) baseOkeyGame.getStoneView(stoneModel);
        if (stoneView == null) {
            OkeyApplication.infoLog("TAŞ ALMA", "bi yerde hata var olmaması gereken durum, stoneview null");
            return;
        }
        stoneView.setTurn(turn);
        // The view is assigned to this seat and turned face up before it is moved.
        stoneView.setStoneType(StoneView.NOT_REVERSED);

        // move the stone view to the player's section
        baseOkeyGame.setStoneForNewSection(firstPlayerSection, takeSection, stoneView);
        // remove taken stone
        if (takeSection.getType() == Section.REVERSE_SECTION_TYPE)
            baseOkeyGame.getSections().get(Section.REVERSE_SECTION_ID).removeStone(stoneModel);
        else
            baseOkeyGame.getSections().get(playerTakeSecitionIndex).removeStone(stoneModel);
        // add taken stone
        addStone(stoneModel);
        // Straight groups open before twin groups, and groupCount is read for
        // processCompetitorStones only after both open steps have run.
        if (openStones) {
            groupCount = 0;
            OpenStonesAI.openCompetitorStraightGroupedStones(context, baseOkeyGame, this);
            OpenStonesAI.openCompetitorTwinGroupedStones(context, baseOkeyGame, this);
            ProcessStonesAI.processCompetitorStones(context, baseOkeyGame, this, groupCount);
        }
        baseOkeyGame.postTakeStone(stoneView, firstPlayerSection, turn, takeSection, delay);
    }

    /**
     * Removes only the first stone that matches on the same six fields as addStone; if nothing
     * matches, the list is unchanged.
     */
    public void removeStone(StoneModel stoneModel) {
        for (int i = 0; i < stones.size(); i++) {
            StoneModel stoneModel1 = stones.get(i);
            if (stoneModel1.number == stoneModel.number
                    && stoneModel1.color == stoneModel.color
                    && stoneModel1.isFakeJoker == stoneModel.isFakeJoker
                    && stoneModel1.isJoker == stoneModel.isJoker
                    && stoneModel1.row == stoneModel.row
                    && stoneModel1.secondRow == stoneModel.secondRow) {
                stones.remove(i);
                break;
            }
        }
    }

    /**
     * Swaps in a new empty list, so a section that was handed the old list by
     * setStonesToSectionForCompetitors keeps the old stones.
     */
    public void removeStones() {
        stones = new ArrayList<>();
    }

    public void setDelay(float delay) {
        this.delay = delay;
    }

    public void setFirstShootFinish(boolean firstShootFinish) {
        this.firstShootFinish = firstShootFinish;
    }

    public void setGroupCount(int groupCount) {
        this.groupCount = groupCount;
    }

    public void setIndicatorStone(StoneModel indicatorStone) {
        this.indicatorStone = indicatorStone;
    }

    public void setLastStoneModel(StoneModel lastStoneModel) {
        this.lastStoneModel = lastStoneModel;
    }

    /**
     * Clearing the flag also removes the take-back layout from OkeyGame.
     */
    public void setNeedOpenStones(boolean needOpenStones) {
        if (!needOpenStones)
            ((OkeyGame) baseOkeyGame).removeTakeBackLayout();
        this.needOpenStones = needOpenStones;
    }

    public void setOpenStonesStatus(int openStonesStatus) {
        this.openStonesStatus = openStonesStatus;
    }

    public void setPlayerPoint(int playerPoint) {
        this.playerPoint = playerPoint;
    }

    /**
     * Copies into a new list, so neither the caller's list nor any section sharing the previous
     * list stays linked to this hand.
     */
    public void setStones(ArrayList<StoneModel> stones) {
        this.stones = new ArrayList<>();
        this.stones.addAll(stones);
    }

    public void setStonesChanged(boolean stonesChanged) {
        isStonesChanged = stonesChanged;
    }

    /**
     * Competitor seats 1 to 3 hand their stone list to their section by reference, so later
     * addStone and removeStone calls on this player show there until setStones or removeStones
     * replaces the list. Turn 0 returns without changing anything.
     */
    public void setStonesToSectionForCompetitors() {
        Log.d("OYUN BASLANGIC", "tas sayısı: " + stones.size() + " turn: " + turn);
        Section playerSection;
        switch (turn) {
            case 0:
                return;
            case 1:
                playerSection = baseOkeyGame.getSections().get(Section.FIRST_COMPETITOR_SECTION_ID);
                playerSection.setStones(stones);
                break;
            case 2:
                playerSection = baseOkeyGame.getSections().get(Section.SECOND_COMPETITOR_SECTION_ID);
                playerSection.setStones(stones);
                break;
            case 3:
                playerSection = baseOkeyGame.getSections().get(Section.THIRD_COMPETITOR_SECTION_ID);
                playerSection.setStones(stones);
                break;
        }
    }

    public void setTurn(int turn) {
        this.turn = turn;
    }

    public void setUndo(Undo undo) {
        this.undo = undo;
    }

    /**
     * Moves the existing views into straight-grouped slots using the same ascending-index walk as
     * addStonesToScreen, then refreshes the total value. stoneIndex advances only when a view is
     * found.
     */
    public void sortStones() {
        ArrayList<Integer> indexes;
        indexes = getSortedStoneIndexes(false);
        int stoneIndex = 0;
        for (int i = 0; i < Section.OWN_SECTION_COUNT; i++) {
            if (indexes.size() > 0 && i == indexes.get(0)) {
                indexes.remove(0);
                Section stoneSection = baseOkeyGame.getSections().get(i + Section.OWN_SECTION_START_ID);
                StoneModel stoneModel = stones.get(stoneIndex);
                StoneView stoneView = (StoneView) baseOkeyGame.getStoneView(stoneModel);
                baseOkeyGame.changeViewIndex(stoneView);
                if (stoneView != null) {
                    stoneView.dropStone(stoneSection, stoneView.getSection());
                    stoneIndex++;
                } else
                    OkeyApplication.infoLog("TAŞ DIZME", "bi yerde hata var olmaması gereken durum, stoneview null");
            }
        }

        // print total value
        int total = GroupStonesAI.getTotalValueOfGroups(GroupStonesAI.getMyGroups(baseOkeyGame.getSections(), false));
        ((OkeyGame) baseOkeyGame).generateTotalValue(total);

    }

    /**
     * Same walk as sortStones but with twin groups; it does not refresh the total value.
     */
    public void sortTwinStones() {
        ArrayList<Integer> indexes;
        indexes = getSortedStoneIndexes(true);
        int stoneIndex = 0;
        for (int i = 0; i < Section.OWN_SECTION_COUNT; i++) {
            if (indexes.size() > 0 && i == indexes.get(0)) {
                indexes.remove(0);
                Section stoneSection = baseOkeyGame.getSections().get(i + Section.OWN_SECTION_START_ID);
                StoneModel stoneModel = stones.get(stoneIndex);
                StoneView stoneView = (StoneView) baseOkeyGame.getStoneView(stoneModel);
                baseOkeyGame.changeViewIndex(stoneView);
                if (stoneView != null) {
                    stoneView.dropStone(stoneSection, stoneView.getSection());
                    stoneIndex++;
                } else
                    OkeyApplication.infoLog("TAŞ DIZME", "bi yerde hata var olmaması gereken durum, stoneview null");
            }
        }
    }

    // user player drop stone to board
    public void preDropStone(StoneView dropStoneView) {

        // Any pending undo is discarded once the stone is dropped.
        undo = null;

        boolean dropProcessable = false;
        // tas atmadan once bu tasin ilkleiyor veya cifte dizilebilir olduğuna bakıyoruz
        ArrayList<Group> straights = ProcessStonesUtils.getProcessedGroups(baseOkeyGame.getProcessedStraightSections());
        ArrayList<Group> twins = ProcessStonesUtils.getProcessedGroups(baseOkeyGame.getProcessedTwinSections());
        // A stone that would extend an opened straight or twin group counts as processable.
        boolean shouldProcess = ProcessStonesUtils.checkIsStoneCanProcessStraight(straights, dropStoneView.getStoneModel())
                || ProcessStonesUtils.checkIsStoneCanProcessTwin(twins, dropStoneView.getStoneModel());

        if (shouldProcess) {
            dropProcessable = true;
        }
        // The penalty applies only while more than one stone is held. The size is read before
        // removal, so discarding the last stone carries no penalty.
        if (dropProcessable && stones.size() > 1) {
            addPlayerPoint(101);
            BaseGameActivity.showToast(context, "İşlenir taş attınız, 101 ceza puanı aldınız!", 1);
        }

        isStonesChanged = true;

        dropStoneView.setTurn(-1);
        // The user's stone is put into this seat's drop section here, which is why postDropStone
        // receives null sections and -1 rather than a target.
        baseOkeyGame.getSections().get(playerDropSecitionIndex).addStone(dropStoneView.getStoneModel());

        removeStone(dropStoneView.getStoneModel());
        firstPlayerSection.removeStone(dropStoneView.getStoneModel());

        baseOkeyGame.postDropStone(dropStoneView.getStoneModel(), null, null, -1, turn);
    }

    /**
     * User take: the stone leaves either the reversed pile or the enabled dropped section, joins
     * the hand, and reaches postTakeStone with zero delay.
     */
    public void preTakeStone(StoneView takeStoneView, Section section) {
        undo = null;

        isStonesChanged = true;

        takeStoneView.setTurn(turn);
        // A stone from the reversed pile leaves that pile. Any other section is the enabled dropped
        // section, the one turn 0 takes from.
        if (section.getType() == Section.REVERSE_SECTION_TYPE)
            baseOkeyGame.getSections().get(Section.REVERSE_SECTION_ID).removeStone(takeStoneView.getStoneModel());
        else
            baseOkeyGame.getSections().get(Section.DROPPED_ENABLE_SECTION_ID).removeStone(takeStoneView.getStoneModel());
        addStone(takeStoneView.getStoneModel());
        baseOkeyGame.postTakeStone(takeStoneView, firstPlayerSection, turn, section, 0);
    }

}
