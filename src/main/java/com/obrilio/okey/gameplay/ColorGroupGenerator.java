/*
 * Finds and checks runs of same-coloured okey stones, using jokers to fill number gaps.
 * getColorGroups splits a hand by colour 0 to 3, sorts each colour by number and hands the lists
 * to generateColorGroups. That method cuts every contiguous window of at least minGroupChar
 * stones, fills gaps with the hand's jokers, and adds variants with one joker before or after the
 * run. isGroupBySameColor and checkIsGroupReverse judge a sequence as given: one colour, no
 * repeated stone, jokers standing for missing numbers, and values kept within 1 to 13, on the
 * given order and, where asked, on its reverse. getPermutatedGroups expands each group into
 * reorderings of its stones and empties the list it was given.
 */
package com.obrilio.okey.gameplay;

import com.obrilio.okey.model.Group;
import com.obrilio.okey.model.StoneModel;

import java.util.ArrayList;
import java.util.Collections;

public class ColorGroupGenerator {

    /**
     *
     * @param stones Aynı renkli dizinin yalnızca ters sıralamada geçerli olup olmadığını kontrol eder
     * @return dizi düz sırada geçersiz, ters sırada geçerliyse true
     */
    public static boolean checkIsGroupReverse(ArrayList<StoneModel> stones)
    {
        // Fewer than three stones never count, whatever the order; isGroupBySameColor takes the
        // minimum as a parameter instead.
        if(stones.size() < 3)
            return false;

        // The first non-joker's colour is the one every stone must match. With only jokers it
        // stays 0, and every stone passes because jokers match any colour.
        int color = 0;
        boolean isSameColor = false;
        for(int i =0 ; i<stones.size(); i++)
        {
            if(!stones.get(i).isJoker)
            {
                color = stones.get(i).color;
                break;
            }
        }

        for(int i =0 ; i<stones.size(); i++)
        {
            if (color == stones.get(i).color || stones.get(i).isJoker)
                isSameColor = true;
            else {
                isSameColor = false;
                break;
            }
        }

        if(isSameColor == false)
            return false;

        // The passes work on a copy, so reversing it for the second pass leaves the caller's list
        // in its own order.
        ArrayList<StoneModel> newStones  = new ArrayList<>();
        newStones.addAll(stones);

        // Pass 0 judges the given order and pass 1 the reversed order. The answer is true only
        // when pass 0 fails and pass 1 succeeds; for example, [5,4,3] fails forward and [3,4,5]
        // passes after the reverse.
        for(int deneme = 0; deneme < 2; deneme++) {
            boolean FINAL_RESULT = true;
            // index keeps the position of the first non-joker for the upper-bound check below. It
            // stays -1 when all stones are jokers, and that check is then skipped.
            int index = -1;
            for (int i = 0; i < newStones.size(); i++) {
                if (!newStones.get(i).isJoker) {
                    index = i;
                    break;
                }
            }
            for (int i = 0; i < newStones.size() - 1; i++) {
                int nextIndex = i + 1;
                if (!newStones.get(i).isJoker) {
                    if (!newStones.get(nextIndex).isJoker) {
                        // A 13 cannot have a stone after it, so [12,13,1] fails. Otherwise the
                        // next stone must be exactly one higher.
                        if (newStones.get(i).number == 13 || ((newStones.get(i).number + 1) != newStones.get(i + 1).number)) {
                            FINAL_RESULT = false;
                            break;
                        } else {
                            FINAL_RESULT = true;
                        }
                    } else {
                        // nextIndex is always at least 1, so any 13 followed by a joker fails,
                        // since that joker would have to be 14.
                        if (nextIndex > 0 && newStones.get(i).number == 13) {
                            FINAL_RESULT = false;
                            break;
                        } else {
                            // With two jokers after a stone, the element at i+3, if there is one,
                            // must number exactly three more, as in 5,J,J,8.
                            if (((i + 2) < newStones.size()) && newStones.get(i + 2).isJoker) {
                                if (((i + 3) < newStones.size()) && ((newStones.get(i).number + 3) != newStones.get(i + 3).number)) {
                                    FINAL_RESULT = false;
                                    break;
                                } else {
                                    FINAL_RESULT = true;
                                }
                            }
                        }
                    }
                } else {
                    if (newStones.get(i + 1).isJoker) {
                        // Three jokers after the stone at i-2 would reach its number plus 3, which
                        // passes 13 when that stone is 11 or more.
                        if (i > 0 && newStones.get(i - 1).isJoker) {
                            if (i > 1 && (newStones.get(i - 2).number >= 11)) {
                                FINAL_RESULT = false;
                                break;
                            } else {
                                FINAL_RESULT = true;
                            }
                        }
                        else if (i > 0 && newStones.get(i - 1).number >= 12) {
                            // Reached when a stone of 12 or 13 stands just before two jokers: the
                            // second joker would have to be 14 or more.
                            FINAL_RESULT = false;
                            break;
                        } else {
                            FINAL_RESULT = true;
                        }
                    }
                    else if (i > 0 && newStones.get(i - 1).isJoker) {
                        // Here a joker follows a joker and precedes a stone. With two jokers
                        // between stones, the stone before them was already required to be three
                        // lower; at the start of the list only the lower-bound check below
                        // applies.
                        FINAL_RESULT = true;
                    } else {
                        // A joker cannot stand before a 1, so [J,1,2] fails. Otherwise the stones
                        // on both sides of a single joker must differ by exactly two.
                        if (newStones.get(i + 1).number == 1) {
                            FINAL_RESULT = false;
                            break;
                        } else if (i > 0 && ((newStones.get(i - 1).number + 2) != newStones.get(i + 1).number)) {
                            FINAL_RESULT = false;
                            break;
                        } else {
                            FINAL_RESULT = true;
                        }
                    }
                }
            }

            // Any pair equal under isSameStone, which also compares row and secondRow, fails the
            // pass even if the numbers fit.
            boolean isSameTaslar = false;
            for (int i = 0; i < newStones.size() - 1; i++) {
                for (int j = i + 1; j < newStones.size(); j++) {
                    if (CompareUtils.isSameStone(newStones.get(i), newStones.get(j))) {
                        isSameTaslar = true;
                    }

                }
            }
            if(isSameTaslar)
                FINAL_RESULT = false;

            if(index != -1)
            {
                // The first stone's number minus its index gives the run's start value, and start
                // + size - 1 must not pass 13. For example, [J,12,13] gives 12 - 1 + 3 = 14 and
                // passes, while [12,13,J] gives 15 and fails.
                int value = newStones.get(index).number - index + newStones.size();
                if(value > 14) {

                    FINAL_RESULT = false;
                }
            }
            // A non-joker at index i needs i smaller values before it, so its number must be at
            // least i+1, and [J,J,2] fails. This reads the order of this pass.
            for(int i =0 ; i<newStones.size(); i++)
            {
                if(!newStones.get(i).isJoker)
                {
                    if(i+1 > newStones.get(i).number)
                        FINAL_RESULT = false;
                }

            }


            // A sequence that is valid in the given order is not reverse-only, so the answer is
            // false without trying the reverse.
            if (FINAL_RESULT == true && (deneme == 0))
                return false;

            if (FINAL_RESULT == true && (deneme == 1))
                return true;

            // Reversing after pass 0 sets up pass 1; after pass 1 the loop ends and false is
            // returned.
            Collections.reverse(newStones);

        }


        return false;
    }

