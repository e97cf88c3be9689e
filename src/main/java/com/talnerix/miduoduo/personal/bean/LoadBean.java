package com.talnerix.miduoduo.personal.bean;

/**
 * The answer of api/fs/upload.jhtml: the stored file's path on the server (starting with "/").
 */
public class LoadBean {
    private String file;

    public String getFile() {
        return file;
    }
}
