package com.talnerix.miduoduo.main.bean;

/**
 * 启动页广告
 */
public class StartBean {
    /**
     * Image path relative to the API host.
     */
    private String path;

    public String getPath() {
        return path;
    }
}
