/*
 * A bottom-centred panel with two buttons. It fades into a given FrameLayout on show, fades out
 * and detaches itself on dismiss, and reports the tapped button's view id to a listener. A tap
 * dismisses the panel and unhooks both buttons before calling back, so only the first tap is
 * delivered. show must run while the panel has no parent, because addView rejects a child that is
 * already attached.
 */
package com.obrilio.okey.components;

import android.animation.Animator;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obrilio.okey.OkeyApplication;
import com.obrilio.okey.R;

public class SelectOnlineBatakTypeLayout extends LinearLayout implements View.OnClickListener {


    private Context context;
    private Button autoMatchingBtn;
    private Button invitationFriendsBtn;
    private OnSelectGameTypeListener onSelectGameTypeListener;
    private FrameLayout.LayoutParams layoutParams;
    private FrameLayout parent;

    public SelectOnlineBatakTypeLayout(Context context, OnSelectGameTypeListener onSelectGameTypeListener, FrameLayout parent) {
        super(context);
        this.context = context;
        this.onSelectGameTypeListener = onSelectGameTypeListener;
        this.parent = parent;
        init();
    }

    /**
     * Inflates the layout with this view as root, then builds params that place the panel 120 dp
     * above the parent's bottom edge, for example 240 px at density 2.
     */
    private void init(){
        LayoutInflater.from(context).inflate(R.layout.select_online_batak_type_layout, this);
        this.autoMatchingBtn = (Button)findViewById(R.id.autoMatchingBtn);
        this.autoMatchingBtn.setOnClickListener(this);
        this.invitationFriendsBtn = (Button)findViewById(R.id.invitationFriendsBtn);
        this.invitationFriendsBtn.setOnClickListener(this);
        this.layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        this.layoutParams.bottomMargin = (int)(OkeyApplication.metrics.density * 120);
    }

    public void show(){
        parent.addView(this, layoutParams);
        setAlpha(0.0f);
        // The listener is cleared because the view's animator keeps the one set by dismiss.
        // Without this, the end of the fade-in would remove the panel again.
        this.animate()
                .alpha(1.0f)
                .setDuration(500)
                .setListener(null)
        ;
    }

    public void dismiss(){
        animate()
                .alpha(0f)
                .setDuration(500)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Removal waits until the fade ends, so the panel stays visible while it
                        // fades out.
                        parent.removeView(SelectOnlineBatakTypeLayout.this);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
        ;
    }

    public interface OnSelectGameTypeListener{
        void onSelected(int id);
    }

    @Override
    public void onClick(View view) {
        if(onSelectGameTypeListener != null){
            // With a null listener, taps are ignored and the panel stays shown. The id passed on
            // is R.id.autoMatchingBtn or R.id.invitationFriendsBtn.
            dismiss();
            invitationFriendsBtn.setOnClickListener(null);
            autoMatchingBtn.setOnClickListener(null);
            onSelectGameTypeListener.onSelected(view.getId());
        }
    }
}
