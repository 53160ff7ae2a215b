/*
 * Screen that collects an email, a title and a message and stores them in Firebase Realtime
 * Database under Feedbacks/<device id>/<current time in ms>. The send button hides the keyboard
 * and shows a non-cancellable progress dialog. It then closes the screen once the write completes,
 * whether the write succeeded or not. Each submission gets its own timestamp key, so repeated
 * sends from one device add entries rather than replacing them.
 */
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

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends AppCompatActivity {
    public static final String TAG = "FeedbackActivity";

    /**
     * Bound in setViews, which onCreate calls after setContentView so the ids resolve.
     */
    private EditText mailET, titleET, messageET;

    /**
     * Created in postFeedback and dismissed in the completion callback, before finish().
     */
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
        setViews();
    }

    private void setViews() {
        mailET = (EditText) findViewById(R.id.mailET);
        titleET = (EditText) findViewById(R.id.titleET);
        messageET = (EditText) findViewById(R.id.messageET);
        findViewById(R.id.sendBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postFeedback();
            }
        });
    }

    /**
     * Sends mail, title and message to the Feedbacks node under the device id, then closes.
     */
    private void postFeedback() {
        hideKeyboard(this, messageET);
        // The dialog is indeterminate and cannot be cancelled. The user cannot dismiss it by going
        // back while the write is pending.
        progressDialog = ProgressDialog.show(this, "", getString(R.string.send), true, false);
        Map<String, Object> feedback = new HashMap<>();
        feedback.put("mail", mailET.getText().toString());
        feedback.put("title", titleET.getText().toString());
        feedback.put("message", messageET.getText().toString());
        FirebaseDatabase.getInstance().getReference().child("Feedbacks")
                .child(String.valueOf(OkeyApplication.getInstance().uid))
                .child(String.valueOf(System.currentTimeMillis()))
                .setValue(feedback)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        progressDialog.dismiss();
                        finish();
                    }
                });
    }

    private static void hideKeyboard(Context context, EditText et) {
        if (context != null && et != null) {
            InputMethodManager imm;
            imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown explicitly rather than
            // implicitly.
            imm.hideSoftInputFromWindow(et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
