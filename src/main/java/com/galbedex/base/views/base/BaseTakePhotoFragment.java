/*
 * Fragment base that hosts the TakePhoto library: it builds a TakePhoto instance bound to this
 * fragment, forwards lifecycle, saved-state, activity and permission results to it, and turns
 * successful picks into path lists. takeSuccess is final, so every subclass receives photos only
 * through the abstract onGetPhoto, after GetPhotoUtil converts the TResult on a background task.
 * invoke stores a request whose permission check returns WAIT in invokeParam, and
 * onRequestPermissionsResult hands that request back to PermissionManager with the host activity.
 * Failures are logged and shown as a short Toast.
 */
package com.galbedex.base.views.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.jph.takephoto.app.TakePhoto;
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

public abstract class BaseTakePhotoFragment<T extends BasePresenter> extends BaseFragment<T> implements TakePhoto.TakeResultListener, InvokeListener {

    private InvokeParam invokeParam;
    private TakePhoto takePhoto;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // TakePhoto is created and restored before super.onCreate so it exists for the rest of the
        // fragment's setup.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Lazily built and cached; this fragment acts as both result listener and InvokeListener of
     * the bound TakePhotoImpl.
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
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The host activity supplies the context, while this fragment stays the InvokeListener
        // that receives the resumed request.
        PermissionManager.handlePermissionsResult(getActivity(), type, invokeParam, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto gets every result first; the 101 branch below runs regardless.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);

        // Only result code 101 is read, expecting a Bundle under "bundle2" whose "list" array is
        // handed to onModifyPhoto; without that bundle nothing happens.
        if (resultCode == 101) {
            Bundle bundle = data.getBundleExtra("bundle2");
            if (bundle != null) {
                ArrayList<String> list = bundle.getStringArrayList("list");
                onModifyPhoto(list);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public final void takeSuccess(final TResult result) {

            // GetPhotoUtil.dealWithTResult runs in doSomethingBackground; onNext then passes the
            // path list to onGetPhoto.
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
    protected abstract void onGetPhoto(List<String> urls);

    private void onModifyPhoto(ArrayList<String> photoList) {

    }

    @Override
    public void takeFail(TResult result, String msg) {
        Logger.d("takeFail:" + msg);
        // Besides logging, the library's failure message is shown to the user in a short Toast.
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void takeCancel() {
        Logger.d("取消了");
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        // Only WAIT is stored for later resumption; other types leave invokeParam unchanged and
        // return immediately.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // TakePhoto writes its state into outState before the parent saves, matching the restore
        // order in onCreate.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

}
