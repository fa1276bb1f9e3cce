/*
 * Draws its image through a circular clip centred in the view, with the smaller side as diameter,
 * so a non-square view shows a centred circle.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView clipped to a circle, for avatars.
 */
public class CustomShapeImageView extends ImageView {
    /**
     * One Path is reused by every draw, so onDraw does not allocate.
     */
    private Path path = new Path();

    public CustomShapeImageView(Context context) {
        super(context);
    }

    public CustomShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomShapeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Until layout gives the view a size, the image is drawn without a clip.
        if (w == 0 || h == 0) {
            super.onDraw(canvas);
            return;
        }
        path.reset();
        path.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        // save and restore bracket the clip so it does not carry over to later drawing on the same
        // canvas.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
