/*
 * Defines a greenDAO entity for one download record: the source URL, the server's last-modified
 * value, the final and temporary file paths, and the content length. DownloadInfoBeanDao maps each
 * field to a column and builds instances through the full constructor when reading rows.
 */
package com.garrato.core.net.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 下载记录（数据库 download-db，表 DOWNLOAD_INFO_BEAN）
 */
@Entity
public class DownloadInfoBean {

    /**
     * Stays null until the row is inserted; the DAO then writes the assigned row id back through
     * setId.
     */
    @Id(autoincrement = true)
    private Long id;
    private String url;
    private String lastModified;
    private String targetPath;
    private String tempPath;
    /**
     * Stored as an int column declared NOT NULL, so a record without a known length still holds 0.
     */
    private int contentLength;

    /**
     * Argument order matches the column order that DownloadInfoBeanDao.readEntity reads.
     */
    public DownloadInfoBean(Long id, String url, String lastModified, String targetPath,
                            String tempPath, int contentLength) {
        this.id = id;
        this.url = url;
        this.lastModified = lastModified;
        this.targetPath = targetPath;
        this.tempPath = tempPath;
        this.contentLength = contentLength;
    }

    public DownloadInfoBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    public String getTempPath() {
        return tempPath;
    }

    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }

    public int getContentLength() {
        return contentLength;
    }

    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }
}