    /**
     *
     * @param stones oyuncunun sahip olduğu tüm taşlar, jokerler buradan alınır
     * @param groupAsc küçükten büyüğe sıralanmış dört renk grubu
     * @param groupDesc oyuncunun sıralanmış taşları
     * @return en az minGroupChar uzunluğundaki aynı renkli diziler
     */
    private static ArrayList<Group> generateColorGroups(ArrayList<StoneModel> stones, ArrayList<Group> groupAsc, ArrayList<StoneModel> groupDesc, int minGroupChar) {

        ArrayList<Group> colorGroups = new ArrayList<>();
        // With a null groupAsc no windows are cut and an empty list comes back. Otherwise groupAsc
        // must hold at least four groups, read as colours 0 to 3.
        if(groupAsc != null) {

            for(int grp = 0; grp< 4; grp++) {
                Group group = groupAsc.get(grp);

                // Window lengths run from the whole colour list down to minGroupChar, and each
                // length slides over every start. A list of 5 with minGroupChar 3 gives 1 + 2 + 3
                // = 6 windows, longest first.
                for (int i = group.stones.size(); i > minGroupChar - 1; i--) {
                    for (int j = 0; j < group.stones.size() - i + 1; j++) {

                        ArrayList<StoneModel> groups = new ArrayList<>();
                        for (int k=j;k<i+j;k++) {
                            groups.add(group.stones.get(k));
                        }


                        boolean isGroup = true;
                        // The joker list is fetched again for every window. Removals below draw
                        // jokers from it as they are placed in this window.
                        ArrayList<StoneModel> jokers = GroupUtils.getJokers(stones);



                        // The bound groups.size() - 1 is read on every step, so a joker inserted
                        // at next is visited on the following step and checked against the stone
                        // after it.
                        for(int i2 = 0; i2 < groups.size() - 1; i2++) {

                            int next = i2 + 1;
                            if(!groups.get(i2).isJoker) {
                                if (groups.get(i2).number + 1 == groups.get(i2 + 1).number) {

                                }
                                else
                                {
                                    // A gap after a 13 cannot be filled, and a window with no
                                    // jokers left is dropped. Otherwise a joker goes after the
                                    // stone, so 5,7 becomes 5,J,7. A repeated number such as 5,5
                                    // keeps taking jokers until they run out, and the window is
                                    // then dropped.
                                    if(groups.get(i2).number >= 13 || jokers.size() <= 0  )
                                    {
                                        isGroup = false;
                                        break;
                                    }
                                    else
                                    {
                                        // aradaki boşluğu joker ile doldurur
                                        groups.add(next, jokers.get(0));
                                        jokers.remove(0);

                                    }
                                }
                            }
                            else
                            {
                                // groups.get(0) is never a joker, because windows hold only
                                // coloured stones and jokers are inserted after position 0, so
                                // a stone exists before. A joker before this one stands for the
                                // number after that stone. The joker fits if it filled exactly
                                // one number, e.g. 5,J,7 or 5,J,J,8.
                                int previous = i2 - 1;
                                while (groups.get(previous).isJoker) previous--;
                                // For 5,J,J,8 at the second joker, previous is 0 and
                                // previousNumber = 5 + 1 = 6, the first joker's value. Then 6 + 2
                                // = 8 fits.
                                int previousNumber = groups.get(previous).number + (i2 - 1 - previous);
                                if(previousNumber + 2 == groups.get(i2+1).number)
                                {

                                }
                                else
                                {
                                    // A previousNumber of 12 or more would push another joker to
                                    // 14, so the window is dropped, as it is when the jokers run
                                    // out.
                                    if(previousNumber >= 12 || jokers.size() <= 0)
                                    {
                                        isGroup = false;
                                        break;
                                    }
                                    else
                                    {
                                        groups.add(next, jokers.get(0));
                                        jokers.remove(0);

                                    }
                                }
                            }
                        }

                        if(isGroup)
                        {
                            // An accepted window is stored as a new Group holding a copy of the
                            // list, so the variants built below leave it unchanged.
                            Group dizi = new Group();
                            dizi.stones = new ArrayList<>();
                            dizi.stones.addAll(groups);
                            colorGroups.add(dizi);

                            // dizi 1 ile başlamıyorsa başına joker ekler veya sondaki jokeri başa taşır
                            if (!(groups.get(0).number == 1)) {

                                // With a joker left, a variant with that joker in front is added,
                                // so 3,4,5 also gives J,3,4,5. The joker is not removed, so the
                                // trailing variant below may use the same one.
                                if (jokers.size() > 0) {
                                    ArrayList<StoneModel> newStoneModels = new ArrayList<>();
                                    newStoneModels.addAll(groups);
                                    Group dizi2 = new Group();
                                    dizi2.stones = new ArrayList<>();

                                    newStoneModels.add(0, jokers.get(0));
                                    dizi2.stones.addAll(newStoneModels);
                                    colorGroups.add(dizi2);
                                } else if (groups.get(groups.size() - 1).isJoker) {
                                    StoneModel removeStone = groups.get(groups.size() - 1);
                                    groups.remove(removeStone);

                                    Group dizi2 = new Group();
                                    dizi2.stones = new ArrayList<>();
                                    groups.add(0, removeStone);
                                    dizi2.stones.addAll(groups);
                                    colorGroups.add(dizi2);
                                }
                            }


                            // dizi 13 ile bitmiyorsa sonuna joker ekler
                            if (!(groups.get(groups.size() - 1).number == 1) && !(groups.get(groups.size() - 1).number >= 13) &&
                                    !groups.get(groups.size() - 1).isJoker) {

                                // A run ending below 13, with a joker left, also gets a variant
                                // with a trailing joker, such as 3,4,5,J. Each variant adds one
                                // joker to its own copy of the run.
                                if (jokers.size() > 0) {
                                    ArrayList<StoneModel> newStoneModels = new ArrayList<>();
                                    newStoneModels.addAll(groups);
                                    Group dizi2 = new Group();
                                    dizi2.stones = new ArrayList<>();

                                    newStoneModels.add(jokers.get(0));
                                    dizi2.stones.addAll(newStoneModels);
                                    colorGroups.add(dizi2);
                                }
                            }

                        }
                    }
                }
            }
        }

        ArrayList<Group> returnDizi = new ArrayList<>();

        // returnDizi receives every group of colorGroups, in the same order.
        for(int j=0; j< colorGroups.size(); j++) {
            ArrayList<StoneModel> colorGroup = colorGroups.get(j).stones;

            returnDizi.add(colorGroups.get(j));


            for(int i = 0; i<colorGroup.size(); i++)
            {
                if(!colorGroup.get(i).isJoker)
                {

                    for (int i2 = 0; i2 < groupDesc.size(); i2++) {
                        StoneModel rowGroup = groupDesc.get(i2);

                        if(rowGroup.number == colorGroup.get(i).number)
                        {
                            int rowColor = rowGroup.color;
                            int stoneColor = colorGroup.get(i).color;
                        }
                    }
                }
            }

        }

        return returnDizi;

    }

