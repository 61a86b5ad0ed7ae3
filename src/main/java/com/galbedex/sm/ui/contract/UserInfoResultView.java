/*
 * View contract that receives the UserSystem record from a user-info request.
 */
package com.galbedex.sm.ui.contract;

import com.galbedex.base.views.impl.IBaseView;
import com.galbedex.sm.db.entity.UserSystem;

public interface UserInfoResultView extends IBaseView {
    void onGetUserInfoResult(UserSystem userSystem);
}
