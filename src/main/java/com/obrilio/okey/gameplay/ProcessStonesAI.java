/*
 * Places stones from a hand onto the game's processed twin groups and processed straight groups.
 * It serves three callers: the computer opponent, an automatic move for the own player, and a
 * stone the own player drops on a chosen group; it can also reverse the own player's last
 * placement. Each placement finds a target section from the group's stones and, when a joker
 * already sits there, swaps that joker back to the hand. The Section lists, the Player's stone
 * list and the StoneView's section, start point and touch listener are then updated together.
 * Own-player placements store an Undo that tryHasUndo reads and clears, and
 * signWhichStonesCanProcess reruns the same ProcessStonesUtils checks to put a dot on each own
 * stone that could still be placed.
 */
package com.obrilio.okey.gameplay;

import android.content.Context;
import android.os.Handler;

import com.obrilio.okey.base.BaseGameActivity;
import com.obrilio.okey.base.BaseOkeyGame;
import com.obrilio.okey.components.BaseStoneView;
import com.obrilio.okey.components.StoneView;
import com.obrilio.okey.model.Group;
import com.obrilio.okey.model.Player;
import com.obrilio.okey.model.Section;
import com.obrilio.okey.model.SectionGroup;
import com.obrilio.okey.model.StoneModel;
import com.obrilio.okey.model.Undo;
import com.obrilio.okey.okey.OkeyGame;

import java.util.ArrayList;

/**
 * Only static methods; every call works on the BaseOkeyGame passed in, whose section lists,
 * players and stone views are read and changed in place, so the class keeps no state of its own.
 */
public class ProcessStonesAI {

	/**
	 * Taşın ortadaki işlenebilir çiftlere veya sıralı gruplara işlenip
	 * işlenemeyeceğini denetler.
	 */
	public static boolean canStoneProcess(BaseOkeyGame game,
			StoneModel stoneModel) {
		// A joker skips the twin test entirely, so it can only make this method return true
		// through one of the straight groups below.
		if (stoneModel.isJoker == false) {// Joker taşları çiftlere işlenmez
			ArrayList<Group> groups = ProcessStonesUtils
					.getProcessedGroups(game.getProcessedTwinSections());
			for (int i = 0; i < groups.size(); i++) {
				if (ProcessStonesUtils.checkIsStoneCanProcessTwin(
						groups.get(i), stoneModel) == true) {
					return true;
				}
			}
		}

		// Each straight group is tested for both kinds of fit, but a fit only counts when the
		// section group's groupType agrees: 1 for the color-group check, 2 for the number-group
		// check. The code relies on groups.get(i) matching getProcessedStraightSections().get(i)
		// position for position.
		ArrayList<Group> groups = ProcessStonesUtils
				.getProcessedGroups(game.getProcessedStraightSections());
		for (int i = 0; i < groups.size(); i++) {
			Group temp = groups.get(i);
			if (ProcessStonesUtils.checkIsStoneCanProcessColorGroup(temp,
					stoneModel) == true) {
				if (game.getProcessedStraightSections().get(i).groupType == 1) {
					return true;
				}
			}
			if (ProcessStonesUtils.checkIsStoneCanProcessNumberGroup(
					temp, stoneModel) == true) {
				if (game.getProcessedStraightSections().get(i).groupType == 2) {
					return true;
				}
			}
		}

		// Reached when no group of either kind accepts the stone, including when both processed
		// lists are empty.
		return false;
	}

