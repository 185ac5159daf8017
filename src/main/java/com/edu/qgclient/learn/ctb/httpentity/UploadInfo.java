/*
 * Read-only result: url is set only by parsing the upload answer.
 */
package com.edu.qgclient.learn.ctb.httpentity;

/**
 * Answer of the image upload: the stored image's URL.
 */
public class UploadInfo {
    private String url;

    public String getUrl() {
        return url;
    }
}
