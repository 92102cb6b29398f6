/*
 * Draws thin grey dividers between RecyclerView items. getItemOffsets reserves a strip dividerSize
 * pixels wide after each item, below it or to its right, and onDraw paints a rectangle into that
 * strip for every attached child. The orientation is compared only with 1, so any other value
 * takes the horizontal path.
 */
package com.example.dell.nongdidi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 分割线，orientation 1 为纵向列表（线在每项下方），0 为横向（线在每项右侧）
 */
public class AdvanceDecoration extends RecyclerView.ItemDecoration {

    /**
     * Equals OrientationHelper.VERTICAL, which is the value ConversationListActivity passes.
     */
    private static final int VERTICAL = 1;

    private final int orientation;
    private final int dividerSize;
    private final Paint paint;

    public AdvanceDecoration(Context context, int orientation) {
        this.orientation = orientation;
        float density = context.getResources().getDisplayMetrics().density;
        // About half a dp, rounded, and never less than one pixel: density 1 gives 1, density 2
        // gives 1.5, which truncates to 1, and density 3 gives 2.
        this.dividerSize = Math.max(1, (int) (density * 0.5f + 0.5f));
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#E5E5E5"));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == VERTICAL) {
            // Every item, including the last, gets this extra space, so a divider also shows below
            // the final row.
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == VERTICAL) {
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();
                // Starts just past the child's bottom margin, inside the space reserved by
                // getItemOffsets, and spans the list width inside its padding.
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(left, top, right, top + dividerSize, paint);
            } else {
                int top = parent.getPaddingTop();
                int bottom = parent.getHeight() - parent.getPaddingBottom();
                // Starts just past the child's right margin and spans the list height inside its
                // top and bottom padding.
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, top, left + dividerSize, bottom, paint);
            }
        }
    }
}
