/*
 * Vertical letter strip for jumping through an indexed list. When sized, it picks a 12-entry or a
 * 27-entry letter set based on its height and splits that height into equal slots. onDraw paints
 * one letter centered in each slot. A touch maps the finger's y to a slot, highlights it and
 * reports the letter to an OnLetterChangeListener until the finger lifts.
 */
package us.cymezo.shangchao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import us.cymezo.shangchao.R;
import us.cymezo.shangchao.utils.AppUtil;

public class QuickIndexBar extends View {
    /**
     * Used when the bar is shorter than two thirds of the screen, so fewer letters get taller
     * slots.
     */
    private static final String[] LETTERS_SHORT = new String[]{
            "A", "C", "G", "I", "M", "N", "P", "R", "T",
            "X", "Z", "#",
    };

    private static final String[] LETTERS_FULL = new String[]{
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z", "#",
    };
    private String[] letters;
    private Paint paint;
    private float letterHeight;
    private int viewWidth;
    /**
     * Font height from the paint's metrics, rounded up; it shifts each baseline so the letter sits
     * centered in its slot.
     */
    private float textHeight;
    private int viewHeight;

    private OnLetterChangeListener listener;


    public QuickIndexBar(Context context) {
        this(context, null);
    }

    public QuickIndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Highlighted slot; -1 means none, which is the state after ACTION_UP.
     */
    private int currentIndex = -1;

    public QuickIndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.text_color_black));
        paint.setTextSize(AppUtil.dp2px(context, 10.0f));
        paint.setAntiAlias(true);
        Paint.FontMetrics fm = paint.getFontMetrics();//获得对于当前画笔 字体的测量数据
        textHeight = (float) Math.ceil(fm.descent - fm.ascent);


    }

    public OnLetterChangeListener getOnLetterChangeListener() {
        return listener;
    }

    public void setOnLetterChangeListener(OnLetterChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // With a 1920-pixel screen the threshold is 1920 * 2 / 3 = 1280; a 1080-pixel bar gets the
        // 12 short letters at 1080 / 12 = 90 pixels each, and a 1350-pixel bar gets the 27 full
        // letters at 50 pixels each.
        letters = viewHeight <
                AppUtil.getScreenHeight(getContext()) * 2 / 3 ? LETTERS_SHORT : LETTERS_FULL;
        letterHeight = viewHeight * 1.0f / letters.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Needs onSizeChanged to have run first, since letters and letterHeight are set there.
        for (int i = 0; i < letters.length; i++) {
            // Each baseline is the middle of the slot plus half the text height; with letterHeight
            // 90 and textHeight 30, letter 2 sits at 45 + 15 + 180 = 240.
            String letter = letters[i];
            // 绘制A--》Z

            float letterWidth = paint.measureText(letter);
            //当前字母的x值
            float x = viewWidth / 2 - letterWidth / 2;
            //当前字母的y值
            float y = letterHeight / 2 + textHeight / 2 + letterHeight * i;


            // The color is set for every letter, so the black from the constructor is always
            // replaced before drawing: the touched slot uses text_gray and the others line_green.
            if (currentIndex == i) {
                paint.setColor(getResources().getColor(R.color.text_gray));
            } else {
                paint.setColor(getResources().getColor(R.color.line_green));
            }

            canvas.drawText(letter, x, y, paint);
        }
    }


    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Does not call invalidate, so the new highlight shows only on the next redraw.
     */
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The cast rounds toward zero: y = 200 with 90-pixel slots gives 2, and a y just
                // above the top, such as -10, also gives 0; positions past the bottom give an
                // index beyond the array, which skips the listener and highlights nothing.
                currentIndex = (int) (event.getY() / letterHeight);
                if (currentIndex >= 0 && currentIndex <= letters.length - 1) {
                    if (listener != null) {
                        // Fires on every DOWN and MOVE, even while the finger stays in the same
                        // slot.
                        listener.onLetterChanged(letters[currentIndex]);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // 手指抬起之后，idx重置
                currentIndex = -1;
                if (listener != null) {
                    listener.onTouchEnd();
                }
                break;
        }
        // 刷新View
        invalidate();
        // return false 只能响应DOWN事件
        return true;
    }


    /**
     * Receives letters during a drag and one onTouchEnd call when the finger lifts; other actions
     * such as ACTION_CANCEL do not call it.
     */
    public interface OnLetterChangeListener {
        /**
         * @param text 滑动时该方法会被调用多次
         */
        public void onLetterChanged(String text);


        /**
         * 当用户手指抬起的时候回调
         */
        public void onTouchEnd();
    }


}
