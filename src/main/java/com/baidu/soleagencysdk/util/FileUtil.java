/*
 * Two file helpers: one makes sure a directory exists, and the other deletes the files in a
 * directory whose names match both a prefix and a suffix.
 */
package com.baidu.soleagencysdk.util;

import java.io.File;
import java.io.FilenameFilter;

public class FileUtil {
	
	/**
	 * 检查目录是否存在，并尝试创建
	 * @param d 要创建的目录，绝对路径
	 * @return 目录存在或创建成功
	 */
	public static boolean ensureDirectory(File d) {
		boolean bRet = false;
		if (d == null) {
			return false;
		}
		// A path that exists as a regular file falls through to mkdirs, which then returns false.
		bRet = d.exists() && d.isDirectory();
		if (!bRet) {
			bRet = d.mkdirs();
		}
		return bRet;
	}
	
	public static void deleteMatchingFiles(File baseDir, final String prefix, final String suffix) {
		if (baseDir == null || !baseDir.exists() || !baseDir.isDirectory()) {
		    return;
		}
		  if (prefix == null || suffix == null) {
		      return;
		  }
		  File[] matches = baseDir.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					// Both ends must match: prefix "log" and suffix ".txt" delete "log1.txt" but
					// not "log1.bak"; failed deletes are ignored.
					return filename.endsWith(suffix) && filename.startsWith(prefix);
				}
		  });
		  if (matches != null && matches.length > 0) {
			  for (File file : matches) {
				  file.delete();
			  }
		  }
	}
}
