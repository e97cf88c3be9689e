// Stand-in for Matisse's CaptureStrategy (library not served by any registry): the file provider
// authority a camera shot is handed out through; shots always go to the public Pictures folder.
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {

    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.authority = authority;
    }
}
