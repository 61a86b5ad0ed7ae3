package com.galbedex.sm.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's folder on external storage and writing files into it.
 */
public class SDCardUtil {

    private static SDCardUtil instance;

    public static synchronized SDCardUtil getInstance() {
        if (instance == null) {
            instance = new SDCardUtil();
        }
        return instance;
    }

    public String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /** The app's folder, ending with "/". */
    public String getAppPath() {
        return getSDCardPath() + "/galbedex_sm/";
    }

    /** Whether fileName exists in the app's folder. */
    public boolean hadFile(String fileName) {
        return new File(getAppPath() + fileName).exists();
    }

    /** Creates the file at path (and its folders) if missing, and returns it. */
    public File writeFileToSDCard(String path) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    /** Copies in into the file at path and closes in. */
    public File writeToFile(InputStream in, String path) {
        try {
            File file = writeFileToSDCard(path);
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    /** Writes text (UTF-8) into fileName in the app's folder. */
    public File writeToFile(String content, String fileName) {
        return writeToFile(new java.io.ByteArrayInputStream(content.getBytes(java.nio.charset.StandardCharsets.UTF_8)),
                getAppPath() + fileName);
    }
}
