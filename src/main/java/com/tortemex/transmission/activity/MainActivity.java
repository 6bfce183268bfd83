/*
 * Shows a layout and, on creation, starts one file upload through UploadLauncher, with
 * ResultLogger receiving its results.
 */
package com.tortemex.transmission.activity;

import android.app.Activity;
import android.os.Bundle;

import com.tortemex.pollutionreport.R;
import com.tortemex.transmission.UploadLauncher;
import com.tortemex.transmission.task.UploadTask;

public class MainActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		
		UploadLauncher launcher = new UploadLauncher();
		// Blocks are 2 MiB; this six-argument constructor leaves the upload host null.
		launcher.start(this, new UploadTask("/mnt/sdcard/DCIM/Camera/aaaa.mp4",2 * 1024 * 1024,"videoapp","hello_world_5","http://www.callback.example","/20140619/15"),new ResultLogger(this));
	}
}
