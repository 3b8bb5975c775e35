/*
 * Shows the crash toast on its own background thread. Looper.prepare and Looper.loop give the
 * thread the message loop that a toast requires.
 */
package com.selnolix.floatingbrowser;

import android.os.Looper;
import android.widget.Toast;

/**
 * 异常时显示Toast提示的线程类
 * 
 * 
 */
final class ToastThread extends Thread {
	
	private CrashHandler handler;

	ToastThread(CrashHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void run() {
		Looper.prepare();
		Toast.makeText(handler.context, handler.context.getString(R.string.turn_into_system_browser),
				Toast.LENGTH_LONG).show();
		Looper.loop();
	}
}
