/*
 * Finds sets of stones that share a number. getNumberGroups puts the non-joker stones into buckets
 * by number 1 to 13 and adds every joker to each bucket. It then lists index combinations of each
 * bucket through Combination.combine and drops any combination that holds two non-joker twins, as
 * judged by CompareUtils.isTwinStone. isGroupBySameNumber checks one given list against the same
 * rules: its size, one shared number among the non-jokers, and no non-joker twins.
 */
package com.obrilio.okey.gameplay;

import com.obrilio.okey.model.Group;
import com.obrilio.okey.model.StoneModel;

import java.util.ArrayList;

public class NumberGroupGenerator {

	public static ArrayList<Group> getNumberGroups(ArrayList<StoneModel> marbles, ArrayList<StoneModel> okeys, int minSize) {
		
		// okeys are appended to a copy, so the caller's marbles list stays as it is.
		marbles = new ArrayList<StoneModel>(marbles);
		marbles.addAll(okeys);
		
		ArrayList<StoneModel> jokers = GroupUtils.getJokers(marbles);
		ArrayList<Group> groupsByNumber = new ArrayList<Group>();
		
		for (int i = 0; i < 13; i++) {
			Group group = new Group();
			group.stones = new ArrayList<StoneModel>();
			for (int j = 0; j < marbles.size(); j++) {
				StoneModel marble = marbles.get(j);
				if (!marble.isJoker && marble.number == (i+1)) {
					group.stones.add(marble);
				}
			}
			
			// Each joker is added to every number bucket, so one joker can appear in groups for
			// several numbers. A combination made only of jokers can therefore repeat once for
			// each bucket that is kept.
			for (int j = 0; j < jokers.size(); j++) {
				group.stones.add(jokers.get(j));
			}
			
			// Buckets with fewer than minSize stones are dropped; for example, with minSize 3, two
			// 7s plus one joker make a bucket of size 3, which stays.
			if (group.stones.size() > minSize - 1) {
				groupsByNumber.add(group);	
			}
		}
		
		ArrayList<Group> groups = new ArrayList<Group>();
		ArrayList<Group> tempGroups = new ArrayList<Group>();
		
		for (int i = 0; i < groupsByNumber.size(); i++) {
			Group numberGroup = groupsByNumber.get(i);
			
			// Every stone of a number group is combined, into groups of at most four stones.
			int maxGroupSize = 4;
			if (numberGroup.stones.size() < 4) {
				maxGroupSize = numberGroup.stones.size();
			}
			
			// Build every combination of the group's stones, from maxGroupSize stones down to minSize
			for (int j = maxGroupSize; j > minSize - 1; j--) {
				// The index lists are treated as 1-based, hence the - 1 below. Example: red, blue
				// and black 5 plus one joker give 4 stones, and with minSize 3 that makes C(4,4) +
				// C(4,3) = 1 + 4 = 5 candidates.
				ArrayList<ArrayList<Integer>> combinations = Combination.combine(numberGroup.stones.size(), j);
				
				for (int k = 0; k < combinations.size(); k++) {
					ArrayList<Integer> combinationArr = combinations.get(k);
					ArrayList<StoneModel> stoneCombinations = new ArrayList<StoneModel>();
					
					for (int l = 0; l < combinationArr.size(); l++) {
						stoneCombinations.add(numberGroup.stones.get(combinationArr.get(l) - 1));
					}
					
					Group stoneGroup = new Group();
					stoneGroup.stones = new ArrayList<StoneModel>();
					stoneGroup.stones.addAll(stoneCombinations);
					tempGroups.add(stoneGroup);
				}
			}
		}

		// Keep only combinations without two identical non-joker stones
		for (int i = 0; i < tempGroups.size(); i++) {
			ArrayList<StoneModel> stones = tempGroups.get(i).stones;			
			
			boolean hasTwin = false;
			
			for (int m = 0; m < stones.size() - 1; m++) {
				for (int n = m + 1; n < stones.size(); n++) {
					StoneModel firstStone = stones.get(m);
					StoneModel secondStone = stones.get(n);					
					if (CompareUtils.isTwinStone(firstStone, secondStone)) {
						// A twin pair rules a combination out only when neither stone is a joker,
						// so twin jokers may sit together.
						if (!firstStone.isJoker && !secondStone.isJoker) {
							hasTwin = true;
						}
					}
				}
			}			
			
			if (!hasTwin) {
				Group newGroup = new Group();
				newGroup.stones = new ArrayList<StoneModel>();
				newGroup.stones.addAll(stones);
				groups.add(newGroup);					
			}				
		}
		
		return groups;
	}
	
	public static boolean isGroupBySameNumber(ArrayList<StoneModel> stones, int minSize) {
		
		boolean isGroup = false;
		
		// Lists longer than four stones or shorter than minSize fail at once. Jokers are skipped
		// in the number check, so an all-joker list leaves number at -1 and passes.
		if (stones.size() <= 4 && stones.size() >= minSize) {
			isGroup = true;
			int number = -1;
			for (int j = 0; j < stones.size(); j++) {
				StoneModel stone = stones.get(j);
				if (!stone.isJoker) {
					if (number == -1) {
						number = stone.number;
					} else {
						if (number != stone.number) {
							isGroup = false;
						}
					}
				}
			}	
			
			boolean hasTwin = false;
			
			if (isGroup) {
				for (int m = 0; m < stones.size() - 1; m++) {
					for (int n = m + 1; n < stones.size(); n++) {
						StoneModel firstStone = stones.get(m);
						StoneModel secondStone = stones.get(n);					
						if (CompareUtils.isTwinStone(firstStone, secondStone)) {
							if (!firstStone.isJoker && !secondStone.isJoker) {
								hasTwin = true;
							}
						}
					}
				}
				
				if (hasTwin) {
					isGroup = false;
				}
			}	
		}
		
		return isGroup;
	}
}
