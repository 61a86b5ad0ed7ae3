/*
 * Wraps an OkHttp RequestBody so that writing it reports upload progress on the Android main
 * thread. When a listener is set, writeTo first serializes the whole wrapped body into an
 * in-memory Buffer, then copies it to the sink in 2048-byte slices. After each slice it flushes
 * and posts bytes written and the total to the listener. Without a listener, the body is written
 * straight through.
 */
package com.galbedex.base.model.net.task;

import com.orhanobut.logger.Logger;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 网络请求的body体包装
 */

public class ProgressRequestBody extends RequestBody {

	private final RequestBody requestBody;
	private final InterceptorProgressListener interceptorProgressListener;

	public ProgressRequestBody(RequestBody requestBody, InterceptorProgressListener onProgress) {
		this.requestBody = requestBody;
		this.interceptorProgressListener = onProgress;
	}

	@Override
	public MediaType contentType() {
		return requestBody.contentType();
	}

	@Override
	public long contentLength() throws IOException {
		return requestBody.contentLength();
	}

	@Override
	public void writeTo(BufferedSink sink) throws IOException {
		if(interceptorProgressListener != null) {
			Buffer buffer = new Buffer();
			requestBody.writeTo(buffer);
			final long size = buffer.size();
			if (size != -1) {
				long bufferReadIndex = 0;
				long readPerUpdate = 2048;   //每次更新进度前写入的字节数
				// The strict less-than leaves the last slice to the copy below. For a size of
				// 5000, the loop copies 2048 and 4096 bytes, the remainder is 904, and the reports
				// are 2048, 4096, then 5000 with done true.
				while (bufferReadIndex + readPerUpdate < size) {
					buffer.copyTo(sink.buffer(), bufferReadIndex, readPerUpdate);
					bufferReadIndex += readPerUpdate;
					// The copy is needed because the lambda cannot capture the mutable
					// bufferReadIndex.
					final long curBytes = bufferReadIndex;
					Observable.just(bufferReadIndex)
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(new Action1<Long>() {
								@Override
								public void call(Long aLong) {
									Logger.d("progress", "upload:" + aLong);
									// The first argument is a byte count, not a percentage, and
									// done is true only when every byte has been written.
									interceptorProgressListener.onProgress(curBytes, size, aLong == size);
								}
							});
					sink.flush();
				}
				//最后余下的一般不足2048，一口气读完更新写入
				buffer.copyTo(sink.buffer(), bufferReadIndex, size - bufferReadIndex);
				sink.flush();
				Observable.just(size)
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Action1<Long>() {
							@Override
							public void call(Long aLong) {
								Logger.d("progress", "upload:" + aLong);
								interceptorProgressListener.onProgress(size, size, aLong == size);
							}
						});
				buffer.clear();
			}
		}  else {
			requestBody.writeTo(sink);
		}
	}
}
