/*
 * Runs the main menu screen: it shows the player's name, avatar, score, win and loss counts, level
 * progress and rank, and starts the game, settings, rules, leaderboards and achievements screens.
 * Profile numbers come from two sources. When signed in to Google Play Games, the leaderboard
 * score, rank and event values load asynchronously and are written back to the shared Scores
 * object and to preferences. Guests see local scores, a local name, a chosen avatar and a rank
 * list from a Retrofit service cached for an hour. setProfileInfos redraws the panel from
 * preferences and Scores after creation, logout, a rank load, an avatar change and a finished
 * game.
 */
package com.obrilio.okey;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.event.EventBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.obrilio.okey.adapter.LeaderboardsAdapter;
import com.obrilio.okey.base.BaseGameActivity;
import com.obrilio.okey.components.AvatarSelectDialog;
import com.obrilio.okey.components.LeaderboardsDialog;
import com.obrilio.okey.components.RateMePopup;
import com.obrilio.okey.components.UserProfileDialog;
import com.obrilio.okey.constants.Constants;
import com.obrilio.okey.constants.ScoreConstants;
import com.obrilio.okey.model.Scores;
import com.obrilio.okey.model.User;
import com.obrilio.okey.retrofit.responses.GetUsersRankListResponse;
import com.obrilio.okey.retrofit.services.RankService;
import com.obrilio.okey.utils.OvalTransform;
import com.obrilio.okey.utils.ProfileInfoSharedPreferences;
import com.obrilio.okey.utils.Utils;
import com.squareup.picasso.Picasso;

import it.sephiroth.android.library.tooltip.TooltipManager;

import java.util.Hashtable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for every menu control. onClick matches the clicked view by identity
 * against the stored fields, so a view only responds once setViews has assigned it and registered
 * this listener.
 */
public class GameMenuActivity extends BaseGameActivity implements View.OnClickListener {
    public static final String TAG= "GameMenuActivity";
    private LinearLayout playWithCompiterbutton ;
    private LinearLayout leaderBoardsbutton;
    private LinearLayout achivementsbutton;
    private RelativeLayout questButtonRL;
    private LinearLayout percentRootLL;
    private FrameLayout rootFL;
    private LinearLayout topLL;
    /**
     * ranking, win, lose and score mirror what the panel shows; score, win and lose are also put
     * into the intent that starts the game.
     */
    private long ranking;
    private long win;
    private long lose;
    private long score;
    /**
     * Progress through the current level as 0 to 100, set by setLevelPercent and, for signed-in
     * players, read back from preferences in setProfileInfos.
     */
    private float percent;
    private ImageView questsButton;
    private ImageView settingsButton;
    private ImageView rulesButton;

    private TextView scoreTV;
    private TextView wonCountTV;
    private TextView loseCountTV;
    private TextView levelTV;
    private LinearLayout percentLL;
    private TextView percentTV;
    private TextView profileNameTV;
    private ImageView profileImg;
    private TextView rankingTV;
    private LinearLayout statsLL;
    private LinearLayout rankingTitleLL;
    private TextView questsCountTV;
    private ImageView okeyDownloadButton;
    private ImageView editNameImg;
    private SignInButton signinBtn;
    private ProgressDialog progressDialog;

    /**
     * Starts as the inverse of the stored reject-sign-in flag in onCreate. onDisconnected uses it
     * to retry sign-in at most once, and onConnected clears it.
     */
    private boolean canAutoSignIn=true;
    /**
     * Set to true on an explicit sign-in tap or an achievements tap made while signed out, and
     * reset in both onConnected and onDisconnected.
     */
    private boolean mSignInClicked=false;


