/*
 * Image view that reshapes its normal measured size according to the values passed to setSize.
 */
package ru.lanmeren.customUI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyCustomImageView extends ImageView{
    int w = 0;
    int h = 0;


    public MyCustomImageView(Context context) {
        super(context);
    }

    public MyCustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSize(int w, int h){
        this.w = w;
        this.h = h;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int wh = this.getMeasuredWidth();
        // Both 0, the default, gives a square. Both -1 gives a height 100 px less than the width.
        // Any other pair is used as given with 100 px taken off the height, so setSize(400, 300)
        // measures 400 × 200.
        if(w == 0 && h == 0){
            this.setMeasuredDimension(wh, wh);
            return;
        }
        if(w == -1 && h == -1){
            this.setMeasuredDimension(wh, wh - 100);
            return;
        }
        this.setMeasuredDimension(w, h - 100);

    }
}
