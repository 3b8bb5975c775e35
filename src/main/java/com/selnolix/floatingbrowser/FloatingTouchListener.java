/*
 * Drags the floating window. A press records where the finger landed inside the view, and moves of
 * more than five pixels reposition the window so that point stays under the finger. After every
 * event the window is set back to non-focusable while still watching outside touches.
 */
package com.selnolix.floatingbrowser;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;

/**
 * 悬浮窗点击拖动事件监听类
 * 
 * 
 */
final class FloatingTouchListener implements View.OnTouchListener {

	FloatingTouchListener(FloatingBrowserService floatingService) {
		this.service = floatingService;
	}

	private FloatingBrowserService service;

	// 记录手指按下时的横坐标与纵坐标
	private float downX;
	private float downY;

	@Override
	public final boolean onTouch(View view, MotionEvent event) {

		Log.w("FLOATATION", "onTouch");

		// 根据动作值设定执行操作
		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		// 点击事件
		case MotionEvent.ACTION_DOWN:
			service.touchState = 1;
			// 获取手指按下时的横坐标与纵坐标
			downX = event.getX();
			downY = event.getY();
			break;

		// 点击松开事件
		case MotionEvent.ACTION_UP:
			service.touchState = 0;
			break;

		// 点击移动事件
		case MotionEvent.ACTION_MOVE:
			// Example: pressed at (20, 30) in the view with the finger now at raw (300, 400), the
			// window moves to (280, 370).
			if (service.touchState == 1
					&& (Math.abs(event.getX() - downX) > 5 || Math.abs(event
							.getY() - downY) > 5)) {
				int paramX = (int) (event.getRawX() - downX);
				int paramY = (int) (event.getRawY() - downY);
				service.moveWindow(paramX, paramY);
			}
			break;
		default:
			break;
		}

		service.params.flags = LayoutParams.FLAG_NOT_FOCUSABLE
				| LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
				| LayoutParams.FLAG_NOT_TOUCH_MODAL;
		service.windowManager.updateViewLayout(service.rootView, service.params);
		return true;
	}
}
