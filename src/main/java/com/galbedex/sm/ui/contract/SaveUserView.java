/*
 * View contract notified with the user id once saving succeeds.
 */
package com.galbedex.sm.ui.contract;

import com.galbedex.base.views.impl.IBaseView;

public interface SaveUserView extends IBaseView {
    void onSaveUserSuccess(String userId);
}
