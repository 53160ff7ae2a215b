/*
 * Static helpers that animate stone views for the board: a face flip, linear margin tweens, a
 * scale change and two moves to a target position. Each helper configures its animator, starts it
 * after the given delay and returns at once. The moves animate translation only and, when they
 * end, write the target into the passed FrameLayout.LayoutParams margins and reset translation to
 * zero. For that final step, params must be the same object the view is laid out with.
 */
package com.obrilio.okey;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.obrilio.okey.components.BaseStoneView;
import com.obrilio.okey.components.StoneView;

import java.util.ArrayList;
import java.util.List;

public class Animations {
    
    /**
     * Runs two halves of `duration` ms each, so the whole flip takes 2 × duration plus delay. For
     * example, duration 150 gives 300 ms. The centre pivot makes the stone turn about its vertical
     * axis instead of swinging around its left edge.
     */
    public static void animateFlip(final StoneView stoneView, int duration, int delay) {
        stoneView.setPivotX(stoneView.getWidth() / 2f); stoneView.setPivotY(stoneView.getHeight() / 2f);
        AnimatorSet flipSet = new AnimatorSet();
        List<Animator> anims = new ArrayList<>();
        final ObjectAnimator flipToBack = ObjectAnimator.ofFloat(stoneView, "rotationY", 0.0f, -90);
        flipToBack.setDuration(duration);
        flipToBack.setInterpolator(new LinearInterpolator());
        // The second half starts edge-on at -90° and returns to 0°. The view never shows its
        // mirrored back, because the face is swapped in between.
        ObjectAnimator flipToFront = ObjectAnimator.ofFloat(stoneView , "rotationY", -90, 0.0f);
        flipToFront.setDuration(duration);
        flipToFront.setInterpolator(new LinearInterpolator());
        anims.add(flipToBack);
        anims.add(flipToFront);
        // playSequentially only starts flipToFront after flipToBack ends, which is the moment the
        // listener below swaps the face.
        flipSet.playSequentially(anims);
        flipSet.setStartDelay(delay);
        flipSet.start();

        // Swap the stone face halfway through the flip
        flipToBack.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    // Toggles between the two face states. Any value other than NOT_REVERSED
                    // becomes NOT_REVERSED.
                    stoneView.setStoneType((stoneView.getStoneType() == BaseStoneView.NOT_REVERSED)
                            ? BaseStoneView.REVERSED : BaseStoneView.NOT_REVERSED);
                    stoneView.changeLayout();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Tweens params.leftMargin from its current value to desiredMargin as integers. For example,
     * going from 40 to 200 over 400 ms puts the margin at 120 at the 200 ms mark. The view must
     * use params as its layout params, or changing the margin has no effect.
     */
    public static void animateLeftMarginTranslation(final View view, int desiredMargin, final FrameLayout.LayoutParams params, int duration, int delay) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(params.leftMargin, desiredMargin);
        valueAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        params.leftMargin = value;
                        // Changing a margin field does not move the view by itself; a new layout
                        // pass applies the value on each frame.
                        view.requestLayout();
                    }
                }
        );
        valueAnimator.setDuration(duration);
        valueAnimator.setStartDelay(delay);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.start();
    }

    public static void animateScale(View view, float desiredScale, int duration, int delay) {
        // Pivot point for scale transformations
        view.setPivotX(view.getWidth() / 2);
        view.setPivotY(view.getHeight() / 2);

        // With a single value, the animator starts from the view's current scale, so repeated
        // calls chain smoothly from wherever the last one stopped.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", desiredScale);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", desiredScale);

        ObjectAnimator scaleAnimation = ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        scaleAnimation.setDuration(duration);
        scaleAnimation.setStartDelay(delay);
        scaleAnimation.start();
    }

    /**
     * Works like animateLeftMarginTranslation, but on topMargin. Failures inside a frame update
     * are caught, so one bad frame does not stop the tween.
     */
    public static void animateTopMarginTranslation(final View view, final int desiredMargin, final FrameLayout.LayoutParams params, final int duration, final int delay) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(params.topMargin, desiredMargin);
        valueAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        try {
                            int value = (int) animation.getAnimatedValue();
                            params.topMargin = value;
                            view.requestLayout();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
        valueAnimator.setDuration(duration);
        valueAnimator.setStartDelay(delay);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.start();
    }
    
    /**
     * Moves and scales the stone with a ViewPropertyAnimator, then commits the result to layout.
     * The translation is the distance from the current margins, so leftMargin 100 with desiredX
     * 300 animates translationX to 200. After the end callback, the view sits at margin 300 with
     * translation 0 and no visible jump. A hardware layer is kept only for the length of the
     * animation.
     */
    public static void animateTransition(final BaseStoneView stone, final FrameLayout.LayoutParams params, final int desiredX, final int desiredY, int duration, int delay, final boolean removeFromParent, final ViewGroup parent, final float scale, final int width, final int height, final boolean forceRelayout) {
        stone.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // A top-left pivot keeps the scaled stone's corner on the point the margins describe. A
        // centre pivot would make it drift away from desiredX and desiredY.
        stone.setPivotX(0);
        stone.setPivotY(0);
        ViewPropertyAnimator propertyAnimator = stone.animate().translationX(desiredX - params.leftMargin).translationY(desiredY - params.topMargin).scaleX(scale).scaleY(scale).setDuration(duration).setStartDelay(delay);
        propertyAnimator.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The parent re-layout is requested when movement begins, not at the end.
                if(forceRelayout){
                    parent.requestLayout();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    // The scale goes back to 1 and the final size is taken from width and height
                    // instead. The stone's real layout size replaces the visual scaling.
                    stone.setScaleX(1);
                    stone.setScaleY(1);
                    params.width = width;
                    params.height = height;
                    // Any scale below 1 switches to the small image resource, and a scale of 1 or
                    // above uses the normal image, so the drawable matches the new size.
                    if(scale < 1){
                        stone.getImageView().setImageResource(stone.getStoneModel().smallImageRes);
                    }else {
                        stone.getImageView().setImageResource(stone.getStoneModel().imageRes);
                    }
                    stone.setTranslationX(0);
                    stone.setTranslationY(0);
                    params.leftMargin = desiredX;
                    params.topMargin = desiredY;
                    stone.requestLayout();

                    // The layer is released only after layout is committed, so it covers the whole
                    // animated phase.
                    stone.setLayerType(View.LAYER_TYPE_NONE, null);

                    if (removeFromParent && parent != null && stone != null) {
                        parent.removeView(stone);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Moves the stone without scaling, using the same translate-then-commit scheme as the overload
     * above. The pivot and size are not touched. When removal is requested, the view is detached
     * before its hardware layer is cleared.
     */
    public static void animateTransition(final BaseStoneView stone, final FrameLayout.LayoutParams params, final int desiredX, final int desiredY, int duration, int delay, final boolean removeFromParent, final ViewGroup parent, final boolean forceRelayout) {
        stone.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // The offset is measured from the margins at call time. If something else changes the
        // margins during the delay, the end position is still exact, because the end callback
        // writes absolute margins.
        PropertyValuesHolder transitionX = PropertyValuesHolder.ofFloat("translationX", desiredX - params.leftMargin);
        PropertyValuesHolder transitionY = PropertyValuesHolder.ofFloat("translationY", desiredY - params.topMargin);
        ObjectAnimator transitionAnimation = ObjectAnimator.ofPropertyValuesHolder(stone, transitionX, transitionY);
        transitionAnimation.setDuration(duration);
        transitionAnimation.setStartDelay(delay);
        transitionAnimation.start();
        transitionAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    stone.setTranslationX(0);
                    stone.setTranslationY(0);
                    params.leftMargin = desiredX;
                    params.topMargin = desiredY;
                    stone.requestLayout();

                    if (removeFromParent && parent != null) {
                        parent.removeView(stone);
                    }
                    stone.setLayerType(View.LAYER_TYPE_NONE, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
