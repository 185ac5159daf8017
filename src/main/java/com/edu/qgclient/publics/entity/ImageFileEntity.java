/*
 * Serializable holder for one image, pairing its local file path with the server's thumbnail and
 * full-size addresses, the id the server returned, a size value and a selection flag. It is a
 * plain bean, so its fields change only through the setters or the five-argument constructor.
 */
package com.edu.qgclient.publics.entity;

import java.io.Serializable;

public class ImageFileEntity implements Serializable {
    public static final int CAMERA_VIEW = -2;
    public static final int NORMAL_VIEW = -1;


    private String filePath;//本地图片路径
    /**
     * Starts false for every new instance, whichever constructor is used.
     */
    private boolean selected = false;//是否选中
    private String smallUri;//服务器小图
    private String uri;//服务器原图
    private int imgID;//服务器返回图片id
    private int imgsize;

    public ImageFileEntity() {

    }

    /**
     * Fills every field except selected, which keeps its false default.
     */
    public ImageFileEntity(String filePath, String smallUri, String uri, int imgID, int imgsize) {
        this.filePath = filePath;
        this.smallUri = smallUri;
        this.uri = uri;
        this.imgID = imgID;
        this.imgsize = imgsize;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getSmallUri() {
        return smallUri;
    }

    public void setSmallUri(String smallUri) {
        this.smallUri = smallUri;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getImgID() {
        return imgID;
    }

    public void setImgID(int imgID) {
        this.imgID = imgID;
    }

    public int getImgsize() {
        return imgsize;
    }

    public void setImgsize(int imgsize) {
        this.imgsize = imgsize;
    }
}
