/*
 * Builds a cancelable leaderboard dialog, sizes its main panel from the application's stored
 * screen size, and fills its list with a LeaderboardsAdapter over the given users. The dialog is
 * returned unshown, so the caller must call show. The listener is passed straight to the adapter.
 */
package com.obrilio.okey.components;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.obrilio.okey.OkeyApplication;
import com.obrilio.okey.R;
import com.obrilio.okey.adapter.LeaderboardsAdapter;
import com.obrilio.okey.model.User;
import com.obrilio.okey.utils.ScreenUtils;

import java.util.ArrayList;

public class LeaderboardsDialog {

    public static Dialog build(Context parent, long selectedRank, ArrayList<User> leaders,
                               final LeaderboardsAdapter.OnUserInfoListener onGoingGameListener) {

        final Dialog dialog = new Dialog(parent, R.style.customDialogTheme);
        dialog.setContentView(R.layout.leaderboards_layout);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        int width;
        int height;

        // Tablets get two-fifths of the width and three quarters of the height. Phones get width /
        // 1.8 and the full height less 30dp. For example, a 1280x800 phone at density 2 gets 711 x
        // 740 px. parent must be an Activity whose application is OkeyApplication, or the casts
        // throw ClassCastException.
        if(ScreenUtils.isTablet(parent)) {
            width = (int)(((OkeyApplication) ((Activity) parent).getApplication()).getWidth() / 2.5f);
            height = ((OkeyApplication)((Activity)parent).getApplication()).getHeight() * 3 /4;
        }
        else {
            width = (int)(((OkeyApplication) ((Activity) parent).getApplication()).getWidth() / 1.8f);
            height = (int)(((OkeyApplication)((Activity)parent).getApplication()).getHeight() - (30 *
                    OkeyApplication.metrics.density));
        }

        View customDialogMain = dialog.findViewById(R.id.customDialogMain);
        customDialogMain.setLayoutParams(new FrameLayout.LayoutParams(width, height));

        ListView leaderboardsLV = (ListView) dialog.findViewById(R.id.leaderboardsLV);
        // The adapter gets the current uid and selectedRank along with the list; how it uses them
        // is decided in LeaderboardsAdapter.
        leaderboardsLV.setAdapter(new LeaderboardsAdapter(OkeyApplication.getInstance().uid, parent, selectedRank,
                leaders, onGoingGameListener));

        return dialog;
    }
}
