/*
 * Empty bitmap drawable shown while a BitmapLoadTask runs; it holds the task weakly, so
 * getBitmapWorkerTask returns null once the task is collected.
 */
package com.tortemex.pollutionreport.adapter;

import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

public class AsyncDrawable extends BitmapDrawable
{
    private final WeakReference taskRef;

    public AsyncDrawable (BitmapLoadTask task)
    {
        taskRef = new WeakReference (task);
    }

    public BitmapLoadTask getBitmapWorkerTask ()
    {
        return (BitmapLoadTask) taskRef.get ();
    }
}
