/*
 * Callbacks for toggling contacts edit mode and requesting deletion.
 */
package com.galbedex.sm.ui.contract;

public interface ContactsEditListener {
    void onEditClick(boolean isEdit);
    void onDeleteClick();
}
