package com.rallavio.sdk.useraction;

import com.rallavio.lib.useraction.UserActionItem;

/**
 * Callback set for user action lookups; exactly one of the three methods reports the outcome of a
 * lookup.
 */
public interface OnUserActionListener {
    /**
     * On User Button Item Clicked
     * @param item which is clicked
     */
    void onUserActionClicked(UserActionItem item);
    /**
     * On User Button DB Not Found
     */
    void onUserActionDBNotFound();
    /**
     * On User Button Not Found
     */
    void onUserActionNotFound();
}
