/*
 * Runs the leaderboard and guest-profile screens of the menu in Robolectric against a local rank
 * server started before each test from the rank-users.json resource and stopped after it. Tests
 * that stop the server start it again before they end, so the stop in tearDown always finds it
 * running. Each test forces or waits out the stored rank-update time in
 * ProfileInfoSharedPreferences to choose between a fresh request and the stored list. It then
 * checks the dialog rows, the local preferences, and the Users node that TestSupport.firebase
 * reads back.
 */
package com.obrilio.okey;

import static com.obrilio.okey.MenuTest.text;
import static com.obrilio.okey.TestSupport.firebase;
import static com.obrilio.okey.TestSupport.idle;
import static com.obrilio.okey.TestSupport.settle;
import static com.obrilio.okey.TestSupport.startMenu;
import static com.obrilio.okey.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.firebase.database.FirebaseDatabase;
import com.obrilio.okey.model.User;
import com.obrilio.okey.utils.ProfileInfoSharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import rankserver.RankServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w731dp-h411dp-land")
public class LeaderboardsTest {
    private Context context;
    private RankServer rankServer;

    @Before
    public void setUp() throws Exception {
        context = OkeyApplication.context;
        TestSupport.newDevice();
        // The port comes from the rank.server.port system property, so the build has to set it for
        // the app's requests to reach this server.
        rankServer = new RankServer(Paths.get("src/test/resources/rank-users.json"), Integer.getInteger("rank.server.port")).start();
    }

    @After
    public void tearDown() {
        rankServer.stop();
    }

    /**
     * Builds a fresh row view with a null convertView and joins its texts, one per line, so a row
     * reads as rank, name and score.
     */
    private static String row(ListView list, int position) {
        return texts(list.getAdapter().getView(position, null, list));
    }

    @Test
    public void leaderboardsShowTheRankListAroundThePlayer() throws Exception {
        GameMenuActivity menu = startMenu();
        // A stored update time of zero counts as already passed, so this click always sends a new
        // request.
        ProfileInfoSharedPreferences.setRankUpdateHour(context, 0);
        menu.findViewById(R.id.leaderBoardsbutton).performClick();
        settle();

        // Player rank 16 is the rank that rank-users.json gives this device.
        assertEquals(16, ProfileInfoSharedPreferences.getProfileLocalRank(context));
        assertEquals("16", text(menu, R.id.rankingTV));
        // The list holds 30 rows. Rows 10 to 29 run from rank 6 to 25, with the player at row 20,
        // so the later rows are the ranks around the player.
        assertEquals(30, ProfileInfoSharedPreferences.getLeaderboardsData(context).size());
        ListView list = TestSupport.shownDialog().findViewById(R.id.leaderboardsLV);
        assertEquals("#1\nAli\n5.000\n", row(list, 0));
        // Nine characters cover just "#6", the name and their two line breaks, so this check
        // leaves out the score.
        assertEquals("#6\nSelin\n", row(list, 10).substring(0, 9));
        assertTrue(row(list, 20).startsWith("#16\nSiz\n"));
        assertTrue(row(list, 29).startsWith("#25\n"));

        // within the hour the stored list shows with no new request
        TestSupport.shownDialog().dismiss();
        // A request made within the hour would move this stored time, so an equal value after the
        // click shows that no request went out.
        long nextUpdate = ProfileInfoSharedPreferences.getRankUpdateHour(context);
        // With the server stopped, any request would fail, so the 30 rows below can only come from
        // storage.
        rankServer.stop();
        menu.findViewById(R.id.leaderBoardsbutton).performClick();
        idle(100);
        assertEquals(nextUpdate, ProfileInfoSharedPreferences.getRankUpdateHour(context));
        assertEquals(30, ((ListView) TestSupport.shownDialog().findViewById(R.id.leaderboardsLV)).getCount());
        rankServer.start();
    }

    @Test
    public void aFailedRequestShowsTheStoredListAndNoDeviceIdAnError() throws Exception {
        GameMenuActivity menu = startMenu();
        // Settling after the start lets the menu fetch and store the rank list, since a new
        // device's update time has already passed.
        settle();
        rankServer.stop();
        ProfileInfoSharedPreferences.setRankUpdateHour(context, 0);
        menu.findViewById(R.id.leaderBoardsbutton).performClick();
        settle();
        // The request fails, but the 30 stored rows still fill the dialog.
        assertEquals(30, ((ListView) TestSupport.shownDialog().findViewById(R.id.leaderboardsLV)).getCount());
        TestSupport.shownDialog().dismiss();

        // With no device id, the click shows the error text instead of a list.
        OkeyApplication.getInstance().uid = null;
        menu.findViewById(R.id.leaderBoardsbutton).performClick();
        idle(500);
        assertTrue(texts(menu).contains("Hata Oluştu"));
        rankServer.start();
    }