	/**
	 * Rakibin bu turda işleyebileceği taşlar denetlenerek işleme sahasına
	 * taşınır.
	 */
	public static void processCompetitorStones(Context context,
			BaseOkeyGame game, Player player, int delay) {
		ArrayList<StoneModel> playersStoneModels = player.getStones();

		// A player who has not opened stones, or who holds a single stone, gets nothing moved and
		// no delay added.
		if (player.getOpenStonesStatus() == Player.NOT_OPENED_STONES) {
			return;
		} else if (playersStoneModels.size() == 1) {
			return;
		}

		// The loops run over a copy because player.removeStone and player.addStone change the
		// player's own list during the loop; jokers taken back from the table are appended to this
		// copy.
		ArrayList<StoneModel> tempPlayersStoneModels = new ArrayList<>();
		tempPlayersStoneModels.addAll(player.getStones());
		int finishCounter = 0;// işlenen taş sayısı

		// The pass stops once the count of placed stones equals one less than the working list's
		// current size, so every placement and every appended joker moves the limit. Example: a
		// copy of 4 stones with no joker taken ends after 3 placements, keeping one stone in hand.
		for (int i = 0; i < tempPlayersStoneModels.size()
				&& finishCounter != tempPlayersStoneModels.size() - 1; i++) {
			StoneModel stoneModel = tempPlayersStoneModels.get(i);
			if (stoneModel.isJoker == false) {// Joker taşlarını işlemiyoruz.
				ArrayList<Group> groups = ProcessStonesUtils
						.getProcessedGroups(game.getProcessedTwinSections());
				// Every twin group is tried in order; the first one that accepts the stone and has
				// a joker to give back wins, and break moves on to the next hand stone.
				for (int j = 0; j < groups.size(); j++) {
					Group group = groups.get(j);
					if (ProcessStonesUtils.checkIsStoneCanProcessTwin(group,
							stoneModel) == true) { // işlenebilen çiftlere denetlenir.
						// Position of the first joker inside the twin group's stones; the section
						// at the same position in the twin section group is the one inspected and
						// reused below.
						int jokerIndex = -1;
						for (int k = 0; k < group.stones.size(); k++) {
							if (group.stones.get(k).isJoker == true) {
								jokerIndex = k;
								break;
							}
						}
						Section section = game.getProcessedTwinSections()
								.get(j).sections.get(jokerIndex);
						// A swap happens only when that section's first stone is itself a joker;
						// otherwise this group is passed over and the next twin group is tried.
						if (section.getStones().size() > 0
								&& section.getStones().get(0).isJoker == true) { // çiftte joker var ise o alınacak
							StoneModel jokerStoneModel = section.getStones()
									.get(0);
							// The joker's existing view is reused and redirected to the section at
							// 5 plus the player's turn, with its start coordinates set to that
							// section before dropStone moves it.
							StoneView sv = (StoneView) game
									.getStoneView(jokerStoneModel);
							game.getSections().get(5 + player.getTurn())
									.addStone(jokerStoneModel); // oyuncunun sahasına taş eklenir.
							game.getProcessedTwinSections().get(j).sections
									.get(jokerIndex).removeStone(0); // joker çiftten çıkarılır.
							sv.setSection(game.getSections().get(
									5 + player.getTurn()));
							sv.setStartX(game.getSections()
									.get(5 + player.getTurn()).getCoordinate().x);
							sv.setStartY(game.getSections()
									.get(5 + player.getTurn()).getCoordinate().y); // taşın başlangıç koordinatları ayarlanır
							// The joker joins both the player's stone model and the player's own
							// section, the reverse of the removal of the placed stone further
							// down.
							player.addStone(jokerStoneModel);
							player.getPlayerSection().addStone(jokerStoneModel);
							// The joker's view becomes draggable again with itself as touch
							// listener, and is dropped with the current delay and the float
							// argument 1.0f.
							sv.setCanDropTheStone(true);
							sv.setOnTouchListener(sv);
							sv.dropStone(
									game.getSections()
											.get(5 + player.getTurn()), delay,
									1.0f, true);

							// joker yerine gereken taş bırakılıyor.
							game.getProcessedTwinSections().get(j).sections
									.get(jokerIndex).addStone(stoneModel);
							// A new StoneView is built for the placed stone, starting from the
							// player's section coordinate and bound to the twin section; adding it
							// at getChildCount puts it after every existing child of the stones
							// layout.
							StoneView stoneView = new StoneView(context, game,
									stoneModel,
									delay,
									game.getProcessedTwinSections().get(j).sections
											.get(jokerIndex), player
											.getPlayerSection().getCoordinate(),
									-1, 2);
							game.getStonesFL().addView(stoneView,
									game.getStonesFL().getChildCount());

							// The placed stone leaves both the player's section and the player's
							// model, keeping the two in step.
							player.getPlayerSection().removeStone(stoneModel);
							player.removeStone(stoneModel);

							// Each placement raises delay by one, so later views get larger delays
							// and the final addDelay grows by 300 for every stone placed.
							delay++;
							finishCounter++;
							// Appended to the working list; since this pass skips jokers, the
							// joker is really handled by the straight-group pass, which rebuilds
							// its list from the player's stones.
							tempPlayersStoneModels.add(jokerStoneModel);
							break;// bu taş işlendi, sonraki taşa geçilir
						}
					}
				}
			}
		}

		// The second pass starts from the player's current stones, which now include any taken
		// jokers and no longer hold stones placed in twin groups; finishCounter carries over from
		// the first pass.
		tempPlayersStoneModels.clear();
		tempPlayersStoneModels.addAll(player.getStones());
		for (int i = 0; i < tempPlayersStoneModels.size()
				&& finishCounter != tempPlayersStoneModels.size() - 1; i++) {
			StoneModel stoneModel = tempPlayersStoneModels.get(i);

			ArrayList<Group> groups = ProcessStonesUtils
					.getProcessedGroups(game.getProcessedStraightSections());
			for (int j = 0; j < groups.size(); j++) {
				Group group = groups.get(j);
				// For a color group the stone must pass the color check and the section group must
				// have groupType 1; jokers and plain stones then take separate branches.
				if (ProcessStonesUtils.checkIsStoneCanProcessColorGroup(group,
						stoneModel) == true) { // renk grubu varsa uygun bir taşla o da artırılması amacı var
					if (game.getProcessedStraightSections().get(j).groupType == 1) {
						if (stoneModel.isJoker == true) { // joker eklenmeye çalışılıyorsa
							// Works out the section where the run starts: the first non-joker's
							// number minus its position minus one. Example: stones [joker, 5, 6]
							// find 5 at position 1, giving 5 - 1 - 1 = 3, so the run covers
							// sections 3 to 5.
							int index = 0;
							for (int k = 0; k < group.stones.size(); k++) {
								if (group.stones.get(k).isJoker == false) {
									index = group.stones.get(k).number - k - 1;
									break;
								}
							}
							// The joker goes after the run while that stays below 13, otherwise
							// just before it. Example: start 3 and size 3 give section 6; start 10
							// and size 3 reach 13, so section 9 is used; a start of 0 at the top
							// end leaves -1.
							if (index + group.stones.size() < 13) {// taşın renk grubunun içinde hangi index değerine ekleneceği denetlenir.
								index = index + group.stones.size();
							} else {
								index--;
								if (index <= -1)
									index = -1;
							}
							// With -1 the joker has no slot in this group and nothing is moved.
							if (index != -1) {
								game.getProcessedStraightSections().get(j).sections
										.get(index).addStone(stoneModel);
								StoneView stoneView = new StoneView(
										context,
										game,
										stoneModel,
										delay,
										game.getProcessedStraightSections()
												.get(j).sections.get(index),
										player.getPlayerSection()
												.getCoordinate(), -1,
										2);
								game.getStonesFL().addView(stoneView,
										game.getStonesFL().getChildCount());

								player.getPlayerSection()
										.removeStone(stoneModel);
								player.removeStone(stoneModel);

								delay++;
								finishCounter++;
								break;// bu taş işlendi, sonraki taşa geçilir
							}
							// Skips this group's number-group check when the joker found no slot,
							// and goes on to the next group.
							continue;
						} else {// joker dışındaki bir taş ekleniyorsa
							// A non-joker goes to the section equal to its number minus one, so a
							// color group's sections are laid out by number. Example: a 5 lands in
							// section 4.
							int index = stoneModel.number - 1;
							Section section = game.getProcessedStraightSections()
									.get(j).sections.get(index);
							if (section.getStones().size() > 0
									&& section.getStones().get(0).isJoker == true) {// eklenmek istenilen yerde joker varsa
								StoneModel jokerStoneModel = game
										.getProcessedStraightSections().get(j).sections
										.get(index).getStones().get(0); // jokeri al yerine bu taşı koy
								// Same joker swap as in the twin pass: the joker's view is
								// redirected to the section at 5 plus the player's turn and the
								// placed stone gets a new view in the freed section.
								StoneView sv = (StoneView) game
										.getStoneView(jokerStoneModel); // joker taşının view referansı bulunur.
								game.getSections().get(5 + player.getTurn())
										.addStone(jokerStoneModel); // joker oyuncu sahasına alınır
								game.getProcessedStraightSections().get(j).sections
										.get(index).removeStone(0);// joker merkezden silinir
								sv.setSection(game.getSections().get(
										5 + player.getTurn()));
								sv.setStartX(game.getSections()
										.get(5 + player.getTurn()).getCoordinate().x);
								sv.setStartY(game.getSections()
										.get(5 + player.getTurn()).getCoordinate().y);
								player.addStone(jokerStoneModel); // joker oyuncu modeline ve oyuncu sahasına eklenir
								player.getPlayerSection().addStone(
										jokerStoneModel);
								sv.setCanDropTheStone(true);
								sv.setOnTouchListener(sv);
								sv.dropStone(
										game.getSections().get(
												5 + player.getTurn()), delay,
										1.0f, true);

								// joker sahaya geri bırakıldı şimdi yerine
								// gelen taş eklenir
								game.getProcessedStraightSections().get(j).sections
										.get(index).addStone(stoneModel); // gelen taş silinen jokerin yerine eklenir
								StoneView stoneView = new StoneView(context,
										game,
										stoneModel,
										delay,
										game.getProcessedStraightSections()
												.get(j).sections.get(index), player
												.getPlayerSection().getCoordinate(),
										-1, 2);
								game.getStonesFL().addView(stoneView,
										game.getStonesFL().getChildCount());

								player.getPlayerSection().removeStone(stoneModel);
								player.removeStone(stoneModel);

								delay++;
								finishCounter++;
								// Unlike the twin pass, this pass does handle jokers, so the
								// appended joker can be placed later in this same loop.
								tempPlayersStoneModels.add(jokerStoneModel);
								break;// bu taş işlendi, sonraki taşa geçilir
							} else {// o yerde joker yoksa taş doğrudan eklenir
								// Empty slot: the stone is added directly and no joker comes back
								// to the hand.
								game.getProcessedStraightSections().get(j).sections
										.get(index).addStone(stoneModel);
								StoneView stoneView = new StoneView(context,
										game,
										stoneModel,
										delay,
										game.getProcessedStraightSections()
												.get(j).sections.get(index), player
												.getPlayerSection().getCoordinate(),
										-1, 2);
								game.getStonesFL().addView(stoneView,
										game.getStonesFL().getChildCount());

								player.getPlayerSection().removeStone(stoneModel);
								player.removeStone(stoneModel);

								finishCounter++;
								delay++;
								break;// bu taş işlendi, sonraki taşa geçilir
							}
						}
					}

				}
				// The number-group test runs for the same group after the color test unless the
				// color branch already broke out or continued.
				if (ProcessStonesUtils.checkIsStoneCanProcessNumberGroup(
						group, stoneModel) == true) { // sayı grubu
					if (game.getProcessedStraightSections().get(j).groupType == 2) {
						// Section offset of the number group: the first non-joker's number minus
						// one, capped at 9 for numbers 11 and up. Example: a group of sevens
						// starts at section 6, a group of twelves at section 9. An all-joker group
						// keeps the default 1 and starts at 0.
						int firstNumberInGroup = 1;
						ArrayList<StoneModel> stones = group.stones;
						for (int k = 0; k < stones.size(); k++) { // grup için ilk sayı kaç onu aldık
							if (stones.get(k).isJoker == false) {
								firstNumberInGroup = stones.get(k).number;
								break;
							}
						}
						int index = 0;
						if (firstNumberInGroup < 11) {// grubun başlangıç indexi
							index = firstNumberInGroup - 1;
						} else {
							index = 9;
						}

						// With four stones a non-joker enters only by replacing the group's first
						// joker; a joker offered to a full group moves nothing.
						if (group.stones.size() == 4) {// grupta dört eleman varsa eklenen taşın joker olup olmadığına bakılır.

							if (stoneModel.isJoker == false) {// joker dışı bir taş ekleniyorsa gruptaki jokeri alıp yerine taş bırakır.
								// Position of the first joker in the group; its section is the
								// offset plus that position. Example: [7, joker, 7, 7] with offset
								// 6 puts the joker in section 7.
								int indexStoneIsJoker = -1;
								StoneModel jokerModel = null;
								for (int k = 0; k < group.stones.size(); k++) {
									if (group.stones.get(k).isJoker == true) {
										jokerModel = group.stones.get(k);
										indexStoneIsJoker = k;
										break;
									}
								}
								Section section = game
										.getProcessedStraightSections().get(j).sections
										.get(index + indexStoneIsJoker);
								// The swap happens only when that section's first stone really is
								// a joker; otherwise the next group is tried.
								if (section.getStones().size() > 0
										&& section.getStones().get(0).isJoker == true) {

									StoneView sv = (StoneView) game
											.getStoneView(jokerModel); // joker taşının view referansı bulunur.
									game.getSections()
											.get(5 + player.getTurn())
											.addStone(jokerModel); // joker oyuncu sahasına alınır
									game.getProcessedStraightSections().get(j).sections
											.get(index + indexStoneIsJoker)
											.removeStone(0);// joker merkezden silinir
									sv.setSection(game.getSections().get(
											5 + player.getTurn()));
									sv.setStartX(game.getSections()
											.get(5 + player.getTurn())
											.getCoordinate().x);
									sv.setStartY(game.getSections()
											.get(5 + player.getTurn())
											.getCoordinate().y);
									player.addStone(jokerModel);
									player.getPlayerSection()
											.addStone(jokerModel);
									sv.setCanDropTheStone(true);
									sv.setOnTouchListener(sv);
									sv.dropStone(
											game.getSections().get(
													5 + player.getTurn()),
											delay, 1.0f, true);

									// joker sahaya geri bırakıldı şimdi yerine
									// gelen taş eklenir
									game.getProcessedStraightSections().get(j).sections
											.get(index + indexStoneIsJoker)
											.addStone(stoneModel); // gelen taş silinen jokerin yerine eklenir
									StoneView stoneView = new StoneView(
											context,
											game,
											stoneModel,
											delay,
											game.getProcessedStraightSections()
													.get(j).sections
													.get(index
															+ indexStoneIsJoker),
											player.getPlayerSection()
													.getCoordinate(), -1,
											2);
									game.getStonesFL().addView(stoneView,
											game.getStonesFL().getChildCount());

									player.getPlayerSection().removeStone(
											stoneModel);
									player.removeStone(stoneModel);

									delay++;
									finishCounter++;
									tempPlayersStoneModels.add(jokerModel);

									break;
								}
							}
						} else {
							// taş ekleme işlemi
							game.getProcessedStraightSections().get(j).sections
									.get(index + stones.size()).addStone(
									stoneModel); // indexle beraber sayı dizisinin kaçıncı elemanı ise ona ekleyecek
							// The view targets the same section as the addStone above: offset plus
							// the group's size. Example: three sevens starting at section 6 put
							// the fourth stone in section 9.
							StoneView stoneView = new StoneView(
									context,
									game,
									stoneModel,
									delay,
									game.getProcessedStraightSections().get(j).sections
											.get(index
													+ stones.size()),
									player.getPlayerSection().getCoordinate(),
									-1, 2);
							game.getStonesFL().addView(stoneView,
									game.getStonesFL().getChildCount());

							player.getPlayerSection().removeStone(stoneModel);
							player.removeStone(stoneModel);

							delay++;
							finishCounter++;
							break;// bu taş işlendi, sonraki taşa geçilir
						}
					}
				}
			}
		}

		// işlenen her taş için oyuncu 300 ms bekletilir
		player.addDelay(delay * 300);

		// Dots are refreshed for the own player; the test also passes when the caller handed in a
		// positive delay even if nothing was placed.
		if (delay > 0) {// taş işlendiyse işlenebilir taşlar yeniden işaretlenir
			signWhichStonesCanProcess(game);
		}
	}

