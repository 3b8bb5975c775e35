/*
 * Replaces the default uncaught-exception handler for every thread and remembers the previous one.
 * On a crash it starts a thread that shows a long toast, reopens in an external browser the last
 * page recorded by the page client, then waits and kills the process. init must run before any
 * crash, because uncaughtException uses the context set there.
 */
package com.selnolix.floatingbrowser;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 仅用于捕获未被捕获异常
 * 
 * 
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

	Context context;

	private CrashHandler() {
	}

	private Thread.UncaughtExceptionHandler defaultHandler;
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static CrashHandler instance;

	public static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public final void init(Context ctx) {
		context = ctx;
		// The previous handler is kept so a crash can still be passed on to it.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		boolean handled = false;
		if (ex != null) {
			new ToastThread(this).start();
			handled = true;
		}
		if (!handled && defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			// 转由系统浏览器打开当前网址，并结束本进程
			Intent intent = new Intent();
			try {
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(FloatingBrowserService.currentUrl));
				intent.setClassName("com.android.browser",
						"com.android.browser.BrowserActivity");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// NEW_TASK is required because the context here is the application context, not an
				// activity.
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// Without that browser, the app that views such addresses opens the page.
				intent.setComponent(null);
				context.startActivity(intent);
			} finally {
				// The process ends once the toast (Toast.LENGTH_LONG) has shown, also when no page
				// could be reopened.
				try {
					Thread.sleep(3500);
				} catch (InterruptedException e) {
				}
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}
	}
}
