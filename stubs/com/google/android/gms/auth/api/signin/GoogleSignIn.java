// Stand-in for Google Sign-In (a sign-in service, not served here): a plain stand-in that lets the
// app's sign-in flow run. The sign-in intent carries a stand-in account; the account that comes
// back in a result is remembered in the app's preferences until signOut.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";
    static final String EXTRA_ID = "signInAccountId";
    static final String EXTRA_NAME = "signInAccountName";
    private static final String PREFERENCES = "google_sign_in_stand_in";
    // the application the clients were made for, where the account is remembered
    private static Context applicationContext;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        applicationContext = activity.getApplicationContext();
        return new GoogleSignInClient(applicationContext);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences preferences = preferences(context);
        String id = preferences.getString(EXTRA_ID, null);
        return id == null ? null : new GoogleSignInAccount(id, preferences.getString(EXTRA_NAME, ""));
    }

    /**
     * Succeeds for the intent the stand-in's sign-in screen was started with, and remembers its
     * account; any other intent fails with SIGN_IN_REQUIRED.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ID) == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra(EXTRA_ID), data.getStringExtra(EXTRA_NAME));
        remember(applicationContext, account);
        return Tasks.forResult(account);
    }

    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    static void remember(Context context, GoogleSignInAccount account) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (account == null) {
            editor.clear();
        } else {
            editor.putString(EXTRA_ID, account.getId()).putString(EXTRA_NAME, account.getDisplayName());
        }
        editor.commit();
    }
}
