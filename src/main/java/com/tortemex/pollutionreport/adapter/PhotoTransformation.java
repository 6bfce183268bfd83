/*
 * Picasso transformation for ExposureAdapter that scales a bitmap up or down, keeping its aspect
 * ratio, to fit a square box. The box is read from the adapter on each call: width*3/4 when
 * single, otherwise itemParams.height.
 */
package com.tortemex.pollutionreport.adapter;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Scales a report photo, keeping its aspect ratio, to fit its cell: a grid photo fits a square of
 * the cell height, a single photo a square of the photo area (three quarters of the width).
 */
class PhotoTransformation implements Transformation {
	final ExposureAdapter adapter;
	private boolean single;
	public PhotoTransformation(ExposureAdapter adapter,boolean single){
		this.adapter=adapter;
		this.single=single;
	}
	private int boxSize(){
		// This uses integer math, so with width 1080 a single photo's box is 810.
		return single?adapter.width*3/4:adapter.itemParams.height;
	}
	@Override
	public Bitmap transform(Bitmap source) {
		int box=boxSize();
		float scale=Math.min((float)box/source.getWidth(), (float)box/source.getHeight());
		int w=Math.max(1, Math.round(source.getWidth()*scale));
		int h=Math.max(1, Math.round(source.getHeight()*scale));
		if(w==source.getWidth() && h==source.getHeight()){
			return source;
		}
		Bitmap result=Bitmap.createScaledBitmap(source, w, h, true);
		// Picasso needs the source recycled whenever a new bitmap is returned.
		if(result!=source){
			source.recycle();
		}
		return result;
	}
	@Override
	public String key() {
		// The key holds both the mode and the box side, so Picasso caches a separate result for
		// each size.
		return "PhotoTransformation("+(single?"single":"grid")+","+boxSize()+")";
	}
}
