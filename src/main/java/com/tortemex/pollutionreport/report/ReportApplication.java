/*
 * Starts location tracking once, on the main thread, as the app process is created.
 */
package com.tortemex.pollutionreport.report;

import android.app.Application;

/**
 * 应用入口：启动时开始定位
 */
public class ReportApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        LocationHelper.start(this);
    }
}
