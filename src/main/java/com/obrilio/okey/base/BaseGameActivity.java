/*
 * Manages Google Play Games sign-in and the achievements, leaderboards, events and players clients
 * bound to the signed-in account. It keeps the player's score, win and loss counts in the Scores
 * object held by OkeyApplication, and copies them to a Firebase "Users" node when Games is not
 * available. onCreate builds the sign-in client, the database reference and a Retrofit client.
 * onResume starts a silent sign-in whose result calls connect or disconnect, which set or clear
 * the client fields before calling the subclass hooks. The achievement helpers that call the
 * client first load the achievement list and act only on the entry with the matching id, according
 * to its state. The class also plays three short sound effects through a SoundPool and shows
 * dialogs and croutons.
 */
package com.obrilio.okey.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.EventsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.obrilio.okey.GameMenuActivity;
import com.obrilio.okey.OkeyApplication;
import com.obrilio.okey.R;
import com.obrilio.okey.constants.Constants;
import com.obrilio.okey.constants.ScoreConstants;
import com.obrilio.okey.model.Scores;
import com.obrilio.okey.model.User;
import com.obrilio.okey.retrofit.responses.GetUsersRankListResponse;
import com.obrilio.okey.retrofit.services.RankService;
import com.obrilio.okey.utils.ProfileInfoSharedPreferences;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Subclasses must implement onConnected and onDisconnected. They must call initSoundPool before
 * the play methods can make sound; until then soundPool is null, and the resulting
 * NullPointerException is caught and printed inside each play method.
 */
public abstract class BaseGameActivity extends AppCompatActivity {

    /**
     * Distinct request codes, so results from different activities launched for a result can be
     * told apart; startSignIn passes RC_SIGN_IN with the sign-in intent.
     */
    public static final int RC_SIGN_IN = 9001;
    public static final int RC_LEADERBOARD = 9002;
    public static final int RC_ACHIEVEMENT = 9003;
    public static final int SETTINGS = 9004;
    public static final int OKEY_GAME = 9005;

    public static final int[] avatarIds = new int[]{R.drawable.young_man, R.drawable.blonde_girl, R.drawable.brunette_girl, R.drawable.old_man, R.drawable.middle_aged_man, R.drawable.blonde_man, R.drawable.old_man2};
    /**
     * 3600 * 1000L = 3,600,000 milliseconds. The L suffix keeps the product in long arithmetic.
     * initializeFireBaseStore adds this to the current time to schedule the next rank refresh.
     */
    public static final long ONE_HOUR = 3600 * 1000L;
    public static final long ONE_DAY = 8 * ONE_HOUR;
    public static final String TAG = "BaseGameActivity";

    /**
     * Type codes for showToast. INFO and ALERT select those Crouton styles; CONFIRM and any other
     * value fall through to Style.CONFIRM.
     */
    public static final int CONFIRM = 0;
    public static final int ALERT = 1;
    public static final int INFO = 2;
    /**
     * Reference to the "Users" node, set in onCreate. If Firebase initialisation threw there, it
     * stays null, and every write path below then throws a NullPointerException that its
     * surrounding try block catches.
     */
    protected DatabaseReference usersReference;
    /**
     * Sound ids returned by SoundPool.load in initSoundPool; they are zero until that method runs.
     */
    private int botDrawId;
    private int botMoveId;
    private int touchId;
    /**
     * Built in onCreate and used by initializeFireBaseStore to create the RankService.
     */
    protected Retrofit retrofit;
    protected long winCount;
    /**
     * Written together with the stored profile rank when a rank response arrives with an index
     * above zero.
     */
    protected long localRank;
    protected long loseCount;
    protected long totalScore;
    /**
     * Read by revealLevelAchievements; only the values 2 to 5 cause a reveal.
     */
    protected int level = 0;
    /**
     * Set to true while the showAlert dialog is open, and back to false when its OK button is
     * pressed.
     */
    protected boolean alertShown = false;
    protected AlertDialog alertDialog;
    protected SoundPool soundPool;
    protected GoogleSignInClient signInClient;
    protected PlayersClient playersClient;
    protected LeaderboardsClient leaderboardsClient;
    protected AchievementsClient achievementsClient;
    protected EventsClient eventsClient;
    protected com.facebook.ads.InterstitialAd facebookInterstitialAd;
    protected InterstitialAd interstitialAd;
    /**
     * Ratio of the current music-stream volume to its maximum, captured once in initSoundPool, so
     * it lies between 0 and 1. For example, 9 of 15 gives 0.6, and the sounds then play at 0.6 *
     * 0.7 = 0.42.
     */
    private float volume;

    /**
     * True only between onResume and onPause; the play methods stay silent while it is false.
     */
    private boolean isResume = false;

