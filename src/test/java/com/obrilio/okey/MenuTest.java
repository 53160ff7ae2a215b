package com.obrilio.okey;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void appStartsToTheMenu() {
        GameMenuActivity menu = Robolectric.buildActivity(GameMenuActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("UID=" + OkeyApplication.getInstance().uid);
        assertEquals("İsim Giriniz", ((TextView) menu.findViewById(R.id.profileNameTV)).getText().toString());
    }
}
