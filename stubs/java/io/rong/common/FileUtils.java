// Stand-in for the Rong Cloud IM SDK 2.x (io.rong.common.FileUtils): file copy and byte helpers.
package io.rong.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtils {
    public static byte[] file2byte(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return null;
        }
    }

    /** Copies src to dir/name; null when it fails. */
    public static File copyFile(File src, String dir, String name) {
        File dest = new File(dir, name);
        try {
            dest.getParentFile().mkdirs();
            Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return dest;
        } catch (IOException e) {
            return null;
        }
    }

    public static File byte2File(byte[] data, String dir, String name) {
        File dest = new File(dir, name);
        dest.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(dest)) {
            out.write(data);
            return dest;
        } catch (IOException e) {
            return null;
        }
    }
}
