/*
 * Universal Image Loader downloader whose file-stream override just calls the BaseImageDownloader
 * version, so it loads files exactly as the base class does.
 */
package com.galbedex.sm.ui.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

public class ImageDownLoader  extends BaseImageDownloader{

	public ImageDownLoader(Context context) {
		super(context);
	}

	@Override
	protected InputStream getStreamFromFile(String uri, Object extra)
			throws IOException {
		return super.getStreamFromFile(uri, extra);
	}

}
