package com.obrilio.okey;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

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
        GameMenuActivity menu = Robolectric.buildActivity(GameMenuActivity.class, intent).setup().get();
        idle(100);
        return menu;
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
