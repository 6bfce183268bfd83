/*
 * Holds the two file paths for one picture. AlbumHelper fills both and puts the image path in
 * thumbnailPath when MediaStore has no thumbnail for it.
 */
package com.tortemex.pollutionreport.model;

/**
 * 图片的实体类：原图路径与缩略图路径
 */
public class ImageItem {

    private String imagePath;//原图路径
    private String thumbnailPath;//缩略图路径

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }
}
