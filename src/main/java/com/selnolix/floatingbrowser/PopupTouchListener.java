/*
 * Handles touches on the full-screen browser view. One finger dragging sideways stops the scroll
 * view from taking the gesture, and two fingers move the whole window by how much their spread
 * changes. Any move shows the back-to-top button once the page is scrolled past 1500. touchState,
 * shared with the service, tracks whether one (1) or two (2) fingers are down.
 */
package com.selnolix.floatingbrowser;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;

/**
 * 全屏弹出框点击拖动事件监听类
 * 
 * 
 */
final class PopupTouchListener implements View.OnTouchListener {

	PopupTouchListener(FloatingBrowserService floatingService) {
		this.service = floatingService;
	}

	private FloatingBrowserService service;

	// 记录手指按下时的横坐标
	private float downX;

	// 记录两个手指移动后横坐标与纵坐标之差
	private float spanX, spanY;

	// 记录两个手指按下时横坐标与纵坐标之差
	private float startSpanX, startSpanY;

	@Override
	public final boolean onTouch(View view, MotionEvent event) {

		Log.w("POPUP", "onTouch");

		// 取动作值的低8位，根据动作值设定执行操作
		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		// 单指点击事件
		case MotionEvent.ACTION_DOWN:
			service.touchState = 1;
			// 获取手指按下时的横坐标
			downX = event.getX();
			break;

		// 单指松开事件
		case MotionEvent.ACTION_UP:
			service.touchState = 0;
			break;

		// 单指点击拖动事件
		case MotionEvent.ACTION_MOVE:
			// A sideways move of more than 10 pixels keeps the gesture for the web content instead
			// of vertical scrolling.
			if (service.touchState == 1 && Math.abs(event.getX() - downX) > 10) {
				service.scrollView.requestDisallowInterceptTouchEvent(true);
			}
			// 双手指拖动时
			if (service.touchState == 2) {
				spanX = Math.abs(event.getX(0) - event.getX(1));
				spanY = Math.abs(event.getY(0) - event.getY(1));
				service.moveWindow(
						(int) (service.windowX + spanX - startSpanX),
						(int) (service.windowY + spanY - startSpanY));
			}
			// 滚动条滚动幅度较大时显示回顶部按钮
			if (service.scrollView.getScrollY() > 1500) {
				service.overlayView.setVisibility(View.VISIBLE);
			} else {
				service.overlayView.setVisibility(View.GONE);
			}
			break;

		// 在屏幕上有非主要的手指按下时 ，也就是按下后屏幕中已经有手指
		case MotionEvent.ACTION_POINTER_DOWN:
			service.touchState = 2;
			service.scrollView.requestDisallowInterceptTouchEvent(true);
			// The window position is captured once here, so every later move is relative to where
			// the pinch began.
			service.windowX = service.paramX;
			service.windowY = service.paramY;
			// 获取两个手指按下时候，横坐标与纵坐标之差
			startSpanX = Math.abs(event.getX(0) - event.getX(1));
			startSpanY = Math.abs(event.getY(0) - event.getY(1));
			break;

		// 当有非主要的手指松开时，此时屏幕上还有手指在屏幕上
		case MotionEvent.ACTION_POINTER_UP:
			service.touchState = 0;
			break;

		default:
			break;

		}

		service.params.flags = LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
				| LayoutParams.FLAG_NOT_TOUCH_MODAL;
		service.windowManager.updateViewLayout(service.rootView, service.params);

		return false;
	}
}
