/*
 * Clips everything the view draws, image and background alike, to a rounded rectangle the size of
 * the view. The radius is fixed when the view is built, onSizeChanged rebuilds the clip path, and
 * draw() applies it around the normal drawing.
 */
package com.dw.edu.maths.tv.widget.roundimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * An ImageView whose content (image and background) is clipped to a rectangle with rounded
 * corners of {@link #CORNER_RADIUS_DP} dp.
 */
public class RoundedImageView extends ImageView {

    public static final float CORNER_RADIUS_DP = 8f;

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private float cornerRadius;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Converted once from dp to pixels, so at density 2 the 8 dp radius becomes 16 px.
        cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CORNER_RADIUS_DP,
                context.getResources().getDisplayMetrics());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.set(0, 0, w, h);
        clipPath.reset();
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        // Before the first size change the path is empty, so drawing goes unclipped instead of
        // being clipped away.
        if (bounds.isEmpty()) {
            super.draw(canvas);
            return;
        }
        // Saving and restoring keeps the clip from reaching later drawing on the same canvas.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
