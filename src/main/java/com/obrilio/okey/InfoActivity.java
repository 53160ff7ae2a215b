/*
 * Shows the game's rules; the activity only inflates the info_activity layout and has no logic of
 * its own.
 */
package com.obrilio.okey;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The rules of the game.
 */
public class InfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_activity);
    }
}
