// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.github.CymChad, not served by Maven Central): only the members this app calls.
package com.chad.library.adapter.base.entity;

/**
 * An item of a BaseMultiItemQuickAdapter; its type selects the row layout registered with
 * addItemType.
 */
public interface MultiItemEntity {
    int getItemType();
}