    /**
     *
     * @param stones Oyuncunun taşları
     * @param groupDesc oyuncunun sıralanmış taşları
     * @return generateColorGroups() fonksiyonu ile üretilen renkli diziler
     */
    public static ArrayList<Group> getColorGroups(ArrayList<StoneModel> stones, ArrayList<StoneModel> groupDesc, int minGroupChar) {
        ArrayList<Group> groupColor = new ArrayList<>();
        // Colours are taken as 0 to 3, and each pass keeps the hand's non-jokers of that colour. A
        // stone with any other colour value never enters a run here.
        for (int i = 0; i < 4; i++) {
            Group group = new Group();
            group.stones = new ArrayList<>();
            for (int i2 = 0; i2 < stones.size(); i2++) {
                StoneModel stone = stones.get(i2);
                if (!stone.isJoker) {
                    if (stone.color == i) {
                        group.stones.add(stone);
                    }
                }
            }

            try
            {
                // sıralama için eski birleştirme sıralaması kullanılır
                System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                // The property is set for the whole process before sorting. If the sort throws,
                // the trace is printed and the colour list is passed on in whatever order it then
                // has.
                Collections.sort(group.stones, new SortUtils.SortSmallToBigNumberForStoneModelComparator());
            }
            catch(Exception ex)
            {
                ex.printStackTrace();

            }

            // groupColor ends with four groups in colour order, some possibly empty, which is what
            // generateColorGroups indexes.
            groupColor.add(group);


        }


        return generateColorGroups(stones, groupColor, groupDesc, minGroupChar);
    }

