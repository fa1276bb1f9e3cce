/*
 * Draws each touch segment straight into an off-screen ARGB bitmap, and onDraw only copies that
 * bitmap to the screen. ensureBitmap creates the bitmap when it is first needed and recreates it
 * whenever the view's size differs, copying the old strokes to the top-left. isEmpty and the
 * listener report the first stroke after a blank state (onSigned) and each clear (onClear).
 * setSignatureBitmap draws a picture into the same bitmap, and getSignatureBitmap flattens the
 * strokes onto white.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Finger signature pad. Strokes are drawn into an off-screen bitmap, which getSignatureBitmap
 * returns on a white background.
 */
public class SignatureView extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap signBitmap;
    private Canvas signCanvas;
    /**
     * End point of the previous segment; each move draws a line from here to the new point.
     */
    private float lastX, lastY;
    private boolean isEmpty = true;
    private OnSignedListener onSignedListener;

    public interface OnSignedListener {
        void onSigned();

        void onClear();
    }

    public SignatureView(Context context) {
        super(context);
        init();
    }

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(5f);
    }

    public void setOnSignedListener(OnSignedListener listener) {
        this.onSignedListener = listener;
    }

    /**
     * Stroke width in pixels.
     */
    public void setMaxWidth(float maxWidth) {
        paint.setStrokeWidth(maxWidth);
    }

    private void ensureBitmap() {
        // Sizes are floored at 1 because Bitmap.createBitmap rejects a zero size, which the view
        // has before layout.
        int w = Math.max(getWidth(), 1);
        int h = Math.max(getHeight(), 1);
        if (signBitmap == null || signBitmap.getWidth() != w || signBitmap.getHeight() != h) {
            Bitmap old = signBitmap;
            signBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            signCanvas = new Canvas(signBitmap);
            if (old != null) {
                // The old strokes are copied unscaled, so shrinking the view crops them.
                signCanvas.drawBitmap(old, 0, 0, null);
            }
        }
    }

    public void clear() {
        // Dropping the bitmap blanks the pad; the next touch or load creates a fresh transparent
        // one.
        signBitmap = null;
        signCanvas = null;
        setEmpty(true);
        invalidate();
    }

    private void setEmpty(boolean empty) {
        isEmpty = empty;
        // The listener is notified on every call; touch handling calls this only when a first
        // stroke follows a blank state.
        if (onSignedListener != null) {
            if (empty) {
                onSignedListener.onClear();
            } else {
                onSignedListener.onSigned();
            }
        }
    }

    public Bitmap getSignatureBitmap() {
        // A new bitmap is returned on each call; with nothing drawn it is plain white at the
        // view's size.
        ensureBitmap();
        Bitmap result = Bitmap.createBitmap(signBitmap.getWidth(), signBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(signBitmap, 0, 0, null);
        return result;
    }

    /**
     * Replaces the strokes with the given picture, scaled to fit the pad. null clears the pad.
     */
    public void setSignatureBitmap(Bitmap bitmap) {
        clear();
        if (bitmap == null) {
            return;
        }
        ensureBitmap();
        // The picture is scaled to fit and centred. For example, on a 600x300 pad a 1200x400
        // picture gets scale min(0.5, 0.75) = 0.5, giving 600x200 placed at left 0, top 50.
        float scale = Math.min((float) signBitmap.getWidth() / bitmap.getWidth(),
                (float) signBitmap.getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        float left = (signBitmap.getWidth() - w) / 2;
        float top = (signBitmap.getHeight() - h) / 2;
        signCanvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(left, top, left + w, top + h), null);
        setEmpty(false);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled pad returns false and leaves the event to other views.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The parent is asked not to intercept, so a scrolling container does not take
                // over a stroke; the point drawn on down makes a tap leave a dot.
                getParent().requestDisallowInterceptTouchEvent(true);
                ensureBitmap();
                lastX = x;
                lastY = y;
                signCanvas.drawPoint(x, y, paint);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                ensureBitmap();
                signCanvas.drawLine(lastX, lastY, x, y, paint);
                lastX = x;
                lastY = y;
                if (isEmpty) {
                    setEmpty(false);
                }
                break;
            // Cancel and other actions draw nothing and report the event as not handled.
            default:
                return false;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before the first touch or load there is no bitmap, and only the background is drawn.
        if (signBitmap != null) {
            canvas.drawBitmap(signBitmap, 0, 0, null);
        }
    }
}
