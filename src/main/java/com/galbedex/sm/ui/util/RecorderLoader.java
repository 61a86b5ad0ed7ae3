/*
 * Resolves an audio reference to a local file path and downloads the file into the app folder when
 * it is missing. Callers share one lazily created instance.
 */
package com.galbedex.sm.ui.util;

import android.content.Context;

import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.util.BearException;
import com.galbedex.sm.util.SDCardUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

/**
 * 录音载入器
 */
public class RecorderLoader {
	private static RecorderLoader cache;
	private static String STREND = ".amr";
	
	public static RecorderLoader getInstance(){
		if(cache==null){
			cache = new RecorderLoader();
		}
		return cache;
	}
	
	/**
	 * 返回本地音频地址，无网络时返回空
	 */
	public String getSoundByUri(String uri,Context context) throws BearException{
		// An existing local path is returned unchanged, with no network check.
		File file = new File(uri);
		//本地存在则直接返回该路径
		if(file.exists())return uri;
		// The cache name is the reference's decimal hash code plus .amr, for example the app path
		// + 12345 + .amr.
		String strUri = String.valueOf(uri.hashCode());
		//添加存储后缀
		if (strUri.contains(STREND))
			strUri = SDCardUtil.getInstance().getAppPath() + strUri;
		else
			strUri = SDCardUtil.getInstance().getAppPath() + strUri + STREND;
		//本地不存在则请求服务器下载文件到本地
		InputStream input = null;
		try {
			//无网络则返回空地址
			if(!FactoryManager.getNetCheckUtil().isNetWorkAvailable(context))return null;
			URI newuri = URI.create("http://files.example/sm/media/"+uri);
			// The computed path is returned once this call returns, without checking the file
			// itself.
			FactoryManager.getFileHttpManager().downloadFileFromServer(newuri.toString(), strUri, context);
		} finally {
				try {
					if (input != null)
						input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return strUri;
	}
	
}