    @Test
    public void aRowOpensThatUsersProfile() throws Exception {
        GameMenuActivity menu = startMenu();
        settle();
        menu.findViewById(R.id.leaderBoardsbutton).performClick();
        idle(100);
        ListView list = TestSupport.shownDialog().findViewById(R.id.leaderboardsLV);
        // The third row is rank 3; clicking its view opens a profile dialog filled from that
        // user's entry.
        list.getAdapter().getView(2, null, list).performClick();
        Dialog profile = TestSupport.shownDialog();
        assertEquals("Can", ((android.widget.TextView) profile.findViewById(R.id.profileNameTV)).getText().toString());
        assertEquals("3", ((android.widget.TextView) profile.findViewById(R.id.rankingTV)).getText().toString());
        assertEquals("4640", ((android.widget.TextView) profile.findViewById(R.id.scoreTV)).getText().toString());
        assertEquals("74", ((android.widget.TextView) profile.findViewById(R.id.wonCountTV)).getText().toString());
        assertEquals("22", ((android.widget.TextView) profile.findViewById(R.id.lostCountTV)).getText().toString());
        assertEquals("Albay", ((android.widget.TextView) profile.findViewById(R.id.levelTV)).getText().toString());
        assertEquals("%8,1", ((android.widget.TextView) profile.findViewById(R.id.percentTV)).getText().toString());
    }

    @Test
    public void guestProfileComesFromTheUsersNode() throws Exception {
        Map<String, Object> stored = new HashMap<>();
        stored.put("win", 9);
        stored.put("lose", 4);
        stored.put("score", 700);
        stored.put("avatarIndex", 2);
        // The seeded entry has counts and an avatar but no name, so the start must copy the name
        // from this device.
        FirebaseDatabase.getInstance().getReference().child("Users").child(TestSupport.DEVICE_ID).setValue(stored);
        ProfileInfoSharedPreferences.setProfileLocalName(context, "Deniz");

        GameMenuActivity menu = startMenu();
        settle();
        assertEquals("700", text(menu, R.id.scoreTV));
        assertEquals("9", text(menu, R.id.wonCountTV));
        assertEquals("4", text(menu, R.id.lostCountTV));
        assertEquals(2, ProfileInfoSharedPreferences.getAvatarIndex(context));
        // the missing name is written from this device
        assertEquals("Deniz", firebase("Users", TestSupport.DEVICE_ID, "name"));
        // the rank list came at the start, as its hour had passed
        assertEquals(16, ProfileInfoSharedPreferences.getProfileLocalRank(context));
        // After a request, the next update time is set in the future.
        assertTrue(ProfileInfoSharedPreferences.getRankUpdateHour(context) > System.currentTimeMillis());
    }

    @Test
    public void guestResultsKeepTheHigherCountsInTheUsersNode() throws Exception {
        GameMenuActivity menu = startMenu();
        settle();
        // a first result writes the whole entry
        menu.addPlayerPoint(30);
        idle(100);
        // The database returns whole numbers as Long, hence 30L and 0L.
        Map<String, Object> entry = (Map<String, Object>) firebase("Users", TestSupport.DEVICE_ID);
        assertEquals(30L, entry.get("score"));
        assertEquals(0L, entry.get("win"));
        assertTrue(entry.containsKey("lastUpdateTime"));

        // another device counted more wins; a lower local count does not replace them
        FirebaseDatabase.getInstance().getReference().child("Users").child(TestSupport.DEVICE_ID).child("win").setValue(12);
        menu.incrementPlayerEvent(context.getString(R.string.won_event));
        menu.addPlayerPoint(5);
        idle(100);
        assertEquals(12L, firebase("Users", TestSupport.DEVICE_ID, "win"));
        // The score is 30 + 5, while the remote win stays at 12 because the higher count is kept.
        assertEquals(35L, firebase("Users", TestSupport.DEVICE_ID, "score"));
        assertEquals(1, OkeyApplication.getInstance().getScores().win);
    }
}
