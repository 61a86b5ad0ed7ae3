// Stand-in for the TakePhoto library 4.0 (com.jph.takephoto.permission.TakePhotoInvocationHandler): wraps a TakePhoto so
// that each pick call first asks the InvokeListener, and waits while permissions are being asked for.
package com.jph.takephoto.permission;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.InvokeParam;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class TakePhotoInvocationHandler implements InvocationHandler {
    private final InvokeListener listener;
    private TakePhoto delegate;

    private TakePhotoInvocationHandler(InvokeListener listener) {
        this.listener = listener;
    }

    public static TakePhotoInvocationHandler of(InvokeListener listener) {
        return new TakePhotoInvocationHandler(listener);
    }

    public Object bind(TakePhoto takePhoto) {
        delegate = takePhoto;
        return Proxy.newProxyInstance(TakePhoto.class.getClassLoader(), new Class[]{TakePhoto.class}, this);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getName().startsWith("onPick")
                && listener.invoke(new InvokeParam(proxy, method, args)) == PermissionManager.TPermissionType.WAIT) {
            return null;
        }
        try {
            return method.invoke(delegate, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
