/*
 * Base view callbacks plus a notice that loading the data list failed.
 */
package com.galbedex.base.views.impl;

public  interface IBaseListView  extends  IBaseView{

    void onGetDataListFailed(Throwable t);
}
