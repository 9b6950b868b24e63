/*
 * Keeps all placement in one Matrix, which onDraw applies to the canvas, and handles its own
 * gestures. One-finger moves add translations step by step from the last point. Two-finger
 * gestures instead rebuild from the matrix saved when the second finger went down, so scale and
 * rotation don't compound from frame to frame. Returning false from ACTION_DOWN outside the bitmap
 * lets the parent offer the touch to views below, so stacked full-size stickers are picked by
 * where each bitmap lies.
 */
package com.jalvomex.videoshowpro.extend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker on the editor's sticker layer. Its bitmap is drawn through a transform, first in the
 * middle of the layer: one finger moves it, two fingers scale and turn it. A touch on the bitmap
 * tells the listener; a touch off it is left to the stickers under it.
 */
public class View_Sticker_With_Transform extends View {
    Bitmap bitmap;
    /**
     * Maps bitmap coordinates to view coordinates.
     */
    Matrix matrix = new Matrix();
    /**
     * Snapshot taken when the second finger lands; every pinch frame starts from it.
     */
    Matrix startMatrix = new Matrix();
    /**
     * Centring happens once, on the first size change with a bitmap set; later size changes keep
     * the user's transform.
     */
    boolean placed = false;
    boolean selected = false;
    IOnSelectedStickerChanged listener;
    Paint border = new Paint();
    /**
     * lastX and lastY anchor the one-finger drag; startDistance and startAngle are measured when
     * the second finger lands.
     */
    float lastX, lastY, startDistance, startAngle;

    public View_Sticker_With_Transform(Context context) {
        super(context);
        border.setColor(Color.WHITE);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(3f);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setOnSelectedStickerChangedListener(IOnSelectedStickerChanged listener) {
        this.listener = listener;
    }

    public void setSelectedState(boolean selected) {
        this.selected = selected;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!placed && bitmap != null) {
            // A 1080x1080 view with a 200x100 bitmap is translated to (440, 490).
            matrix.setTranslate((w - bitmap.getWidth()) / 2f, (h - bitmap.getHeight()) / 2f);
            placed = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        // save and restore keep this matrix from affecting later drawing on the same canvas.
        canvas.save();
        canvas.concat(matrix);
        canvas.drawBitmap(bitmap, 0, 0, null);
        if (selected) {
            // Drawn in bitmap coordinates, so the border scales and turns with the sticker, stroke
            // width included.
            canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), border);
        }
        canvas.restore();
    }

    /**
     * Maps the touch back into bitmap space through the inverse, so the test holds under rotation
     * and scale.
     */
    boolean isOnBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return bitmap != null && point[0] >= 0 && point[1] >= 0
                && point[0] < bitmap.getWidth() && point[1] < bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The hit test runs only here; a gesture's later events reach this view only after
                // it accepts the DOWN.
                if (!isOnBitmap(event.getX(), event.getY())) {
                    return false;
                }
                if (listener != null) {
                    listener.onChanged(this);
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch; a third finger changes nothing.
                if (event.getPointerCount() == 2) {
                    startDistance = distance(event);
                    startAngle = angle(event);
                    startMatrix.set(matrix);
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // With two fingers the one that stays has the other index. The drag anchor resets
                // to it so the sticker doesn't jump.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                return true;
            case MotionEvent.ACTION_MOVE:
                // A zero start distance, with both fingers on one point, falls back to dragging,
                // which avoids dividing by zero.
                if (event.getPointerCount() >= 2 && startDistance > 0) {
                    float midX = (event.getX(0) + event.getX(1)) / 2;
                    float midY = (event.getY(0) + event.getY(1)) / 2;
                    // Fingers 100 px apart at the start and 150 px now give a scale of 1.5; the
                    // scale and the turn both pivot on the current midpoint.
                    float scale = distance(event) / startDistance;
                    matrix.set(startMatrix);
                    matrix.postScale(scale, scale, midX, midY);
                    matrix.postRotate(angle(event) - startAngle, midX, midY);
                } else {
                    // Uses pointer 0's position; the delta since the last event is added to the
                    // existing transform.
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                return true;
            default:
                return true;
        }
    }

    static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    /**
     * Direction from pointer 0 to pointer 1 in degrees; its change since startAngle is the
     * rotation applied.
     */
    static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
