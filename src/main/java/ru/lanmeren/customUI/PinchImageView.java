package ru.lanmeren.customUI;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import ru.lanmeren.activity.FullScreenImage;

/**
 * An image that zooms with two fingers (1x to 4x) and pans while zoomed. It tells the listener
 * canSwipe(false) while zoomed and canSwipe(true) back at 1x, so the pager only pages an unzoomed image.
 */
public class PinchImageView extends ImageView {
    private float scale = 1f, tx = 0, ty = 0;
    private FullScreenImage.OnCanSwipe listenerSwipe;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector panDetector;

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float newScale = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor()));
                float f = newScale / scale;
                // zoom about the focus point: content point p is drawn at scale * p + t
                tx = f * (tx - detector.getFocusX()) + detector.getFocusX();
                ty = f * (ty - detector.getFocusY()) + detector.getFocusY();
                scale = newScale;
                update();
                return true;
            }
        });
        panDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale > 1f) {
                    tx -= distanceX;
                    ty -= distanceY;
                    update();
                }
                return true;
            }
        });
    }

    public void setListenerSwipe(FullScreenImage.OnCanSwipe listenerSwipe) {
        this.listenerSwipe = listenerSwipe;
    }

    private void update() {
        // keep the zoomed content covering the view
        tx = Math.max(getWidth() * (1 - scale), Math.min(0, tx));
        ty = Math.max(getHeight() * (1 - scale), Math.min(0, ty));
        if (listenerSwipe != null) listenerSwipe.canSwipe(scale <= 1f);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        panDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(tx, ty);
        canvas.scale(scale, scale);
        super.onDraw(canvas);
        canvas.restore();
    }
}
