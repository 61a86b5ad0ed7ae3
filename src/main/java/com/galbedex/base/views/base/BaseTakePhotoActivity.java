/*
 * Activity base that hosts the TakePhoto library: it builds a TakePhoto instance bound to this
 * activity, feeds it lifecycle, saved-state and activity results, and turns successful picks into
 * path lists for subclasses. takeSuccess converts the TResult on a background task through
 * RxAsyncHandler and delivers the list to onGetPhoto. invoke and onRequestPermissionsResult
 * cooperate through invokeParam: a request whose permission check returns WAIT is stored, and the
 * stored request is handed back to PermissionManager once the user answers. A separate result
 * branch passes a returned photo list to onModifyPhoto.
 */
package com.galbedex.base.views.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;

import com.orhanobut.logger.Logger;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.galbedex.base.presenter.BasePresenter;
import com.galbedex.base.util.GetPhotoUtil;
import com.galbedex.net.impl.RxAsyncHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTakePhotoActivity<T extends BasePresenter> extends BaseActivity<T> implements TakePhoto.TakeResultListener, InvokeListener {
    /**
     * Log tag built from the library's TakePhotoActivity class name, not from this class.
     */
    private static final String TAG = TakePhotoActivity.class.getName();
    /**
     * Set only when invoke sees a WAIT permission type, so the pending request can be resumed from
     * onRequestPermissionsResult.
     */
    private InvokeParam invokeParam;
    private TakePhoto takePhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // TakePhoto is created and given the saved state before super.onCreate, so it is ready
        // before the parent's creation logic runs.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState,PersistableBundle persistentState) {
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState,persistentState);
    }

    /**
     * Built on first use and then cached: the TakePhotoImpl is bound through
     * TakePhotoInvocationHandler with this activity as InvokeListener, which is how permission
     * checks reach invoke.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) (TakePhotoInvocationHandler.of(this)
                    .bind(new TakePhotoImpl(this, this)));
        }
        return takePhoto;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty permissions array (Android reports one when a request is interrupted) skips the
        // library's handling entirely.
        if (permissions.length != 0) {
            PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
            PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto sees every activity result first; the check below runs regardless of what it
        // did.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        // Only result code 101 is read: its Intent must carry a Bundle under "bundle2", whose
        // "list" string array goes to onModifyPhoto; a missing bundle is ignored.
        if (resultCode == 101) {
            Bundle bundle = data.getBundleExtra("bundle2");
            if (bundle != null) {
                ArrayList<String> photoList = bundle.getStringArrayList("list");
                onModifyPhoto(photoList);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void takeSuccess(final TResult result) {
        // dealWithTResult runs in doSomethingBackground, keeping file handling off the calling
        // thread; onNext then passes the resulting path list to onGetPhoto.
        new RxAsyncHandler<List<String>>(this) {

            @Override
            public List<String> doSomethingBackground() {
                return GetPhotoUtil.dealWithTResult(result);
            }

            @Override
            public void onNext(List<String> strings) {
                onGetPhoto(strings);
            }

        }.execute();

    }

    /**
     * 照片获取成功回调
     */
    protected void onGetPhoto(List<String> urls) {

    }

    /**
     * Empty hook for the list delivered with result code 101; subclasses override it to react.
     */
    protected void onModifyPhoto(List<String> photoList) {

    }

    @Override
    public void takeFail(TResult result, String msg) {
        Logger.t(TAG).d("takeFail:" + msg);
    }

    @Override
    public void takeCancel() {
        Logger.t(TAG).d("取消了");
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        // Only WAIT is remembered; for any other type invokeParam keeps its previous value and the
        // type goes straight back to the library.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // The persistent bundle is not given to TakePhoto; only outState receives its state.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // TakePhoto writes its state into outState before super runs.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }



}
