/*
 * Application class that prepares process-wide state at startup. In order, onCreate applies the
 * saved language, reads the device id, counts the start and measures the display. It then starts
 * analytics, Firebase offline persistence and the ad SDK. The static instance, context and metrics
 * are assigned in onCreate, so they are null before it runs. Score history is cached in memory and
 * persisted as JSON, with separate copies for logged-in and local players.
 */
package com.obrilio.okey;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.multidex.MultiDex;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obrilio.okey.model.Scores;
import com.obrilio.okey.utils.PreferencesUtils;
import com.obrilio.okey.utils.ProfileInfoSharedPreferences;

import java.util.Locale;

public class OkeyApplication extends Application {
    public static Context context;
    private static OkeyApplication instance;

    public static boolean isAdShown;
    public static boolean isSmallWidth; //screen width below 350dp
    public static DisplayMetrics metrics;
    private static Tracker mTracker;//google analytics

    /**
     * Holds Settings.Secure.ANDROID_ID. It stays null if the lookup throws.
     */
    public String uid;

    /**
     * Screen size in pixels, stored as long side then short side. Zero means not yet measured.
     */
    private int width, height;

    /**
     * In-memory copies of the stored JSON. getScores fills them lazily, and the login state
     * decides which one is used.
     */
    private Scores scores, localScores;


    public static OkeyApplication getInstance() {
        return instance;
    }

    /**
     * Returns 1 when the display is taller than wide, 2 when wider than tall, and 3 when it is
     * square.
     */
    private int getScreenOrientation() {
        WindowManager windowManager =  (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        Display getOrient = windowManager.getDefaultDisplay();
        int orientation = 3;
        if(getOrient.getWidth()==getOrient.getHeight()){
            orientation = 3;
        } else{
            if(getOrient.getWidth() < getOrient.getHeight()){
                orientation = 1;
            }else {
                orientation = 2;
            }
        }
        return orientation;
    }
    
    public static Tracker getmTracker(){
        return mTracker;
    }

    /**
     * Configures an instance of {@link GoogleAnalytics}
     * with a generated {@link Tracker} instance.
     */
    private void initializeGa() {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);

        mTracker = analytics.newTracker(R.xml.analitics);

        // Set the log level to verbose.
        analytics.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    //to set the ui sizes
    private void setDisplaySizes() {
        try{
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            // getRealSize includes system bar areas, so these values can be larger than the app
            // window.
            display.getRealSize(point);
            // Only landscape keeps x and y as they are, so width always holds the longer side. For
            // example, a 1080×2340 portrait screen gives width 2340 and height 1080. A square
            // screen (orientation 3) also takes the swapped branch.
            if(getScreenOrientation() == 2){
                width = point.x;
                height = point.y;
            }else {
                width = point.y;
                height = point.x;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public int getWidth() {
        // Measures lazily. If setDisplaySizes threw earlier and left the value at 0, each call
        // tries again.
        if(width == 0){
            setDisplaySizes();
        }
        return width;
    }

    public int getHeight() {
        if(height == 0){
            setDisplaySizes();
        }
        return height;
    }

    //to manage the orientation changes
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-measures after rotation. The orientation check in setDisplaySizes keeps width as the
        // long side.
        setDisplaySizes();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isAdShown = false;
        // The saved language is applied before anything else reads resources, so later strings
        // load in that locale.
        Locale locale = new Locale(PreferencesUtils.getPreferredLanguageCode(OkeyApplication.this));
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        try {
            uid= Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // instance and context are set only after the locale and uid steps, so getInstance()
        // returns null until this line runs.
        instance = this;
        OkeyApplication.context = getApplicationContext();
        // each start counts once, for the rate prompts
        ProfileInfoSharedPreferences.setAppStartCount(this, ProfileInfoSharedPreferences.getAppStartCount(this) + 1);
        setDisplaySizes();
        WindowManager windowManager=(WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // Converts pixels to dp. For example, 1080 px at density 3 gives 360 dp, which is not
        // small, while 720 px at density 2.25 gives 320 dp, which is small.
        if(metrics.widthPixels / metrics.density < 350){
            isSmallWidth = true;
        }else {
            isSmallWidth = false;
        }
        initializeGa();
        try{
            // Persistence is enabled only when a FirebaseApp exists. Firebase requires
            // setPersistenceEnabled to be called before any other use of the database instance,
            // which startup guarantees.
            if(!FirebaseApp.getApps(this).isEmpty()) {
                FirebaseDatabase.getInstance().setPersistenceEnabled(true);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            AudienceNetworkAds.initialize(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public String getDeviceModel() {
        return String.valueOf(Build.MODEL);
    }

    public String getDeviceManufacturer() {
        return String.valueOf(Build.MANUFACTURER);
    }

    public String getOperatingSystemVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * Reads versionName through the static context, falling back to "1.0.0" when the package
     * lookup fails.
     */
    public String getAppVersion() {
        String version = "1.0.0";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "1.0.0";
        }
        return version;
    }

    /**
     * This method returns current user's scores
     * @return class which holds users score history
     */
    public Scores getScores() {
        // The login state is checked on every call. Logging in or out therefore switches between
        // the two caches without clearing either one.
        if(ProfileInfoSharedPreferences.isLogin(OkeyApplication.this)){
            if(scores == null){
                try {
                    scores = new Gson().fromJson(ProfileInfoSharedPreferences.getScores(OkeyApplication.this), Scores.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // A missing or unparsable stored value, either of which leaves the result null,
                // yields an empty Scores. Callers never receive null.
                if(scores == null){
                    scores = new Scores();
                }
            }
            return scores;
        }else {
            if(localScores == null){
                try {
                    localScores = new Gson().fromJson(ProfileInfoSharedPreferences.getLocalScores(OkeyApplication.this), Scores.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if(localScores == null){
                    localScores = new Scores();
                }
            }
            return localScores;
        }
    }

    /**
     * This method updates current user's scores
     * @param scores scores class
     */
    public void setScores(Scores scores) {
        if(ProfileInfoSharedPreferences.isLogin(OkeyApplication.this)) {
            this.scores = scores;
            // A null argument clears the cache but writes nothing. The next getScores then reloads
            // the last stored JSON instead of returning null.
            if(scores != null){
                ProfileInfoSharedPreferences.setScores(OkeyApplication.this, new Gson().toJson(scores));
            }
        }else {
            this.localScores = scores;
            if(scores != null){
                ProfileInfoSharedPreferences.setLocalScores(OkeyApplication.this, new Gson().toJson(scores));
            }
        }
    }

    public static void infoLog(String tag, String info) {
    }

    public static void exceptionLog(Exception e) {
    }

    public static void errorLog(String tag, String info) {
    }

}
