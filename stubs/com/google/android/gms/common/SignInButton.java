// Stand-in for the Google sign-in button (a sign-in service's view, not served here): a plain
// button that says what it does.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SignInButton extends Button {
    public static final int SIZE_ICON_ONLY = 2;
    public static final int COLOR_LIGHT = 1;

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Giriş");
    }

    public void setSize(int size) {
    }

    public void setColorScheme(int colorScheme) {
    }
}
