/*
 * Two rate-the-app prompts, each an AlertDialog shown after a delay posted to a Handler on the
 * calling thread. show prompts at most once, only when the stored app start count equals 6 and the
 * shown flag is not yet set. showRewarded prompts on every call and grants 200 points when the
 * player picks rate. Both open the store listing through a market URI and log the choice with the
 * analytics tracker.
 */
package com.obrilio.okey.components;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.google.android.gms.analytics.HitBuilders;
import com.obrilio.okey.OkeyApplication;
import com.obrilio.okey.R;
import com.obrilio.okey.base.BaseGameActivity;
import com.obrilio.okey.utils.ProfileInfoSharedPreferences;

public class RateMePopup {


    public static void show(final Context context) {

        // After 1000 ms the checks run in order: context not null, activity not finishing, flag
        // not set, start count equal to 6. Failing any of them skips the prompt without notice.
        // context must be an Activity for the cast.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (context != null) {
                    if (!((Activity) context).isFinishing()) {
                        if(!ProfileInfoSharedPreferences.getIsRatePopupShown(context)) {
                            if(ProfileInfoSharedPreferences.getAppStartCount(context) == 6) {
                                try{

                                    // The flag is set before the dialog is built. If building or
                                    // showing throws, the catch logs it, the flag stays true, and
                                    // this popup is never tried again.
                                    ProfileInfoSharedPreferences.setIsRatePopupShown(context, true);

                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    builder.setTitle(context.getString(R.string.rateIt));
                                    builder.setMessage(context.getString(R.string.rateMessage))
                                            .setCancelable(false)
                                            .setPositiveButton(context.getString(R.string.rateNow), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogInterface.cancel();

                                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.okey.ellibir")));

                                                    OkeyApplication.getmTracker().send(new HitBuilders.EventBuilder()
                                                            .setCategory("Rate App")
                                                            .setAction("Non-Rewarded Rate")
                                                            .setLabel("Rated")
                                                            .build());
                                                }
                                            }).setNegativeButton(context.getString(R.string.noThanks), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // Declining only closes the dialog and logs. The flag
                                            // was already set, so show will not offer this prompt
                                            // again.
                                            dialogInterface.cancel();

                                            OkeyApplication.getmTracker().send(new HitBuilders.EventBuilder()
                                                    .setCategory("Rate App")
                                                    .setAction("Non-Rewarded Rate")
                                                    .setLabel("Not Rated")
                                                    .build());
                                        }
                                    });

                                    AlertDialog alert = builder.create();
                                    alert.show();

                                }
                                catch (Exception err) {
                                    err.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }, 1000);
    }


    public static void showRewarded(final BaseGameActivity baseGameActivity) {

        // Unlike show, no flag or start count is checked, so every call prompts again after 100 ms
        // if the activity is present and not finishing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (baseGameActivity != null && !baseGameActivity.isFinishing()) {
                    try {

                        AlertDialog.Builder builder = new AlertDialog.Builder(baseGameActivity);
                        builder.setTitle("200 PUAN KAZAN!");
                        builder.setMessage("Oyunumuza oy verin, 200 puan toplayın!")
                                .setCancelable(false)
                                .setPositiveButton(baseGameActivity.getString(R.string.rateNow), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.cancel();

                                        // The store launch has its own try, so if it fails the
                                        // error is printed and the 200 points and the event still
                                        // follow.
                                        try {
                                            baseGameActivity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.okey.ellibir")), 1);
                                        }
                                        catch (Exception err) {
                                            err.printStackTrace();
                                        }

                                        // Points are granted on tapping rate, whether or not the
                                        // store opened or a rating was given.
                                        baseGameActivity.addPlayerPoint(200L);

                                        OkeyApplication.getmTracker().send(new HitBuilders.EventBuilder()
                                                .setCategory("Rate App")
                                                .setAction("Rewarded Rate")
                                                .setLabel("Rated")
                                                .build());
                                    }
                                }).setNegativeButton(baseGameActivity.getString(R.string.noThanks), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();

                                OkeyApplication.getmTracker().send(new HitBuilders.EventBuilder()
                                        .setCategory("Rate App")
                                        .setAction("Rewarded Rate")
                                        .setLabel("Not Rated")
                                        .build());
                            }
                        });

                        AlertDialog alert = builder.create();
                        alert.show();

                    }
                    catch (Exception err) {
                        err.printStackTrace();
                    }
                }
            }
        }, 100);
    }
}
