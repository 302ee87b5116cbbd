/*
 * A ConstraintLayout that takes focus itself and grows when focused, then shrinks back when focus
 * leaves, by animating scaleX and scaleY together. onAttachedToWindow makes the layout focusable
 * and keeps its children from taking focus. As a result onFocusChanged fires on the layout and
 * picks the grow or shrink animation, unless needScale is off.
 */
package com.dw.edu.maths.tv.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * 可进行指定比例的放大和缩小
 */
public class AutoScalingConstraintLayout extends ConstraintLayout {
    /**
     * Scale bounds shared by both axes; with the defaults a focused view is drawn 8% larger (1.00
     * to 1.08).
     */
    private float scaleMin = 1.00f;
    private float scaleMax = 1.08f;

    private boolean needScale = true;

    public AutoScalingConstraintLayout(Context context) {
        super(context);
    }

    public AutoScalingConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoScalingConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Blocking descendants makes D-pad focus land on this layout rather than on a child, which
        // is what drives the scaling in onFocusChanged.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    @Override
    protected void onFocusChanged(boolean isFocused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(isFocused, direction, previouslyFocusedRect);
        if(!needScale){
            return;
        }
        if(isFocused){
            scaleOut();
        } else{
            scaleIn();
        }
    }

    // 获得焦点，放大
    public void scaleOut(){
        // Starts from scaleMin rather than from the current scale, and runs both axes together for
        // 200 ms.
        ObjectAnimator animatorOutY = ObjectAnimator.ofFloat(this, "scaleY", scaleMin,scaleMax);
        ObjectAnimator animatorOutX = ObjectAnimator.ofFloat(this, "scaleX", scaleMin,scaleMax);

        AnimatorSet animSet = new AnimatorSet();

        animSet.play(animatorOutX).with(animatorOutY);
        animSet.setDuration(200);

        animSet.start();
    }

    // 失去焦点，缩小
    public void scaleIn(){
        // Mirror of scaleOut: runs from scaleMax back to scaleMin over the same 200 ms.
        ObjectAnimator animatorInY = ObjectAnimator.ofFloat(this, "scaleY", scaleMax,scaleMin);
        ObjectAnimator animatorInX = ObjectAnimator.ofFloat(this, "scaleX", scaleMax,scaleMin);

        AnimatorSet animSet = new AnimatorSet();

        animSet.play(animatorInX).with(animatorInY);
        animSet.setDuration(200);

        animSet.start();
    }

    /**
     * The setters only affect animations started later; a view that is already scaled keeps its
     * size until the next focus change.
     */
    public void setScaleMin(float scaleMin) {
        this.scaleMin = scaleMin;
    }

    public void setScaleMax(float scaleMax) {
        this.scaleMax = scaleMax;
    }

    public void setNeedScale(boolean needScale) {
        this.needScale = needScale;
    }
}
