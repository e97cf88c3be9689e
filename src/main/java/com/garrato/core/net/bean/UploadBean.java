/*
 * Holds an immutable upload part: the form field key, an optional file name and the file itself.
 */
package com.garrato.core.net.bean;

import java.io.File;

/**
 * 上传文件：表单字段名、文件名（可为空，取文件自身名字）与文件
 */
public class UploadBean {

    private final String key;
    private final String name;
    private final File file;

    public UploadBean(String key, File file) {
        // Passes a null name, which leaves the file name to whoever builds the request.
        this(key, null, file);
    }

    public UploadBean(String key, String name, File file) {
        this.key = key;
        this.name = name;
        this.file = file;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public File getFile() {
        return file;
    }
}
