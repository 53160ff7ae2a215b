package com.obrilio.okey;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Screen with mail, title and message fields. The toolbar's back arrow closes it.
 */
public class FeedbackActivity extends AppCompatActivity {
    public static final String TAG = "FeedbackActivity";

    private EditText mailET, titleET, messageET;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Drawable anotherDrawable = getResources().getDrawable(R.drawable.ic_arrow_back_wht_32cv_24dp);
        toolbar.setNavigationIcon(anotherDrawable);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This must run after `setContentView`, because `findViewById` needs the inflated layout.
        setViews();
    }

    private void setViews() {
        mailET = (EditText) findViewById(R.id.mailET);
        titleET = (EditText) findViewById(R.id.titleET);
        messageET = (EditText) findViewById(R.id.messageET);
    }

    private void postFeedback() {
    }

    /**
     * Does nothing if the context or field is null. `HIDE_NOT_ALWAYS` leaves the keyboard open if
     * the user opened it explicitly.
     */
    private static void hideKeyboard(Context context, EditText et) {
        if (context != null && et != null) {
            InputMethodManager imm;
            imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
