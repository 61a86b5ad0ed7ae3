/*
 * Caches downloaded audio bytes on disk in a DiskLruCache under a voice directory and hands
 * callers a plain file path to play. put stores bytes under a transformed key. get first looks for
 * an exported .voice file with that key's name and, if it is missing, copies the cache entry into
 * it. Both methods share the singleton's cache and directory. Two static helpers convert whole
 * files to and from Base64 strings.
 */
package com.galbedex.base.util.record;

import android.util.Base64;
import android.util.Log;

import com.jakewharton.disklrucache.DiskLruCache;
import com.galbedex.base.SmApplication;
import com.galbedex.base.util.MD5Util;
import com.galbedex.comment.util.AppUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 录音缓存工具
 */

public class AudioRecordCache {
    /**
     * Created lazily by getInstance with double-checked locking; volatile makes the fully
     * constructed object visible to other threads.
     */
    private static volatile AudioRecordCache instance;
    /**
     * Opened once in the constructor with one value per entry, so every read and write below uses
     * index 0.
     */
    private static DiskLruCache diskLruCache;
    /**
     * Directory holding both the DiskLruCache files and the exported .voice copies.
     */
    private File dir;


    public static AudioRecordCache getInstance() {
        if (instance == null) {
            synchronized (AudioRecordCache.class) {
                if (instance == null) {
                    instance = new AudioRecordCache();
                }
            }
        }
        return instance;
    }

    private AudioRecordCache() {
        File externalCacheDir = SmApplication.application.getExternalCacheDir();
        // Prefers external cache storage with a 500 MB limit (500*1024*1024 = 524,288,000 bytes);
        // when getExternalCacheDir returns null it falls back to internal cache storage with 100
        // MB.
        int maxSize = 500 * 1024 * 1024;
        if (externalCacheDir == null) {
            externalCacheDir = SmApplication.application.getCacheDir();
            maxSize = 100 * 1024 * 1024;
        }
        dir = new File(externalCacheDir, "/voice");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            // The app version code serves as the cache version, so DiskLruCache discards existing
            // entries after an app update.
            diskLruCache = DiskLruCache.open(dir,
                    AppUtil.getAppVersionCode(SmApplication.getInstance()), 1, maxSize);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public boolean put(String key, byte[] bytes) {
        boolean status = false;//缓存结果
        // get transforms keys the same way, so a URL passed to either method maps to the same
        // entry.
        key = MD5Util.hashKeyForDisk(key);
        if (bytes == null) {
            Log.i("audioCache", "cache data is null");
            return status;
        }
        try {
            // edit returns null while another edit on the same key is still open, and that case is
            // reported as failure below.
            DiskLruCache.Editor edit = diskLruCache.edit(key);
            if (edit != null) {
                try {
                    OutputStream outputStream = edit.newOutputStream(0);
                    try {
                        outputStream.write(bytes);
                    } finally {
                        // The stream is closed before commit so all bytes are written before the
                        // entry is published.
                        outputStream.close();
                    }
                    edit.commit();
                    status = true;
                } catch (IOException e) {
                    // Abort discards the partial entry; the rethrow lands in the outer catch,
                    // which leaves status false.
                    edit.abort();
                    throw e;
                }
            } else {
                Log.i("audioCache", "Can not find the cache file");
                return status;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return status;
    }

    public String get(String key) {
        key = MD5Util.hashKeyForDisk(key);
        String url = null;
        // The exported copy lives at dir/<key>.voice beside the DiskLruCache files; once it
        // exists, later calls return its path without touching the cache.
        File cacheFile = new File(dir, File.separator + key + ".voice");
        if (cacheFile.exists()) {
            url = cacheFile.getPath();
        } else {
            try {
                DiskLruCache.Snapshot snapshot = diskLruCache.get(key);
                if (snapshot == null) {
                    return null;
                } else {
                    try {
                        // Copies value 0 of the entry in 1024-byte chunks; the outer finally
                        // closes the snapshot even if the copy fails.
                        cacheFile.createNewFile();
                        // 返回指定缓存的文件流，写入到本地音频文件
                        InputStream inputStream = snapshot.getInputStream(0);
                        FileOutputStream outputStream = new FileOutputStream(cacheFile);
                        try {
                            byte[] buffer = new byte[1024];
                            int byteCount = 0;
                            while ((byteCount = inputStream.read(buffer)) != -1) {
                                outputStream.write(buffer, 0, byteCount);
                            }
                            // 刷新缓冲
                            outputStream.flush();
                        } finally {
                            outputStream.close();
                        }
                    } finally {
                        snapshot.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Removes a partly written file so the exists check above does not later return a
                // truncated copy.
                cacheFile.delete();
                return null;
            }
            // Reached only when the copy completed.
            url = cacheFile.getPath();
        }
        return url;
    }


    // 读取指定路径的文件并转成base64字符串
    public static String encodeBase64File(String path) throws Exception {
        // Reads the file into a buffer sized by file.length() with a single read call, then
        // encodes it with Base64.DEFAULT, which inserts line breaks.
        File file = new File(path);
        FileInputStream inputFile = new FileInputStream(file);
        byte[] buffer = new byte[(int) file.length()];
        inputFile.read(buffer);
        inputFile.close();
        return Base64.encodeToString(buffer, Base64.DEFAULT);
    }

    // 将base64字符串解码并写入指定路径的文件
    public static void decoderBase64File(String base64Code, String savePath) throws Exception {
        // Decodes with Base64.DEFAULT and overwrites any file at savePath with the result.
        byte[] buffer = Base64.decode(base64Code, Base64.DEFAULT);
        FileOutputStream out = new FileOutputStream(savePath);
        out.write(buffer);
        out.close();
    }

}
