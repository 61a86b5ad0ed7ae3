/*
 * IBaseView extension with a single no-argument loadUserData hook.
 */
package com.galbedex.sm.module.quesnews.listener;

import com.galbedex.base.views.impl.IBaseView;

/**
 * 用户数据更改接口
 */
public interface UserDataView extends IBaseView{
    void loadUserData();
}
