/*
 * Static helpers for files and streams: turning a path into a File, creating folders and files,
 * deleting recursively, reading a stream into bytes and taking the MD5 of a file.
 * createOrExistsFile uses createOrExistsDir for the parent folder. The readers pass every stream
 * to closeIO in a finally block, so streams are closed whether reading succeeds or fails. Failures
 * come back as false or null, not as exceptions.
 */
package com.bo.hooked.common.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 文件操作工具
 */
public class FileUtils {

    /**
     * A null, empty or all-whitespace path gives null, so callers must null-check the result; a
     * non-blank path is used untrimmed.
     */
    public static File getFileByPath(String path) {
        return path == null || path.trim().length() == 0 ? null : new File(path);
    }

    /**
     * The part after the last '/', or the whole path when there is none.
     */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        // Example: in "a/b/c.png" the last '/' is at index 3, so the result is "c.png"; a path
        // ending in '/' gives an empty string.
        int index = path.lastIndexOf('/');
        return index == -1 ? path : path.substring(index + 1);
    }

    public static boolean createOrExistsDir(File file) {
        // Gives true when the folder already exists or was just created, and false for null or for
        // a path that is a plain file.
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }

    /**
     * Creates the file and its parent folders unless a file is already there.
     */
    public static boolean createOrExistsFile(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return file.isFile();
        }
        // A bare name has a null getParentFile, which createOrExistsDir turns into false.
        if (!createOrExistsDir(file.getParentFile())) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        // Children go first because File.delete removes only empty folders; their results are
        // ignored, so any child left behind shows up as false from the final delete.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * Reads the stream to its end and closes it; null when reading fails.
     */
    public static byte[] readBytes(InputStream is) {
        if (is == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 only at the end of the stream; a short read writes just its len
            // bytes.
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            closeIO(is);
        }
    }

    /**
     * MD5 of the file's contents as lowercase hex; null when the file can't be read.
     */
    public static String getMd5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream is = null;
        try {
            // Any exception, such as a missing MD5 algorithm or an unreadable file, ends in null.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            is = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return HashUtils.toHex(digest.digest());
        } catch (Exception e) {
            return null;
        } finally {
            closeIO(is);
        }
    }

    /**
     * Each non-null argument is closed in turn; an IOException from one is swallowed so the rest
     * still close.
     */
    public static void closeIO(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
