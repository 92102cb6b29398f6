/*
 * Draws 23 labels, the hot-city entry and then letters, down the view in equal-height cells, and
 * turns a finger position into one of those cells. A press or drag tells the listener the label
 * under the finger once each time the finger enters a new cell. Lifting or cancelling clears the
 * remembered cell, so the same label is reported again on the next touch.
 */
package com.example.dell.nongdidi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 城市列表右侧的字母索引条，竖向排列，触摸时回调当前字母
 */
public class QuickSearchView extends View {

    /** 与 allcity.json 中每项的 key 一致，"热门" 为 hotCity */
    private static final String[] WORDS = {"热门", "A", "B", "C", "D", "E", "F", "G", "H", "J", "K",
            "L", "M", "N", "P", "Q", "R", "S", "T", "W", "X", "Y", "Z"};

    private Paint paint;
    /**
     * Cell last reported during the current gesture, or -1 between gestures; it stops repeat
     * callbacks while the finger stays in one cell.
     */
    private int touchIndex = -1;
    private OnWordChangeListener onWordChangeListener;

    public QuickSearchView(Context context) {
        this(context, null);
    }

    public QuickSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#666666"));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics()));
    }

    public void setOnWordChangeListener(OnWordChangeListener onWordChangeListener) {
        this.onWordChangeListener = onWordChangeListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellHeight = (float) getHeight() / WORDS.length;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Centers the text vertically in its cell. Ascent is negative, so with a 20 px cell,
        // ascent -11 and descent 3, the baseline is 10 + 4 = 14.
        float baseline = cellHeight / 2 - (fm.ascent + fm.descent) / 2;
        for (int i = 0; i < WORDS.length; i++) {
            canvas.drawText(WORDS[i], getWidth() / 2f, cellHeight * i + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (getHeight() > 0) {
                    // With a height of 460 px each cell is 20 px, so y = 45 gives 45 × 23 / 460 =
                    // 2.25, which is index 2, label B. The cast truncates toward zero, so a drag
                    // slightly above the top still gives 0.
                    int index = (int) (event.getY() * WORDS.length / getHeight());
                    if (index >= 0 && index < WORDS.length && index != touchIndex) {
                        touchIndex = index;
                        if (onWordChangeListener != null) {
                            onWordChangeListener.onWordChange(WORDS[index]);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchIndex = -1;
                break;
        }
        // Returning true on every path keeps the later move and up events of the gesture coming to
        // this view.
        return true;
    }

    public interface OnWordChangeListener {
        void onWordChange(String word);
    }
}