    /**
     * Maps level values 1 to 12 to rank-title string resources. Any other value, including 0 and
     * negative numbers, returns the same string as level 1.
     */
    public static String setLevel(Context context, int level) {
        switch (level) {
            case 1:
                return context.getString(R.string.er);
            case 2:
                return context.getString(R.string.assubay);
            case 3:
                return context.getString(R.string.subay);
            case 4:
                return context.getString(R.string.yuzbasi);
            case 5:
                return context.getString(R.string.binbasi);
            case 6:
                return context.getString(R.string.yarbay);
            case 7:
                return context.getString(R.string.albay);
            case 8:
                return context.getString(R.string.tuggeneral);
            case 9:
                return context.getString(R.string.tumgeneral);
            case 10:
                return context.getString(R.string.korgeneral);
            case 11:
                return context.getString(R.string.orgeneral);
            case 12:
                return context.getString(R.string.maresal);
        }
        return context.getString(R.string.er);
    }


    /**
     * Called by connect after all four Games clients have been built for this account, so the
     * subclass can use them at once.
     */
    public abstract void onConnected(GoogleSignInAccount googleSignInAccount);

    /**
     * Called from disconnect after a failed silent sign-in, and also directly when signOut
     * completes. In the signOut path the client fields keep their old values.
     */
    public abstract void onDisconnected();

    /**
     * Builds each client from the given account before calling the hook, so the null checks in the
     * achievement and score helpers pass from then on.
     */
    private void connect(GoogleSignInAccount googleSignInAccount) {
        achievementsClient = Games.getAchievementsClient(this, googleSignInAccount);
        leaderboardsClient = Games.getLeaderboardsClient(this, googleSignInAccount);
        eventsClient = Games.getEventsClient(this, googleSignInAccount);
        playersClient = Games.getPlayersClient(this, googleSignInAccount);
        onConnected(googleSignInAccount);
    }

    /**
     * Clears the achievements, leaderboards and players clients, so helpers that test those fields
     * for null skip their Games calls; then informs the subclass.
     */
    private void disconnect() {
        achievementsClient = null;
        leaderboardsClient = null;
        playersClient = null;
        onDisconnected();
    }

