/*
 * View callback that receives the loaded contacts as a list of ContactsCollotion items.
 */
package com.galbedex.sm.ui.contract;

import com.galbedex.base.views.impl.IBaseView;
import com.galbedex.comment.contacts.ContactsCollotion;

import java.util.List;

public interface ContactsView extends IBaseView {
    void onContactsDataResult(List<ContactsCollotion> list);
}
