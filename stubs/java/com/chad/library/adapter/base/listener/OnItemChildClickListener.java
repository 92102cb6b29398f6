// Stand-in for the RecyclerView adapter helper's (1.x API) item child click listener: written from how
// this app calls it. Fires only for the child views convert() registers with helper.addOnClickListener(id);
// view is that child. See SimpleClickListener for how the click reaches it.
package com.chad.library.adapter.base.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public abstract class OnItemChildClickListener extends SimpleClickListener {

    public abstract void SimpleOnItemChildClick(BaseQuickAdapter adapter, View view, int position);
}
