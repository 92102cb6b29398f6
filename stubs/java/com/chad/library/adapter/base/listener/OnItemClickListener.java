// Stand-in for the RecyclerView adapter helper's (1.x API) item click listener: written from how this
// app calls it (recyclerView.addOnItemTouchListener(new OnItemClickListener() {...})). See
// SimpleClickListener for how a row click reaches it.
package com.chad.library.adapter.base.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public abstract class OnItemClickListener extends SimpleClickListener {

    public abstract void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position);
}
