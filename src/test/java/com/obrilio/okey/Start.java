/*
 * Launches the app the way its manifest names it, then gives it three seconds to settle. Each of
 * 30 rounds moves the Robolectric clock 100 ms and also sleeps 100 ms of real time, so answers
 * from the rank server's thread can arrive. After that it prints the visible texts of the window
 * and of any dialog still showing. Last, it draws the decor view into an ARGB bitmap and saves it
 * as a PNG.
 */
package com.obrilio.okey;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import rankserver.RankServer;

/**
 * Starts the app in its host, Robolectric, as Android would: the manifest's Application, then its
 * launcher activity, with the rank server stand-in on this machine. Prints the texts on screen and
 * writes target/screen.png. Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w731dp-h411dp-land")
public class Start {

    @Test
    public void start() throws Exception {
        RankServer rankServer = new RankServer(Paths.get("src/test/resources/rank-users.json"),
                Integer.getInteger("rank.server.port")).start();
        Context application = RuntimeEnvironment.getApplication();
        // Robolectric's device has no ANDROID_ID; this one stands for it
        OkeyApplication.getInstance().uid = "standin-device";

        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        // asSubclass fails with a ClassCastException if the launcher class is not an Activity;
        // setup takes the activity through create, start and resume.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Both are needed: idleMainLooper moves only the emulated clock, while sleep gives other
        // threads real time.
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }

        View screen = activity.getWindow().getDecorView();
        System.out.println("On screen (" + activity.getClass().getSimpleName() + "):");
        printTexts(screen);
        // The latest dialog may already be dismissed, so it is printed only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }

        // The size comes from the layout done under the landscape qualifiers. In NATIVE graphics
        // mode, draw fills real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/screen.png");
        rankServer.stop();
    }

    /**
     * Skips any view that is not VISIBLE together with all its children, and prints only non-empty
     * texts, each on its own indented line.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
