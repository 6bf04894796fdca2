/*
 * Callback through which a caller fills the SwipeMenu passed to create.
 */
package com.raltadex.im.view.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
