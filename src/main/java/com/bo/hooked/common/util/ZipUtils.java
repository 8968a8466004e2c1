package com.bo.hooked.common.util;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Extracts ZIP entries into a directory. Once the arguments are non-null, every failure surfaces
 * as IOException.
 */
public class ZipUtils {
    /**
     * Unzip the file.
     *
     * @param zipFile     The ZIP file.
     * @param destDirFile The destination directory.
     * @return {@code true} if the file was unzipped
     * @throws IOException if unzip unsuccessfully
     */
public static boolean unzipFile(final File zipFile,
                              final File destDirFile) throws IOException {
    // Returns false only when an argument is null. An archive with no matching entries still
    // returns true, because the list is empty rather than null.
    return unzipFileWithFilter(zipFile, destDirFile, null) != null;
}

    /**
     * Unzip the file.
     *
     * @param zipDirFile The ZIP file.
     * @param destDir    The destination directory.
     * @return {@code true} if the file was unzipped
     * @throws IOException if unzip unsuccessfully
     */
    public static boolean unzipFileToDir(final File zipDirFile,
                                         final String destDir) throws IOException {
        return unzipFile(zipDirFile, FileUtils.getFileByPath(destDir));
    }

    /**
     * Unzip the file.
     *
     * @param zipFile     The ZIP file.
     * @param destDirFile The destination directory.
     * @param fileKey     文件过滤器
     * @return the files
     * @throws IOException if unzip unsuccessfully
     */
    public static List<File> unzipFileWithFilter(final File zipFile,
                                                 final File destDirFile,
                                                 final String fileKey) throws IOException {
        // Null arguments return null instead of throwing.
        if (zipFile == null || destDirFile == null) return null;

        List<File> files = new ArrayList<>();

        ZipFile zip = new ZipFile(zipFile);
        try {
            Enumeration<?> emu = zip.entries();

            while (emu.hasMoreElements()) {

                ZipEntry entry = (ZipEntry) emu.nextElement();
                String entryName = entry.getName();

                // The filter is a case-insensitive substring test on the entry's file name, and it
                // applies to directory entries too. An empty or null key keeps every entry.
                if (!TextUtils.isEmpty(fileKey)) {
                    String fileName = FileUtils.getFileName(entryName);
                    if (!fileName.toLowerCase().contains(fileKey.toLowerCase()))
                        continue;
                }

                // The canonical path must lie strictly inside the destination. A "../x" entry, or
                // one resolving to the directory itself, is skipped.
                String filePath = destDirFile + File.separator + entryName;
                File file = new File(filePath);

                // 跳过会写到目标目录之外的条目
                if (!file.getCanonicalPath().startsWith(destDirFile.getCanonicalPath() + File.separator))
                    continue;

                // Directory entries are added to the returned list alongside files.
                files.add(file);

                if (entry.isDirectory()) {
                    if (!FileUtils.createOrExistsDir(file)) {
                        throw new IOException("createOrExistsDir failed");
                    }
                    continue;
                }

                if (!FileUtils.createOrExistsFile(file)) {
                    throw new IOException("createOrExistsDir failed");
                }

                BufferedInputStream inputStream = null;
                OutputStream outputStream = null;

                try {
                    inputStream = new BufferedInputStream(zip.getInputStream(entry));
                    // FileOutputStream truncates any existing file at this path.
                    outputStream = new BufferedOutputStream(new FileOutputStream(file));

                    byte[] buffer = new byte[1024];
                    int len;

                    while ((len = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, len);
                    }
                } finally {
                    FileUtils.closeIO(inputStream, outputStream);
                }
            }

            return files;
        } finally {
            zip.close();
        }
    }
}
