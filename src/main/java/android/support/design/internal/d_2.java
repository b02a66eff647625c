package android.support.design.internal;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

public class d_2 extends FrameLayout {
    Drawable a;

    /**
     * 矩形
     */
    Rect b;
    private Rect c = new Rect();

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Children are drawn first so the strips below paint over them.
        super.draw(canvas);
        int w = getWidth();
        int h = getHeight();
        // Nothing is painted unless both the drawable and the rect are set.
        if (b != null && a != null) {
            int sc = canvas.save();
            // Undoes the scroll offset, so the strips stay at the view's visible edges instead of
            // moving with scrolled content.
            canvas.translate(getScrollX(), getScrollY());

            //top
            c.set(0, 0, w, b.top);
            a.setBounds(c);
            a.draw(canvas);

            //bottom
            c.set(0, h - b.bottom, w, h);
            a.setBounds(c);
            a.draw(canvas);

            //left
            c.set(0, b.top, b.left, h - b.bottom);
            a.setBounds(c);
            a.draw(canvas);

            //right
            c.set(w - b.right, b.top, w, h - b.bottom);
            a.setBounds(c);
            a.draw(canvas);
            // Restores the canvas to the state saved above, removing the translation before
            // anything else draws.
            canvas.restoreToCount(sc);

        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (a != null) {
            // Registers this view as the drawable's callback so the drawable can invalidate it
            // while attached.
            a.setCallback(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (a != null) {
            // Clears the callback so a detached view no longer receives the drawable's
            // invalidation requests.
            a.setCallback(null);
        }
    }

    protected d_2() {
        super(null);
    }
}
