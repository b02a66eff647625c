/*
 * Frame layout that, after its normal drawing, paints one drawable into the four border strips
 * given by insets: full-width strips at top and bottom, and side strips between them. Strips are
 * painted only when both insets and insetForeground are set. The drawable is attached as a
 * callback while the view is in a window and released on detach.
 */
package android.support.design.internal;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

public class InsetForegroundFrameLayout extends FrameLayout {
    /**
     * Shared by all four strips; its bounds are reset before each of the four draws.
     */
    Drawable insetForeground;

    /**
     * 矩形
     */
    Rect insets;
    /**
     * Reused for every strip's bounds so draw allocates no Rect per frame.
     */
    private Rect tempRect = new Rect();

    @Override
    public void draw(@NonNull Canvas canvas) {
        super.draw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (insets != null && insetForeground != null) {
            int sc = canvas.save();
            // Offsets by the scroll position so the strips stay at the visible edges instead of
            // scrolling with content; restoreToCount undoes this.
            canvas.translate(getScrollX(), getScrollY());

            //top
            tempRect.set(0, 0, w, insets.top);
            insetForeground.setBounds(tempRect);
            insetForeground.draw(canvas);

            //bottom
            tempRect.set(0, h - insets.bottom, w, h);
            insetForeground.setBounds(tempRect);
            insetForeground.draw(canvas);

            //left
            tempRect.set(0, insets.top, insets.left, h - insets.bottom);
            insetForeground.setBounds(tempRect);
            insetForeground.draw(canvas);

            //right
            tempRect.set(w - insets.right, insets.top, w, h - insets.bottom);
            insetForeground.setBounds(tempRect);
            insetForeground.draw(canvas);
            canvas.restoreToCount(sc);

        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (insetForeground != null) {
            // Lets the drawable request redraws of this view; the callback is cleared on detach.
            insetForeground.setCallback(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (insetForeground != null) {
            insetForeground.setCallback(null);
        }
    }

    protected InsetForegroundFrameLayout() {
        super(null);
    }
}