	/**
	 * Kullanıcının işlenebilen ilk taşını işler.
	 */
	public static void processMyStones(Context context, BaseOkeyGame game,
			Player player) {
		ArrayList<StoneModel> playersStoneModels = player.getStones();

		// The not-opened check comes first, then the one-stone hand; each shows a toast and
		// returns before anything moves.
		if (player.getOpenStonesStatus() == Player.NOT_OPENED_STONES) {
			BaseGameActivity.showToast(context,
					"Taş işlemek için el açmanız gerekir!",
					1);
			return;
		} else if (playersStoneModels.size() == 1) {
			BaseGameActivity.showToast(context, "Tek taş atılmak zorundadır!",
					1);
			return;
		}

		// Copy of the hand so placements do not disturb the loop; every placement below returns at
		// once, so one call moves at most one stone.
		ArrayList<StoneModel> tempPlayersStoneModels = new ArrayList<>();
		tempPlayersStoneModels.addAll(player.getStones());

		// önce çiftlere işlenebilen taşlar denetlenir
		for (int i = 0; i < tempPlayersStoneModels.size(); i++) {
			StoneModel stoneModel = tempPlayersStoneModels.get(i);
			if (stoneModel.isJoker == false) {// Joker taşlarını işlemiyoruz.
				ArrayList<Group> groups = ProcessStonesUtils
						.getProcessedGroups(game.getProcessedTwinSections());
				for (int j = 0; j < groups.size(); j++) {
					Group group = groups.get(j);
					if (ProcessStonesUtils.checkIsStoneCanProcessTwin(group,
							stoneModel) == true) { // işlenebilen çiftlere denetlenir.
						int jokerIndex = -1;
						for (int k = 0; k < group.stones.size(); k++) {
							if (group.stones.get(k).isJoker == true) {
								jokerIndex = k;
								break;
							}
						}
						// Only a twin group that contains a joker can take the stone; with
						// jokerIndex -1 this group is passed over.
						if (jokerIndex > -1) {
							// çiftte joker bulunduysa

							Section section = game.getProcessedTwinSections()
									.get(j).sections.get(jokerIndex);
							// As in the competitor path, the swap needs the joker to be the first
							// stone of its section.
							if (section.getStones().size() > 0
									&& section.getStones().get(0).isJoker == true) {

								StoneModel jokerStoneModel = section.getStones()
										.get(0); // bu jokeri merkezden al oyuncunun sahasına taşı
								// Looks for the first section with no stones from index 9 onward;
								// the taken joker is put there.
								int emptySectionIndex = -1;
								ArrayList<Section> allSections = game
										.getSections();
								for (int k = 9; k < allSections.size(); k++) {
									if (allSections.get(k).getStones().size() == 0) {
										emptySectionIndex = k;
										break;
									}
								}
								// Unlike the competitor path, the joker goes to an empty section
								// rather than the player's section, and is dropped with delay 0
								// and the height ratio stone over processed, the inverse of the
								// ratio used for stones entering the processed area.
								StoneView sv = (StoneView) game
										.getStoneView(jokerStoneModel);
								game.getSections().get(emptySectionIndex)
										.addStone(jokerStoneModel);
								game.getProcessedTwinSections().get(j).sections
										.get(jokerIndex).removeStone(0);
								sv.setSection(game.getSections().get(
										emptySectionIndex));
								sv.setStartX(game.getSections()
										.get(emptySectionIndex).getCoordinate().x);
								sv.setStartY(game.getSections()
										.get(emptySectionIndex).getCoordinate().y);
								player.addStone(jokerStoneModel);
								sv.setCanDropTheStone(true);
								sv.setOnTouchListener(sv);
								sv.dropStone(
										allSections.get(emptySectionIndex),
										0,
										(float) game.getStoneHeight()
												/ game.getProcessedStoneHeight(), false);

								// The hand stone keeps its existing view; its former section is
								// found through the view's section index and loses its first
								// stone.
								StoneView stoneView = (StoneView) game
										.getStoneView(stoneModel);
								game.getProcessedTwinSections().get(j).sections
										.get(jokerIndex).addStone(stoneModel);
								game.getSections()
										.get(stoneView.getSection().getIndex())
										.removeStone(0);
								stoneView.setSection(game
										.getProcessedTwinSections().get(j).sections
										.get(jokerIndex));
								stoneView.setStartX(game
										.getProcessedTwinSections().get(j).sections
										.get(jokerIndex).getCoordinate().x);
								stoneView.setStartY(game
										.getProcessedTwinSections().get(j).sections
										.get(jokerIndex).getCoordinate().y);
								player.removeStone(stoneModel);

								// Reads the view's drop flag before it is set to true below; if it
								// was false, the player's need to open stones is cleared, so this
								// order must stay.
								if (stoneView.isCanDropTheStone() == false) {
									player.setNeedOpenStones(false);
								}

								stoneView.setCanDropTheStone(true);
								// The placed view gets a null touch listener, so it can no longer
								// be dragged, while the joker sent back to the hand keeps the view
								// as its listener.
								stoneView.setOnTouchListener(null);
								stoneView
										.dropStone(
												section,
												0,
												(float) game
														.getProcessedStoneHeight()
														/ game.getStoneHeight(), false);
								player.removeStone(stoneModel);
								
								// oyuncuya taşı alma ve elde yapılan işlemleri
								// geri alması için gereken veriler set edilir
								Undo undo = new Undo();
								// For a joker swap both sections in the Undo are the same twin
								// section: tryHasUndo takes the dropped stone out of it and puts
								// the joker back there.
								undo.droppedStoneModel = stoneModel;
								undo.droppedSection = game
										.getProcessedTwinSections().get(j).sections
										.get(jokerIndex);
								undo.takenStoneModel = jokerStoneModel;
								undo.takenSection = game
										.getProcessedTwinSections().get(j).sections
										.get(jokerIndex);
								player.setUndo(undo);
								// Returning here keeps the one-stone-per-call rule and skips the
								// straight-group pass.
								return;// taşı bıraktık çık
							}
						}

					}
				}
			}
		}

		// renk grubu veya sayı grubu ise burası
		tempPlayersStoneModels.clear();
		// The straight-group pass considers only the stones of the group
		// GroupUtils.generateUnGroupedGroup builds from the hand and the groups
		// GroupStonesAI.getMyGroups finds on the sections, not the whole hand.
		tempPlayersStoneModels.addAll(GroupUtils
				.generateUnGroupedGroup(
						playersStoneModels,
						GroupStonesAI.getMyGroups(game.getSections(), false))
				.stones);

		for (int i = 0; i < tempPlayersStoneModels.size(); i++) {
			StoneModel stoneModel = tempPlayersStoneModels.get(i);

			ArrayList<Group> groups = ProcessStonesUtils
					.getProcessedGroups(game.getProcessedStraightSections());
			for (int j = 0; j < groups.size(); j++) {
				Group group = groups.get(j);
				if (ProcessStonesUtils.checkIsStoneCanProcessColorGroup(group,
						stoneModel) == true) { // eğer renk grubu var ise ve bu taşın orada bir yeri var ise

					if (game.getProcessedStraightSections().get(j).groupType == 1) {
						// A joker uses the same slot rule as in processCompetitorStones: after the
						// run while that stays under 13, otherwise the section before the run.
						if (stoneModel.isJoker == true) { // joker taşı mıdır? onu koy

							int index = 0;
							for (int k = 0; k < group.stones.size(); k++) {
								if (group.stones.get(k).isJoker == false) {
									index = group.stones.get(k).number - k - 1;
									break;
								}
							}
							if (index + group.stones.size() < 13) {
								index = index + group.stones.size();
							} else {
								index--;
								if (index <= -1)
									index = -1;
							}
							if (index != -1) { // uygun yer bulunduysa taş eklenir ve oyuncunun modelinden silinir
								// The joker's own hand view is reused and moved into the processed
								// section; its previous section, found through the view's section
								// index, drops this stone.
								StoneView stoneView = (StoneView) game
										.getStoneView(stoneModel);
								game.getProcessedStraightSections().get(j).sections
										.get(index).addStone(stoneModel);
								game.getSections()
										.get(stoneView.getSection().getIndex())
										.removeStone(stoneModel);// bir önceki sectiondan silinir
								stoneView.setSection(game
										.getProcessedStraightSections().get(j).sections
										.get(index));
								stoneView.setStartX(game
										.getProcessedStraightSections().get(j).sections
										.get(index).getCoordinate().x);
								stoneView.setStartY(game
										.getProcessedStraightSections().get(j).sections
										.get(index).getCoordinate().y);
								player.removeStone(stoneModel);

								if (stoneView.isCanDropTheStone() == false) {
									// taş atılamaz durumdaysa el açma gereği kaldırılır
									player.setNeedOpenStones(false);
								}

								stoneView.setCanDropTheStone(true);
								stoneView.setOnTouchListener(null);
								stoneView
										.dropStone(
												game.getProcessedStraightSections()
														.get(j).sections
														.get(index),
												0,
												(float) game
														.getProcessedStoneHeight()
														/ game.getStoneHeight(), false);

								// oyuncuya taşı alma ve elde yapılan işlemleri
								// geri alması için gereken veriler set edilir
								Undo undo = new Undo();
								undo.droppedStoneModel = stoneModel;
								undo.droppedSection = game
										.getProcessedStraightSections().get(j).sections
										.get(index);
								// No stone was taken from the table, so tryHasUndo only returns
								// the dropped stone to the hand.
								undo.takenStoneModel = null;
								undo.takenSection = null;
								player.setUndo(undo);
								return;// taşı bıraktık çık
							}
							// No slot for the joker: this group's number check is skipped and the
							// next group is tried.
							continue;

						} else {
							// A non-joker targets section number minus one; if a joker holds that
							// spot it moves to the first empty section from index 9 and the stone
							// takes its place.
							int index = stoneModel.number - 1;
							Section section = game
									.getProcessedStraightSections().get(j).sections
									.get(index);
							if (section.getStones().size() > 0
									&& section.getStones().get(0).isJoker == true) { // o yerde joker varsa joker alınır yerine taş konur

								StoneModel jokerStoneModel = game
										.getProcessedStraightSections()
										.get(j).sections.get(index)
										.getStones().get(0); // bu jokeri merkezden al oyuncunun sahasına taşı

								int emptySectionIndex = -1;
								ArrayList<Section> allSections = game
										.getSections();
								for (int k = 9; k < allSections.size(); k++) {
									if (allSections.get(k).getStones()
											.size() == 0) {
										emptySectionIndex = k;
										break;
									}
								}
								// The joker swap follows the twin-pass order: joker out to the
								// empty section first, then the hand stone into the freed
								// processed section.
								StoneView sv = (StoneView) game
										.getStoneView(jokerStoneModel);
								game.getSections()
										.get(emptySectionIndex)
										.addStone(jokerStoneModel);
								game.getProcessedStraightSections().get(j).sections
										.get(index).removeStone(0);
								sv.setSection(game.getSections().get(
										emptySectionIndex));
								sv.setStartX(game.getSections()
										.get(emptySectionIndex)
										.getCoordinate().x);
								sv.setStartY(game.getSections()
										.get(emptySectionIndex)
										.getCoordinate().y);
								player.addStone(jokerStoneModel);
								sv.setCanDropTheStone(true);
								sv.setOnTouchListener(sv);
								sv.dropStone(
										allSections.get(emptySectionIndex),
										0,
										(float) game.getStoneHeight()
												/ game.getProcessedStoneHeight(), false);

								StoneView stoneView = (StoneView) game
										.getStoneView(stoneModel);
								game.getProcessedStraightSections().get(j).sections
										.get(index).addStone(stoneModel);
								game.getSections()
										.get(stoneView.getSection()
												.getIndex()).removeStone(0);
								stoneView.setSection(game
										.getProcessedStraightSections()
										.get(j).sections.get(index));
								stoneView.setStartX(game
										.getProcessedStraightSections()
										.get(j).sections.get(index)
										.getCoordinate().x);
								stoneView.setStartY(game
										.getProcessedStraightSections()
										.get(j).sections.get(index)
										.getCoordinate().y);
								player.removeStone(stoneModel);

								if (stoneView.isCanDropTheStone() == false) {
									player.setNeedOpenStones(false);
								}

								stoneView.setCanDropTheStone(true);
								stoneView.setOnTouchListener(null);
								stoneView.dropStone(section, 0,
										(float) game
												.getProcessedStoneHeight()
												/ game.getStoneHeight(), false);
								
								// oyuncuya taşı alma ve elde yapılan işlemleri
								// geri alması için gereken veriler set edilir
								Undo undo = new Undo();
								undo.droppedStoneModel = stoneModel;
								undo.droppedSection = game
										.getProcessedStraightSections()
										.get(j).sections.get(index);
								// The taken joker and the dropped stone share one section, which
								// tryHasUndo uses to put the joker back.
								undo.takenStoneModel = jokerStoneModel;
								undo.takenSection = game
										.getProcessedStraightSections()
										.get(j).sections.get(index);
								player.setUndo(undo);
								return;// taşı bıraktık çık

							} else {
								// Empty spot: the stone is added directly, its old section loses
								// it by identity and the Undo records no taken stone.
								StoneView stoneView = (StoneView) game
										.getStoneView(stoneModel);
								game.getProcessedStraightSections().get(j).sections
										.get(index).addStone(stoneModel);
								game.getSections()
										.get(stoneView.getSection().getIndex())
										.removeStone(stoneModel);
								stoneView.setSection(game
										.getProcessedStraightSections().get(j).sections
										.get(index));
								stoneView.setStartX(game
										.getProcessedStraightSections().get(j).sections
										.get(index).getCoordinate().x);
								stoneView.setStartY(game
										.getProcessedStraightSections().get(j).sections
										.get(index).getCoordinate().y);
								player.removeStone(stoneModel);

								if (stoneView.isCanDropTheStone() == false) {
									player.setNeedOpenStones(false);
								}

								stoneView.setCanDropTheStone(true);
								stoneView.setOnTouchListener(null);
								stoneView
										.dropStone(
												game.getProcessedStraightSections()
														.get(j).sections
														.get(index),
												0,
												(float) game
														.getProcessedStoneHeight()
														/ game.getStoneHeight(), false);
								
								// oyuncuya taşı alma ve elde yapılan işlemleri
								// geri alması için gereken veriler set edilir
								Undo undo = new Undo();
								undo.droppedStoneModel = stoneModel;
								undo.droppedSection = game
										.getProcessedStraightSections().get(j).sections
										.get(index);
								undo.takenStoneModel = null;
								undo.takenSection = null;
								player.setUndo(undo);
								return;// taşı bıraktık çık
							}
						}
					}
				}
				if (ProcessStonesUtils.checkIsStoneCanProcessNumberGroup(
						group, stoneModel) == true) { // sayı grubu - taş kendi sayı grubunu bulursa onu geliştirme durumu

					if (game.getProcessedStraightSections().get(j).groupType == 2) {
						// Same offset rule as the competitor path: first non-joker number minus
						// one, capped at 9. Example: a group of elevens or thirteens starts at
						// section 9.
						int firstNumberInGroup = 1;
						ArrayList<StoneModel> stones = group.stones;
						for (int k = 0; k < stones.size(); k++) {// gruptaki ilk sayıyı bulur
							if (stones.get(k).isJoker == false) {
								firstNumberInGroup = stones.get(k).number;
								break;
							}
						}

						int index = 0;
						if (firstNumberInGroup < 11) {
							index = firstNumberInGroup - 1;
						} else {
							index = 9;
						}

						// A four-stone group accepts a non-joker only by replacing its first
						// joker; any other stone is appended at offset plus size.
						if (group.stones.size() == 4) {
							if (stoneModel.isJoker == false) {
								// gruptaki taş sayısı 4 ise ve eklenen taş joker değilse
								int indexStoneIsJoker = -1;
								StoneModel jokerStoneModel = null;
								for (int k = 0; k < group.stones.size(); k++) {
									if (group.stones.get(k).isJoker == true) {
										jokerStoneModel = group.stones.get(k);
										indexStoneIsJoker = k;
										break;
									}
								}
								Section section = game
										.getProcessedStraightSections().get(j).sections
										.get(index + indexStoneIsJoker);
								if (section.getStones().size() > 0
										&& section.getStones().get(0).isJoker == true) {// o yerdeki joker alınır

									// The taken joker goes to the first empty section from index
									// 9, as in the other own-player swaps.
									int emptySectionIndex = -1;
									ArrayList<Section> allSections = game
											.getSections();
									for (int k = 9; k < allSections.size(); k++) {
										if (allSections.get(k).getStones()
												.size() == 0) {
											emptySectionIndex = k;
											break;
										}
									}
									StoneView sv = (StoneView) game
											.getStoneView(jokerStoneModel);
									game.getSections()
											.get(emptySectionIndex)
											.addStone(jokerStoneModel);
									game.getProcessedStraightSections()
											.get(j).sections
											.get(index
													+ indexStoneIsJoker)
											.removeStone(0);
									sv.setSection(game.getSections().get(
											emptySectionIndex));
									sv.setStartX(game.getSections()
											.get(emptySectionIndex)
											.getCoordinate().x);
									sv.setStartY(game.getSections()
											.get(emptySectionIndex)
											.getCoordinate().y);
									player.addStone(jokerStoneModel);
									sv.setCanDropTheStone(true);
									sv.setOnTouchListener(sv);
									sv.dropStone(
											allSections.get(emptySectionIndex),
											0,
											(float) game.getStoneHeight()
													/ game.getProcessedStoneHeight(), false);

									StoneView stoneView = (StoneView) game
											.getStoneView(stoneModel);
									game.getProcessedStraightSections()
											.get(j).sections
											.get(index
													+ indexStoneIsJoker)
											.addStone(stoneModel);
									game.getSections()
											.get(stoneView.getSection()
													.getIndex()).removeStone(0);
									stoneView
											.setSection(game
													.getProcessedStraightSections()
													.get(j).sections
													.get(index
															+ indexStoneIsJoker));
									stoneView
											.setStartX(game
													.getProcessedStraightSections()
													.get(j).sections
													.get(index
															+ indexStoneIsJoker)
													.getCoordinate().x);
									stoneView
											.setStartY(game
													.getProcessedStraightSections()
													.get(j).sections
													.get(index
															+ indexStoneIsJoker)
													.getCoordinate().y);
									player.removeStone(stoneModel);

									if (stoneView.isCanDropTheStone() == false) {
										player.setNeedOpenStones(false);
									}

									stoneView.setCanDropTheStone(true);
									stoneView.setOnTouchListener(null);
									stoneView
											.dropStone(
													section,
													0,
													(float) game
															.getProcessedStoneHeight()
															/ game.getStoneHeight(),
													false);
									player.removeStone(stoneModel);
									
									// oyuncuya taşı alma ve elde yapılan işlemleri
									// geri alması için gereken veriler set edilir
									Undo undo = new Undo();
									undo.droppedStoneModel = stoneModel;
									undo.droppedSection = game
											.getProcessedStraightSections()
											.get(j).sections
											.get(index
													+ indexStoneIsJoker);
									// Taken and dropped sections are the same slot, offset plus
									// joker position.
									undo.takenStoneModel = jokerStoneModel;
									undo.takenSection = game
											.getProcessedStraightSections()
											.get(j).sections
											.get(index
													+ indexStoneIsJoker);
									player.setUndo(undo);
									return;// stone ekleme işlemini bitirdik çık
								}
							}
						} else {

							// Appending example: two fives starting at section 4 put a third five
							// in section 6.
							StoneView stoneView = (StoneView) game
									.getStoneView(stoneModel);
							game.getProcessedStraightSections().get(j).sections
									.get(index + stones.size())
									.addStone(stoneModel);
							game.getSections()
									.get(stoneView.getSection().getIndex())
									.removeStone(stoneModel);
							stoneView.setSection(game
									.getProcessedStraightSections().get(j).sections
									.get(index + stones.size()));
							stoneView.setStartX(game
									.getProcessedStraightSections().get(j).sections
									.get(index + stones.size())
									.getCoordinate().x);
							stoneView.setStartY(game
									.getProcessedStraightSections().get(j).sections
									.get(index + stones.size())
									.getCoordinate().y);
							player.removeStone(stoneModel);

							if (stoneView.isCanDropTheStone() == false) {
								player.setNeedOpenStones(false);
							}

							stoneView.setCanDropTheStone(true);
							stoneView.setOnTouchListener(null);
							stoneView.dropStone(
									game.getProcessedStraightSections().get(j).sections
											.get(index + stones.size()), 0,
									(float) game.getProcessedStoneHeight()
											/ game.getStoneHeight(), false);
							player.removeStone(stoneModel);
							
							// oyuncuya taşı alma ve elde yapılan işlemleri
							// geri alması için gereken veriler set edilir
							Undo undo = new Undo();
							undo.droppedStoneModel = stoneModel;
							undo.droppedSection = game
									.getProcessedStraightSections().get(j).sections
									.get(index + stones.size());
							undo.takenStoneModel = null;
							undo.takenSection = null;
							player.setUndo(undo);
							return;// stone ekleme işlemini bitirdik çık
						}
					}
				}
			}
		}
	}

