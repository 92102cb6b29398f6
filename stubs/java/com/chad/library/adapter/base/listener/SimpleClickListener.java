// Stand-in for the RecyclerView adapter helper's (1.x API) click listener base: written from how this
// app calls it. An item touch listener added with RecyclerView.addOnItemTouchListener.
// How a click reaches it: BaseQuickAdapter puts View.OnClickListeners on the row and on the children
// that convert() registers, so a real tap and View.performClick() both end in dispatchItemClick /
// dispatchChildClick. Those find the listeners added to the row's RecyclerView through its public
// onInterceptTouchEvent: RecyclerView hands an ACTION_CANCEL to every item touch listener, and each
// SimpleClickListener that sees that one event answers the roll call; touches themselves are ignored.
package com.chad.library.adapter.base.listener;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class SimpleClickListener implements RecyclerView.OnItemTouchListener {

    private static MotionEvent rollCall;
    private static List<SimpleClickListener> answered;

    /** Row clicked: every OnItemClickListener of the row's RecyclerView, in the order added. */
    public static void dispatchItemClick(BaseQuickAdapter adapter, BaseViewHolder holder) {
        int position = holder.getLayoutPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        for (SimpleClickListener l : listenersOf(holder.itemView)) {
            if (l instanceof OnItemClickListener) {
                ((OnItemClickListener) l).SimpleOnItemClick(adapter, holder.itemView, position);
            }
        }
    }

    /** Registered child clicked: every OnItemChildClickListener of the row's RecyclerView. */
    public static void dispatchChildClick(BaseQuickAdapter adapter, BaseViewHolder holder, View child) {
        int position = holder.getLayoutPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        for (SimpleClickListener l : listenersOf(holder.itemView)) {
            if (l instanceof OnItemChildClickListener) {
                ((OnItemChildClickListener) l).SimpleOnItemChildClick(adapter, child, position);
            }
        }
    }

    private static List<SimpleClickListener> listenersOf(View itemView) {
        ViewParent parent = itemView.getParent();
        if (!(parent instanceof RecyclerView)) {
            return new ArrayList<>();
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        List<SimpleClickListener> found = new ArrayList<>();
        rollCall = event;
        answered = found;
        try {
            ((RecyclerView) parent).onInterceptTouchEvent(event);
        } finally {
            rollCall = null;
            answered = null;
            event.recycle();
        }
        return found;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (e == rollCall && answered != null) {
            answered.add(this);
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
