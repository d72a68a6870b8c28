/*
 * Image view whose size depends only on the screen width, not on the measure specs it receives.
 */
package ru.lanmeren.customUI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import ru.lanmeren.R;

public class MenuLogo extends ImageView {


    public MenuLogo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MenuLogo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuLogo(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Half the screen width in pixels minus 30, with the integer division done first. A 1080
        // px screen gives 510, a 300 px wide logo then scales by 1.7, and a 100 px tall logo is
        // measured at 510 × 170.
        float w = ((getContext().getResources().getDisplayMetrics().widthPixels ) / 2) - 30;
        float scale = w/ getContext().getResources().getDrawable(R.drawable.logo2).getIntrinsicWidth();
        setMeasuredDimension((int)(getContext().getResources().getDrawable(R.drawable.logo2).getIntrinsicWidth() * scale), (int)(getContext().getResources().getDrawable(R.drawable.logo2).getIntrinsicHeight() * scale));
    }

}