	/**
	 * Taşı işleme doğrusal alanında belirtilen noktaya göre uygun yerine
	 * koyar.
	 * 
	 * @param isTwin
	 *            bulaşık taşı mı
	 * @param groupIndex
	 *            hangi grup
	 * @param position
	 *            taşın işleme doğrusala bırakılacağı nokta
	 * @param droppedStoneModel
	 *            bırakılacak taş
	 * @return taş işlendiyse true
	 */
	public static boolean processStoneThisLine(Context context,
			BaseOkeyGame game, boolean isTwin, int groupIndex, int position,
			StoneModel droppedStoneModel) {
		// Always acts on the player at OkeyGame.OWN_TURN, and only into the group groupIndex
		// chosen by the caller; no other group is searched.
		ArrayList<StoneModel> playersStoneModels = game.getPlayers().get(OkeyGame.OWN_TURN)
				.getStones();

		// Same entry checks and toasts as processMyStones; both return false before anything
		// moves.
		if (game.getPlayers().get(OkeyGame.OWN_TURN).getOpenStonesStatus() == Player.NOT_OPENED_STONES) {
			BaseGameActivity.showToast(context,
					"Taş işlemek için el açmanız gerekir!",
					1);
			return false;
		} else if (playersStoneModels.size() == 1) {
			BaseGameActivity.showToast(context, "Tek taş atılmak zorundadır!",
					1);
			return false;
		}
		// A twin drop accepts only a non-joker, and only into a group holding a joker that is the
		// first stone of its section; every other case falls through to the final toast and false.
		if (isTwin == true) {
			if (droppedStoneModel.isJoker == false) {

				Group group = ProcessStonesUtils
						.getProcessedGroup(game.getProcessedTwinSections()
								.get(groupIndex).sections);
				if (ProcessStonesUtils.checkIsStoneCanProcessTwin(group,
						droppedStoneModel) == true) { // işlenebilen çiftlere denetlenir.
					int jokerIndex = -1;
					for (int k = 0; k < group.stones.size(); k++) {
						if (group.stones.get(k).isJoker == true) {
							jokerIndex = k;
							break;
						}
					}
					if (jokerIndex > -1) {
						// çiftte joker bulunduysa

						Section section = game.getProcessedTwinSections()
								.get(groupIndex).sections.get(jokerIndex);
						if (section.getStones().size() > 0
								&& section.getStones().get(0).isJoker == true) {

							StoneModel jokerStoneModel = section.getStones()
									.get(0); // bu jokeri merkezden al oyuncunun sahasına taşı
							// First empty section from index 9 onward receives the joker taken
							// from the twin group.
							int emptySectionIndex = -1;
							ArrayList<Section> allSections = game.getSections();
							for (int k = 9; k < allSections.size(); k++) {
								if (allSections.get(k).getStones().size() == 0) {
									emptySectionIndex = k;
									break;
								}
							}
							StoneView sv = (StoneView) game
									.getStoneView(jokerStoneModel);
							game.getSections().get(emptySectionIndex)
									.addStone(jokerStoneModel);
							game.getProcessedTwinSections().get(groupIndex).sections
									.get(jokerIndex).removeStone(0);
							sv.setSection(game.getSections().get(
									emptySectionIndex));
							sv.setStartX(game.getSections()
									.get(emptySectionIndex).getCoordinate().x);
							sv.setStartY(game.getSections()
									.get(emptySectionIndex).getCoordinate().y);
							game.getPlayers().get(OkeyGame.OWN_TURN).addStone(jokerStoneModel);
							sv.setCanDropTheStone(true);
							sv.setOnTouchListener(sv);
							sv.dropStone(
									allSections.get(emptySectionIndex),
									0,
									(float) game.getStoneHeight()
											/ game.getProcessedStoneHeight(), false);

							// The dropped stone's existing view is reused; its former section is
							// found through the view's section index and loses its first stone.
							StoneView stoneView = (StoneView) game
									.getStoneView(droppedStoneModel);
							game.getProcessedTwinSections().get(groupIndex).sections
									.get(jokerIndex).addStone(droppedStoneModel);
							game.getSections()
									.get(stoneView.getSection().getIndex())
									.removeStone(0);
							stoneView.setSection(game
									.getProcessedTwinSections().get(groupIndex).sections
									.get(jokerIndex));
							stoneView.setStartX(game
									.getProcessedTwinSections().get(groupIndex).sections
									.get(jokerIndex).getCoordinate().x);
							stoneView.setStartY(game
									.getProcessedTwinSections().get(groupIndex).sections
									.get(jokerIndex).getCoordinate().y);
							game.getPlayers().get(OkeyGame.OWN_TURN)
									.removeStone(droppedStoneModel);

							// The drop flag is read before being set to true, so a false flag
							// clears the player's need to open stones.
							if (stoneView.isCanDropTheStone() == false) {
								game.getPlayers().get(OkeyGame.OWN_TURN)
										.setNeedOpenStones(false);
							}

							stoneView.setCanDropTheStone(true);
							stoneView.setOnTouchListener(null);
							stoneView
									.dropStone(
											section,
											0,
											(float) game
													.getProcessedStoneHeight()
													/ game.getStoneHeight(), false);
							game.getPlayers().get(OkeyGame.OWN_TURN)
									.removeStone(droppedStoneModel);
							
							// oyuncuya taşı alma ve elde yapılan işlemleri
							// geri alması için gereken veriler set edilir
							Undo undo = new Undo();
							undo.droppedStoneModel = droppedStoneModel;
							undo.droppedSection = game
									.getProcessedTwinSections().get(groupIndex).sections
									.get(jokerIndex);
							undo.takenStoneModel = jokerStoneModel;
							undo.takenSection = game
									.getProcessedTwinSections().get(groupIndex).sections
									.get(jokerIndex);
							game.getPlayers().get(OkeyGame.OWN_TURN).setUndo(undo);
							return true;// taşı bıraktık çık
						}
					}
				}
			}
		} else {
			// The color fit, which also needs groupType 1, is tried first; the number fit with
			// groupType 2 is only tried when the color test or its groupType fails.
			Group group = ProcessStonesUtils
					.getProcessedGroup(game.getProcessedStraightSections()
							.get(groupIndex).sections);
			if (ProcessStonesUtils.checkIsStoneCanProcessColorGroup(group,
					droppedStoneModel) == true
					&& game.getProcessedStraightSections().get(groupIndex).groupType == 1) { // eğer renk grubu var ise ve bu taşın orada bir yeri var ise
				if (droppedStoneModel.isJoker == false) { // joker taşı değil ise
					// A non-joker targets the section of its number minus one. Example: a dropped
					// 8 targets section 7.
					int index = droppedStoneModel.number - 1;

					Section section = game.getProcessedStraightSections()
							.get(groupIndex).sections.get(index);
					// If a joker holds that section it is swapped into the hand's first empty
					// section and recorded as taken in the Undo.
					if (section.getStones().size() > 0
							&& section.getStones().get(0).isJoker == true) { // o yerde joker varsa joker alınır yerine taş konur

						StoneModel jokerStoneModel = game
								.getProcessedStraightSections().get(groupIndex).sections
								.get(index).getStones().get(0); // bu jokeri merkezden al oyuncunun sahasına taşı

						int emptySectionIndex = -1;
						ArrayList<Section> allSections = game.getSections();
						for (int k = 9; k < allSections.size(); k++) {
							if (allSections.get(k).getStones().size() == 0) {
								emptySectionIndex = k;
								break;
							}
						}
						StoneView sv = (StoneView) game
								.getStoneView(jokerStoneModel);
						game.getSections().get(emptySectionIndex)
								.addStone(jokerStoneModel);
						game.getProcessedStraightSections().get(groupIndex).sections
								.get(index).removeStone(0);
						sv.setSection(game.getSections()
								.get(emptySectionIndex));
						sv.setStartX(game.getSections().get(emptySectionIndex)
								.getCoordinate().x);
						sv.setStartY(game.getSections().get(emptySectionIndex)
								.getCoordinate().y);
						game.getPlayers().get(OkeyGame.OWN_TURN).addStone(jokerStoneModel);
						sv.setCanDropTheStone(true);
						sv.setOnTouchListener(sv);
						sv.dropStone(allSections.get(emptySectionIndex), 0,
								(float) game.getStoneHeight()
										/ game.getProcessedStoneHeight(), false);

						StoneView stoneView = (StoneView) game
								.getStoneView(droppedStoneModel);
						game.getProcessedStraightSections().get(groupIndex).sections
								.get(index).addStone(droppedStoneModel);
						game.getSections()
								.get(stoneView.getSection().getIndex())
								.removeStone(0);
						stoneView.setSection(game.getProcessedStraightSections()
								.get(groupIndex).sections.get(index));
						stoneView.setStartX(game.getProcessedStraightSections()
								.get(groupIndex).sections.get(index)
								.getCoordinate().x);
						stoneView.setStartY(game.getProcessedStraightSections()
								.get(groupIndex).sections.get(index)
								.getCoordinate().y);
						game.getPlayers().get(OkeyGame.OWN_TURN).removeStone(droppedStoneModel);

						if (stoneView.isCanDropTheStone() == false) {
							game.getPlayers().get(OkeyGame.OWN_TURN).setNeedOpenStones(false);
						}

						stoneView.setCanDropTheStone(true);
						stoneView.setOnTouchListener(null);
						stoneView.dropStone(section, 0,
								(float) game.getProcessedStoneHeight()
										/ game.getStoneHeight(), false);
						
						// oyuncuya taşı alma ve elde yapılan işlemleri
						// geri alması için gereken veriler set edilir
						Undo undo = new Undo();
						undo.droppedStoneModel = droppedStoneModel;
						undo.droppedSection = game
								.getProcessedStraightSections().get(groupIndex).sections
								.get(index);
						undo.takenStoneModel = jokerStoneModel;
						undo.takenSection = game
								.getProcessedStraightSections().get(groupIndex).sections
								.get(index);
						game.getPlayers().get(OkeyGame.OWN_TURN).setUndo(undo);
						return true;// taşı bıraktık çık
					} else {
						// Empty target: the stone is added directly and the Undo records no taken
						// stone.
						StoneView stoneView = (StoneView) game
								.getStoneView(droppedStoneModel);
						game.getProcessedStraightSections().get(groupIndex).sections
								.get(index).addStone(droppedStoneModel);
						game.getSections()
								.get(stoneView.getSection().getIndex())
								.removeStone(droppedStoneModel);
						stoneView.setSection(game.getProcessedStraightSections()
								.get(groupIndex).sections.get(index));
						stoneView.setStartX(game.getProcessedStraightSections()
								.get(groupIndex).sections.get(index)
								.getCoordinate().x);
						stoneView.setStartY(game.getProcessedStraightSections()
								.get(groupIndex).sections.get(index)
								.getCoordinate().y);
						game.getPlayers().get(OkeyGame.OWN_TURN).removeStone(droppedStoneModel);

						if (stoneView.isCanDropTheStone() == false) {
							game.getPlayers().get(OkeyGame.OWN_TURN).setNeedOpenStones(false);
						}

						stoneView.setCanDropTheStone(true);
						stoneView.setOnTouchListener(null);
						stoneView.dropStone(game.getProcessedStraightSections()
								.get(groupIndex).sections.get(index), 0,
								(float) game.getProcessedStoneHeight()
										/ game.getStoneHeight(), false);
						
						// oyuncuya taşı alma ve elde yapılan işlemleri
						// geri alması için gereken veriler set edilir
						Undo undo = new Undo();
						undo.droppedStoneModel = droppedStoneModel;
						undo.droppedSection = game
								.getProcessedStraightSections().get(groupIndex).sections
								.get(index);
						undo.takenStoneModel = null;
						undo.takenSection = null;
						game.getPlayers().get(OkeyGame.OWN_TURN).setUndo(undo);
						return true;// taşı bıraktık çık
					}
				} else { // joker taşı ise onu koy
					// Section where the run starts: the first non-joker's number minus its
					// position minus one. Example: [6, joker, 8] gives 6 - 0 - 1 = 5.
					int startIndex = 0;
					for (int k = 0; k < group.stones.size(); k++) {
						if (group.stones.get(k).isJoker == false) {
							startIndex = group.stones.get(k).number - k - 1;
							break;
						}
					}
					// bırakılan nokta grubun ortasından sonraysa sona, değilse başa eklenmeye çalışılır
					int index;
					// The drop position picks the end: past the group's middle the joker tries
					// after the run, otherwise before it. The middle is size / 2 in integer
					// division plus startIndex. Example: startIndex 3 and size 3 give 4, so
					// position 5 puts the joker in section 6 and position 2 puts it in section 2.
					if ((float) position > group.stones.size() / 2 + startIndex) {
						// After the run is only possible while start plus size stays below 13;
						// otherwise the section before the run is used, or -1 when the run starts
						// at 0.
						if (group.stones.size() + startIndex >= 13) {
							index = startIndex - 1;
							if (index <= -1) {
								index = -1;
							}
						} else {
							index = startIndex + group.stones.size();
						}
					} else {
						// Before the run needs startIndex of at least 1; a run starting at section
						// 0 sends the joker after it instead, unless that reaches 13.
						index = startIndex - 1;
						if (index <= -1) {
							if (group.stones.size() + startIndex >= 13) {
								index = -1;
							} else {
								index = startIndex + group.stones.size();
							}
						}
					}

					// With -1 nothing moves and the method ends at the no-place toast.
					if (index != -1) { // uygun yer bulunduysa taş eklenir ve oyuncunun modelinden silinir
						StoneView stoneView = (StoneView) game
								.getStoneView(droppedStoneModel);
						game.getProcessedStraightSections().get(groupIndex).sections
								.get(index).addStone(droppedStoneModel);
						game.getSections()
								.get(stoneView.getSection().getIndex())
								.removeStone(droppedStoneModel);// bir önceki sectiondan silinir
						stoneView.setSection(game.getProcessedStraightSections()
								.get(groupIndex).sections.get(index));
						stoneView.setStartX(game.getProcessedStraightSections()
								.get(groupIndex).sections.get(index)
								.getCoordinate().x);
						stoneView.setStartY(game.getProcessedStraightSections()
								.get(groupIndex).sections.get(index)
								.getCoordinate().y);
						game.getPlayers().get(OkeyGame.OWN_TURN).removeStone(droppedStoneModel);

						if (stoneView.isCanDropTheStone() == false) {
							// taş atılamaz durumdaysa el açma gereği kaldırılır
							game.getPlayers().get(OkeyGame.OWN_TURN).setNeedOpenStones(false);
						}

						stoneView.setCanDropTheStone(true);
						stoneView.setOnTouchListener(null);
						stoneView.dropStone(game.getProcessedStraightSections()
								.get(groupIndex).sections.get(index), 0,
								(float) game.getProcessedStoneHeight()
										/ game.getStoneHeight(), false);

						// oyuncuya taşı alma ve elde yapılan işlemleri
						// geri alması için gereken veriler set edilir
						Undo undo = new Undo();
						undo.droppedStoneModel = droppedStoneModel;
						undo.droppedSection = game
								.getProcessedStraightSections().get(groupIndex).sections
								.get(index);
						undo.takenStoneModel = null;
						undo.takenSection = null;
						game.getPlayers().get(OkeyGame.OWN_TURN).setUndo(undo);
						return true;// taşı bıraktık çık
					}
				}
			} else if (ProcessStonesUtils.checkIsStoneCanProcessNumberGroup(
					group, droppedStoneModel) == true
					&& game.getProcessedStraightSections().get(groupIndex).groupType == 2) {// sayı grubu ise taşı uygun yere koy

				// Number-group offset is the first non-joker's number minus one, capped at 9 for
				// 11 and up; an all-joker group starts at 0.
				int firstNumberInGroup = 1;
				ArrayList<StoneModel> stones = group.stones;
				for (int k = 0; k < stones.size(); k++) {// gruptaki ilk sayıyı bulur
					if (stones.get(k).isJoker == false) {
						firstNumberInGroup = stones.get(k).number;
						break;
					}
				}

				int index = 0;
				if (firstNumberInGroup < 11) {
					index = firstNumberInGroup - 1;
				} else {
					index = 9;
				}

				// A four-stone group takes a non-joker only in place of its first joker; a joker
				// dropped on a full group places nothing.
				if (group.stones.size() == 4) {
					if (droppedStoneModel.isJoker == false) {
						// gruptaki taş sayısı 4 ise ve eklenen taş joker değilse
						int indexStoneIsJoker = -1;
						StoneModel jokerStoneModel = null;
						for (int k = 0; k < group.stones.size(); k++) {
							if (group.stones.get(k).isJoker == true) {
								jokerStoneModel = group.stones.get(k);
								indexStoneIsJoker = k;
								break;
							}
						}
						// The joker's section is the offset plus its position in the group.
						// Example: [9, 9, joker, 9] with offset 8 gives section 10.
						Section section = game.getProcessedStraightSections()
								.get(groupIndex).sections
								.get(index + indexStoneIsJoker);
						if (section.getStones().size() > 0
								&& section.getStones().get(0).isJoker == true) {// o yerdeki joker alınır

							int emptySectionIndex = -1;
							ArrayList<Section> allSections = game.getSections();
							for (int k = 9; k < allSections.size(); k++) {
								if (allSections.get(k).getStones().size() == 0) {
									emptySectionIndex = k;
									break;
								}
							}
							StoneView sv = (StoneView) game
									.getStoneView(jokerStoneModel);
							game.getSections().get(emptySectionIndex)
									.addStone(jokerStoneModel);
							game.getProcessedStraightSections().get(groupIndex).sections
									.get(index + indexStoneIsJoker)
									.removeStone(0);
							sv.setSection(game.getSections().get(
									emptySectionIndex));
							sv.setStartX(game.getSections()
									.get(emptySectionIndex).getCoordinate().x);
							sv.setStartY(game.getSections()
									.get(emptySectionIndex).getCoordinate().y);
							game.getPlayers().get(OkeyGame.OWN_TURN).addStone(jokerStoneModel);
							sv.setCanDropTheStone(true);
							sv.setOnTouchListener(sv);
							sv.dropStone(
									allSections.get(emptySectionIndex),
									0,
									(float) game.getStoneHeight()
											/ game.getProcessedStoneHeight(), false);

							StoneView stoneView = (StoneView) game
									.getStoneView(droppedStoneModel);
							game.getProcessedStraightSections().get(groupIndex).sections
									.get(index + indexStoneIsJoker)
									.addStone(droppedStoneModel);
							game.getSections()
									.get(stoneView.getSection().getIndex())
									.removeStone(0);
							stoneView.setSection(game
									.getProcessedStraightSections().get(groupIndex).sections
									.get(index + indexStoneIsJoker));
							stoneView
									.setStartX(game
											.getProcessedStraightSections()
											.get(groupIndex).sections
											.get(index + indexStoneIsJoker)
											.getCoordinate().x);
							stoneView
									.setStartY(game
											.getProcessedStraightSections()
											.get(groupIndex).sections
											.get(index + indexStoneIsJoker)
											.getCoordinate().y);
							game.getPlayers().get(OkeyGame.OWN_TURN)
									.removeStone(droppedStoneModel);

							if (stoneView.isCanDropTheStone() == false) {
								game.getPlayers().get(OkeyGame.OWN_TURN)
										.setNeedOpenStones(false);
							}

							stoneView.setCanDropTheStone(true);
							stoneView.setOnTouchListener(null);
							stoneView
									.dropStone(
											section,
											0,
											(float) game
													.getProcessedStoneHeight()
													/ game.getStoneHeight(), false);
							game.getPlayers().get(OkeyGame.OWN_TURN)
									.removeStone(droppedStoneModel);
							
							// oyuncuya taşı alma ve elde yapılan işlemleri
							// geri alması için gereken veriler set edilir
							Undo undo = new Undo();
							undo.droppedStoneModel = droppedStoneModel;
							undo.droppedSection = game
									.getProcessedStraightSections()
									.get(groupIndex).sections
									.get(index + indexStoneIsJoker);
							undo.takenStoneModel = jokerStoneModel;
							undo.takenSection = game
									.getProcessedStraightSections()
									.get(groupIndex).sections
									.get(index + indexStoneIsJoker);
							game.getPlayers().get(OkeyGame.OWN_TURN).setUndo(undo);
							return true;// stone ekleme işlemini bitirdik çık
						}
					}
				} else {
					// Appending takes the section right after the existing stones, offset plus
					// size, e.g. three fours from section 3 put the next at section 6.
					StoneView stoneView = (StoneView) game
							.getStoneView(droppedStoneModel);
					game.getProcessedStraightSections().get(groupIndex).sections
							.get(index + stones.size())
							.addStone(droppedStoneModel);
					game.getSections()
							.get(stoneView.getSection().getIndex())
							.removeStone(droppedStoneModel);
					stoneView.setSection(game.getProcessedStraightSections()
							.get(groupIndex).sections.get(index
							+ stones.size()));
					stoneView.setStartX(game.getProcessedStraightSections()
							.get(groupIndex).sections
							.get(index + stones.size()).getCoordinate().x);
					stoneView.setStartY(game.getProcessedStraightSections()
							.get(groupIndex).sections
							.get(index + stones.size()).getCoordinate().y);
					game.getPlayers().get(OkeyGame.OWN_TURN).removeStone(droppedStoneModel);

					if (stoneView.isCanDropTheStone() == false) {
						game.getPlayers().get(OkeyGame.OWN_TURN).setNeedOpenStones(false);
					}

					stoneView.setCanDropTheStone(true);
					stoneView.setOnTouchListener(null);
					stoneView.dropStone(game.getProcessedStraightSections()
							.get(groupIndex).sections.get(index
							+ stones.size()), 0,
							(float) game.getProcessedStoneHeight()
									/ game.getStoneHeight(), false);
					game.getPlayers().get(OkeyGame.OWN_TURN).removeStone(droppedStoneModel);
					
					// oyuncuya taşı alma ve elde yapılan işlemleri
					// geri alması için gereken veriler set edilir
					Undo undo = new Undo();
					undo.droppedStoneModel = droppedStoneModel;
					undo.droppedSection = game
							.getProcessedStraightSections().get(groupIndex).sections
							.get(index + stones.size());
					undo.takenStoneModel = null;
					undo.takenSection = null;
					game.getPlayers().get(OkeyGame.OWN_TURN).setUndo(undo);
					return true;// stone ekleme işlemini bitirdik çık
				}
			}
		}
		// Reached by every case that placed nothing, including a fitting group whose groupType
		// does not match.
		BaseGameActivity.showToast(context, "Taş işlenecek uygun yer yok!",
				1);
		return false;
	}

