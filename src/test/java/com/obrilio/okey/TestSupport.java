package com.obrilio.okey;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import static org.robolectric.Shadows.shadowOf;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * What the tests share: a device id and an empty Firebase stand-in, the clock, and reading what
 * the screen and the stand-ins hold.
 */
public class TestSupport {
    public static final String DEVICE_ID = "standin-device";

    /**
     * Robolectric's device has no ANDROID_ID, so the one the app read at start is given here.
     */
    public static void newDevice() {
        OkeyApplication.getInstance().uid = DEVICE_ID;
        FirebaseDatabase.getInstance().getReference().setValue(null);
    }

    public static GameMenuActivity startMenu() {
        return startMenu(new Intent(OkeyApplication.context, GameMenuActivity.class));
    }

    public static GameMenuActivity startMenu(Intent intent) {
        return start(GameMenuActivity.class, intent);
    }

    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.put(controller.get(), controller);
        idle(100);
        return controller.get();
    }

    /**
     * Forgets the screens opened so far (Robolectric keeps them for the whole app).
     */
    public static void forgetStarted(Activity activity) {
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
        }
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
    }

    /**
     * The activity gets back the result of a screen it opened, and comes to the front again.
     */
    public static void returnTo(Activity activity, Intent request, int resultCode, Intent data) {
        ActivityController<?> controller = controllers.get(activity);
        controller.pause();
        shadowOf(activity).receiveResult(request, resultCode, data);
        controller.resume();
        idle(100);
    }

    /**
     * The player leaves the app and comes back to this screen.
     */
    public static void leaveAndComeBack(Activity activity) {
        controllers.get(activity).pause().stop().restart().resume();
        idle(100);
    }

    /**
     * Runs the main looper while the clock moves on by the given time.
     */
    public static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Gives work on other threads (the rank server's answers) the real time it needs.
     */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            idle(50);
        }
    }

    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        collect(view, texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * What the Firebase stand-in holds at a path, or null.
     */
    public static Object firebase(String... path) {
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference();
        for (String name : path) {
            reference = reference.child(name);
        }
        final Object[] value = new Object[1];
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle(0);
        return value[0];
    }
}
