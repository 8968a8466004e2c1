/*
 * Answers ARouter's dex scan on the JVM: every DexFile, whatever its path, lists the same sorted
 * set of class names that sit directly in the routes package. The names are gathered from
 * class-path jars and directories holding that package, and from the jar holding ARouter.
 */
package com.bo.hooked.host;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import dalvik.system.DexFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric has no dex files: this DexFile lists the classes of ARouter's route package that are
 * on the class path (the app's, and ARouter's own in its jar), as a device's dex would list them,
 * so ARouter's own scan finds its tables.
 */
@Implements(DexFile.class)
public class ShadowDexFile {
    private static final String ROUTES = "com/alibaba/android/arouter/routes/";
    private static final String AROUTER = "com/alibaba/android/arouter/launcher/ARouter.class";

    /**
     * Ignores the file name and opens nothing, so close has nothing to release.
     */
    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected Enumeration<String> entries() throws IOException {
        TreeSet<String> names = new TreeSet<>();
        ClassLoader loader = ShadowDexFile.class.getClassLoader();
        // Every class-path root that has the routes directory is listed, as jar entries or as a
        // directory's files; the TreeSet drops names found in more than one root.
        for (URL url : Collections.list(loader.getResources(ROUTES))) {
            if ("jar".equals(url.getProtocol())) {
                JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                for (JarEntry entry : Collections.list(jar.entries())) {
                    add(names, entry.getName());
                }
            } else {
                // The URL path keeps percent escapes such as %20, so it is decoded before it is
                // used as a file name; a directory that cannot be listed adds nothing.
                File[] files = new File(URLDecoder.decode(url.getPath(), StandardCharsets.UTF_8.name())).listFiles();
                for (File file : files == null ? new File[0] : files) {
                    add(names, ROUTES + file.getName());
                }
            }
        }
        // ARouter has to be on the class path inside a jar, since its connection is cast to
        // JarURLConnection.
        URL arouter = loader.getResource(AROUTER);
        JarFile jar = ((JarURLConnection) arouter.openConnection()).getJarFile();
        for (JarEntry entry : Collections.list(jar.entries())) {
            add(names, entry.getName());
        }
        return Collections.enumeration(names);
    }

    @Implementation
    protected void close() {
    }

    private static void add(TreeSet<String> names, String path) {
        // Keeps only direct children: routes/X.class becomes com.alibaba.android.arouter.routes.X,
        // while routes/sub/Y.class is skipped because a slash follows the prefix.
        if (path.startsWith(ROUTES) && path.endsWith(".class") && path.indexOf('/', ROUTES.length()) < 0) {
            names.add(path.substring(0, path.length() - ".class".length()).replace('/', '.'));
        }
    }
}