	/**
	 * Kullanıcının hangi taşları işleyebileceğini işaretler.
	 */
	public static void signWhichStonesCanProcess(BaseOkeyGame game) {

		// All dots on the own hand are cleared first, so stones that no longer fit lose theirs,
		// then set again in a twin pass and a straight-group pass.
		ArrayList<StoneModel> tempPlayersStoneModels = new ArrayList<>();
		tempPlayersStoneModels.addAll(game.getPlayers().get(OkeyGame.OWN_TURN).getStones());

		for (int i = 0; i < tempPlayersStoneModels.size(); i++) {
			BaseStoneView sv = game.getStoneView(tempPlayersStoneModels.get(i));
			// Stones that have no view are skipped here and in both marking passes.
			if (sv != null) {
				sv.setDotInVisible();
			}
		}

		for (int i = 0; i < tempPlayersStoneModels.size(); i++) {
			StoneModel stoneModel = tempPlayersStoneModels.get(i);
			ArrayList<Group> groups = ProcessStonesUtils
					.getProcessedGroups(game.getProcessedTwinSections());
			for (int j = 0; j < groups.size(); j++) {

				// Any twin group that accepts the stone marks it; several matches simply set the
				// same dot again.
				if (ProcessStonesUtils.checkIsStoneCanProcessTwin(
						groups.get(j), stoneModel) == true) { // işlenebilen çiftlere denetlenir.
					BaseStoneView sv = game.getStoneView(stoneModel);
					if (sv != null) {
						sv.setDotVisible();
					}
				}

			}
		}

		for (int i = 0; i < tempPlayersStoneModels.size(); i++) {
			StoneModel stoneModel = tempPlayersStoneModels.get(i);

			ArrayList<Group> groups = ProcessStonesUtils
					.getProcessedGroups(game.getProcessedStraightSections());
			for (int j = 0; j < groups.size(); j++) {
				Group group = groups.get(j);
				// Because of the else-if, a color match with the wrong groupType still gets the
				// number-group check for the same group.
				if (ProcessStonesUtils.checkIsStoneCanProcessColorGroup(group,
						stoneModel) == true
						&& game.getProcessedStraightSections().get(j).groupType == 1) { // renk grubu
					BaseStoneView sv = game.getStoneView(stoneModel);

					if (sv != null) {
						sv.setDotVisible();
					}
				} else if (ProcessStonesUtils.checkIsStoneCanProcessNumberGroup(
						group, stoneModel) == true
						&& game.getProcessedStraightSections().get(j).groupType == 2) { // sayı grubu
					BaseStoneView sv = game.getStoneView(stoneModel);

					if (sv != null) {
						sv.setDotVisible();
					}
				}
			}
		}

	}

