/*
 * Catches touches that land outside the overlay window and makes the window non-focusable again,
 * so key input goes back to what lies beneath while outside touches keep being reported.
 */
package com.selnolix.floatingbrowser;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;

/**
 * 窗口外部触屏事件监听类
 * 
 * 
 */
final class OutsideTouchListener implements View.OnTouchListener {

	OutsideTouchListener(FloatingBrowserService floatingService) {
		this.service = floatingService;
	}

	private FloatingBrowserService service;

	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {

		boolean isOutEvent = false;
		if (motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
			service.params.flags = LayoutParams.FLAG_NOT_FOCUSABLE
					| LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
					| LayoutParams.FLAG_NOT_TOUCH_MODAL;
			service.windowManager.updateViewLayout(service.rootView,
					service.params);
			isOutEvent = true;
		}
		// Only outside events are consumed.
		return isOutEvent;
	}

}
