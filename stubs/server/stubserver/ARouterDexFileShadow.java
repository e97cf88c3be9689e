// Host stand-in for the device's dex listing (stubs/): ARouter finds its generated route classes through DexFile,
// whose natives do nothing under Robolectric.
package stubserver;

import dalvik.system.DexFile;

import java.io.File;
import java.util.Collections;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * ARouter.init() lists its generated classes (package com.alibaba.android.arouter.routes) by opening the
 * APK's dex files with dalvik.system.DexFile. Under Robolectric DexFile's natives do nothing: ARouter logs
 * "Scan map file in dex files made error" (an NPE it catches) and ends with an empty route map.
 * This shadow (enabled in robolectric.properties) answers DexFile.entries() with the route classes found on
 * the test class path (directories and jars), so ARouter itself runs unmodified, in debug and release mode.
 */
@Implements(DexFile.class)
public class ARouterDexFileShadow {
    private static final String ROUTES = "com/alibaba/android/arouter/routes/";

    @Implementation
    protected Enumeration<String> entries() throws Exception {
        TreeSet<String> names = new TreeSet<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            File f = new File(entry);
            if (f.isDirectory()) {
                String[] files = new File(f, ROUTES).list();
                if (files != null) for (String n : files) add(names, ROUTES + n);
            } else if (f.isFile() && entry.endsWith(".jar")) {
                try (JarFile jar = new JarFile(f)) {
                    for (JarEntry e : Collections.list(jar.entries())) add(names, e.getName());
                }
            }
        }
        return Collections.enumeration(names);
    }

    private static void add(TreeSet<String> names, String path) {
        if (path.startsWith(ROUTES) && path.endsWith(".class") && path.indexOf('/', ROUTES.length()) < 0) {
            names.add(path.substring(0, path.length() - ".class".length()).replace('/', '.'));
        }
    }
}