    /**
     * Passed to LeaderboardsDialog; choosing a user there opens that user's profile dialog, and
     * any failure building or showing it is only logged.
     */
    LeaderboardsAdapter.OnUserInfoListener userInfoListener = new LeaderboardsAdapter.OnUserInfoListener() {
        @Override
        public void getUserInfo(User user) {
            try {
                UserProfileDialog.build(GameMenuActivity.this,user).show();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };


    /**
     * Cancelable spinner used while the guest rank list loads, so the user can back out of the
     * network wait.
     */
    private void showProgress(String message,DialogInterface.OnCancelListener cancelListener){
        try {
            // The dialog is built only once. Cancelability comes from whichever overload creates
            // it first; each call of this overload sets its own cancel listener.
            if(progressDialog==null) {
                progressDialog = new ProgressDialog(this, ProgressDialog.STYLE_SPINNER);
                // The message stays empty and the title carries the visible text.
                progressDialog.setMessage("");
                progressDialog.setCanceledOnTouchOutside(true);
                progressDialog.setCancelable(true);
                progressDialog.setIndeterminate(true);
            }
            // The listener belongs to this call, so a cancel stops this call's request.
            progressDialog.setOnCancelListener(cancelListener);
            progressDialog.setTitle(message);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Variant without a cancel listener; it keeps whatever listener an earlier call of the other
     * overload set on the shared dialog.
     */
    private void showProgress(String message){
        try {
            if(progressDialog==null) {
                progressDialog = new ProgressDialog(this, ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage("");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
            }
            progressDialog.setTitle(message);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no dialog was ever created; exceptions from dismissing are only logged.
     */
    private void dismissProgress(){
        try {
            if(progressDialog!=null)
            progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Order matters: notification extras are read first, the reject flag before setViews, and
     * setViews before setProfileInfos, which writes into the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_activity);

        try {
            // Every launch subscribes the device to the "allDevices" messaging topic; a failure is
            // logged and startup continues.
            FirebaseMessaging.getInstance().subscribeToTopic("allDevices");
        }catch (Exception e){
            e.printStackTrace();
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A popup appears only when both body and title are present and type is not "0". Type
            // "2" needs a non-empty actionLink and a button text or nothing is shown; any other
            // type, for example "1", gives a plain info popup.
            if(bundle.getString("body")!=null && bundle.getString("title")!=null && !bundle.getString("type").equals("0")) {
                String type =bundle.getString("type");
                String titleText =bundle.getString("title");
                String message = bundle.getString("body");

                if(type.equals("2")){
                    String actionLink=bundle.getString("actionLink");
                    String buttonText=bundle.getString("positiveButtonText");
                    if(actionLink!=null && !actionLink.equals("") && buttonText!=null)
                        showActionPopup(this,titleText,message,actionLink,buttonText);
                }else
                showInfoPopup(this,titleText,message);
            }

            //Bundle clear
            try {
                // Removing body and title makes the null check fail the next time this intent is
                // read, so onResume, which runs right after onCreate with the same intent, does
                // not show the popup a second time.
                getIntent().removeExtra("body");
                getIntent().removeExtra("title");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A user who once declined sign-in gets no automatic retry from onDisconnected.
        canAutoSignIn=!ProfileInfoSharedPreferences.getRejectSignIn(this);



        setViews();


        // Only guests go through initializeFireBaseStore here; signed-in profile data is filled in
        // by onConnected instead.
        if (!ProfileInfoSharedPreferences.isLogin(this)){
            initializeFireBaseStore();
        }

        setProfileInfos();
        RateMePopup.show(GameMenuActivity.this);
    }


    /**
     * Binds every view field and registers this activity as their click listener. It must run
     * before setProfileInfos or any callback that writes to these views.
     */
    private void setViews(){
        rootFL =(FrameLayout)findViewById(R.id.rootFL);
        topLL =(LinearLayout)findViewById(R.id.topLL);
        playWithCompiterbutton =(LinearLayout)findViewById(R.id.playWithCompiterbutton);
        playWithCompiterbutton.setOnClickListener(this);

        signinBtn =(SignInButton)findViewById(R.id.signinBtn);

            signinBtn.setOnClickListener(this);
            // The Google sign-in button is shown as a light, icon-only button.
            signinBtn.setSize(SignInButton.SIZE_ICON_ONLY);
            signinBtn.setColorScheme(SignInButton.COLOR_LIGHT);

        leaderBoardsbutton=(LinearLayout)findViewById(R.id.leaderBoardsbutton);
        leaderBoardsbutton.setOnClickListener(this);
        achivementsbutton=(LinearLayout)findViewById(R.id.achivementsbutton);
        achivementsbutton.setOnClickListener(this);

        statsLL=(LinearLayout)findViewById(R.id.statsLL);
        scoreTV =(TextView)findViewById(R.id.scoreTV);
        wonCountTV =(TextView)findViewById(R.id.wonCountTV);
        loseCountTV =(TextView)findViewById(R.id.lostCountTV);
        levelTV =(TextView)findViewById(R.id.levelTV);


        percentLL =(LinearLayout)findViewById(R.id.percentLL);
        percentTV =(TextView)findViewById(R.id.percentTV);
        profileNameTV =(TextView)findViewById(R.id.profileNameTV);

        profileImg =(ImageView)findViewById(R.id.profileImg);
        profileImg.setOnClickListener(this);
        rankingTV=(TextView)findViewById(R.id.rankingTV);
        rankingTitleLL =(LinearLayout)findViewById(R.id.rankingTitleLL) ;

        percentRootLL =(LinearLayout)findViewById(R.id.percentRootLL);
        questsButton =(ImageView)findViewById(R.id.questsButton);
        questsButton.setOnClickListener(this);
        settingsButton =(ImageView)findViewById(R.id.settingsButton);
        settingsButton.setOnClickListener(this);
        rulesButton =(ImageView)findViewById(R.id.rulesButton);
        rulesButton.setOnClickListener(this);
        questsCountTV=(TextView)findViewById(R.id.questsCountTV);
        questsCountTV.setVisibility(View.INVISIBLE);
        questButtonRL=(RelativeLayout)findViewById(R.id.questButtonRL);
        okeyDownloadButton =(ImageView)findViewById(R.id.okeyDownloadButton);
        okeyDownloadButton.setOnClickListener(this);
        editNameImg =(ImageView)findViewById(R.id.editNameImg);
        editNameImg.setOnClickListener(this);

        // The download button is visible only when the stored preference equals
        // Constants.SHOW_OKEY_DOWNLOAD_BUTTON; any other value hides it and removes its space.
        if(ProfileInfoSharedPreferences.getShowOkeyDownloadButton(this) == Constants.SHOW_OKEY_DOWNLOAD_BUTTON)
            okeyDownloadButton.setVisibility(View.VISIBLE);
        else
            okeyDownloadButton.setVisibility(View.GONE);
    }


    /**
     * Handles notification intents with the action NOTIFICATION_ACTION, using the same rules as
     * onCreate to pick the popup type.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if(getIntent()!=null) {
            String action = getIntent().getAction();
            if (action !=null && action.equals("NOTIFICATION_ACTION")) {
                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    if(bundle.getString("body")!=null && bundle.getString("title")!=null && !bundle.getString("type").equals("0")) {
                        String type =bundle.getString("type");
                        String titleText =bundle.getString("title");
                        String message = bundle.getString("body");

                        if(type.equals("2")){
                            String actionLink=bundle.getString("actionLink");
                            String buttonText=bundle.getString("positiveButtonText");
                            if(actionLink!=null && !actionLink.equals("") && buttonText!=null)
                                showActionPopup(this,titleText,message,actionLink,buttonText);
                        }else
                            showInfoPopup(this,titleText,message);
                    }
                }

                //Bundle clear
                try {
                    // Clearing body and title here keeps a later resume with the same intent from
                    // repeating the popup.
                    getIntent().removeExtra("body");
                    getIntent().removeExtra("title");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Loads the current player's all-time public score on the score leaderboard. On success it
     * starts from the cached Scores value and the stored rank, replaces both with the leaderboard
     * entry when one exists, and then persists rank, score, level and percent.
     */
    private void getScoreFromGamePlayServices(){
        try {
            if (isSignedIn() && leaderboardsClient != null) {
                leaderboardsClient.loadCurrentPlayerLeaderboardScore(getResources().getString(R.string.score_leaderboard),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        LeaderboardVariant.COLLECTION_PUBLIC).addOnSuccessListener(new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {

                        // These fallbacks are kept when the player has no leaderboard entry, that
                        // is when get() returns null, or when the session ended before the result
                        // arrived.
                        Scores scores = OkeyApplication.getInstance().getScores();
                        score=scores.score;
                        localRank = ProfileInfoSharedPreferences.getProfileRank(GameMenuActivity.this);

                        if (isSignedIn() && leaderboardScoreAnnotatedData != null) {
                            try {
                                if (leaderboardScoreAnnotatedData.get() != null) {
                                    score =leaderboardScoreAnnotatedData.get().getRawScore();
                                    // The leaderboard rank is stored as the profile rank, which
                                    // the signed-in branch of setProfileInfos displays; the guest
                                    // local rank is left alone.
                                    localRank =leaderboardScoreAnnotatedData.get().getRank();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        rankingTV.setText(localRank + "");
                        ProfileInfoSharedPreferences.setProfileRank(GameMenuActivity.this,
                                localRank);

                        scores.score=score;
                        OkeyApplication.getInstance().setScores(scores);
                        scoreTV.setText("" + score);

                        // calculateLevel reads the score field, so it must run after the
                        // assignment above; it sets level and percent, which are saved right
                        // after.
                        calculateLevel();
                        ProfileInfoSharedPreferences.setProfileLevelPercent(GameMenuActivity.this, percent);
                        ProfileInfoSharedPreferences.setProfileLevel(GameMenuActivity.this, level);
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();

        }
    }

    /**
     * Reloads the player's events from Play Games, bypassing the cache because the argument is
     * true. It reads the first event as the win count and the second as the loss count.
     */
    private void getEventsFromGamePlayServices(  ){
        try {
            if (isSignedIn() && eventsClient != null) {
                eventsClient.load(true).addOnSuccessListener(new OnSuccessListener<AnnotatedData<EventBuffer>>() {
                    @Override
                    public void onSuccess(AnnotatedData<EventBuffer> eventBufferAnnotatedData) {
                        EventBuffer eventBuffer = eventBufferAnnotatedData.get();
                        Scores scores = OkeyApplication.getInstance().getScores();
                        long winCount = scores.win;
                        long lostCount = scores.lose;
                        // Each read has its own try, so a buffer with only one event still updates
                        // wins and keeps the cached loss count.
                        if (isSignedIn()) {
                            try {
                                winCount = eventBuffer.get(0).getValue();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                lostCount = eventBuffer.get(1).getValue();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Total games is the sum of the two counts; for example 12 wins and 5
                        // losses store 17.
                        long statsCount=winCount+ lostCount;
                        scores.win=winCount;
                        scores.lose=lostCount;
                        scores.totalPlayedCount=statsCount;
                        OkeyApplication.getInstance().setScores(scores);
                        wonCountTV.setText("" + winCount);
                        win=winCount;
                        setPlayerWinCount(winCount);
                        loseCountTV.setText("" + lostCount);
                        lose=lostCount;

                        // Runs after the win and loss counts are stored in Scores and the fields.
                        revealBonusAchivements();
                        if (eventBuffer != null) {
                            // The event buffer holds platform data until released, so it is freed
                            // once the values are copied out.
                            eventBuffer.release();

                        }
                    }
                });
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        // Sign-in starts only when Utils.checkConnection reports a connection.
        if(view==signinBtn){
            if (Utils.checkConnection(GameMenuActivity.this,true)) {
                mSignInClicked = true;
                startSignIn();
            }
        }else if (view==leaderBoardsbutton){
            // Signed-in players get the Play Games leaderboard screen, started with request code
            // 9002. Guests get the app's own rank list, which needs the uid that OkeyApplication
            // holds.
            if(isSignedIn() && leaderboardsClient!=null){
                leaderboardsClient.getAllLeaderboardsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        startActivityForResult(intent,9002);
                    }
                });
            }else{
                if(OkeyApplication.getInstance().uid==null) {
                    showToast(this,"Hata Oluştu",1);
                    return;
                }else {
                    // Holds the current time in milliseconds, compared with the stored
                    // next-refresh time.
                    long currentHour=System.currentTimeMillis();
                    // Cached rank list is reused until the stored update time has passed
                    if(ProfileInfoSharedPreferences.getRankUpdateHour(this) >= currentHour ) {
                        if (ProfileInfoSharedPreferences.getLeaderboardsData(this) != null && ProfileInfoSharedPreferences.getLeaderboardsData(this).size() != 0) {
                                showLeaderboards();
                            return;
                        }
                    }
                    // The next refresh is allowed one hour (3600 * 1000 ms) later, for example now
                    // = 1,000,000 stores 4,600,000. The stamp is written before the request, so a
                    // failed request also waits an hour before another network try.
                    ProfileInfoSharedPreferences.setRankUpdateHour(this,currentHour+(3600*1000));
                    RankService rankService = retrofit.create(RankService.class);
                    final Call<GetUsersRankListResponse> call= rankService.getUsersRankList(OkeyApplication.getInstance().uid);
                    // Cancelling the spinner dismisses it and cancels the Retrofit call, which
                    // Retrofit then reports through onFailure, so the stored list is still shown.
                    showProgress("Sıralamalar Yükleniyor", new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            dismissProgress();
                            call.cancel();
                        }
                    });
                    call.enqueue(new Callback<GetUsersRankListResponse>() {
                        @Override
                        public void onResponse(Call<GetUsersRankListResponse> call, Response<GetUsersRankListResponse> response) {
                            try {
                                dismissProgress();
                                GetUsersRankListResponse getUsersRankListResponse = response.body();
                                if (getUsersRankListResponse != null) {
                                    // A positive index is the player's position in the list; zero
                                    // or a negative value leaves the stored local rank as it was.
                                    if (getUsersRankListResponse.index > 0 ) {
                                        Log.d("Rank", "rank calculated");
                                        localRank = getUsersRankListResponse.index;
                                        ProfileInfoSharedPreferences.setProfileLocalRank(GameMenuActivity.this, localRank);
                                        // The guest branch of setProfileInfos reads the local
                                        // rank, so this redraw puts the new position on screen.
                                        setProfileInfos();
                                    }
                                    // A non-empty list replaces the stored one. Every path,
                                    // including an empty list, a null body and an exception, ends
                                    // in showLeaderboards, which shows whatever list is stored.
                                    if(getUsersRankListResponse.userList!=null &&getUsersRankListResponse.userList.size()>0) {
                                        ProfileInfoSharedPreferences.setLeaderboardsData(GameMenuActivity.this, getUsersRankListResponse.userList);
                                        showLeaderboards();
                                    }else
                                        showLeaderboards();
                                } else
                                    showLeaderboards();

                            } catch (Exception exception) {
                                showLeaderboards();
                            }
                        }

                        @Override
                        public void onFailure(Call<GetUsersRankListResponse> call, Throwable t) {
                            Log.d("Rank", "leaderboards failed");
                            if (t != null && t.getMessage() != null)
                                Log.d("Rank", t.getMessage());

                            dismissProgress();
                            showLeaderboards();
                        }
                    });
                       
                }
            }
        }else if(view==achivementsbutton){
            // Signed in, the Play Games achievements screen opens with request code 9003;
            // otherwise a sign-in attempt starts.
            if(isSignedIn() && achievementsClient!=null){
                achievementsClient.getAchievementsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        startActivityForResult(intent,9003);
                    }
                });
            }else{
                mSignInClicked=true;
                startSignIn();
            }
        }else if(view==playWithCompiterbutton){
            // The game always receives the larger side as width, for example a 1080 x 1920 root
            // gives width 1920 and height 1080.
            int width =rootFL.getWidth();
            int height =rootFL.getHeight();

            if(width< height) {
                width = rootFL.getHeight();
                height = rootFL.getWidth();
            }
            Log.d("ROOT LAYOUT",width+" "+height);
            Intent intent = new Intent(GameMenuActivity.this, OkeyActivity.class);
            intent.putExtra("level",level);
            intent.putExtra("score",score);
            intent.putExtra("win",win);
            intent.putExtra("lose",lose);
            intent.putExtra("width",width);
            intent.putExtra("height",height);
            // Request code 9005 tells onActivityResult to refresh scores when the game returns.
            startActivityForResult(intent,9005);
        }else if(view==settingsButton){
            // Settings returns with request code 9004 and may carry a signOut flag.
            startActivityForResult(new Intent(GameMenuActivity.this, SettingsActivity.class), 9004);
        }else if(view==rulesButton){
            startActivity(new Intent(GameMenuActivity.this, InfoActivity.class));
        }else if(view==okeyDownloadButton){
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.okey.yuzbir"));
                startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if(view==questsButton){
            // The quest button only shows a toast.
            showToast(this, "Bu özellik geçici olarak kullanılamaz.", 2);
        }else if(view==editNameImg){
            showEditTextPopup();
        } else if (view==profileImg){
            try {
                // The chosen avatar index is saved locally first. With a uid it is also written
                // under that user's avatarIndex along with lastUpdateTime; without one only the
                // local copy changes.
                AvatarSelectDialog.build(GameMenuActivity.this, new AvatarSelectDialog.OnSelectListener() {
                    @Override
                    public void onSelected(int selectedIndex) {
                        ProfileInfoSharedPreferences.setAvatarIndex(GameMenuActivity.this, selectedIndex);
                        if (OkeyApplication.getInstance().uid != null) {
                            usersReference.child(OkeyApplication.getInstance().uid).child("avatarIndex").setValue(ProfileInfoSharedPreferences.getAvatarIndex(GameMenuActivity.this));
                            try {
                                usersReference.child(OkeyApplication.getInstance().uid).child("lastUpdateTime").setValue(System.currentTimeMillis());

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        setProfileInfos();
                    }
                }, ProfileInfoSharedPreferences.getAvatarIndex(GameMenuActivity.this)).show();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the rank dialog from the stored list and the stored local rank. With no stored list it
     * shows an error toast, but only when Utils.checkConnection reports a connection.
     */
    protected void showLeaderboards(){
        try {
            if (ProfileInfoSharedPreferences.getLeaderboardsData(this) != null) {
                Log.d("Rank", "leaderboards show");
                LeaderboardsDialog.build(GameMenuActivity.this,
                        ProfileInfoSharedPreferences.getProfileLocalRank(GameMenuActivity.this),
                        ProfileInfoSharedPreferences.getLeaderboardsData(GameMenuActivity.this), userInfoListener).show();
            }else if(Utils.checkConnection(this,true))
                showToast(this,"Hata Oluştu",1);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Maps score to a level from 1 to 12. A negative score gives level 1 at 0%. Scores up to
     * 1000069 use the first ScoreConstants.levelPoints row whose min..max range contains them: for
     * a row at index 2 spanning 3000..6000, a score of 4500 gives level 3 and
     * setLevelPercent(1500, 3000), which is 50%. Above that bound the level is 12 at 100%. When no
     * row matches, level stays 0 and the level text and bar are not updated.
     */
    private void calculateLevel(){
        level=0;
        if(score<0){
            level=1;
            levelTV.setText(setLevel(this,1));
            setLevelPercent(0,1);
        }
        else if(score<=1000069){

            for(int i=0; i< ScoreConstants.levelPoints.length; ++i){
                int min=ScoreConstants.levelPoints[i][0];
                int max=ScoreConstants.levelPoints[i][1];
                if(min<=score && max>=score){
                    level=i+1;
                    levelTV.setText(setLevel(this,level));
                    setLevelPercent(score-min,max-min);
                    break;
                }
            }
        }else{
            level=12;
            levelTV.setText(setLevel(this,12));
            setLevelPercent(1,1);
        }

    }

    private void setLevelPercent(long minScore,long maxScore){
       // Progress is part over whole times 100, for example 1500 of 3000 gives 50.
       percent=((minScore)/(float) maxScore)*100;
       // The bar is at most 74 dp wide and 8 dp high, converted to pixels with the screen density.
       // At 50% on a density of 2.0 it is 37 dp, which is 74 px.
       int width =(int)(74*(minScore/(float) maxScore));
        int height =8;

        LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams((int)(width*OkeyApplication.metrics.density),(int)(height*OkeyApplication.metrics.density));
        layoutParams.topMargin=(int)(2*OkeyApplication.metrics.density);
        layoutParams.leftMargin=(int)(3*OkeyApplication.metrics.density);
        percentLL.setLayoutParams(layoutParams);

        // After the bar is sized, the percent text is refreshed and level achievements are
        // checked.
        setLevelToTextView();
        revealLevelAchievements();
    }


    /**
     * Higher levels show more decimals: below 5 none, 5 to 7 one, 8 and up two. For example 37.456
     * at level 9 shows as "%37.46".
     */
    private void setLevelToTextView(){
        String format = "%.0f";
        if(level < 5)
            format = "%.0f";
        else if(level < 8)
            format = "%.1f";
        else
            format = "%.2f";

        percentTV.setText("%" + String.format(format,percent));
    }

    /**
     * Redraws the profile panel. Signed-in players get their Play Games name and image and the
     * stored profile rank, and their level and percent are saved. Guests get a local name, a
     * selectable avatar, the sign-in button and the local rank.
     */
    public void setProfileInfos(){
        statsLL.setVisibility(View.VISIBLE);

        if(ProfileInfoSharedPreferences.isLogin(this)){
            questsButton.setVisibility(View.VISIBLE);
            questButtonRL.setVisibility(View.VISIBLE);
            signinBtn.setVisibility(View.GONE);
            editNameImg.setVisibility(View.GONE);
            // Signed-in players cannot change the avatar, so the image's click listener is
            // removed.
            profileImg.setOnClickListener(null);
            try {
                String imageUrl = ProfileInfoSharedPreferences.getProfileImageUrl(this);
                if(imageUrl!=null && !imageUrl.equals("")) {
                    Picasso.with(this).load(imageUrl).transform(new OvalTransform()).into(profileImg);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                String userName=ProfileInfoSharedPreferences.getProfileName(this);
                if(userName!=null && !userName.equals("")) {
                    profileNameTV.setText(userName);
                    profileNameTV.setVisibility(View.VISIBLE);
                }else
                    profileNameTV.setVisibility(View.INVISIBLE);
            }catch (Exception e){
                e.printStackTrace();
            }

            Scores scores = OkeyApplication.getInstance().getScores();
            long winCount = scores.win;
            wonCountTV.setText("" + winCount);
            win=winCount;

            long lostCount = scores.lose;
            loseCountTV.setText("" + lostCount);
            lose=lostCount;

            long score = scores.score;
            scoreTV.setText(score + "");
            this.score=score;

            long rank =ProfileInfoSharedPreferences.getProfileRank(this);
            rankingTV.setText(rank + "");
            ranking=rank;

            // Level and percent are computed, stored, and then read back from preferences, so the
            // panel shows exactly what was saved.
            calculateLevel();
            ProfileInfoSharedPreferences.setProfileLevelPercent(this,percent);
            ProfileInfoSharedPreferences.setProfileLevel(this,level);
            level= ProfileInfoSharedPreferences.getProfileLevel(this);
            levelTV.setText(setLevel(this,level));

            percent=ProfileInfoSharedPreferences.getProfileLevelPercent(this);
            setLevelToTextView();


        }else{
            // The avatar tips appear only for users who declined sign-in and have not seen them
            // yet; the shown flag is set inside the delayed runnable.
            if(ProfileInfoSharedPreferences.getRejectSignIn(this))
                if(!ProfileInfoSharedPreferences.isAvatarTipsShown(this))
            showAvatarToolTips(profileImg,editNameImg);
            editNameImg.setVisibility(View.VISIBLE);
            questsButton.setVisibility(View.GONE);
            signinBtn.setVisibility(View.VISIBLE);
            questButtonRL.setVisibility(View.GONE);
            questsCountTV.setVisibility(View.GONE);


            // The placeholder prompt is shown when no local name was entered or the name still
            // equals the default "Siz".
            if(ProfileInfoSharedPreferences.getProfileLocalName(this).equals("") || ProfileInfoSharedPreferences.getProfileLocalName(this).equals("Siz")) {
                profileNameTV.setText("İsim Giriniz");
            }else{
                profileNameTV.setText(ProfileInfoSharedPreferences.getProfileLocalName(this));
            }
            profileNameTV.setTextSize(16);

            rankingTV.setVisibility(View.VISIBLE);
            profileImg.setVisibility(View.VISIBLE);
            profileImg.setOnClickListener(GameMenuActivity.this);

            try {
                // The stored index selects a bundled avatar; an index outside avatarIds throws and
                // is caught, leaving the previous image.
                Picasso.with(this).load(BaseGameActivity.avatarIds[ProfileInfoSharedPreferences.getAvatarIndex(this)]).transform(new OvalTransform()).into(profileImg);
            }catch (Exception e){
                e.printStackTrace();
            }

            Scores scores = OkeyApplication.getInstance().getScores();
            long winCount = scores.win;
            wonCountTV.setText("" + winCount);
            win=winCount;

            long lostCount = scores.lose;
            loseCountTV.setText("" + lostCount);
            lose=lostCount;

            long score = scores.score;
            scoreTV.setText(score + "");
            this.score=score;

            // Guests see the rank returned by the rank service rather than a Play Games rank.
            rankingTV.setText(ProfileInfoSharedPreferences.getProfileLocalRank(this) + "");


            calculateLevel();
            levelTV.setText(setLevel(this,level));
            setLevelToTextView();
        }
    }


    /**
     * Called after a successful sign-in. It asynchronously fetches the player's display name and
     * high-resolution image and saves them, then marks the user as logged in, switches the panel
     * to its signed-in state and loads score and events.
     */
    @Override
    public void onConnected(GoogleSignInAccount googleSignInAccount) {
        Log.d(TAG, "onConnected(): Connection successful");



        if (playersClient != null) {
            playersClient.getCurrentPlayer().addOnCompleteListener(new OnCompleteListener<Player>() {
                @Override
                public void onComplete(@NonNull Task<Player> task) {
                    if (task.isSuccessful() && task.getResult()!=null) {
                        try {
                            String playerName = task.getResult().getDisplayName();
                            if (playerName!=null && !playerName.equals("")) {
                                ProfileInfoSharedPreferences.setProfileName(GameMenuActivity.this, playerName);
                                profileNameTV.setText(playerName);
                                profileNameTV.setVisibility(View.VISIBLE);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            String imageUrl = task.getResult().getHiResImageUrl();
                            // A null image URL throws here and is caught, so no image is saved or
                            // loaded.
                            if (!imageUrl.equals("")) {
                                ProfileInfoSharedPreferences.setProfileImageUrl(GameMenuActivity.this, imageUrl);
                                Picasso.with(GameMenuActivity.this).load(imageUrl).transform(new OvalTransform()).into(profileImg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        }

        mSignInClicked = false;
        // Clearing this flag stops a later onDisconnected from starting an automatic retry.
        canAutoSignIn = false;
        ProfileInfoSharedPreferences.setIsLogin(this, true);
        questsButton.setVisibility(View.VISIBLE);
        questButtonRL.setVisibility(View.VISIBLE);
        signinBtn.setVisibility(View.GONE);
        rankingTitleLL.setVisibility(View.VISIBLE);
        rankingTV.setVisibility(View.VISIBLE);
        profileImg.setVisibility(View.VISIBLE);
        editNameImg.setVisibility(View.GONE);
        profileImg.setOnClickListener(null);
        getScoreFromGamePlayServices();
        getEventsFromGamePlayServices();
    }


    /**
     * Logs out, which also redraws the panel as a guest, then starts one more sign-in only when
     * automatic sign-in is still allowed.
     */
    @Override
    public void onDisconnected() {
        logout();
        Log.d(TAG, "onDisconnected(): attempting to resolve");
        mSignInClicked = false;
        if (canAutoSignIn) {
            canAutoSignIn = false;
            startSignIn();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode,
                                 Intent intent) {
        try {
            super.onActivityResult(requestCode, responseCode, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Request code 9001 carries a Google sign-in result. Any failure, whether a non-OK result
        // or an ApiException, logs out and stores the reject flag, so later launches skip the
        // automatic retry.
        if (requestCode == 9001) {
            if (responseCode == RESULT_OK) {

                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
                try {
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    onConnected(account);
                } catch (ApiException e) {
                    onDisconnected();
                    ProfileInfoSharedPreferences.setRejectSignIn(this, true);
                }
            } else {
                onDisconnected();
                ProfileInfoSharedPreferences.setRejectSignIn(this, true);
            }
        } else if (requestCode == 9004) {
            // Settings asks for a logout by returning RESULT_OK with signOut set to true.
            if (responseCode == RESULT_OK && intent!=null) {
                if(intent.getBooleanExtra("signOut",false))
                      logout();
            }
        } else if (requestCode == 9005) {

          // After a game, signed-in players have their score and events reloaded 5000 ms later;
          // guests get an immediate redraw from local data.
          if(ProfileInfoSharedPreferences.isLogin(this)) {
             new Handler().postDelayed(new Runnable() {
                 @Override
                 public void run() {
                     getScoreFromGamePlayServices();
                     getEventsFromGamePlayServices();
                 }
             },5000);
          }else{
              if (!ProfileInfoSharedPreferences.isLogin(this)){
                  initializeFireBaseStore();
              }
              setProfileInfos();

          }


        } else if (requestCode == 9003) {
            // Returning from achievements or leaderboards with response code 10001 logs the user
            // out.
            if(responseCode==10001)
                logout();
        }else if (requestCode == 9002) {
            if(responseCode==10001)
                logout();
        }

    }

    /**
     * Signs out, clears stored user data, sets up guest data again when the login flag is no
     * longer set, then redraws the panel as a guest.
     */
    private void logout(){
        signOut();
        ProfileInfoSharedPreferences.clearAllUserData(this);
        if (!ProfileInfoSharedPreferences.isLogin(this)){
            initializeFireBaseStore();
        }
        setProfileInfos();
    }


    /**
     * One second after the call it marks the tips as shown and places the first tooltip under
     * button1; five seconds after that the second appears under button2. The caller passes
     * editNameImg as button1 and profileImg as button2. Each anchor is the view's horizontal
     * centre, 20 px below its bottom edge.
     */
    private void showAvatarToolTips(final View button2, final View button1){
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                ProfileInfoSharedPreferences.setIsAvatarTipsShown(GameMenuActivity.this,true);
                Point p = new Point();
                p.x = (int) button1.getX() + (button1.getWidth() / 2);
                p.y = (int) button1.getY() + (button1.getHeight() + 20);

                addToolTip(p, TooltipManager.Gravity.BOTTOM, OkeyApplication.context.getString(R.string.tutorialMessage6),3000);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Point p = new Point();
                        p.x = (int) button2.getX() + (button2.getWidth() / 2);
                        p.y = (int) button2.getY() + (button2.getHeight() + 20);
                        addToolTip(p, TooltipManager.Gravity.BOTTOM, OkeyApplication.context.getString(R.string.tutorialMessage5),3000);
                    }
                } ,5000);
            }
        } ,1000);
    }

    /**
     * Asks for a display name of at most 11 characters. The name is saved locally and shown at
     * once; with a uid it is also written under that user's name along with lastUpdateTime, inside
     * a single-value read of the user node.
     */
    private void showEditTextPopup(){
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final AppCompatEditText input = new AppCompatEditText(this);
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            builder.setTitle("İsim Giriniz");
            builder.setView((input));

            builder.setCancelable(true)
                    .setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ProfileInfoSharedPreferences.setProfileLocalName(GameMenuActivity.this,input.getText().toString());
                            profileNameTV.setText(ProfileInfoSharedPreferences.getProfileLocalName(GameMenuActivity.this));
                             dialog.cancel();
                            if(OkeyApplication.getInstance().uid==null)
                                return;
                            try {
                                usersReference.child(OkeyApplication.getInstance().uid).addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        try {
                                            usersReference.child(OkeyApplication.getInstance().uid).child("name").setValue(ProfileInfoSharedPreferences.getProfileLocalName(GameMenuActivity.this));
                                        }catch (Exception e){

                                        }
                                        try {
                                            usersReference.child(OkeyApplication.getInstance().uid).child("lastUpdateTime").setValue(System.currentTimeMillis());

                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {

                                    }
                                });
                            }catch (Exception e){
                                e.printStackTrace();
                            }


                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Every tooltip uses id 1, and the text view is styled after show by looking it up through
     * that id: white, 17 sp and Roboto Medium. Any failure in creating or styling the tooltip is
     * ignored.
     */
    private void addToolTip(Point point,TooltipManager.Gravity gravity,String message,int activateDelay){

        try {
            TooltipManager.getInstance()
                    .create(this,1)
                    .anchor(point, gravity)
                    .closePolicy(TooltipManager.ClosePolicy.TouchOutside, 4000)
                    .activateDelay(activateDelay)
                    .text(message)
                    .maxWidth((int)(250 * OkeyApplication.metrics.density))
                    .toggleArrow(true)
                    .withStyleId(R.style.ToolTipLayoutCustomStyle)
                    .show();
            TextView subText = (TextView)TooltipManager.getInstance().get(1).findViewById(android.R.id.text1);
            subText.setTextColor(getResources().getColor(android.R.color.white));
            subText.setTextSize(17);
            subText.setTypeface(Typefaces.get(this, "fonts/Roboto-Medium.ttf"));
        }catch (Exception e) {

        }
    }


    /**
     * Caches typefaces by asset path so a font file is loaded once. Access is synchronized on the
     * map; a failed load returns null and is not cached, so the next call tries again.
     */
    public static class Typefaces {
        private  static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

        public  static Typeface get(Context c, String assetPath) {
            synchronized (cache) {
                if (!cache.containsKey(assetPath)) {
                    try {
                        Typeface t = Typeface.createFromAsset(c.getAssets(),
                                assetPath);
                        cache.put(assetPath, t);
                    } catch (Exception e) {
                        return null;
                    }
                }
                return cache.get(assetPath);
            }
        }
    }
}
