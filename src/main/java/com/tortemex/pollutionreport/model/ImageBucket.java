/*
 * Public-field holder for one image folder; count is not derived from imageList, so whoever fills
 * them must keep both in step.
 */
package com.tortemex.pollutionreport.model;

import java.util.List;

/**
 * 图片文件夹的实体类
 *
 */
public class ImageBucket {
    /**
     * 构造函数，初始化具体参数
     */
    public ImageBucket(){
        count = 0;
        imageList = null;
    }

    public int count;//文件包内部图片数量
    public String bucketName;//文件包名称
    public List imageList;//文件包内部的图片，包含图片路径
}
