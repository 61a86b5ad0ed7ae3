/*
 * Callback for upload progress: bytes written, total size and a done flag.
 */
package com.galbedex.base.model.net.task;

/**
 * 网络请求过程的监听接口
 */

public interface InterceptorProgressListener {

	void onProgress(long progressPercent, long bytesRead, boolean done);
}
