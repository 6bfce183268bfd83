/*
 * Callback through which ImageShowFragment forwards whether its photo is currently shown small.
 */
package com.tortemex.pollutionreport.fragments;

/**
 * 图片是否为小图的回调
 */
public interface PhotoSmallListener {
    void onPhotoSmall(boolean isSmall);

}
