/*
 * Interceptor that rebuilds each outgoing request with its body wrapped in ProgressRequestBody, so
 * the listener sees upload progress.
 */
package com.galbedex.base.model.net.task;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 上传拦截器
 */

public class UploadInterceptor implements Interceptor {
	private InterceptorProgressListener uploadListener;

	public UploadInterceptor(InterceptorProgressListener uploadListener) {
		this.uploadListener = uploadListener;
	}

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request originalRequest = chain.request();
		ProgressRequestBody progressRequest = new ProgressRequestBody(originalRequest.body(), uploadListener);
		// The request is always rebuilt as a POST carrying the wrapped body, whatever its original
		// method was.
		Request request = originalRequest.newBuilder()
				.post(progressRequest).build();
		return chain.proceed(request);
	}
}
