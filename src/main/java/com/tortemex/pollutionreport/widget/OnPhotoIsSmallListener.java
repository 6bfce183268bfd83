/*
 * Receives whether ZoomImageView judged its image small on the first successful layout.
 */
package com.tortemex.pollutionreport.widget;

public interface OnPhotoIsSmallListener {
    public void onPhotoIsSmall(boolean small);
}
