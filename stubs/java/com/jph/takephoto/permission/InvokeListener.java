// Stand-in for the TakePhoto library 4.0 (com.jph.takephoto.permission.InvokeListener): asked before each pick call.
package com.jph.takephoto.permission;

import com.jph.takephoto.model.InvokeParam;

public interface InvokeListener {
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
