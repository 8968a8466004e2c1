/*
 * Process-wide file cache: files are moved into one cache directory under names hashed from their
 * keys, and get refreshes a file's modification time on each hit. Every successful store runs
 * trim, which deletes the least recently touched files, 40% of them plus one, rounded down, when
 * the directory total passes 150 MiB.
 */
package com.fenreria.sdk;

import android.content.Context;

import com.bo.hooked.common.util.HashUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class AssetCache {

    private static AssetCache instance;
    /**
     * Static and assigned by the constructor, so it only holds a directory after getInstance has
     * run once.
     */
    private static File cacheDir;

    private AssetCache(Context context) {
        // Falls back to the external cache directory only when the internal one is null.
        if (context.getCacheDir() != null) {
            cacheDir = new File(context.getCacheDir(), "adflyassets");
        } else {
            cacheDir = new File(context.getExternalCacheDir(), "adflyassets");
        }
        if (cacheDir.getParentFile() != null && cacheDir.getParentFile().exists() == false) {
            cacheDir.getParentFile().mkdir();
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
    }


    /**
     * Double-checked creation: the context of the first call decides the directory, and contexts
     * passed later are ignored.
     */
    public static AssetCache getInstance(Context context) {
        if (instance == null) {
            synchronized (AssetCache.class) {
                if (instance == null) {
                    instance = new AssetCache(context);
                }
            }

        }

        return instance;
    }

    /**
     * Concatenates the hex form of String.hashCode with HashUtils.hash of the same key, so store
     * and get map a key to the same file name; a null key throws.
     */
    public static String hashKey(String raw) {
        return Integer.toHexString(raw.hashCode()) + HashUtils.hash(raw);
    }

    private synchronized void touch(File file) {
        file.setLastModified(System.currentTimeMillis());
    }

    public File store(String key, File file) {
        String name = hashKey(key);
        String cacheFile = cacheDir + File.separator + name;
        File cache = new File(cacheFile);
        if (cache.exists()) {
            cache.delete();
        }
        // renameTo moves the source file, so on success it no longer exists at its old path; on
        // failure, null is returned and no trim runs.
        if (file.renameTo(cache)) {
            trim();
            return cache;
        } else {
            return null;
        }
    }

    public void trim() {
        synchronized (this) {
            if (!cacheDir.exists()) {
                return;
            }
            File[] files = cacheDir.listFiles();
            if (files == null) {
                return;
            }

            // Sums the lengths of the directory's direct children only.
            int totalSize = 0;
            for (int i = 0; i < files.length; i++) {
                totalSize += files[i].length();
            }

            // 分析总大小
            SizeReporter.report(totalSize);
            // The limit is 150 * 1024 * 1024 = 157,286,400 bytes; SizeReporter receives the
            // measured total first and then, when it is exceeded, this limit.
            if (totalSize > 150 * 1024 * 1024) {
                SizeReporter.report(150 * 1024 * 1024);
                // Example: 10 files give (int)(4 + 1) = 5 deletions, and 1 file gives (int)1.4 =
                // 1; for any non-empty array, count stays within its length.
                int count = (int) (files.length * 0.4 + 1);
                // 删除最旧的文件
                Arrays.sort(files, new FileAgeComparator());
                for (int i = 0; i < count; i++) {
                    files[i].delete();
                }
            }

        }
    }

    public File get(String key) {
        String name = hashKey(key);
        String cacheFile = cacheDir + File.separator + name;
        File cache = new File(cacheFile);
        if (cache.exists()) {
            // Touching on read makes trim's oldest-first order reflect recent use, not just store
            // time.
            touch(cache);
            return cache;
        } else {
            return null;
        }
    }

    /**
     * Recreates the parent and cache directories if they were removed, then returns the absolute
     * path.
     */
    public String getDirectory() {
        if (cacheDir.getParentFile() != null && cacheDir.getParentFile().exists() == false) {
            cacheDir.getParentFile().mkdir();
        }
        if (cacheDir.exists() == false) {
            cacheDir.mkdir();
        }
        return cacheDir.getAbsolutePath();
    }


    /**
     * Orders by lastModified ascending, so after sorting, the oldest files sit at the front, where
     * trim deletes them.
     */
    private static class FileAgeComparator implements Comparator<File> {
        @Override
        public int compare(File o1, File o2) {

            if (o1.lastModified() > o2.lastModified()) {
                return 1;
            } else if (o1.lastModified() == o2.lastModified()) {
                return 0;
            } else {
                return -1;
            }
        }
    }
}
