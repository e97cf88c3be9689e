// Stand-in for Matisse's entry point (library not served by any registry): starts a pick for a fragment
// (see SelectionCreator) and turns the pick's result into the chosen image's file path.
package com.zhihu.matisse;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {

    // Where the pending pick's camera shot goes (null without capture), and a context to read picks with.
    static File sCaptureFile;
    static Context sContext;

    final Fragment mFragment;

    private Matisse(Fragment fragment) {
        mFragment = fragment;
    }

    public static Matisse from(Fragment fragment) {
        sContext = fragment.getContext().getApplicationContext();
        return new Matisse(fragment);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    /**
     * The path of the camera shot when one was taken, else of the picked image: a file URI as it is,
     * a content URI copied into the app's cache. Empty when nothing could be read.
     */
    public static List<String> obtainPathResult(Intent data) {
        List<String> paths = new ArrayList<>();
        if (sCaptureFile != null && sCaptureFile.length() > 0) {
            paths.add(sCaptureFile.getAbsolutePath());
        } else if (data != null && data.getData() != null) {
            Uri uri = data.getData();
            if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                paths.add(uri.getPath());
            } else {
                ContentResolver resolver = sContext.getContentResolver();
                String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
                File copy = new File(sContext.getCacheDir(),
                        "picked_" + System.currentTimeMillis() + "." + (extension == null ? "jpg" : extension));
                try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    paths.add(copy.getAbsolutePath());
                } catch (IOException e) {
                    copy.delete();
                }
            }
        }
        return paths;
    }
}