	/**
	 * Oyuncunun son işlediği taşı geri alıp önceki duruma getirir.
	 */
	public static void tryHasUndo(BaseOkeyGame game) {
		ArrayList<Player> players = game.getPlayers();
		// Nothing to undo before any players exist.
		if (players.size() == 0)
			return;

		// The Undo stored by the last own-player placement; processCompetitorStones never stores
		// one.
		Undo undo = players.get(OkeyGame.OWN_TURN).getUndo();
		if (undo != null) {
			// The first empty section from index 9 onward receives the returned stone.
			int emptySectionIndex = -1;
			ArrayList<Section> allSections = game.getSections();
			for (int k = 9; k < allSections.size(); k++) {
				if (allSections.get(k).getStones().size() == 0) {
					emptySectionIndex = k;
					break;
				}
			}

			StoneModel droppedStoneModel = undo.droppedStoneModel;
			Section droppedSection = undo.droppedSection;
			// Both the stone and its section are needed, and the stone must still have a view;
			// otherwise nothing moves and the Undo is still cleared below.
			if (droppedStoneModel != null && droppedSection != null) {
				StoneView stoneView = (StoneView) game.getStoneView(droppedStoneModel);
				if (stoneView != null) {
					game.getSections()
							.get(emptySectionIndex).addStone(droppedStoneModel);
					// The placed stone leaves the processed section by identity before any joker
					// is put back, so a swapped slot gets its joker only after the stone is gone.
					droppedSection.removeStone(droppedStoneModel);// bir önceki sectiondan silinir
					stoneView.setSection(game.getSections().get(emptySectionIndex));
					stoneView.setStartX(game.getSections().get(emptySectionIndex)
							.getCoordinate().x);
					stoneView.setStartY(game.getSections().get(emptySectionIndex)
							.getCoordinate().y);
					players.get(OkeyGame.OWN_TURN).addStone(droppedStoneModel);
					// The need to open stones is cleared on every undo that returns a stone.
					players.get(OkeyGame.OWN_TURN).setNeedOpenStones(false);

					stoneView.setCanDropTheStone(true);
					// The returned stone becomes draggable again with its view as touch listener,
					// and is dropped with the ratio stone over processed height.
					stoneView.setOnTouchListener(stoneView);
					stoneView
							.dropStone(
									game.getSections().get(emptySectionIndex),
									0,
									(float) game.getStoneHeight()
											/ game.getProcessedStoneHeight(), false);

					StoneModel takenStoneModel = undo.takenStoneModel;
					Section takenSection = undo.takenSection;
					// Only joker swaps recorded a taken stone; the joker's current section loses
					// its first stone and the joker goes back into the recorded processed section.
					if (takenSection != null && takenStoneModel != null) {
						StoneView stoneView2 = (StoneView) game.getStoneView(takenStoneModel);
						if (stoneView2 != null) {
							takenSection.addStone(takenStoneModel);
							stoneView2.getSection().removeStone(0);
							stoneView2.setSection(takenSection);
							stoneView2.setStartX(takenSection.getCoordinate().x);
							stoneView2.setStartY(takenSection.getCoordinate().y);
							// The joker leaves the player's model and loses its touch listener,
							// like any placed stone.
							players.get(OkeyGame.OWN_TURN).removeStone(takenStoneModel);
							stoneView2.setOnTouchListener(null);

							stoneView2.setCanDropTheStone(true);
							stoneView2.dropStone(takenSection, 1,
									(float) game.getProcessedStoneHeight()
											/ game.getStoneHeight(), false);
						}
					}

				}
			}
		}
		// Cleared even when there was no Undo, so a second call only refreshes the dots.
		players.get(OkeyGame.OWN_TURN).setUndo(null);
		// Dots are refreshed 300 ms later on the Handler's looper; the no-argument Handler
		// constructor needs a Looper on the calling thread.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				signWhichStonesCanProcess(game);
			}
		}, 300);
	}

}
