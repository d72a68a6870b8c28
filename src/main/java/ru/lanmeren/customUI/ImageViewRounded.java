/*
 * Draws the image clipped to the largest circle centred in the view, then strokes a border circle
 * over it. onMeasure returns the normal ImageView size, or, once setPercent has set a positive
 * fraction, a square taken from the screen width that ignores the parent's limits.
 */
package ru.lanmeren.customUI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A round (circle-clipped) image with a border. setPercent sizes it as a square whose side is that
 * fraction of the screen width, e.g. 0.15f on a 720 px screen gives 108x108.
 */
public class ImageViewRounded extends ImageView {
    private float percent = 0;
    /**
     * Kept in dp and converted at each draw, so 2 dp becomes 6 px at density 3.
     */
    private int borderWidth = 2;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();

    public ImageViewRounded(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
    }

    public void setPercent(float percent) {
        this.percent = percent;
        requestLayout();
    }

    /**
     * In dp.
     */
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (percent > 0) {
            int side = (int) (getResources().getDisplayMetrics().widthPixels * percent);
            setMeasuredDimension(side, side);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the shorter side, so a view that is not square gets a centred circle.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        clip.reset();
        clip.addCircle(cx, cy, r, Path.Direction.CW);
        // The clip applies only to the image. Restoring before the border is drawn returns the
        // canvas to the state it had on entry.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
        float stroke = borderWidth * getResources().getDisplayMetrics().density;
        if (stroke > 0) {
            borderPaint.setStrokeWidth(stroke);
            // Insetting by half the stroke keeps the whole stroke inside radius r. With r 54 and
            // stroke 6 the circle is drawn at 51 and covers 48 to 54.
            canvas.drawCircle(cx, cy, r - stroke / 2, borderPaint);
        }
    }
}
