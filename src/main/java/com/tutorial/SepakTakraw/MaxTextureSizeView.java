/*
 * View that draws once to copy a hardware-accelerated canvas's maximum bitmap size into
 * TextureLimits on API 14 or later, then removes itself from its parent, which must be a
 * ViewGroup, and stops drawing.
 */
package com.tutorial.SepakTakraw;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class MaxTextureSizeView extends View {
    public MaxTextureSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public MaxTextureSizeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Software canvases leave TextureLimits untouched, yet the view is still removed below.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && canvas.isHardwareAccelerated()) {
            TextureLimits.maxWidth = canvas.getMaximumBitmapWidth();
            TextureLimits.maxHeight = canvas.getMaximumBitmapHeight();
        }

        ((ViewGroup)getParent()).removeView(this);

        setWillNotDraw(true);
    }
}
