/*
 * View contract that receives an int filled-in check result and a UserSystem fetched by id.
 */
package com.galbedex.sm.ui.contract;

import com.galbedex.base.views.impl.IBaseView;
import com.galbedex.sm.db.entity.UserSystem;

public interface UserInfoView extends IBaseView {
    void onIsInfoFilledResult(int result);
    void onGetUserInfoByIdResult(UserSystem result);
}
