// Stand-in for the RecyclerView adapter helper's (1.x API) multi-type item: written from how this app
// calls it. The item tells BaseMultiItemQuickAdapter which layout it uses; the beans declare setItemType.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
