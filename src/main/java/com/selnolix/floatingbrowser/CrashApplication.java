/*
 * Installs the process-wide crash handler from the application's onCreate, which runs before any
 * activity or service is created.
 */
package com.selnolix.floatingbrowser;

import android.app.Application;
import android.util.Log;

/**
 * 自定义Application类，提供统一的异常捕获处理功能
 *
 */
public class CrashApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Log.e("CrashApplication", "onCreate");
		CrashHandler.getInstance().init(getApplicationContext());
	}

}