    /**
     *
     * @param groups Her grubun taşlarının tüm permütasyonları ayrı gruplar olarak üretilir,
     *               verilen liste temizlenir
     * @return permütasyonlardan oluşan gruplar
     */
    private static ArrayList<Group> getPermutatedGroups(ArrayList<Group> groups) {
        ArrayList<Group> permutationGroups = new ArrayList<>();

        for (int groupIndex = 0; groupIndex < groups.size(); groupIndex++) {
            ArrayList<ArrayList<Integer>> permutations = new ArrayList<>();
            Group group1 = groups.get(groupIndex);
            int stoneSize = groups.get(groupIndex).stones.size();
            // Permutation is fed the indices 0 to n-1 rather than the stones, and each index list
            // it yields is mapped back onto group1's stones.
            Integer[] stoneSizes = new Integer[stoneSize];
            for (int i = 0; i < stoneSize; i++) {
                stoneSizes[i] = i;
            }

            Permutation<Object> permutation = new Permutation<>((Object[]) stoneSizes);
            while (permutation.hasNext()) {
                Object[] data = permutation.next();

                ArrayList<Integer> item = new ArrayList<>();
                for (int grp = 0; grp < data.length; grp++) {
                    item.add((Integer) data[grp]);
                }

                permutations.add(item);
            }

            for (int i = 0; i < permutations.size(); i++) {
                ArrayList<StoneModel> listTile = new ArrayList<>();
                ArrayList<Integer> permu = permutations.get(i);
                for (int j = 0; j < permutations.get(i).size(); j++) {
                    listTile.add(group1.stones.get(permu.get(j)));
                }

                Group dizi = new Group();
                dizi.stones = new ArrayList<>();
                dizi.stones.addAll(listTile);
                permutationGroups.add(dizi);

            }
        }
        // Clearing the argument empties the caller's list; only the returned list holds the
        // results.
        groups.clear();

        return permutationGroups;
    }





