/*
 * Leaves the splash screen for GuideActivity when preferences report a new version, otherwise for
 * MainActivity. In both cases the splash activity then finishes, so back does not return to it.
 */
package com.tortemex.pollutionreport.activity;

import android.content.Intent;

import com.tortemex.pollutionreport.report.AppPreferences;

class SplashRunnable implements Runnable {
    final SplashActivity activity;

    SplashRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent i = new Intent();
        if (AppPreferences.isNewVersion(this.activity)) {
            i.setClass(this.activity, GuideActivity.class);
            this.activity.startActivity(i);
            this.activity.finish();
            return;
        }
        i.setClass(this.activity, MainActivity.class);
        this.activity.startActivity(i);
        this.activity.finish();
    }
}
