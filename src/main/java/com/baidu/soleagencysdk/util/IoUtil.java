package com.baidu.soleagencysdk.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class IoUtil {

	public static boolean isExternalStorageMounted() {
		String state = Environment.getExternalStorageState();
		return state.equals(Environment.MEDIA_MOUNTED);
	}

	public static String getFilePathFromUri(Context context, Uri uri) {
		String filePath = null;
	    if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
	        String[] columns = { MediaStore.Images.Media.DATA };
	        ContentResolver resolver = context.getContentResolver();
	        Cursor cursor = resolver.query(uri, columns, null, null, null);
	        if (cursor != null) {
	            try {
	                if (cursor.moveToFirst()) {
	                    int index = cursor.getColumnIndex(columns[0]);
	                    if (index >= 0) {
	                        filePath = cursor.getString(index);
	                    }
	                }
	            } finally {
	                cursor.close();
	            }
	        }
	    } else if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
	        filePath = new File(uri.getPath()).getAbsolutePath();
	    }
	    System.out.println("filePath=" + filePath);
	    return filePath;
	}

	/**
	 * 以防某些情况下没有文件, 就创建
	 *
	 * @param file 文件
	 */
	public static void createFileIfAbsent(File file) {
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("IoUtil", "create file " + file.getName() + " fail");
			}
		}
	}

    /**
     * 直接用utf8方式读取文件
     */
    public static String readFileUtf8(String path) {
        return readFile(path, "utf-8");
    }
	
	/**
	 * 读取文件，返回字符串
	 * @param path 文件所在路径
	 * @return 文件内容，null表示异常
	 */
	public static String readFile(String path, String encoding) {
		File file = new File(path);
		int size = (int) file.length();
		byte[] data = new byte[size];
		FileInputStream in = null;
		String ret = null;
		try {
			createFileIfAbsent(file);
			in = new FileInputStream(file);
			in.read(data, 0, data.length);//TODO, no check read all data
			ret = new String(data, encoding);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	/**
	 * 直接用utf8方式写入文件
	 */
	public static boolean writeFileUtf8(String path, String txt) {
	    return writeFile(path, txt, "utf-8");
	}

	/**
	 * 写入字符串到文件
	 * @param path 文件路径
	 * @param txt 要写入的字符串
	 * @param encoding 文件编码
	 * @return true写入成功
	 */
	public static boolean writeFile(String path, String txt, String encoding) {
		boolean bRet = true;
		FileOutputStream out = null;
		try {
			File file = new File(path);
			createFileIfAbsent(file);
			out = new FileOutputStream(file, false);
			out.write(txt.getBytes(encoding));
		} catch (Exception e) {
			e.printStackTrace();
			bRet = false;
		}
		if(out != null) {
			try {
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bRet;
	}

    /**
     * @return External storage root directory, or null if not available.
     */
    public static String getExternalStorageRoot() {
        boolean bMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

        if (!bMounted) {
            // non-removable storage counts as available even when not mounted
            bMounted = !Environment.isExternalStorageRemovable();
        }
        return bMounted ? Environment.getExternalStorageDirectory().toString() : null;
    }


    /**
     * return the directory for a public storage type
     *
     * @param typeName ex: Environment.DIRECTORY_PICTURES
     * @return 文件夹路径
     */
    public static String getPublicDirectory(String typeName) {
        File dir = Environment.getExternalStoragePublicDirectory(typeName);

        if ((!dir.exists() || !dir.isDirectory()) && !dir.mkdirs()) {
            Log.i("IoUtil", "mkdir fail:" + dir.getName());
        }

        return dir.getAbsolutePath();
    }

    /**
     * Get the app cache directory, preferring external storage.
     *
     * @return The cache dir path, or null if none is available.
     */
    public static String getCacheDirectoryPath(Context ctx) {
        String path;
        path = resolveCacheDir(ctx, true);
        if (path == null) {
            path = resolveCacheDir(ctx, false);
        }
        return path;
    }

    /**
     * resolve the absolute path of cache dir.
     *
     * @param ctx Global app context
     * @param reqExt True for external storage, false for internal storage
     */
    public static String resolveCacheDir(Context ctx, boolean reqExt) {
        if (ctx == null) {
            ctx = AppContext.getAppContext();
            if (ctx == null) {
                return null;
            }
        }
        File dir = reqExt ? ctx.getExternalCacheDir() : ctx.getCacheDir();
        return dir != null ? dir.getAbsolutePath() : null;
    }

}