    /**
     * Checks whether stones, in their given order, form a same-coloured run of at least
     * minGroupChar stones, with jokers standing for missing numbers. With isDoubleCheck the
     * reversed order is tried too, and either passing order gives true.
     */
    public static boolean isGroupBySameColor(ArrayList<StoneModel> stones, boolean isDoubleCheck, int minGroupChar)
    {
        if(stones.size() < minGroupChar)
            return false;

        int color = 0;
        // This starts as true, so when minGroupChar is 0 or less an empty list passes the colour
        // check and every check after it.
        boolean isSameColor = true;
        for(int i =0 ; i<stones.size(); i++)
        {
            if(!stones.get(i).isJoker)
            {
                color = stones.get(i).color;
                break;
            }
        }

        for(int i =0 ; i<stones.size(); i++)
        {
            if (color == stones.get(i).color || stones.get(i).isJoker)
                isSameColor = true;
            else {
                isSameColor = false;
                break;
            }
        }


        if(isSameColor == false)
            return false;


        boolean isRange = true;

        ArrayList<StoneModel> arrayList  = new ArrayList<>();
        ArrayList<StoneModel> newStones  = new ArrayList<>();
        newStones.addAll(stones);

        // Non-jokers go to arrayList for the range check and jokers are only counted. newStones
        // keeps the original order for the passes.
        int joker = 0;
        for(int i=0; i<stones.size(); i++) {
            if(!stones.get(i).isJoker) {
                arrayList.add(stones.get(i));
            }
            else {
                joker++;

            }
        }

        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");


        try
        {
            Collections.sort(arrayList, new SortUtils.SortSmallToBigNumberForStoneModelComparator());
        }
        catch(Exception ex)
        {
            ex.printStackTrace();

        }

        // Sorted neighbours may differ by at most jokers + 1, since each joker fills one missing
        // number. For example, [3,J,7] has a gap of 4 against a limit of 2 and fails here.
        for(int i=0; i<arrayList.size() -1; i++)
        {
            if(Math.abs(arrayList.get(i).number - arrayList.get(i + 1).number ) > (joker +1))
            {
                isRange = false;
            }
        }

        if(isRange == false) {
            return false;
        }

        // Without isDoubleCheck only the given order is judged, so [5,4,3] fails. With it, the
        // reversed [3,4,5] passes on the second pass.
        int loopCount = isDoubleCheck ? 2 : 1;
        for(int deneme = 0; deneme < loopCount; deneme++) {
            boolean FINAL_RESULT = true;
            int index = -1;
            for (int i = 0; i < newStones.size(); i++) {
                if (!newStones.get(i).isJoker) {
                    index = i;
                    break;
                }
            }
            //[2,3,4,J,6] dizilişinde J 5 yapar, [2,J,4,J,6,7] gelirse 3,5 yapar [6,J,J,9,10] gelirse 7,8 jokerleri yapar
            for (int i = 0; i < newStones.size() - 1; i++) {
                int nextIndex = i + 1;
                if (!newStones.get(i).isJoker) {
                    if (!newStones.get(nextIndex).isJoker) {
                        // A 13 may not be followed by any stone, which rejects a wrap such as
                        // 12,13,1.
                        if (newStones.get(i).number == 13) {
                            FINAL_RESULT = false;
                            break;
                        } else if ((newStones.get(i).number + 1) != newStones.get(i + 1).number) {
                            FINAL_RESULT = false;
                            break;
                        } else {
                            FINAL_RESULT = true;
                        }
                    } else {
                        // nextIndex is never 0, so any 13 followed by a joker fails, since the
                        // joker would have to be 14.
                        if (nextIndex > 0 && newStones.get(i).number == 13) {
                            FINAL_RESULT = false;
                            break;
                        } else {
                            // With two jokers after a stone, the element at i+3, if there is one,
                            // must number exactly three more.
                            if (((i + 2) < newStones.size()) && newStones.get(i + 2).isJoker) {
                                if (((i + 3) < newStones.size()) && (newStones.get(i).number + 3) != newStones.get(i + 3).number) {
                                    FINAL_RESULT = false;
                                    break;
                                } else {
                                    FINAL_RESULT = true;
                                }
                            }
                        }
                    }
                }
                else
                {
                    if(newStones.get(i+1).isJoker)
                    {
                        if(i > 0 && newStones.get(i - 1).isJoker)
                        {
                            // Three jokers after the stone at i-2 would reach its number plus 3,
                            // which passes 13 when that stone is 11 or more.
                            if(i >1 && (newStones.get(i-2).number >= 11))
                            {
                                FINAL_RESULT = false;
                                break;
                            }
                            else
                            {
                                FINAL_RESULT = true;
                            }
                        }
                        else
                        {
                            // A stone of 12 or more before two jokers would make the second joker
                            // 14 or more.
                            if(i > 0 && newStones.get(i - 1).number  >= 12)
                            {
                                FINAL_RESULT = false;
                                break;
                            }
                            else
                            {
                                FINAL_RESULT = true;
                            }

                        }

                    }
                    else {
                        // With two jokers between stones, the stone before them was already
                        // required to be three lower, so no check is made here.
                        if (i > 0 &&newStones.get(i - 1).isJoker)
                        {
                            FINAL_RESULT = true;
                        } else {

                            if(newStones.get(i+1).number == 1)// k j a sorunu oluyor onu engellemek için
                            {
                                FINAL_RESULT = false;
                                break;
                            }

                            // A single joker between stones must stand for exactly one number, so
                            // their numbers differ by two. At index 0 there is no left stone, and
                            // only the check against 1 applies.
                            if((i > 0 && (newStones.get(i - 1).number + 2) != newStones.get(i + 1).number ))
                            {
                                FINAL_RESULT = false;
                                break;
                            }
                            else {
                                FINAL_RESULT = true;
                            }
                        }
                    }
                }
            }

            boolean isSameTaslar = false;
            for (int i = 0; i < newStones.size() - 1; i++) {
                for (int j = i + 1; j < newStones.size(); j++) {
                    if (CompareUtils.isSameStone(newStones.get(i), newStones.get(j))) {
                        isSameTaslar = true;
                    }

                }
            }
            if(isSameTaslar)
                FINAL_RESULT = false;

            if(index != -1)
            {
                // The start value is number - index, and start + size - 1 must stay at or below
                // 13. For example, [J,12,13] gives 14 and passes, while [12,13,J] gives 15 and
                // fails.
                int value = newStones.get(index).number - index + newStones.size();
                if(value > 14) {

                    FINAL_RESULT = false;
                }
            }

            // A non-joker at index i must be at least i+1 so the stones before it can be 1 and up,
            // and [J,J,2] fails. This reads the order of this pass, reversed on the second.
            for(int i =0 ; i<newStones.size(); i++)
            {
                if(!newStones.get(i).isJoker)
                {
                    if(i+1 > newStones.get(i).number)
                        FINAL_RESULT = false;
                }

            }

            // The first passing pass returns at once, so with isDoubleCheck a valid forward order
            // never reaches the reverse.
            if(FINAL_RESULT)
                return FINAL_RESULT;
            // Only the copy is reversed; the caller's list keeps its order.
            Collections.reverse(newStones);

        }


        return false;
    }
}