    /**
     * Shows a non-cancelable dialog one second later. Its positive button opens url with
     * ACTION_VIEW; the negative button only closes it. new Handler() binds to the calling thread's
     * Looper, so callers must run on a thread that has one, normally the main thread. Any failure
     * while building the dialog is swallowed by the outer catch with no log.
     */
    public static void showActionPopup(Context context, String title, String message, String url,
                                       String buttonText) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    AlertDialog.Builder configBuilder = new AlertDialog.Builder(context);
                    configBuilder.setTitle(title);
                    configBuilder.setMessage(message).setCancelable(false)
                            .setPositiveButton(buttonText,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            try {
                                                // If no app can handle the parsed URI, startActivity
                                                // throws; the catch prints the error and the dialog
                                                // is already closed.
                                                context.startActivity(new Intent(Intent.ACTION_VIEW,
                                                        Uri.parse(url)));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    })
                            .setNegativeButton(context.getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });

                    AlertDialog alert = configBuilder.create();
                    // Showing a dialog whose activity window has gone away throws, and that is
                    // likely here because of the one-second delay; the catch keeps it from
                    // crashing the app.
                    try {
                        alert.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {

                }
            }
        }, 1000);
    }

    /**
     * Same delayed, non-cancelable pattern as showActionPopup, but with a single OK button that
     * only closes the dialog.
     */
    public static void showInfoPopup(Context context, String title, String message) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    AlertDialog.Builder configBuilder = new AlertDialog.Builder(context);
                    configBuilder.setTitle(title);
                    configBuilder.setMessage(message).setCancelable(false)
                            .setPositiveButton(context.getString(R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });

                    AlertDialog alert = configBuilder.create();
                    try {
                        alert.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {

                }
            }
        }, 1000);
    }


    public static void showToast(Context context, String text, int type) {
        // Cancels pending and visible croutons first, so only the new message is shown and
        // messages do not pile up in a queue.
        Crouton.cancelAllCroutons();
        Style temp = Style.CONFIRM;
        if (type == INFO) {
            temp = Style.INFO;
        } else if (type == ALERT) {
            temp = Style.ALERT;
        }
        // The context must be an Activity; any other Context makes this cast throw, and nothing in
        // this method catches it.
        Crouton.makeText((Activity) context, text, temp).show();
    }

    /**
     * Adds point to the shared Scores. When signed in with a leaderboards client, it submits the
     * new total to the score leaderboard. Otherwise it writes to the Firebase node for the current
     * uid. With no uid it returns before the setScores call at the end.
     */
    public void addPlayerPoint(long point) {
        try {
            Scores scores = OkeyApplication.getInstance().getScores();
            scores.score += point;
            if (isSignedIn() && leaderboardsClient != null) {
                leaderboardsClient.submitScoreImmediate(getString(R.string.score_leaderboard), scores.score);
            } else {
                if (OkeyApplication.getInstance().uid == null) {
                    return;
                }

                try {
                    // Reads the user node once. The callback runs later, after setScores below has
                    // already been called, and uses the scores captured here.
                    usersReference.child(OkeyApplication.getInstance().uid).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            // Missing node: creates the full record with score, win, lose, avatar
                            // index and timestamp in a single setValue.
                            if (!snapshot.exists()) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("score", scores.score);
                                map.put("win", scores.win);
                                map.put("lose", scores.lose);
                                map.put("avatarIndex", ProfileInfoSharedPreferences.getAvatarIndex(BaseGameActivity.this));
                                map.put("lastUpdateTime", System.currentTimeMillis());
                                // Adds the name only when the local name is not empty, so a blank
                                // value is not stored as the name.
                                if (!ProfileInfoSharedPreferences.getProfileLocalName(BaseGameActivity.this).equals("")) {
                                    map.put("name", ProfileInfoSharedPreferences.getProfileLocalName(BaseGameActivity.this));
                                }
                                usersReference
                                        .child(OkeyApplication.getInstance().uid)
                                        .setValue(map);
                                Log.d("Sanpshot", "not exist");
                            } else {
                                try {
                                    // A missing score field makes getValue return null, and
                                    // String.valueOf then yields "null", so parseInt throws and
                                    // the catch below writes the local score. A value beyond int
                                    // range also throws and goes the same way.
                                    int oldScore = Integer.parseInt("" + String.valueOf(snapshot.child("score").getValue(Long.class)));
                                    // Only raises the remote score, never lowers it. For example,
                                    // remote 120 and local 150 writes 150; remote 200 and local
                                    // 150 leaves 200.
                                    if (oldScore < scores.score) {
                                        usersReference
                                                .child(OkeyApplication.getInstance().uid)
                                                .child("score")
                                                .setValue(scores.score);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Reached when the remote score could not be parsed: the local
                                    // score is written without any comparison.
                                    usersReference
                                            .child(OkeyApplication.getInstance().uid)
                                            .child("score")
                                            .setValue(scores.score);
                                }
                                try {
                                    // Refreshed on every update of an existing node, whether or
                                    // not the score changed.
                                    usersReference
                                            .child(OkeyApplication.getInstance().uid)
                                            .child("lastUpdateTime")
                                            .setValue(System.currentTimeMillis());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError error) {

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            OkeyApplication.getInstance().setScores(scores);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a pool that plays at most two sounds at once on the music stream. It queues loading
     * of the three clips, which finishes in the background; a play call made before a clip has
     * loaded gives no sound. The volume is read only here, so later changes to the device volume
     * do not change the playback level.
     */
    protected void initSoundPool() {
        // Makes the hardware volume keys adjust the music stream while this activity is in the
        // foreground.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        touchId = soundPool.load(this, R.raw.stone_touch, 1);
        botDrawId = soundPool.load(this, R.raw.bot_stone_draw, 1);
        botMoveId = soundPool.load(this, R.raw.bot_stone_move, 1);
        AudioManager mgrAudio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        float currentVolumeLevel = (float) mgrAudio.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume = (float) mgrAudio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volume = currentVolumeLevel / maxVolume;
    }

    /**
     * Checks only that a cached Google account exists. It does not show that the Games clients
     * have been built, which is why callers also test the client fields.
     */
    protected boolean isSignedIn() {
        return GoogleSignIn.getLastSignedInAccount(this) != null;
    }

    /**
     * Runs on every onResume. Because the listener is registered with this activity, it is removed
     * when the activity stops. Success leads to connect and so to onConnected; failure leads to
     * disconnect and so to onDisconnected.
     */
    protected void signInSilently() {
        Log.d(TAG, "signInSilently()");

        signInClient
                .silentSignIn()
                .addOnCompleteListener(
                        this,
                        new OnCompleteListener<GoogleSignInAccount>() {
                            @Override
                            public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                                if (task.isSuccessful()) {
                                    Log.d(TAG, "signInSilently(): success");
                                    connect(task.getResult());
                                } else {
                                    Log.d(TAG, "signInSilently(): failure", task.getException());
                                    disconnect();
                                }
                            }
                        });
    }

    /**
     * Does nothing when no account is cached. Otherwise it calls onDisconnected after the sign-out
     * task finishes, whether or not the task succeeded, without clearing the client fields.
     */
    protected void signOut() {
        Log.d(TAG, "signOut()");

        if (!isSignedIn()) {
            Log.w(TAG, "signOut() called, but was not signed in!");
            return;
        }
        if (signInClient != null) {
            signInClient
                    .signOut()
                    .addOnCompleteListener(
                            this,
                            new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    boolean successful = task.isSuccessful();
                                    Log.d(TAG, "signOut(): " + (successful ? "success" : "failed"));

                                    onDisconnected();
                                }
                            });
        }
    }

    /**
     * Starts the interactive sign-in screen. signInClient comes from onCreate, so this must not be
     * called before that.
     */
    protected void startSignIn() {
        startActivityForResult(signInClient.getSignInIntent(), RC_SIGN_IN);
    }

    /**
     * Loads achievements with a forced reload and advances the matching one by a single step, but
     * only when it is neither unlocked nor hidden. When exactly one step remains, the points in
     * innerCount are added just before that final increment. For example, total 10 and current 9
     * gives 10 - 9 = 1, so the points are added and the achievement then completes.
     */
    public void incrementAchievement(String achievementId, final int innerCount) {
        try {
            if (!isSignedIn()) {
                return;
            }
            if (achievementsClient != null) {
                achievementsClient.load(true).addOnSuccessListener(new OnSuccessListener<AnnotatedData<AchievementBuffer>>() {
                    @Override
                    public void onSuccess(AnnotatedData<AchievementBuffer> achievementBufferAnnotatedData) {
                        try {
                            // Guards against an empty load result, so the iterator below never
                            // runs over a null buffer.
                            if (achievementBufferAnnotatedData == null || achievementBufferAnnotatedData.get() == null) {
                                return;
                            }
                            AchievementBuffer achievementBuffer = achievementBufferAnnotatedData.get();
                            if (achievementBuffer == null) {
                                return;
                            }
                            Iterator<Achievement> achievementIterator = achievementBuffer.iterator();
                            while (achievementIterator.hasNext()) {
                                Achievement achievement = achievementIterator.next();
                                if (achievementId.equals(achievement.getAchievementId())) {
                                    // Hidden achievements cannot advance until they are revealed,
                                    // and unlocked ones need no further steps.
                                    if (achievement.getState() != Achievement.STATE_UNLOCKED && achievement.getState() != Achievement.STATE_HIDDEN) {
                                        if ((achievement.getTotalSteps() - achievement.getCurrentSteps()) == 1) {
                                            BaseGameActivity.this.addPlayerPoint(innerCount);
                                        }
                                        if (isSignedIn() && achievementsClient != null) {
                                            try {
                                                achievementsClient.increment(achievementId, 1);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    // Stops at the first match, because only one entry is expected
                                    // per id.
                                    break;
                                }
                            }
                            // Frees the buffer's underlying data once the scan ends, whether or
                            // not a match was found.
                            achievementBuffer.release();
                        } catch (Exception e) {

                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts a finished game. A win increments scores.win and, when signed in, submits it to the
     * win leaderboard; a loss increments scores.lose; any other event string changes neither
     * count. Signed-in users with an events client get Games event increments; otherwise the
     * counts are copied to Firebase. With no uid it returns before setScores.
     */
    public void incrementPlayerEvent(final String event) {
        try {
            Scores scores = OkeyApplication.getInstance().getScores();
            if (event.equals(getString(R.string.won_event))) {
                scores.win++;
                // setPlayerWinCount returns by itself when not signed in, so the Firebase branch
                // below handles the count in that case.
                setPlayerWinCount(scores.win);
            } else if (event.equals(getString(R.string.lost_event))) {
                scores.lose++;
            }
            if (isSignedIn() && eventsClient != null) {
                eventsClient.increment(event, 1);
                // Every call also adds one to the total-games event, whatever the outcome.
                eventsClient.increment(getString(R.string.total_game_played_event), 1);
            } else {
                if (OkeyApplication.getInstance().uid == null) {
                    return;
                }
                try {
                    // Same single read as in addPlayerPoint. The callback runs after setScores
                    // below and uses the captured scores.
                    usersReference.child(OkeyApplication.getInstance().uid).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            if (!snapshot.exists()) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("score", scores.score);
                                map.put("win", scores.win);
                                map.put("lose", scores.lose);
                                map.put("avatarIndex", ProfileInfoSharedPreferences.getAvatarIndex(BaseGameActivity.this));
                                map.put("lastUpdateTime", System.currentTimeMillis());
                                if (!ProfileInfoSharedPreferences.getProfileLocalName(BaseGameActivity.this).equals("")) {
                                    map.put("name", ProfileInfoSharedPreferences.getProfileLocalName(BaseGameActivity.this));
                                }
                                usersReference
                                        .child(OkeyApplication.getInstance().uid)
                                        .setValue(map);
                                Log.d("Sanpshot", "not exist");
                            } else {
                                // Every event other than the won event takes the lose branch,
                                // including events that are neither win nor loss. In that case the
                                // local lose count is unchanged and is written only if the remote
                                // value is lower.
                                if (event.equals(getString(R.string.won_event))) {
                                    try {
                                        // Same parse route as the score: a missing field gives
                                        // "null", parseInt throws, and the catch writes the local
                                        // win count without comparing.
                                        int win = Integer.parseInt("" + String.valueOf(snapshot.child("win").getValue(Long.class)));
                                        if (win < scores.win) {
                                            usersReference
                                                    .child(OkeyApplication.getInstance().uid)
                                                    .child("win")
                                                    .setValue(scores.win);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        usersReference
                                                .child(OkeyApplication.getInstance().uid)
                                                .child("win")
                                                .setValue(scores.win);
                                    }
                                } else {
                                    try {
                                        int lose = Integer.parseInt("" + String.valueOf(snapshot.child("lose").getValue(Long.class)));
                                        // Only raises the remote loss count. For example, remote 4
                                        // and local 5 writes 5, while remote 7 and local 5 leaves
                                        // 7.
                                        if (lose < scores.lose) {
                                            usersReference
                                                    .child(OkeyApplication.getInstance().uid)
                                                    .child("lose")
                                                    .setValue(scores.lose);
                                        }
                                    } catch (Exception e) {
                                        usersReference
                                                .child(OkeyApplication.getInstance().uid)
                                                .child("lose")
                                                .setValue(scores.lose);
                                    }
                                }
                                try {
                                    // Refreshed on every update of an existing node.
                                    usersReference
                                            .child(OkeyApplication.getInstance().uid)
                                            .child("lastUpdateTime")
                                            .setValue(System.currentTimeMillis());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError error) {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            OkeyApplication.getInstance().setScores(scores);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing without a uid. Otherwise it may refresh the rank and leaderboard cache through
     * the REST service, and it always reads the Firebase user node. From that node it adopts the
     * stored score, win, loss, name and avatar into local state, and pushes up any name or avatar
     * the node lacks.
     */
    public void initializeFireBaseStore() {
        try {
            if (OkeyApplication.getInstance().uid == null) {
                return;
            }
            long currentTime = System.currentTimeMillis();
            // The stored value is the earliest time, in epoch milliseconds, for the next refresh.
            // For example, a refresh at 10:00 stores 11:00, so a call at 10:30 is skipped unless
            // the cached leaderboard is null or empty.
            if (ProfileInfoSharedPreferences.getRankUpdateHour(this) < currentTime
                    || ProfileInfoSharedPreferences.getLeaderboardsData(this) == null
                    || ProfileInfoSharedPreferences.getLeaderboardsData(this).size() == 0) {
                // The next-refresh time is written before the request is sent, so a failed request
                // still blocks further attempts for an hour unless the cache is empty.
                ProfileInfoSharedPreferences.setRankUpdateHour(this, currentTime + ONE_HOUR);
                RankService service = retrofit.create(RankService.class);
                // The request is keyed by uid and runs asynchronously. On Android, Retrofit
                // delivers the callbacks on the main thread, which lets them update preferences
                // and the menu UI directly.
                Call<GetUsersRankListResponse> listCall = service.getUsersRankList(OkeyApplication.getInstance().uid);
                listCall.enqueue(new Callback<GetUsersRankListResponse>() {
                    @Override
                    public void onResponse(Call<GetUsersRankListResponse> call, Response<GetUsersRankListResponse> response) {
                        try {
                            GetUsersRankListResponse getUsersRankListResponse = response.body();
                            if (getUsersRankListResponse != null) {

                                int index = getUsersRankListResponse.index;
                                // Only an index above zero is treated as a valid rank. It is
                                // stored in both the field and preferences, and the menu screen
                                // redraws its profile.
                                if (index > 0) {
                                    Log.d("Rank", "rank calculated");
                                    ProfileInfoSharedPreferences.setProfileLocalRank(BaseGameActivity.this, localRank = index);
                                    if (BaseGameActivity.this instanceof GameMenuActivity) {
                                        ((GameMenuActivity) BaseGameActivity.this).setProfileInfos();
                                    }
                                }

                                ArrayList<User> userList = getUsersRankListResponse.userList;
                                // An empty or missing list leaves the previously cached
                                // leaderboard in place.
                                if (userList != null && userList.size() > 0) {
                                    ProfileInfoSharedPreferences.setLeaderboardsData(BaseGameActivity.this, userList);
                                    Log.d("Rank", "leaderboards wrote");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<GetUsersRankListResponse> call, Throwable t) {
                        // Failures are only logged; no retry happens until the next allowed
                        // refresh time.
                        Log.d("Rank", "leaderboards failed");
                        if (t != null && t.getMessage() != null) {
                            Log.d("Rank", t.getMessage());
                        }
                    }
                });
            }
            // Runs on every call, independent of whether the rank refresh ran.
            usersReference.child(OkeyApplication.getInstance().uid).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    try {
                        Scores scores = OkeyApplication.getInstance().getScores();
                        // When the node is missing nothing happens here; the record is first
                        // created by addPlayerPoint or incrementPlayerEvent.
                        if (snapshot.exists()) {
                            Log.d("Sanpshot", " exist");
                            // Each count starts from the local value and is replaced only when the
                            // remote field exists and parses, so a bad field keeps the local
                            // value. A valid remote value wins even when it is lower: local win 5
                            // and remote 3 leaves win at 3.
                            long win = scores.win;
                            long lose = scores.lose;
                            long score = scores.score;
                            try {
                                if (snapshot.child("win").exists()) {
                                    // getValue(Long) is routed through a string and parsed as an
                                    // int, so remote values beyond int range throw and the local
                                    // value is kept.
                                    win = Integer.parseInt("" + String.valueOf(snapshot.child("win").getValue(Long.class)));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                if (snapshot.child("lose").exists()) {
                                    lose = Integer.parseInt("" + String.valueOf(snapshot.child("lose").getValue(Long.class)));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                if (snapshot.child("score").exists()) {
                                    score = Integer.parseInt("" + String.valueOf(snapshot.child("score").getValue(Long.class)));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            scores.score = score;
                            scores.win = win;
                            scores.lose = lose;
                            OkeyApplication.getInstance().setScores(scores);

                            try {
                                // A stored name overrides the local one. If no name is stored, the
                                // local name is pushed up even when it is empty.
                                if (snapshot.child("name").exists()) {
                                    String name = snapshot.child("name").getValue(String.class);
                                    ProfileInfoSharedPreferences.setProfileLocalName(BaseGameActivity.this, name);
                                } else {
                                    usersReference
                                            .child(OkeyApplication.getInstance().uid)
                                            .child("name")
                                            .setValue(ProfileInfoSharedPreferences.getProfileLocalName(BaseGameActivity.this));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                // The avatar follows the same rule as the name: a stored index
                                // overrides the local one, and a missing one is filled from local
                                // preferences.
                                if (snapshot.child("avatarIndex").exists()) {
                                    int avatarIndex = Integer.parseInt("" + String.valueOf(snapshot.child("avatarIndex").getValue(Long.class)));
                                    ProfileInfoSharedPreferences.setAvatarIndex(BaseGameActivity.this, avatarIndex);
                                } else {
                                    usersReference
                                            .child(OkeyApplication.getInstance().uid)
                                            .child("avatarIndex")
                                            .setValue(ProfileInfoSharedPreferences.getAvatarIndex(BaseGameActivity.this));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                usersReference
                                        .child(OkeyApplication.getInstance().uid)
                                        .child("lastUpdateTime")
                                        .setValue(System.currentTimeMillis());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Lets the menu screen redraw with the values just adopted; other
                            // subclasses are not notified.
                            if (BaseGameActivity.this instanceof GameMenuActivity) {
                                ((GameMenuActivity) BaseGameActivity.this).setProfileInfos();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancelled(DatabaseError error) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        signInClient = GoogleSignIn.getClient(this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());
        try {
            usersReference = FirebaseDatabase.getInstance().getReference().child("Users");
        } catch (Exception e) {
            e.printStackTrace();
        }
        retrofit = new Retrofit.Builder()
                .baseUrl(Constants.BASE_URL + "/okey-rank/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        signInSilently();
    }

    @Override
    protected void onStop() {
        // Lets the screen sleep again once the activity is no longer visible.
        super.onStop();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied whenever the window regains focus, so the full-screen mode is restored after
        // dialogs close or the user returns to the app.
        if (hasFocus) {
            // immersive sticky fullscreen: layout stable, hidden navigation and status bars
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    }

    public void playBotDrawSound() {
        // Skipped while paused, so no sound plays behind other apps.
        if (!isResume) {
            return;
        }
        try {
            soundPool.setVolume(botDrawId, volume * 0.7f, volume * 0.7f);
            // Plays at 70% of the captured volume on both channels, with priority 1, no loop and
            // normal speed.
            soundPool.play(botDrawId, volume * 0.7f, volume * 0.7f, 1, 0, 1.0f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same gating and level as playBotDrawSound, using the bot move clip.
     */
    public void playBotMoveSound() {
        if (!isResume) {
            return;
        }
        try {
            soundPool.setVolume(botMoveId, volume * 0.7f, volume * 0.7f);
            soundPool.play(botMoveId, volume * 0.7f, volume * 0.7f, 1, 0, 1.0f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same gating and level as playBotDrawSound, using the touch clip.
     */
    public void playTouchSound() {
        if (!isResume) {
            return;
        }
        try {
            soundPool.setVolume(touchId, volume * 0.7f, volume * 0.7f);
            soundPool.play(touchId, volume * 0.7f, volume * 0.7f, 1, 0, 1.0f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reveals finalId only when achievementId is already unlocked; a hidden or still-locked
     * achievementId leads to no call. The current state of finalId itself is not checked before
     * the reveal.
     */
    public void revealAchievement(String achievementId, final String finalId) {
        try {
            if (!isSignedIn()) {
                return;
            }
            if (achievementsClient != null) {
                achievementsClient.load(true).addOnSuccessListener(new OnSuccessListener<AnnotatedData<AchievementBuffer>>() {
                    @Override
                    public void onSuccess(AnnotatedData<AchievementBuffer> achievementBufferAnnotatedData) {
                        try {
                            if (achievementBufferAnnotatedData == null || achievementBufferAnnotatedData.get() == null) {
                                return;
                            }
                            AchievementBuffer achievementBuffer = achievementBufferAnnotatedData.get();
                            if (achievementBuffer == null) {
                                return;
                            }
                            Iterator<Achievement> achievementIterator = achievementBuffer.iterator();
                            while (achievementIterator.hasNext()) {
                                Achievement achievement = achievementIterator.next();
                                if (achievementId.equals(achievement.getAchievementId())) {
                                    if (achievement.getState() != Achievement.STATE_HIDDEN) {
                                        if (achievement.getState() == Achievement.STATE_UNLOCKED) {
                                            if (isSignedIn() && achievementsClient != null) {
                                                try {
                                                    achievementsClient.reveal(finalId);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                    break;
                                }
                            }
                            achievementBuffer.release();
                        } catch (Exception e) {

                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the total played count to pick one band. It unlocks the tier just reached, with its
     * bonus points, and reveals the next tier. For example, 250 games unlocks bonus_100 and
     * reveals bonus_500. Fewer than 10 games does nothing. unlockAchievement skips hidden entries,
     * so a tier unlocks only after an earlier band has revealed it.
     */
    public void revealBonusAchivements() {
        try {
            long gameCount = OkeyApplication.getInstance().getScores().totalPlayedCount;
            if (gameCount >= 10 && gameCount < 100) {
                unlockAchievement(getString(R.string.bonus_10), ScoreConstants.BONUS_10_BONUS);
                revealAchievement(getString(R.string.bonus_100));
            } else if (gameCount >= 100 && gameCount < 500) {
                unlockAchievement(getString(R.string.bonus_100), ScoreConstants.BONUS_100_BONUS);
                revealAchievement(getString(R.string.bonus_500));
            } else if (gameCount >= 500 && gameCount < 1000) {
                unlockAchievement(getString(R.string.bonus_500), ScoreConstants.BONUS_500_BONUS);
                revealAchievement(getString(R.string.bonus_1000));
            } else if (gameCount >= 1000 && gameCount < 5000) {
                unlockAchievement(getString(R.string.bonus_1000), ScoreConstants.BONUS_1000_BONUS);
                revealAchievement(getString(R.string.bonus_5000));
            } else if (gameCount >= 5000 && gameCount < 10000) {
                unlockAchievement(getString(R.string.bonus_5000), ScoreConstants.BONUS_5000_BONUS);
                revealAchievement(getString(R.string.bonus_10000));
            } else if (gameCount >= 10000 && gameCount < 50000) {
                unlockAchievement(getString(R.string.bonus_10000), ScoreConstants.BONUS_10000_BONUS);
                revealAchievement(getString(R.string.bonus_50000));
            } else if (gameCount >= 50000) {
                // The top band has no higher tier to reveal.
                unlockAchievement(getString(R.string.bonus_50000), ScoreConstants.BONUS_50000_BONUS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Levels 2 to 5 each reveal one achievement; any other level does nothing.
     */
    public void revealLevelAchievements() {
        switch (level) {
            case 2:
                revealAchievement(getString(R.string.achievement_el_ama_benim_iim));
                break;
            case 3:
                revealAchievement(getString(R.string.achievement_seri_aarak_bitme_benim_iim));
                break;
            case 4:
                revealAchievement(getString(R.string.achievement_ift_aarak_bitme_benim_iim));
                break;
            case 5:
                revealAchievement(getString(R.string.achievement_okey_ile_bitme_benim_iim));
                break;
        }
    }

    /**
     * Submits to the win leaderboard only when signed in and the client exists; unlike
     * addPlayerPoint, it has no Firebase fallback.
     */
    public void setPlayerWinCount(long score) {
        try {
            if (!isSignedIn()) {
                return;
            }
            if (leaderboardsClient != null) {
                leaderboardsClient.submitScoreImmediate(getString(R.string.win_leaderboard), score);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a non-cancelable warning whose OK button also finishes this activity. The dialog is
     * kept in alertDialog so other code can reach it while alertShown is true.
     */
    public void showAlert(String textMessage) {
        try {
            alertShown = true;
            AlertDialog.Builder configBuilder = new AlertDialog.Builder(this);
            configBuilder.setTitle(getString(R.string.warning));
            configBuilder.setMessage(textMessage).setCancelable(false)
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            alertShown = false;
                            dialog.cancel();
                            finish();
                        }
                    });
            alertDialog = configBuilder.create();
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlocks the matching achievement only when it is revealed and still locked, and awards
     * innerScore only in that case. Because the load is forced, a later call sees the unlocked
     * state and awards nothing more. Hidden achievements must be revealed before this can unlock
     * them.
     */
    public void unlockAchievement(String achievementId, final int innerScore) {
        try {
            if (!isSignedIn()) {
                return;
            }
            if (achievementsClient != null) {
                achievementsClient.load(true).addOnSuccessListener(new OnSuccessListener<AnnotatedData<AchievementBuffer>>() {
                    @Override
                    public void onSuccess(AnnotatedData<AchievementBuffer> achievementBufferAnnotatedData) {
                        try {
                            if (achievementBufferAnnotatedData == null || achievementBufferAnnotatedData.get() == null) {
                                return;
                            }
                            AchievementBuffer achievementBuffer = achievementBufferAnnotatedData.get();
                            if (achievementBuffer == null) {
                                return;
                            }
                            Iterator<Achievement> achievementIterator = achievementBuffer.iterator();
                            while (achievementIterator.hasNext()) {
                                Achievement achievement = achievementIterator.next();
                                if (achievementId.equals(achievement.getAchievementId())) {
                                    if (achievement.getState() != Achievement.STATE_UNLOCKED && achievement.getState() != Achievement.STATE_HIDDEN) {
                                        if (isSignedIn() && achievementsClient != null) {
                                            try {
                                                // The points are awarded right after the unlock is
                                                // requested, without waiting for the unlock task to
                                                // finish.
                                                achievementsClient.unlock(achievementId);
                                                BaseGameActivity.this.addPlayerPoint(innerScore);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    break;
                                }
                            }
                            achievementBuffer.release();
                        } catch (Exception e) {

                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlocks achievementId, reveals secondAchievement and awards innerScore, but only when the
     * first achievement is revealed and still locked. Otherwise none of the three calls is made.
     */
    public void unlockAndRevealAchievement(String achievementId, final String secondAchievement, final int innerScore) {
        try {
            if (!isSignedIn()) {
                return;
            }
            if (achievementsClient != null) {
                achievementsClient.load(true).addOnSuccessListener(new OnSuccessListener<AnnotatedData<AchievementBuffer>>() {
                    @Override
                    public void onSuccess(AnnotatedData<AchievementBuffer> achievementBufferAnnotatedData) {
                        try {
                            if (achievementBufferAnnotatedData == null || achievementBufferAnnotatedData.get() == null) {
                                return;
                            }
                            AchievementBuffer achievementBuffer = achievementBufferAnnotatedData.get();
                            if (achievementBuffer == null) {
                                return;
                            }
                            Iterator<Achievement> achievementIterator = achievementBuffer.iterator();
                            while (achievementIterator.hasNext()) {
                                Achievement achievement = achievementIterator.next();
                                if (achievementId.equals(achievement.getAchievementId())) {
                                    if (achievement.getState() != Achievement.STATE_UNLOCKED && achievement.getState() != Achievement.STATE_HIDDEN) {
                                        if (isSignedIn() && achievementsClient != null) {
                                            try {
                                                achievementsClient.unlock(achievementId);
                                                // The reveal is requested only after the unlock call
                                                // returned without throwing.
                                                achievementsClient.reveal(secondAchievement);
                                                BaseGameActivity.this.addPlayerPoint(innerScore);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    break;
                                }
                            }
                            achievementBuffer.release();
                        } catch (Exception e) {

                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Issues a reveal call only when the matching achievement is currently hidden; revealed or
     * unlocked ones are left alone.
     */
    public void revealAchievement(String achievementId) {
        try {
            if (!isSignedIn()) {
                return;
            }
            if (achievementsClient != null) {
                achievementsClient.load(true).addOnSuccessListener(new OnSuccessListener<AnnotatedData<AchievementBuffer>>() {
                    @Override
                    public void onSuccess(AnnotatedData<AchievementBuffer> achievementBufferAnnotatedData) {
                        try {
                            if (achievementBufferAnnotatedData == null || achievementBufferAnnotatedData.get() == null) {
                                return;
                            }
                            AchievementBuffer achievementBuffer = achievementBufferAnnotatedData.get();
                            if (achievementBuffer == null) {
                                return;
                            }
                            Iterator<Achievement> achievementIterator = achievementBuffer.iterator();
                            while (achievementIterator.hasNext()) {
                                Achievement achievement = achievementIterator.next();
                                if (achievementId.equals(achievement.getAchievementId())) {
                                    if (achievement.getState() == Achievement.STATE_HIDDEN) {
                                        if (isSignedIn() && achievementsClient != null) {
                                            try {
                                                achievementsClient.reveal(achievementId);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    break;
                                }
                            }
                            achievementBuffer.release();
                        } catch (Exception e) {

                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same state rules as the overload that takes points, but it unlocks without changing the
     * score.
     */
    public void unlockAchievement(String achievementId) {
        try {
            if (!isSignedIn()) {
                return;
            }
            if (achievementsClient != null) {
                achievementsClient.load(true).addOnSuccessListener(new OnSuccessListener<AnnotatedData<AchievementBuffer>>() {
                    @Override
                    public void onSuccess(AnnotatedData<AchievementBuffer> achievementBufferAnnotatedData) {
                        try {
                            if (achievementBufferAnnotatedData == null || achievementBufferAnnotatedData.get() == null) {
                                return;
                            }
                            AchievementBuffer achievementBuffer = achievementBufferAnnotatedData.get();
                            if (achievementBuffer == null) {
                                return;
                            }
                            Iterator<Achievement> achievementIterator = achievementBuffer.iterator();
                            while (achievementIterator.hasNext()) {
                                Achievement achievement = achievementIterator.next();
                                if (achievementId.equals(achievement.getAchievementId())) {
                                    if (achievement.getState() != Achievement.STATE_UNLOCKED && achievement.getState() != Achievement.STATE_HIDDEN) {
                                        if (isSignedIn() && achievementsClient != null) {
                                            try {
                                                achievementsClient.unlock(achievementId);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    break;
                                }
                            }
                            achievementBuffer.release();
                        } catch (Exception e) {

                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
